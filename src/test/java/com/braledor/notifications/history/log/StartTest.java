/*
 * Checks app start and setup: the manifest launcher, the permission screen and the file provider.
 * Without listener access the launcher opens the permission screen, whose button opens the
 * system's notification-listener settings. Once the secure setting lists this app's
 * NotificationRecorder, the same screen forwards to MainActivity and finishes. The file provider
 * must map files under getFilesDir to a content URI.
 */
package com.braledor.notifications.history.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.braledor.notifications.history.log.AppConfig.AppInstance;
import com.braledor.notifications.history.log.MianView.Activity.EnablePermission;
import com.braledor.notifications.history.log.MianView.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The README's start command: the launcher activity from the manifest, under the real Application. */
    @Test
    public void launcherStartsPermissionScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so a change of launcher activity fails the
        // check below.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Robolectric creates the Application class named in the manifest, which must be
        // AppInstance.
        assertTrue(context instanceof AppInstance);
        assertEquals(EnablePermission.class.getName(), launch.getComponent().getClassName());
        EnablePermission screen = Robolectric.buildActivity(EnablePermission.class, launch).setup().get();
        Button button = screen.findViewById(R.id.open_button);
        // Prints the screen and button text to the test output for a reader running the start
        // command.
        System.out.println("Started " + screen.getLocalClassName() + ": button \"" + button.getText() + "\"");

        button.performClick();
        // The button must start the system screen where the user grants notification-listener
        // access.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void grantedAccessOpensMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes the granted-listener setting as "package/class" for NotificationRecorder, which
        // the permission screen reads as access given.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/" + NotificationRecorder.class.getName());
        EnablePermission screen = Robolectric.buildActivity(EnablePermission.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Back from the main screen must not land here, where it would be reopened.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileProviderGivesContentUri() {
        Context context = RuntimeEnvironment.getApplication();
        // The authority is the package name plus ".provider", and the file sits directly in
        // getFilesDir.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                new File(context.getFilesDir(), "history.html"));
        // The "files" path segment is the name the provider maps to getFilesDir.
        assertEquals("content://" + context.getPackageName() + ".provider/files/history.html", uri.toString());
    }
}
