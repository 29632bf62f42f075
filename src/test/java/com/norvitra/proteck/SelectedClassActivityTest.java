/*
 * Reaches SelectedClassActivity the way a student does, by clicking a row of the Videos list, and
 * inspects its two tab fragments, found in the fragment manager by exact class. Fragment_Completed
 * extends Fragment_InProgress, so tab compares getClass with == instead of isInstance, which would
 * return the first match for both. rows and message read the views inside a tab.
 */
package com.norvitra.proteck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norvitra.proteck.activity.SelectedChapterActivity;
import com.norvitra.proteck.activity.SelectedClassActivity;
import com.norvitra.proteck.fragment.Fragment_Completed;
import com.norvitra.proteck.fragment.Fragment_InProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SelectedClassActivityTest extends StandInTest {

    /** Logs in as student 1 and opens the class screen by a click on the given row of Videos. */
    private SelectedClassActivity openChapterRow(int row) {
        // logInAs(1) leaves student 1 and the class in SPHandler, which the tab fragments read for
        // their fetch.
        SelectedChapterActivity chapters = Robolectric.buildActivity(SelectedChapterActivity.class, logInAs(1)).setup().get();
        settle();
        ((RecyclerView) chapters.findViewById(R.id.recyclerview)).getChildAt(row).performClick();
        SelectedClassActivity screen = Robolectric.buildActivity(SelectedClassActivity.class,
                shadowOf(chapters).getNextStartedActivity()).setup().get();
        settle();
        return screen;
    }

    private static Fragment tab(SelectedClassActivity screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) return fragment;
        }
        // A missing tab fails the test at once rather than returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String rows(Fragment tab) {
        return SelectedChapterActivityTest.rows(tab.requireView().findViewById(R.id.recyclerview));
    }

    private static String message(Fragment tab) {
        return ((TextView) tab.requireView().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void tabsListChaptersInProgressAndCompleted() {
        SelectedClassActivity screen = openChapterRow(0);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("In-Progress", tabs.getTabAt(0).getText());
        assertEquals("Completed", tabs.getTabAt(1).getText());
        assertEquals("Class 10 Physics", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // Both tabs filter the same chapters: Force has InProgress "0" and Motion has Completed
        // "0", so each drops out of one tab.
        assertEquals("Motion 2;Energy 1;", rows(tab(screen, Fragment_InProgress.class)));
        assertEquals("Force 3;Energy 1;", rows(tab(screen, Fragment_Completed.class)));
    }

    @Test
    public void lockedChapterShowsLockedMessageAndNoChapters() {
        // Row 1 is the chapter with flag "Y", so both tabs show the locked text and fetch nothing.
        SelectedClassActivity screen = openChapterRow(1);
        for (Class<?> type : new Class<?>[] {Fragment_InProgress.class, Fragment_Completed.class}) {
            assertEquals(screen.getString(R.string.chapter_locked), message(tab(screen, type)));
            // No adapter was set, so rows finds no child views and returns "".
            assertEquals("", rows(tab(screen, type)));
        }
    }

    @Test
    public void classNotActiveShowsTheStatusDialog() {
        logInAs(3);
        // Built by hand with chapterId "0" and no locked flag; student 3's class brings up the
        // status dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedClassActivity.class).putExtra("chapterId", "0");
        SelectedClassActivity screen = Robolectric.buildActivity(SelectedClassActivity.class, intent).setup().get();
        settle();
        SelectedChapterActivityTest.assertClassStatusDialog(screen);
    }
}
