/*
 * Exercises the per-app detail screen over rows saved for one package. open starts the screen and
 * waits for its background load to reach a row count. order() reads the shown messages top to
 * bottom, and choose() applies a filter-dialog option and waits for the expected order. Tests
 * cover sorting, the yesterday filter, search with highlighting, the bottom sheet shown on tap, a
 * tap after a search finds nothing, and paging at the end of the list.
 */
package com.braledor.notifications.history.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braledor.notifications.history.log.MianView.Activity.NotifyDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class NotifyDetailTest {
    private static final String PKG = "com.chat";
    /**
     * Taken once per test instance, so every saved time is relative to the same moment.
     */
    private final long now = System.currentTimeMillis();
    private NotifyDetail activity;
    private RecyclerView list;

    private void save(String title, String message, long time) {
        TestSupport.save(RuntimeEnvironment.getApplication(), PKG, title, message, time);
    }

    /**
     * The extras "AppName" and "PackegName" are spelled as the other tests pass them to
     * NotifyDetail; the wait covers the loader's own thread.
     */
    private void open(int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyDetail.class)
                .putExtra("AppName", "Chat").putExtra("PackegName", PKG);
        activity = Robolectric.buildActivity(NotifyDetail.class, intent).setup().visible().get();
        list = activity.findViewById(R.id.NotiListView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    /** The messages of the rows in the order the list shows them. */
    private String order() {
        // Runs pending layout and posted work first, so the rows read below match the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            // A position with no laid-out view is written as "?", so a short or stale list fails
            // the comparison and does not throw.
            shown.append(row == null ? "?" : message(row)).append(' ');
        }
        return shown.toString().trim();
    }

    private static CharSequence message(View row) {
        return ((TextView) row.findViewById(R.id.item_message)).getText();
    }

    /**
     * Opens the filter dialog from the menu, picks the option, confirms with Ok and then waits,
     * because the filtered load is asynchronous.
     */
    private void choose(int option, String expected) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.Filter));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.btn_Ok).performClick();
        TestSupport.waitFor(() -> order().equals(expected));
    }

    private void saveThree() {
        // Titles and times run in different orders: m1 is "b" and oldest, m2 is "c", m3 is "a" and
        // newest. Sorting by title and sorting by time therefore give different results.
        save("b", "m1", now - 120000);
        save("c", "m2", now - 60000);
        save("a", "m3", now);
    }

    private void saveForty() {
        for (int i = 0; i < 40; i++) {
            // Rows are 1000 ms apart with n0 newest, so n39 is the oldest and comes last in the
            // default order.
            save("t", "n" + i, now - i * 1000L);
        }
    }

    @Test
    public void sortsNewestFirstThenByChosenOrderAndFilterIconResets() {
        saveThree();
        open(3);
        assertEquals("m3 m2 m1", order());
        // Title ascending is a, b, c, which maps to m3, m1, m2.
        choose(R.id.ASCNE, "m3 m1 m2");
        // Title descending is c, b, a, which maps to m2, m1, m3.
        choose(R.id.DESCNE, "m2 m1 m3");
        // Time ascending puts the oldest first: m1, m2, m3.
        choose(R.id.ASC, "m1 m2 m3");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.FilterTextcon).getVisibility());
        // A tap on the filter icon must clear the filter, bring back newest first and hide the
        // filter label.
        activity.findViewById(R.id.filtericon).performClick();
        TestSupport.waitFor(() -> order().equals("m3 m2 m1"));
        assertEquals(View.GONE, activity.findViewById(R.id.FilterTextcon).getVisibility());
    }

    @Test
    public void yesterdayKeepsOnlyYesterdaysRows() {
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DATE, -1);
        // Noon of the day before lies inside yesterday at whatever hour the test runs.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        save("t", "yesterday", noon.getTimeInMillis());
        save("t", "today", now);
        open(2);
        choose(R.id.Yesterday, "yesterday");
    }

    @Test
    public void searchFindsAndMarksMessageTextAndKeepsIt() {
        saveForty();
        // Only 35 of the 40 rows are loaded at first; the rest come with paging.
        open(35);
        Toolbar bar = activity.findViewById(R.id.tool_bar2);
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.action_filter_search).getActionView();
        // The query is upper case while the stored text is "n39", so the match must ignore case;
        // true submits the query.
        search.setQuery("N39", true);
        assertEquals("n39", order());
        Spanned marked = (Spanned) message(list.getLayoutManager().findViewByPosition(0));
        BackgroundColorSpan[] spans = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        // Exactly one highlight is expected, and it begins at offset 0, where "n39" starts.
        assertEquals(0, marked.getSpanStart(spans[0]));
        // Paging must not load the whole list over the results while more rows are stored.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // 200 rounds of idling with a 5 ms park give background paging about a second to
            // wrongly refill the list.
            LockSupport.parkNanos(5_000_000);
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void tapShowsNotificationInBottomSheet() {
        saveThree();
        open(3);
        // Position 1 in newest-first order is m2.
        TestSupport.tap(list, 1);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("Custom Bottom Sheet");
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet's own message view must show the tapped row's text.
        assertEquals("m2", message(sheet.requireView()).toString());
    }

    @Test
    public void tapAfterSearchEmptiedTheListDoesNotCrash() {
        saveThree();
        open(3);
        Toolbar bar = activity.findViewById(R.id.tool_bar2);
        ((SearchView) bar.getMenu().findItem(R.id.action_filter_search).getActionView()).setQuery("none", false);
        TestSupport.tap(list, 1);
        // No bottom sheet may be added when the tapped position no longer has a matching row.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        saveForty();
        open(35);
        // An array lets the anonymous observer write a value the test can read afterwards.
        int[] inserted = {-1};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
            }
        });
        // Scrolling far past the end reaches the last loaded row, which starts loading the next
        // page.
        list.scrollBy(0, 100000);
        assertEquals(35, inserted[0]);
        // The row inserted at 35 is the loading row, view type 1, not a notification.
        assertEquals(1, list.getAdapter().getItemViewType(35));
        // The next page brings the 5 remaining rows, 40 in all, and the loading row is gone.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 40);
        list.scrollToPosition(39);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("n39", message(list.getLayoutManager().findViewByPosition(39)).toString());
    }
}
