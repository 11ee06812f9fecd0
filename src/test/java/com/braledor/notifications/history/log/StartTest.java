package com.braledor.notifications.history.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.braledor.notifications.history.log.AppConfig.AppInstance;
import com.braledor.notifications.history.log.MianView.Activity.EnablePermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The README's start command: the launcher activity from the manifest, under the real Application. */
    @Test
    public void launcherStartsPermissionScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertTrue(context instanceof AppInstance);
        assertEquals(EnablePermission.class.getName(), launch.getComponent().getClassName());
        EnablePermission screen = Robolectric.buildActivity(EnablePermission.class, launch).setup().get();
        Button button = screen.findViewById(R.id.button_open);
        System.out.println("Started " + screen.getLocalClassName() + ": button \"" + button.getText() + "\"");
    }
}
