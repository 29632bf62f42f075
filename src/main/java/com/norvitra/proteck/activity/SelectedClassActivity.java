/*
 * Shows a class in two swipeable tabs, In-Progress and Completed, each a fragment built with the
 * chapterLockedYN value from the launching intent. The tabs are built once in onCreate, and the
 * status checks never change them. On each resume with a connection, it runs the student status
 * request and then the class status request. A non-1000 student status opens LoginActivity and
 * finishes this screen, and a non-1000 class status shows the class status dialog.
 */
package com.norvitra.proteck.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvitra.proteck.R;
import com.norvitra.proteck.fragment.Fragment_Completed;
import com.norvitra.proteck.fragment.Fragment_InProgress;
import com.norvitra.proteck.utilities.Constants;
import com.norvitra.proteck.utilities.FontStyle;
import com.norvitra.proteck.utilities.SPHandler;
import com.norvitra.proteck.utilities.ServiceHandler;
import com.norvitra.proteck.utilities.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.FormBody;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class SelectedClassActivity extends AppCompatActivity {

    /**
     * classLockedYN comes from the "chapterLockedYN" extra, so it is null when the launcher leaves
     * that extra out. SelectedChapterActivity's no-content path sends only classname, classId and
     * chapterId.
     */
    private String jsonStr, studentId, student_mobile, student_name, classname, classId, DeviceIMEI,classLockedYN;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selected);
        FontStyle.FontStyle(SelectedClassActivity.this);
        // Runs before getdatafromSP reads the stored student and class values.
        SPHandler.setApplicationContext(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure
            // displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Get data from SP
        getdatafromSP();

        Intent intent = getIntent();
        classname = intent.getStringExtra("classname");
        // Read before initAllViews, because addTabs passes it to both fragments' constructors.
        classLockedYN = intent.getStringExtra("chapterLockedYN");

        initAllViews();
    }

    private void getdatafromSP() {
        // These values go unchecked into the form bodies of both status requests.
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

        ViewPager viewPager = findViewById(R.id.viewpager);
        // The adapter is attached first, so setupWithViewPager can build one tab per page from
        // getPageTitle.
        addTabs(viewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void addTabs(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of the addFrag calls sets the tab order: In-Progress at position 0 and
        // Completed at position 1.
        adapter.addFrag(new Fragment_InProgress(classLockedYN), "In-Progress");
        adapter.addFrag(new Fragment_Completed(classLockedYN), "Completed");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isConnectedToInternet(SelectedClassActivity.this)) {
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
                    String isSuccess = String.valueOf(jsonObject.getInt("message_code"));

                    Log.d("isSuccess", isSuccess);
                    if (isSuccess.equals("1000")) {
                        String message = jsonObject.getString("message_text");
                        Log.d("JSONStringer", message);

                        // Connectivity is checked again before the second request.
                        if (Utils.isConnectedToInternet(SelectedClassActivity.this)) {
                            new SelectedClassActivity.checkClassStatusTask().execute();
                        }
                    } else {
                        String message = jsonObject.getString("message_text");
                        Intent intent = new Intent(SelectedClassActivity.this, LoginActivity.class);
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
                    // getInt throws if message_code is missing or not numeric, and the catch below
                    // swallows it.
                    String isSuccess = String.valueOf(jsonObject.getInt("message_code"));

                    Log.d("isSuccess", isSuccess);
                    if (isSuccess.equals("1000")) {
                        String message = jsonObject.getString("message_text");
                        Log.d("JSONStringer", message);
                    } else {
                        String message = jsonObject.getString("message_text");
                        Utils.showClassStatusDialog(SelectedClassActivity.this);
                        Log.d("JSONStringer", message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds two parallel lists kept the same length by addFrag, so index i gives both the page's
     * fragment and its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The position runs from 0 to getCount() - 1, which is also a valid index into
            // mFragmentList.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            // Both lists grow together. addTabs calls this before the adapter is attached to the
            // ViewPager, so the pager sees every page when the adapter is set.
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public @Nullable CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
