/*
 * Checks the settings screens against Realm and AppPrefs. setUp installs two launcher apps, Alpha
 * and Beta, so the app list has rows beside this app. The tests switch single apps and the master
 * switch and read the stored BlockedApp rows. They also check the recorded count on
 * SettingsActivity, the dark-mode restart and the confirmed clearing of the store.
 */
package com.braledor.notifications.history.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.braledor.notifications.history.log.MianView.Activity.AppListActivity;
import com.braledor.notifications.history.log.MianView.Activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.notify.db.CountStore;
import io.realm.Realm;
import model.BlockedApp;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void installLauncherApps() throws Exception {
        // Each app gets a main activity with a MAIN and LAUNCHER filter, the kind of entry a
        // launcher-app query returns.
        for (String name : new String[] {"Alpha", "Beta"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * The list loads on its own thread and shows list_layout only when done, so the test waits for
     * that before reading rows.
     */
    private static AppListActivity openList() {
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().visible().get();
        TestSupport.waitFor(() -> list.findViewById(R.id.list_layout).getVisibility() == View.VISIBLE);
        return list;
    }

    private static CompoundButton rowSwitch(AppListActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        return rows.getLayoutManager().findViewByPosition(position).findViewById(R.id.app_switch);
    }

    private static int rowCount(AppListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void switchingOneAppOffRecordsEveryOther() {
        AppListActivity list = openList();
        int apps = rowCount(list);
        assertEquals(3, apps); // Alpha, Beta and this app
        // Row 0 is Alpha, as the check below on the package name shows.
        rowSwitch(list, 0).performClick();

        Realm realm = Realm.getDefaultInstance();
        // Switching one app off stores a row for every listed app, here 3, and not only for the
        // one switched.
        assertEquals(apps, realm.where(BlockedApp.class).count());
        assertEquals("com.example.alpha", realm.where(BlockedApp.class).equalTo("ISENABLE", 0)
                .findAll().get(0).getPackageName());
        assertEquals(1, realm.where(BlockedApp.class).equalTo("ISENABLE", 0).count());
        // One app is off, so the master switch must show as off.
        assertFalse(((CompoundButton) list.findViewById(R.id.switch_all)).isChecked());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With 3 apps and 1 off, the settings screen must read "2 apps recorded".
        assertEquals((apps - 1) + " apps recorded",
                ((TextView) settings.findViewById(R.id.HiddenApp)).getText().toString());
    }

    @Test
    public void switchingAllOffDeletesRowsAndOnRestoresEveryApp() {
        // Starts with a stored row for Beta, so the test can check that switching all off removes
        // rows already present.
        Realm.getDefaultInstance().insertOrUpdate(new BlockedApp("com.example.beta", "Beta", 1));
        AppListActivity list = openList();
        View all = list.findViewById(R.id.switch_all);

        all.performClick();
        // Switching all off deletes every BlockedApp row, Beta's included.
        assertEquals(0, Realm.getDefaultInstance().where(BlockedApp.class).count());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the list rebind, so row 1 shows its switch off.
        assertFalse(rowSwitch(list, 1).isChecked());

        all.performClick();
        // Switching all on again must restore every app; a fresh list is opened so the switches
        // come from stored state.
        AppListActivity reloaded = openList();
        for (int i = 0; i < rowCount(reloaded); i++) {
            assertTrue("row " + i, rowSwitch(reloaded, i).isChecked());
        }
    }

    @Test
    public void darkModeRestartsWithDarkTheme() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Dark mode starts at its default, so the light theme is in use.
        assertEquals(R.style.ThemeApp, (int) shadowOf(settings).callGetThemeResId());
        settings.findViewById(R.id.DarkMode).performClick();

        // The click stores 1 for dark mode and starts SettingsActivity again.
        assertEquals(1, new AppPrefs(app).getDarkMode());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        // The activity is rebuilt from the restart intent, and it must now take the dark theme.
        SettingsActivity dark = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals(R.style.Theme_GreyDarktTheme_NoActionBar, (int) shadowOf(dark).callGetThemeResId());
    }

    @Test
    public void clearRecordEmptiesTheStore() {
        TestSupport.save(app, "com.example.alpha", "t", "hello", System.currentTimeMillis());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clearing first asks for confirmation, and nothing is deleted until the positive button
        // is pressed.
        settings.findViewById(R.id.ClearRecord).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the confirm button posted before the store is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new CountStore(app).queryRecentThreads(-1).isEmpty());
    }
}
