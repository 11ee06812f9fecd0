/*
 * Every instance shares one single-thread executor, so queries run one at a time in the order they
 * were queued. Each result is posted back to the main thread. Nothing is cached, and each
 * execute() runs a fresh query.
 */
package loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.notify.db.CountStore;
import model.NotificationItem;

/**
 * Reads one app's stored notifications off the main thread and hands them to the callback on the
 * main thread.
 */
public class DataLoader {
    /**
     * Static and single-threaded, so two DataLoaders never query CountStore at the same time.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final DataLoadCallback callback;
    private final String appPackage;
    private final boolean firstLoad;
    private final String sortOrder;
    private final String filterDate;
    private final String filterDay;
    private final int limit;

    public DataLoader(Context context, DataLoadCallback callback, String appName, String appPackage,
                      boolean firstLoad, String sortOrder, String filterDate, String filterDay, int limit) {
        // Keeps the application context, so a queued query does not hold an activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.appPackage = appPackage;
        this.firstLoad = firstLoad;
        this.sortOrder = sortOrder;
        this.filterDate = filterDate;
        this.filterDay = filterDay;
        this.limit = limit;
    }

    public void execute() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            ArrayList<NotificationItem> items = new CountStore(context)
                    .queryNotifyEntriesLimited(appPackage, sortOrder, filterDate, filterDay, limit);
            // firstLoad is passed back unchanged, so the callback can tell the first load from
            // later ones.
            mainHandler.post(() -> callback.onDataLoaded(items, firstLoad));
        });
    }
}
