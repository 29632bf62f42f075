/*
 * onCreateView inflates the list, then either shows the locked text or, with a network, starts
 * getChapterList with the student and class ids from SPHandler. The task parses the chapters in
 * the background, and onPostExecute hands them to a ClassChapterListAdapter built with filterBy(),
 * which subclasses override to choose the count; Fragment_Completed returns "COMPLETED". Without a
 * network nothing is fetched and the list keeps no adapter.
 */
package com.norvitra.proteck.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The In-Progress tab: fetches the class's chapters and lists those whose InProgress is not "0".
 * A locked flag of "Y" shows the locked message instead, and nothing is fetched. The flag is kept
 * in the arguments, so a fragment that Android restores through the no-argument constructor keeps
 * it.
 */
public class Fragment_InProgress extends Fragment {
    private TextView tv_message;
    private RecyclerView recyclerview;

    public Fragment_InProgress() {
    }

    public Fragment_InProgress(String chapterLockedYN) {
        Bundle args = new Bundle();
        args.putString("chapterLockedYN", chapterLockedYN);
        setArguments(args);
    }

    /** The ClassChapterListAdapter filter of this tab. */
    protected String filterBy() {
        return "INPROGRESS";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapters, container, false);
        tv_message = view.findViewById(R.id.tv_message);
        tv_message.setTypeface(FontStyle.getFontRegular());
        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        // A fragment made by the no-argument constructor has no arguments, so the flag is null and
        // the chapters are fetched.
        String chapterLockedYN = getArguments() == null ? null : getArguments().getString("chapterLockedYN");
        // The check ignores case, so "y" locks too; any other value, null included, goes on to the
        // fetch.
        if ("Y".equalsIgnoreCase(chapterLockedYN)) {
            tv_message.setText(R.string.chapter_locked);
        } else if (Utils.isConnectedToInternet(requireContext())) {
            // The ids are read on the main thread when the view is made and passed as args; a
            // missing one is sent as "".
            new getChapterList().execute(SPHandler.getSP(Constants.STUDENT_ID), SPHandler.getSP(Constants.CLASS_ID));
        }
        return view;
    }

    @SuppressLint("StaticFieldLeak")
    private class getChapterList extends AsyncTask<String, Void, List<ChapterListModel>> {

        @Override
        protected List<ChapterListModel> doInBackground(String... args) {
            // The list is made before the try, so chapters added before an exception are still
            // returned.
            List<ChapterListModel> chapterList = new ArrayList<>();
            try {
                FormBody body = new FormBody.Builder()
                        .add("StudentId", args[0])
                        .add("ClassId", args[1])
                        .build();
                String jsonStr = new ServiceHandler().makeServiceCall("https://api.learning.example/apiV5/studentclasschapters",
                        2, body);
                Log.d("Response: ", "> " + jsonStr);

                // Any failure in the call, the parse or a missing key jumps to the catch; if the
                // third item lacks Completed, the first two chapters are returned.
                JSONObject jsonData = new JSONObject(jsonStr);
                // Any other message_code leaves the list empty, and the tab shows no rows.
                if (jsonData.getInt("message_code") == 1000) {
                    JSONArray chapters = jsonData.getJSONArray("message_text");
                    for (int i = 0; i < chapters.length(); i++) {
                        JSONObject item = chapters.getJSONObject(i);
                        // Only these five fields are set; TotalVideos and TotalPDFs stay null on
                        // these models.
                        ChapterListModel m = new ChapterListModel();
                        m.setChapterId(item.getString("id"));
                        m.setChapterName(item.getString("ChapterName"));
                        m.setInProgress(item.getString("InProgress"));
                        m.setCompleted(item.getString("Completed"));
                        m.setChapterLockedYN(item.getString("ChapterLockedYN"));
                        chapterList.add(m);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ServiceHandler", "Json Error ");
            }
            return chapterList;
        }

        @Override
        protected void onPostExecute(List<ChapterListModel> list) {
            super.onPostExecute(list);
            // An adapter is set even for an empty list, and filterBy() is whatever the running
            // subclass returns.
            recyclerview.setAdapter(new ClassChapterListAdapter(recyclerview.getContext(), list, filterBy()));
        }
    }
}
