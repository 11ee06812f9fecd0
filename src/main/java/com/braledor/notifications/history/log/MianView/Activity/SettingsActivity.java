/*
 * Shows app settings: switches for dark mode and auto-save stored through AppPrefs, a confirmation
 * dialog that clears every record through CountStore, and a link to AppListActivity. A dark mode
 * change writes the preference and then restarts this activity, because the theme is only chosen
 * in onCreate. onResume refreshes the recorded-apps text, either from the save-all preference or
 * from a Realm count of enabled BlockedApp rows.
 */
package com.braledor.notifications.history.log.MianView.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.braledor.notifications.history.log.R;

import utils.AppPrefs;

import app.notify.db.CountStore;

import io.realm.Realm;

import model.BlockedApp;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    RelativeLayout appListLayout;
    RelativeLayout optionLayout;
    RelativeLayout clearRecordLayout;
    SwitchCompat darkModeSwitch,autoSaveSwitch;
    Toolbar toolbar;
    AlertDialog.Builder dialogBuilder;
    AlertDialog clearDialog;
    TextView recordedAppsText;

    /**
     * Replaces this screen with a new instance without animation. RESULT_OK is set before finish,
     * so a caller that started this screen for a result receives it. The new instance's onCreate
     * reads the updated preference and applies the matching theme.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        setResult(RESULT_OK, intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Stores 0, the value onCreate treats as the light theme, and then restarts.
     */
    private void disableDarkMode() {
        new AppPrefs(getApplicationContext()).setDarkMode(0);
        restartActivity();
    }

    /**
     * Stores 1, the value onCreate and other screens read as dark mode, and then restarts.
     */
    private void enableDarkMode() {
        new AppPrefs(getApplicationContext()).setDarkMode(1);
        restartActivity();
    }

    /**
     * Builds a new dialog on each call. Yes clears all stored records through CountStore. No
     * cancels the dialog through the clearDialog field, which is assigned before the dialog is
     * shown.
     */
    public void showClearDialog() {

        dialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle(getString(R.string.dialog_title));
        dialogBuilder.setMessage(getString(R.string.dailog_des));
        dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new CountStore(getApplicationContext()).clearAll();


            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearDialog.cancel();
            }
        });
        clearDialog = dialogBuilder.create();

        clearDialog.show();
    }

    /**
     * Sets the switch back to the stored preference on return from another activity. If the value
     * differs, setChecked fires onCheckedChanged, which writes the same value and restarts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        darkModeSwitch.setChecked(new AppPrefs(getApplicationContext()).getDarkMode() == 1);

    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        int id = compoundButton.getId();

        // Auto-save is stored as 1 when checked and 0 otherwise. Dark mode changes go through the
        // enable and disable helpers, which also restart.
        if(id == R.id.AutoSave){
            new AppPrefs(getApplicationContext())
                    .setAutoSave(isChecked?1:0);
        }else if (id == R.id.DarkMode) {
            if (isChecked) {
               enableDarkMode();
            } else {
                disableDarkMode();
            }
        }
    }

    /**
     * Only the clear-record and app-list rows have branches. Any other id that reaches here is
     * ignored.
     */
    public void onClick(View view) {
       int id = view.getId();
       if (id== R.id.ClearRecord){
           showClearDialog();
       }else if (id== R.id.appList){
          startActivity(new Intent(getApplicationContext(),AppListActivity.class));
       }
    }
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle bundle) {
        int mode = new AppPrefs(getApplicationContext()).getDarkMode();
        int notiTheme;
        if (mode == 1) {
            notiTheme = R.style.Theme_GreyDarktTheme_NoActionBar;
        } else {
            notiTheme = R.style.ThemeApp;

        }
        setTheme(notiTheme);
        super.onCreate(bundle);

        setContentView(R.layout.activity_setting);
        getWindow().setBackgroundDrawable(null);
        this.toolbar = findViewById(R.id.tool_bar);
        this.optionLayout = findViewById(R.id.optionLayout);
        this.clearRecordLayout = findViewById(R.id.ClearRecord);
        this.darkModeSwitch = findViewById(R.id.DarkMode);
        this.appListLayout = findViewById(R.id.appList);
        this.recordedAppsText = findViewById(R.id.HiddenApp);
        this.autoSaveSwitch = findViewById(R.id.AutoSave);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.settings);
        }

        // The switches are set from the preferences before their listeners are attached below.
        // Setting them afterwards would fire onCheckedChanged and restart the screen during
        // creation.
        if (new AppPrefs(getApplicationContext()).getDarkMode() == 1) {
            this.darkModeSwitch.setChecked(true);
        } else {
            this.darkModeSwitch.setChecked(false);
        }
        if (new AppPrefs(getApplicationContext()).getAutoSave() == 1) {
            this.autoSaveSwitch.setChecked(true);
        } else {
            this.autoSaveSwitch.setChecked(false);
        }
        this.autoSaveSwitch.setOnCheckedChangeListener(this);
        this.darkModeSwitch.setOnCheckedChangeListener(this);
        this.clearRecordLayout.setOnClickListener(this);
        this.appListLayout.setOnClickListener(this);
        this.optionLayout.setOnClickListener(this);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs on every resume, so the text updates after returning from the app list. In save-all
     * mode a fixed label is shown; otherwise the default Realm counts BlockedApp rows with
     * ISENABLE equal to 1, and the instance is closed after the read.
     */
    protected void onResume() {
        super.onResume();
        if (new AppPrefs(getApplicationContext()).getSaveAllMode() == 1){
            this.recordedAppsText.setText(getString(R.string.save_all_notifications));
        }else {
            Realm realm = Realm.getDefaultInstance();
            long recordedCount = realm.where(BlockedApp.class).equalTo("ISENABLE",1).count();
            this.recordedAppsText.setText(recordedCount+" "+ getString(R.string.app_recorded));
            realm.close();
        }
    }

}
