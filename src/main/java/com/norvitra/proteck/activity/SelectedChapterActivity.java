/*
 * Shows the chapters of the current class that have content, with the Videos and Notes buttons
 * switching the adapter's filter. On every resume with a connection, the list is hidden behind the
 * progress bar and three background requests run in a chain: student status, then class status,
 * then the chapter list fetch. The chapter fetch runs only when no chapters are loaded yet and the
 * no-content path has not already run. The ids sent come from SPHandler in onCreate, while
 * chapterList, chapterListWithContent and noContentShown outlive each resume, so a later resume
 * just reveals what is loaded. A failed student status sends the user to LoginActivity, and a
 * fetch with no content opens SelectedClassActivity with chapter id "0".
 */
package com.norvitra.proteck.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvitra.proteck.R;
import com.norvitra.proteck.adapter.ClassChapterListAdapter;
import com.norvitra.proteck.model.ChapterListModel;
import com.norvitra.proteck.utilities.Constants;
import com.norvitra.proteck.utilities.FontStyle;
import com.norvitra.proteck.utilities.SPHandler;
import com.norvitra.proteck.utilities.ServiceHandler;
import com.norvitra.proteck.utilities.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class SelectedChapterActivity extends AppCompatActivity {
    /**
     * Replaced by a new adapter on each filter change and after each fetch that finds chapters
     * with content.
     */
    private ClassChapterListAdapter Chapteradapter;
    /**
     * jsonStr is overwritten by the doInBackground of whichever task ran last, and responseSuccess
     * holds the message code of the last chapter fetch.
     */
    private String jsonStr, studentId, student_mobile, student_name, classname, classId, responseMsg, DeviceIMEI, responseSuccess;
    private JSONObject jsonData;
    private ProgressBar progressBar;
    private Handler mHandler;
    private Button btn_videos,btn_Notes;
    private TextView tv, tv_message;
    private Button btn_refresh;
    private RecyclerView recyclerview;
    /**
     * Every chapter parsed by the last chapter fetch; checkClassStatusTask reads its size to
     * decide whether to fetch again.
     */
    private List<ChapterListModel> chapterList = new ArrayList<>();
    /**
     * Only the chapters whose video count or PDF count is not "0", and the list every adapter here
     * is built on. getChapterList appends to it, so checkClassStatusTask gives it a new empty list
     * before each fetch.
     */
    private List<ChapterListModel> chapterListWithContent = new ArrayList<>();
    /** Set once a fetch with no content has opened the class screen, so a resume does not open it again. */
    private boolean noContentShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chapter);
        FontStyle.FontStyle(SelectedChapterActivity.this);
        // Runs before getdatafromSP, which reads the stored student and class values through
        // SPHandler.
        SPHandler.setApplicationContext(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure
            // displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        getdatafromSP();

        // Created on the UI thread, so runnables that getChapterList posts from its background
        // thread run on the UI thread.
        mHandler = new Handler();

        // Read before initAllViews, which uses it for the toolbar title; when the extra is absent,
        // the title keeps its layout text.
        classname = getIntent().getStringExtra("classname");

        initAllViews();
    }

    private void getdatafromSP() {
        // These values go unchecked into the form bodies of the status and chapter requests.
        studentId = SPHandler.getSP(Constants.STUDENT_ID);
        student_mobile = SPHandler.getSP(Constants.STUDENT_MOBILE);
        student_name = SPHandler.getSP(Constants.STUDENT_NAME);
        classId = SPHandler.getSP(Constants.CLASS_ID);
        DeviceIMEI = SPHandler.getSP(Constants.DeviceIMEI);
    }

    private void initAllViews() {
        Toolbar toolbar = findViewById(R.id.toolbar1);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setTypeface(FontStyle.getFontRegular());
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        if (classname != null) {
            tv_title.setText(classname);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_videos = findViewById(R.id.btn_videos);
        btn_Notes  = findViewById(R.id.btn_notes);

        tv_message = findViewById(R.id.tv_message);
        tv_message.setTypeface(FontStyle.getFontRegular());

        progressBar = findViewById(R.id.progressbar);

        recyclerview  = findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SelectedChapterActivity.this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setItemAnimator(new DefaultItemAnimator());

        // Rebuilds the list with the "VIDEOS" filter and highlights this button, which matches the
        // default that getChapterList sets after a fetch.
        btn_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterSelected("VIDEOS");
                btn_videos.setBackgroundColor(Color.WHITE);
                btn_Notes.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        btn_Notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterSelected("NOTES");
                btn_Notes.setBackgroundColor(Color.WHITE);
                btn_videos.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }
    /**
     * Builds a new adapter over the same chapterListWithContent with another filter key. Nothing is
     * fetched again. The progress bar is shown and hidden within the same UI-thread pass.
     */
    private void FilterSelected(final String filterBy) {
        progressBar.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.GONE);
        // Only "VIDEOS" and "NOTES" are passed here; the adapter decides how the key filters the
        // list.
        Chapteradapter = new ClassChapterListAdapter(SelectedChapterActivity.this, chapterListWithContent,filterBy);
        recyclerview.setAdapter(Chapteradapter);
        Chapteradapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isConnectedToInternet(SelectedChapterActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);

            // First step of the chain; each later task starts from the onPostExecute of the one
            // before it.
            new checkLoginStatusTask().execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class checkLoginStatusTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                ServiceHandler sh = new ServiceHandler();
                FormBody body = new FormBody.Builder()
                        .add("StudentId", studentId)
                        .add("DeviceIMEI", DeviceIMEI)
                        .add("StudentMobileNo", student_mobile)
                        .add("AppId", "27")
                        .build();
                jsonStr = sh.makeServiceCall("https://api.learning.example/apiV5/studentstatus",
                        2, body);
                Log.d("Response: ", "> " + jsonStr);
            } catch (Exception e) {
                jsonStr = null;
                e.printStackTrace();
                Log.e("ServiceHandler", "Json Error ");
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if message_code is missing or not numeric, and the catch below
                    // swallows it. The number is turned into a string and compared with "1000".
                    String isSuccess = String.valueOf(jsonObject.getInt("message_code"));

                    Log.d("isSuccess", isSuccess);
                    if (isSuccess.equals("1000")) {
                        String message = jsonObject.getString("message_text");
                        Log.d("JSONStringer", message);

                        // Connectivity is checked again because it may have dropped during the
                        // first request.
                        if (Utils.isConnectedToInternet(SelectedChapterActivity.this)) {
                            new checkClassStatusTask().execute();
                        }
                    } else {
                        String message = jsonObject.getString("message_text");
                        Intent intent = new Intent(SelectedChapterActivity.this, LoginActivity.class);
                        intent.putExtra("MessageFlag", "1");
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the login screen does
                        // not return here.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A message_code of 1000 either reveals the chapters already loaded (or the empty list once the
     * class screen was opened for no content) or starts a fresh fetch.
     * Any other code shows the class status dialog, and the progress bar stays visible.
     */
    @SuppressLint("StaticFieldLeak")
    private class checkClassStatusTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                ServiceHandler sh = new ServiceHandler();
                FormBody body = new FormBody.Builder()
                        .add("StudentId", studentId)
                        .add("ClassId", classId)
                        .add("AppId", "27")
                        .build();
                jsonStr = sh.makeServiceCall("https://api.learning.example/apiV5/studentclassstatus",
                        2, body);
                Log.d("Response: ", "> " + jsonStr);
            } catch (Exception e) {
                jsonStr = null;
                e.printStackTrace();
                Log.e("ServiceHandler", "Json Error ");
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String isSuccess = String.valueOf(jsonObject.getInt("message_code"));

                    Log.d("isSuccess", isSuccess);
                    if (isSuccess.equals("1000")) {
                        String message = jsonObject.getString("message_text");
                        Log.d("JSONStringer", message);

                        // && binds tighter than ||, so this reads as noContentShown || (list
                        // non-null and non-empty). For example, on the first resume chapterList is
                        // empty and a fetch starts; after a fetch that found 3 chapters, a later
                        // resume only reveals the list.
                        if (noContentShown || chapterList != null && chapterList.size() > 0) {
                            progressBar.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                        } else {
                            // A fresh list is needed here because getChapterList's onPostExecute
                            // appends to it, and the old one may still back the current adapter.
                            chapterListWithContent = new ArrayList<>();
                            // studentId and classId arrive in doInBackground as args[0] and
                            // args[1].
                            new getChapterList().execute(studentId, classId);
                        }
                    } else {
                        String message = jsonObject.getString("message_text");
                        Utils.showClassStatusDialog(SelectedChapterActivity.this);
                        Log.d("JSONStringer", message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @SuppressLint("StaticFieldLeak")
    private class getChapterList extends AsyncTask<String, Void, List<ChapterListModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<ChapterListModel> doInBackground(String... args) {
            try {
                ServiceHandler sh = new ServiceHandler();
                // These locals shadow the activity fields of the same name, with the same values
                // passed from checkClassStatusTask.
                String studentId = args[0], classId = args[1];
                FormBody body = new FormBody.Builder()
                        .add("StudentId", studentId)
                        .add("ClassId", classId)
                        .build();
                jsonStr = sh.makeServiceCall("https://api.learning.example/apiV5/studentclasschapters",
                        2,body);
                Log.d("Response: ", "> " + jsonStr);

                // With a null response, chapterList is not reassigned, and the list returned is
                // whatever it held before.
                if (jsonStr != null) {
                    jsonData = new JSONObject(jsonStr);
                    responseSuccess = String.valueOf(jsonData.getInt("message_code"));
                    Log.d("isSuccess", responseSuccess);
                    if (responseSuccess.equals("1000")) {
                        // message_text holds the chapter array on success; any other type is
                        // treated as no chapters.
                        if (jsonData.get("message_text") instanceof JSONArray) {
                            // Items are appended to this new list as they are parsed. If a later
                            // item lacks a key, getString throws, and the list returned holds only
                            // the items parsed before it.
                            chapterList = new ArrayList<>();
                            JSONArray chapters = jsonData.getJSONArray("message_text");
                            for (int i = 0; i < chapters.length(); i++) {
                                JSONObject item = chapters.getJSONObject(i);
                                String id = item.getString("id");
                                String chapterName = item.getString("ChapterName");
                                String inProgress = item.getString("InProgress");
                                String completed = item.getString("Completed");
                                String totalVideos = item.getString("TotalVideos");
                                String chapterPrice = item.getString("ChapterPriceINR");
                                String chapterLockedYN = item.getString("ChapterLockedYN");
                                String totalPDFs = item.getString("TotalPDFs");

                                ChapterListModel m = new ChapterListModel();
                                m.setChapterId(id);
                                m.setChapterName(chapterName);
                                m.setInProgress(inProgress);
                                m.setCompleted(completed);
                                // Empty counts become "0", so onPostExecute's comparison with "0"
                                // treats them as no content.
                                if(totalVideos == null || totalVideos.isEmpty()) totalVideos = "0";
                                m.setTotalVideos(totalVideos);
                                if(totalPDFs == null || totalPDFs.isEmpty()) totalPDFs = "0";
                                m.setTotalPDFs(totalPDFs);
                                m.setChapterPrice(chapterPrice);
                                m.setChapterLockedYN(chapterLockedYN);

                                chapterList.add(m);
                            }
                        } else {
                            chapterList = new ArrayList<>();
                        }
                    } else {
                        chapterList = new ArrayList<>();
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // Views may only be touched on the UI thread, so the exception text is posted
                // through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_message.setVisibility(TextView.VISIBLE);
                        tv_message.setText(e.toString());
                    }
                });

                Log.e("ServiceHandler", "Json Error ");
            }
            // This returns the field, not a local, so checkClassStatusTask sees the same list on
            // the next resume.
            return chapterList;
        }

        @Override
        protected void onPostExecute(List<ChapterListModel> list) {
            super.onPostExecute(list);
            progressBar.setVisibility(View.GONE);

            try {
                // Clears the child views the RecyclerView holds before the new adapter is
                // attached.
                recyclerview.removeAllViews();
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // A chapter is kept if either count differs from "0". For example,
                        // TotalVideos "0" and TotalPDFs "3" keeps it, while both "0" drops it. The
                        // comparison ignores case.
                        if(!list.get(i).getTotalVideos().equalsIgnoreCase("0") || !list.get(i).getTotalPDFs().equalsIgnoreCase("0")){
                            chapterListWithContent.add(list.get(i));
                        }
                    }
                }
                if(chapterListWithContent.size() > 0) {
                    recyclerview.setVisibility(View.VISIBLE);
                    // A successful fetch always starts on the "VIDEOS" filter, with the button
                    // highlights to match.
                    Chapteradapter = new ClassChapterListAdapter(SelectedChapterActivity.this, chapterListWithContent,"VIDEOS");
                    recyclerview.setAdapter(Chapteradapter);
                    Chapteradapter.notifyDataSetChanged();
                    btn_videos.setBackgroundColor(Color.WHITE);
                    btn_Notes.setBackgroundColor(Color.TRANSPARENT);
                }
                else{
                    // noContentShown makes the next resume, such as returning from the class
                    // screen, reveal the empty list instead of fetching again and reopening that
                    // screen.
                    SPHandler.setSP(Constants.CHAPTER_ID, "0");
                    noContentShown = true;

                    Intent intent = new Intent(SelectedChapterActivity.this, SelectedClassActivity.class);
                    // The class name and id come from SPHandler, not from this activity's intent
                    // or fields.
                    intent.putExtra("classname", SPHandler.getSP(Constants.CLASS_NAME));
                    intent.putExtra("classId", SPHandler.getSP(Constants.CLASS_ID));
                    intent.putExtra("chapterId","0");
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after both branches and after a caught exception, so the progress bar is always
            // hidden at the end and the list shown, even when it is empty.
            progressBar.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }
    }
}
