/*
 * Drives the NotificationRecorder service by calling onNotificationPosted with hand-built
 * StatusBarNotification objects. It then reads back what was stored through CountStore and Realm.
 * setUp installs two fake packages with labels so the recorder can look up app names and icons.
 * The tests cover the stored label, icon and text, how the auto-save and per-app settings gate
 * storage, and whether an open NotifyDetail screen reloads when its package posts.
 */
package com.braledor.notifications.history.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.recyclerview.widget.RecyclerView;

import com.braledor.notifications.history.log.MianView.Activity.NotifyDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.notify.db.CountStore;
import io.realm.Realm;
import model.BlockedApp;
import model.NotificationItem;
import model.NotificationRecord;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class NotificationRecorderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reads the same store the recorder writes, so each assertion sees what onNotificationPosted
     * saved.
     */
    private final CountStore store = new CountStore(context);
    private NotificationRecorder recorder;

    @Before
    public void setUp() {
        // Without these installs the package manager knows neither package, and the labels "Chat"
        // and "Mail" checked below could not be found.
        install("com.chat", "Chat");
        install("com.mail", "Mail");
        // Only onCreate runs; the service is never bound as a real listener, and each post calls
        // the callback by hand.
        recorder = Robolectric.buildService(NotificationRecorder.class).create().get();
    }

    @Test
    public void storesEachAppsNotificationWithLabelAndIcon() {
        post("com.chat", "hi");
        post("com.mail", "mail");

        // One post each from two packages must give two threads, one per package.
        assertEquals(2, store.queryRecentThreads(-1).size());
        for (NotificationRecord thread : store.queryRecentThreads(-1)) {
            assertEquals(thread.getPackageName().equals("com.chat") ? "Chat" : "Mail", thread.getAppName());
            byte[] png = thread.getAppImage();
            // The stored icon bytes must decode into a bitmap, so an empty or broken image fails
            // here.
            assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        // Only one "com.chat" notification was posted, so index 0 is that one whatever the order
        // argument.
        NotificationItem chat = store.queryNotifyEntriesLimited("com.chat", "DESC", "", "", 35).get(0);
        // The title "Title" and the text "hi" come from post, joined here with one space.
        assertEquals("Title hi", chat.getTitle() + " " + chat.getMessage());
    }

    @Test
    public void autoSaveAndPerAppChoiceDecideWhatIsStored() {
        AppPrefs prefs = new AppPrefs(context);
        // With auto-save at 0, nothing from any package may be stored.
        prefs.setAutoSave(0);
        post("com.chat", "off");
        assertEquals(0, store.countNotificationsByPackage("com.chat"));

        prefs.setAutoSave(1);
        // With all-apps at 0, the BlockedApp row for the package decides; here its flag is 0, so
        // the post is dropped.
        prefs.setAllAppsEnabled(0);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.insertOrUpdate(new BlockedApp("com.chat", "Chat", 0)));
        post("com.chat", "not chosen");
        assertEquals(0, store.countNotificationsByPackage("com.chat"));

        // The same package is written again with flag 1, and the next post must be stored.
        realm.executeTransaction(r -> r.insertOrUpdate(new BlockedApp("com.chat", "Chat", 1)));
        post("com.chat", "chosen");
        // Only "chosen" was kept: "off" and "not chosen" were both dropped, so the count is 1.
        assertEquals(1, store.countNotificationsByPackage("com.chat"));
    }

    @Test
    public void openDetailReloadsWhenItsAppPosts() {
        // Over 15 rows, so the reload first appends the loading row to the shown list.
        for (int i = 0; i < 16; i++) {
            // The rows are 3000 ms apart and start 60000 ms ago, so all 16 are older than the post
            // below.
            TestSupport.save(context, "com.chat", "t", "old " + i, System.currentTimeMillis() - 60000 + i * 3000);
        }
        ActivityController<NotifyDetail> controller = Robolectric.buildActivity(NotifyDetail.class,
                new Intent().putExtra("AppName", "Chat").putExtra("PackegName", "com.chat")).setup();
        RecyclerView list = controller.get().findViewById(R.id.NotiListView);
        // The detail screen loads on a worker thread, so the test waits for 16 rows instead of
        // asserting at once.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 16);

        // The post comes from the package the screen shows, which is what should make it reload.
        post("com.chat", "new");
        // 17 notification rows: the loading row (view type 1) is gone once the reload is shown.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 17 && list.getAdapter().getItemViewType(16) == 0);
        // Takes the activity through pause, stop and destroy once the reload has been seen.
        controller.pause().stop().destroy();
    }

    /**
     * Builds a minimal PackageInfo whose nonLocalizedLabel is the label the package manager
     * returns for the package.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private void post(String packageName, String text) {
        // Channel "c" is only needed by the builder; the title is always "Title" and the text is
        // the one given.
        Notification n = new Notification.Builder(context, "c").setContentTitle("Title").setContentText(text).build();
        // The package fills both package fields, with id 1, a null tag and zero uid, pid and
        // score, and the post time is now.
        recorder.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis()));
    }
}
