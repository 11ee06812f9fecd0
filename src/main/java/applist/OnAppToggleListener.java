/*
 * Called by AppListAdapter when the user taps an app's switch, with that switch and its new
 * checked state.
 */
package applist;

import androidx.appcompat.widget.SwitchCompat;

import model.BlockedApp;

public interface OnAppToggleListener {
    void onSwitchToggled(BlockedApp app, SwitchCompat switchCompat, boolean isChecked);
}
