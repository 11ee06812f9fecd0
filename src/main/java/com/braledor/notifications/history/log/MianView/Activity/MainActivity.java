/*
 * Home screen. The theme is chosen from AppPrefs before anything inflates. Thread rows are
 * reloaded from CountStore on every onResume, so the list is current on first start and each time
 * the user returns. A tap starts NotifyDetail with the row's app name and package as extras.
 */
package com.braledor.notifications.history.log.MianView.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braledor.notifications.history.log.R;

import java.util.ArrayList;

import adapter.ThreadAdapter;
import app.notify.db.CountStore;
import model.NotificationRecord;
import utils.AppPrefs;
import utils.OnItemClickListener;
import utils.RecyclerTouchListener;

/**
 * Lists one row per app that has stored notifications, newest first; a tap opens that app's
 * notifications.
 */
public class MainActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView emptyText;
    ThreadAdapter adapter;
    /**
     * The adapter holds this same list, so it must be changed in place and never replaced.
     */
    ArrayList<NotificationRecord> threads = new ArrayList<>();

    /**
     * Queries run on the calling thread. This needs adapter and emptyText, which onCreate sets up.
     */
    private void loadThreads() {
        CountStore store = new CountStore(getApplicationContext());
        // Every app has one thread row, so their count as the limit gets them all, newest first.
        int count = store.countDistinctPackages();
        threads.clear();
        // clear() and addAll() keep the instance the adapter reads.
        threads.addAll(store.queryRecentThreads(count));
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(threads.isEmpty() ? View.VISIBLE : View.GONE);
        if (getSupportActionBar() != null) {
            // Appends the number of apps with stored notifications, for example " (3)" for three
            // apps.
            getSupportActionBar().setTitle(getString(R.string.app_name) + " (" + count + ")");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, so the views inflate
        // with it. DarkMode 1 gives the dark theme, and every other value, including the default
        // 0, gives the light one.
        if (new AppPrefs(getApplicationContext()).getDarkMode() == 1) {
            setTheme(R.style.Theme_GreyDarktTheme_NoActionBar);
        } else {
            setTheme(R.style.ThemeApp);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Makes the toolbar the action bar, so getSupportActionBar() in loadThreads returns it.
        setSupportActionBar(findViewById(R.id.tool_bar));

        emptyText = findViewById(R.id.empty_text);
        recyclerView = findViewById(R.id.thread_list);
        adapter = new ThreadAdapter(this, threads);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(MainActivity.this, NotifyDetail.class);
                // The extras use exactly the keys "AppName" and "PackegName".
                intent.putExtra("AppName", threads.get(i).getAppName());
                intent.putExtra("PackegName", threads.get(i).getPackageName());
                startActivity(intent);
            }

            // Long presses do nothing here.
            @Override
            public void onItemLongClick(View view, int i) {
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again whenever the activity comes back to the
        // front.
        loadThreads();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
