/*
 * Screen shown until the app is granted notification listener access. It detects access by
 * searching the secure setting enabled_notification_listeners for this package name. Each onResume
 * checks again, and once access is found it opens MainActivity and finishes. The button opens
 * MainActivity if access is already granted, otherwise the system listener settings. Pressing back
 * closes the whole task.
 */
package com.braledor.notifications.history.log.MianView.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.braledor.notifications.history.log.R;

import layout.EnablePermissionBinding;

public class EnablePermission extends AppCompatActivity implements View.OnClickListener {

    EnablePermissionBinding binding;

    private void openMainIfEnabled() {
        // The setting can be null, for example when no listeners are enabled. The null check
        // treats that as no access.
        String notificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();

        // A plain substring match on the package name.
        boolean enabled = notificationListeners != null && notificationListeners.contains(packageName);
        if (enabled) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void openNotificationSettings() {
        Intent intent;

        String notificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();

        boolean enabled = notificationListeners != null && notificationListeners.contains(packageName);
        if (enabled) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        } else {
            // The listener-settings action needs API 22 or later. On older versions the button
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            else
                return;
        }

        // Unlike openMainIfEnabled, this does not finish the current screen.
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = EnablePermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawable(null);
        binding.openButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when the user comes back from the system settings, so granting access there
        // moves straight on to MainActivity.
        openMainIfEnabled();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also finishes the other activities of this task that sit below this one.
        finishAffinity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_button)
            openNotificationSettings();
    }
}
