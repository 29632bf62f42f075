/*
 * Opens SelectedChapterActivity with the intent a real login produced, lets settle() finish its
 * fetches, and checks the rows, the intent a row click or an empty class starts, SPHandler's
 * CHAPTER_ID and the class status dialog. Each student number gives one case: 1 lists chapters, 2
 * goes straight to the class screen with chapter "0", 3 gets the status dialog, and 4 goes to the
 * class screen only once.
 */
package com.norvitra.proteck;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvitra.proteck.activity.SelectedChapterActivity;
import com.norvitra.proteck.activity.SelectedClassActivity;
import com.norvitra.proteck.utilities.Constants;
import com.norvitra.proteck.utilities.SPHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SelectedChapterActivityTest extends StandInTest {

    private SelectedChapterActivity openChapters(int student) {
        SelectedChapterActivity screen = Robolectric.buildActivity(SelectedChapterActivity.class, logInAs(student)).setup().get();
        settle();
        return screen;
    }

    /** The rows on screen, each as "name count". */
    static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_chapter_name)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.tv_count)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void listsChaptersWithVideosThenWithNotes() {
        SelectedChapterActivity screen = openChapters(1);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first list shows video counts; chapters whose count is "0" are left out.
        assertEquals("Motion 4;Energy 2;", rows(list));

        // The notes button switches the list to note counts, so Motion drops out and Force
        // appears.
        screen.findViewById(R.id.btn_notes).performClick();
        settle();
        assertEquals("Force 2;Energy 1;", rows(list));
    }

    @Test
    public void rowClickOpensTheChapterWithItsLockedFlag() {
        SelectedChapterActivity screen = openChapters(1);
        ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectedClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("chapterId"));
        assertEquals("Y", next.getStringExtra("chapterLockedYN"));
        assertEquals("Class 10 Physics", next.getStringExtra("classname"));
        // The adapter writes CHAPTER_ID before it starts the screen, so SPHandler already holds
        // 103.
        assertEquals("103", SPHandler.getSP(Constants.CHAPTER_ID));
    }

    @Test
    public void classWithoutContentOpensClassScreenWithChapterZero() {
        Intent next = shadowOf(openChapters(2)).getNextStartedActivity();
        assertEquals(SelectedClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("chapterId"));
        // No row was clicked, so no locked flag extra is set.
        assertNull(next.getStringExtra("chapterLockedYN"));
        assertEquals("0", SPHandler.getSP(Constants.CHAPTER_ID));
    }

    @Test
    public void classWithoutChaptersIsNotReopenedWhenTheUserComesBack() {
        ActivityController<SelectedChapterActivity> chapters = Robolectric.buildActivity(SelectedChapterActivity.class, logInAs(4)).setup();
        settle();
        assertEquals(SelectedClassActivity.class.getName(), shadowOf(chapters.get()).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so null afterwards means coming
        // back to the screen started nothing new.
        chapters.pause().resume();
        settle();
        assertNull(shadowOf(chapters.get()).getNextStartedActivity());
    }

    @Test
    public void classNotActiveShowsTheStatusDialog() {
        SelectedChapterActivity screen = openChapters(3);
        assertClassStatusDialog(screen);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Checks the latest dialog's text, clicks its positive button and idles the looper so the
     * dismissal runs.
     */
    static void assertClassStatusDialog(Context context) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.class_not_active),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutConnectionNothingIsFetched() {
        Intent chapters = logInAs(1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Utils.isConnectedToInternet false.
        shadowOf(cm).setActiveNetworkInfo(null);
        SelectedChapterActivity screen = Robolectric.buildActivity(SelectedChapterActivity.class, chapters).setup().get();
        // Only the main looper is idled, not settle(), so the count below shows whether a task was
        // queued at all.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, background.runAll());
        // No adapter means no fetch ever reached onPostExecute.
        assertNull(((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter());
    }
}
