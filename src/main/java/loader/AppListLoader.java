/*
 * Each load() call reads on a new background thread, including its Realm lookups. It then swaps
 * the results into the shared list on the main thread and calls the callback there. The list's
 * owner should therefore read and change it only on the main thread.
 */
package loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmResults;
import model.BlockedApp;
import utils.AppPrefs;

/**
 * Reads the installed apps that have a launcher activity, sorted by name, with whether each is
 * recorded: every app in save-all mode, otherwise those whose stored row has ISENABLE 1.
 */
public class AppListLoader {

    public interface Callback {
        void onDataLoaded();
    }

    private final Context context;
    private final ArrayList<BlockedApp> apps;

    public AppListLoader(Context context, ArrayList<BlockedApp> apps) {
        // The background thread keeps only the application context, never an activity.
        this.context = context.getApplicationContext();
        this.apps = apps;
    }

    /**
     * Each call starts its own thread. If calls overlap, each one replaces the list when it
     * finishes, so the last one to finish wins.
     */
    public void load(Callback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<BlockedApp> loaded = readApps();
            // The list is cleared and refilled in one main-thread step, so an adapter reading it
            // never sees it half filled.
            mainHandler.post(() -> {
                apps.clear();
                apps.addAll(loaded);
                callback.onDataLoaded();
            });
        }).start();
    }

    private ArrayList<BlockedApp> readApps() {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Keyed by package, so an app with several launcher activities appears once. It keeps its
        // first position and the label of the last activity read.
        Map<String, String> names = new LinkedHashMap<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            names.put(info.activityInfo.packageName, info.loadLabel(pm).toString());
        }

        boolean saveAll = new AppPrefs(context).getSaveAllMode() == 1;
        ArrayList<BlockedApp> loaded = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        for (Map.Entry<String, String> app : names.entrySet()) {
            // In save-all mode every app shows as recorded. Otherwise it takes the stored status,
            // or 0 when no row exists.
            int status = 1;
            if (!saveAll) {
                RealmResults<BlockedApp> stored = realm.where(BlockedApp.class)
                        .equalTo("packageName", app.getKey()).findAll();
                // packageName is the primary key, so there is at most one row.
                status = stored.isEmpty() ? 0 : stored.get(0).getStatus();
            }
            loaded.add(new BlockedApp(app.getKey(), app.getValue(), status));
        }
        realm.close();
        // Case-insensitive, so "alpha" sorts before "Beta".
        Collections.sort(loaded, (a, b) -> a.getAppName().compareToIgnoreCase(b.getAppName()));
        return loaded;
    }
}
