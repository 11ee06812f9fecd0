/*
 * Robolectric tests of CountStore saving, thread rows, filters, ordering and search, plus the
 * AppPrefs defaults. Each test expects the store to start empty, because its counts and lists are
 * exact.
 */
package com.braledor.notifications.history.log;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.notify.db.CountStore;
import model.NotificationItem;
import model.NotificationRecord;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class CountStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CountStore store = new CountStore(context);
    /**
     * Taken once, so every timestamp in a test is relative to the same instant.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Saves two packages, then saves com.a again. com.a should then have two notifications but
     * still one thread row, and that row should take the newer message and time.
     */
    @Test
    public void secondSaveUpdatesThreadAndClearAllEmptiesBothTables() {
        TestSupport.save(context, "com.a", "t", "first", now - 5000);
        TestSupport.save(context, "com.b", "t", "other", now - 3000);
        store.saveNotification(new NotificationRecord("com.a", "t", "second", "Renamed", null, now));

        assertEquals(2, store.countNotificationsByPackage("com.a"));
        // A limit of -1 is expected to return every thread.
        assertEquals(2, store.queryRecentThreads(-1).size());
        // com.a, saved at now, is newer than com.b at now - 3000, so it is the single newest
        // thread.
        List<NotificationRecord> newest = store.queryRecentThreads(1);
        assertEquals(1, newest.size());
        NotificationRecord thread = newest.get(0);
        assertEquals("second", thread.getMessage());
        assertEquals(now, thread.getPostedTime());
        // The thread keeps the app name it already had rather than the newer record's "Renamed".
        assertEquals("com.a app", thread.getAppName());

        store.clearAll();
        assertEquals(0, store.queryRecentThreads(-1).size());
        assertEquals(0, store.countNotificationsByPackage("com.a"));
    }

    /**
     * The two "same" rows collapse to one, and the " " message counts as blank and is dropped.
     * DESC and ASC order by posted time. DESC1 and ASC1 are pinned by the exact lists. With limit
     * 3, the newest three rows are late, the blank row and a same, so two remain.
     */
    @Test
    public void limitedQueryDropsRepeatsAndBlanksSortsAndLimits() {
        TestSupport.save(context, "p", "c", "early", now - 40000);
        TestSupport.save(context, "p", "a", "same", now - 30000);
        TestSupport.save(context, "p", "a", "same", now - 29000);
        TestSupport.save(context, "p", "z", " ", now - 20000);
        TestSupport.save(context, "p", "b", "late", now - 10000);

        assertEquals(asList("late", "same", "early"), messages(store.queryNotifyEntriesLimited("p", "DESC", "", "", 35)));
        assertEquals(asList("early", "same", "late"), messages(store.queryNotifyEntriesLimited("p", "ASC", "", "", 35)));
        assertEquals(asList("early", "late", "same"), messages(store.queryNotifyEntriesLimited("p", "DESC1", "", "", 35)));
        assertEquals(asList("same", "late", "early"), messages(store.queryNotifyEntriesLimited("p", "ASC1", "", "", 35)));
        // The limit counts rows before the blank one is dropped.
        assertEquals(asList("late", "same"), messages(store.queryNotifyEntriesLimited("p", "DESC", "", "", 3)));
    }

    @Test
    public void yesterdayFilterKeepsOnlyYesterdaysRows() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // After truncating to today's midnight, subtracting a day gives the start of yesterday,
        // and Calendar handles month and year boundaries.
        day.add(Calendar.DATE, -1);
        long midnight = day.getTimeInMillis();
        // 12 hours before yesterday's midnight falls on the day before, and 12 hours after it
        // falls at noon yesterday.
        TestSupport.save(context, "p", "t", "before", midnight - 12 * 3600000L);
        TestSupport.save(context, "p", "t", "yesterday", midnight + 12 * 3600000L);
        TestSupport.save(context, "p", "t", "today", now);

        // The start of yesterday in milliseconds, passed as a string, together with "YESTERDAY"
        // should keep only the noon-yesterday row.
        assertEquals(asList("yesterday"), messages(store.queryNotifyEntriesLimited("p", "DESC",
                String.valueOf(midnight), "YESTERDAY", 35)));
    }

    /**
     * "hello" matches the title "Hello there" and the message "say HELLO" but nothing in "bye".
     * With DESC, the newer "say HELLO" row comes first.
     */
    @Test
    public void searchMatchesTitleOrMessageIgnoringCase() {
        TestSupport.save(context, "p", "Hello there", "x", now - 2000);
        TestSupport.save(context, "p", "t", "say HELLO", now - 1000);
        TestSupport.save(context, "p", "t", "bye", now);

        assertEquals(asList("say HELLO", "x"), messages(store.queryNotifyEntries("p", "DESC", "", "", "hello")));
    }

    /**
     * The defaults are dark mode 0, auto-save 1 and save-all 1. setAllAppsEnabled writes the key
     * getSaveAllMode reads, and a fresh AppPrefs sees the 0 at once.
     */
    @Test
    public void prefsDefaultsAndSaveAllIsSharedUnderTwoNames() {
        AppPrefs prefs = new AppPrefs(context);
        assertEquals(0, prefs.getDarkMode());
        assertEquals(1, prefs.getAutoSave());
        assertEquals(1, prefs.getSaveAllMode());
        prefs.setAllAppsEnabled(0);
        assertEquals(0, new AppPrefs(context).getSaveAllMode());
    }

    /**
     * Lets each assertion compare only the message texts, in their returned order.
     */
    private static List<String> messages(ArrayList<NotificationItem> items) {
        List<String> messages = new ArrayList<>();
        for (NotificationItem item : items) {
            messages.add(item.getMessage());
        }
        return messages;
    }
}
