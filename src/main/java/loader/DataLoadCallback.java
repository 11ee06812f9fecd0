/*
 * Receives one app's notification items on the main thread, along with the firstLoad flag the
 * loader was given.
 */
package loader;

import java.util.ArrayList;

import model.NotificationItem;

public interface DataLoadCallback {
    void onDataLoaded(ArrayList<NotificationItem> data, boolean firstLoad);
}
