/*
 * Screen that lists apps, each with its own switch, plus a master switch. AppListLoader fills the
 * shared apps list, and the adapter reads that same list. A status of 1 means enabled and 0 means
 * disabled. Single-app changes are stored in Realm with insertOrUpdate, while the all-enabled flag
 * is kept in AppPrefs. Turning the master switch off deletes every BlockedApp record from Realm.
 * Turning it on changes only the in-memory list and the prefs flag.
 */
package com.braledor.notifications.history.log.MianView.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.braledor.notifications.history.log.R;

import utils.AppPrefs;

import applist.AppListAdapter;
import applist.OnAppToggleListener;

import io.realm.Realm;

import java.util.ArrayList;

import layout.AppListBinding;

import loader.AppListLoader;

import model.BlockedApp;

public class AppListActivity extends AppCompatActivity implements OnAppToggleListener,
        AppListLoader.Callback {

    AppListBinding binding;
    AppListAdapter adapter;
    /**
     * The adapter and the loader receive this same list object, so status changes made here show
     * on the next adapter refresh.
     */
    ArrayList<BlockedApp> apps;
    LinearLayoutManager layoutManager;

    private void enableAllApps() {
        for (BlockedApp app : apps) {
            app.setStatus(1);
        }

        adapter.refreshItems();
        new AppPrefs(getApplicationContext()).setAllAppsEnabled(1);
    }

    private void disableAllApps() {
        for (BlockedApp app : apps) {
            app.setStatus(0);
        }

        adapter.refreshItems();

        new AppPrefs(getApplicationContext()).setAllAppsEnabled(0);

        // The default instance is opened per call and closed once the transaction has run.
        Realm realm = Realm.getDefaultInstance();

        realm.executeTransaction(AppListActivity::deleteAllApps);

        realm.close();
    }

    private static void deleteAllApps(Realm realm) {
        realm.where(BlockedApp.class).findAll().deleteAllFromRealm();
    }

    /**
     * Must run inside the caller's transaction. It maps the boolean to status 1 or 0 and then
     * writes the object.
     */
    private static void updateAppEnabled(boolean enabled, BlockedApp app, Realm realm) {
        app.setStatus(enabled ? 1 : 0);
        realm.insertOrUpdate(app);
    }

    /**
     * Starts at 1 and drops to 0 when any app has status 0. For example, statuses 1, 0, 1 leave
     * the switch off and the prefs flag at 0. An empty list leaves both on.
     */
    private void refreshMasterSwitch() {
        int totalActive = 1;
        for (BlockedApp app : apps) {
            if (app.getStatus() == 0) totalActive = 0;
        }

        if (totalActive == 1) {
            binding.switchAll.setChecked(true);
            new AppPrefs(getApplicationContext()).setAllAppsEnabled(1);
        } else {
            binding.switchAll.setChecked(false);
            new AppPrefs(getApplicationContext()).setAllAppsEnabled(0);
        }
    }

    @Override
    public void onSwitchToggled(BlockedApp app, SwitchCompat switchCompat, boolean isChecked) {
        Realm realm = Realm.getDefaultInstance();

        // If the master switch was on, the toggled app is turned off and every other app is set to
        // 1, whatever isChecked says. For example, with A, B and C and B toggled, the result is
        // A=1, B=0, C=1.
        if (binding.switchAll.isChecked()) {
            binding.switchAll.setChecked(false);
            for (BlockedApp item : apps) {
                // Disable the toggled app and enable the rest
                if (item.getPackageName().equals(app.getPackageName())) {
                    item.setStatus(0);
                } else {
                    item.setStatus(1);
                }

                // Each item is written in its own transaction, one per loop pass.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm transactionRealm) {
                        transactionRealm.insertOrUpdate(item);
                    }
                });
            }

            adapter.refreshItems();
            new AppPrefs(getApplicationContext()).setAllAppsEnabled(0);
        } else {
            // With the master switch off, only the toggled app is saved. The master switch is then
            // recomputed, because this change may have enabled the last disabled app.
            realm.executeTransaction(r -> updateAppEnabled(isChecked, app, r));
            refreshMasterSwitch();
        }

        // Closed only after every transaction in both branches has finished.
        realm.close();
    }

    /**
     * Called by the loader once it has filled the list. It swaps the progress view for the list
     * and sets the master switch from the loaded statuses.
     */
    @Override
    public void onDataLoaded() {
        adapter.showLoadedItems();
        refreshMasterSwitch();
        binding.listLayout.setVisibility(View.VISIBLE);
        binding.progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, while the views have not yet been inflated.
        int theme = new AppPrefs(getApplicationContext()).getDarkMode();
        if (theme==1){
            setTheme(R.style.Theme_GreyDarktTheme_NoActionBar);
        }
        else {
            setTheme(R.style.ThemeApp);
        }

        super.onCreate(savedInstanceState);

        binding = AppListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawable(null);
        setSupportActionBar(binding.toolbarLayout.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.select_apps));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        apps = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getApplicationContext());
        adapter = new AppListAdapter(this, apps, this);

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        // A click listener rather than a checked-change listener. The setChecked calls in
        // refreshMasterSwitch and onSwitchToggled therefore never trigger enableAllApps or
        // disableAllApps. When the click arrives, isChecked already holds the new state.
        binding.switchAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding.switchAll.isChecked()) {
                    enableAllApps();
                } else {
                    disableAllApps();
                }
            }
        });

        // The loader is given the same list the adapter holds, and it reports back through
        // onDataLoaded.
        AppListLoader loadTask = new AppListLoader(this, apps);
        loadTask.load(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
