/*
 * Filters once, in the constructor, keeping in order the chapters whose count for filterBy is not
 * "0", and binds rows from that private copy; later changes to the caller's list do not show.
 * count picks the field and is used both to filter and to fill tv_count, so a row always shows the
 * value it was kept for. A click stores the chapter in SPHandler and passes class data that
 * LoginActivity stored at login.
 */
package com.norvitra.proteck.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvitra.proteck.R;
import com.norvitra.proteck.activity.SelectedClassActivity;
import com.norvitra.proteck.model.ChapterListModel;
import com.norvitra.proteck.utilities.Constants;
import com.norvitra.proteck.utilities.FontStyle;
import com.norvitra.proteck.utilities.SPHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chapters whose count for filterBy is not "0": TotalVideos for "VIDEOS", TotalPDFs for
 * "NOTES", InProgress for "INPROGRESS" and Completed for "COMPLETED". A row shows the chapter's
 * name and that count; a click opens the chapter in SelectedClassActivity.
 */
public class ClassChapterListAdapter extends RecyclerView.Adapter<ClassChapterListAdapter.ViewHolder> {
    private final Context context;
    private final String filterBy;
    private final List<ChapterListModel> chapters = new ArrayList<>();

    public ClassChapterListAdapter(Context context, List<ChapterListModel> chapterList, String filterBy) {
        this.context = context;
        this.filterBy = filterBy;
        for (ChapterListModel chapter : chapterList) {
            // The comparison is on text: "0" drops a chapter, while "00" or " 0" keep it. The
            // count must not be null, since equalsIgnoreCase is called on it. Example: TotalVideos
            // "4", "0", "2" under "VIDEOS" keep the first and third chapters.
            if (!count(chapter).equalsIgnoreCase("0")) {
                chapters.add(chapter);
            }
        }
    }

    private String count(ChapterListModel chapter) {
        switch (filterBy) {
            case "VIDEOS":
                return chapter.getTotalVideos();
            case "NOTES":
                return chapter.getTotalPDFs();
            case "INPROGRESS":
                return chapter.getInProgress();
            // Any filterBy other than the three names, "COMPLETED" included, lands here and reads
            // Completed.
            default:
                return chapter.getCompleted();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ChapterListModel chapter = chapters.get(position);
        holder.tv_chapter_name.setText(chapter.getChapterName());
        holder.tv_count.setText(count(chapter));
        // A listener is set on every bind because holders are reused; each one captures the
        // chapter at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPHandler.setSP(Constants.CHAPTER_ID, chapter.getChapterId());

                Intent intent = new Intent(context, SelectedClassActivity.class);
                // Class name and id come from what LoginActivity stored, not from the chapter;
                // SPHandler gives "" if nothing was stored.
                intent.putExtra("classname", SPHandler.getSP(Constants.CLASS_NAME));
                intent.putExtra("classId", SPHandler.getSP(Constants.CLASS_ID));
                intent.putExtra("chapterId", chapter.getChapterId());
                intent.putExtra("chapterLockedYN", chapter.getChapterLockedYN());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_chapter_name, tv_count;

        ViewHolder(View view) {
            super(view);
            tv_chapter_name = view.findViewById(R.id.tv_chapter_name);
            tv_count = view.findViewById(R.id.tv_count);
            tv_chapter_name.setTypeface(FontStyle.getFontRegular());
            tv_count.setTypeface(FontStyle.getFontRegular());
        }
    }
}
