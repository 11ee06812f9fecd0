/*
 * The caller must assign both public fields after newInstance and before the view is created,
 * because onCreateView reads them with no null checks.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braledor.notifications.history.log.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import model.ImageProvider;
import model.NotificationItem;

/**
 * Shows one notification in full: the app's icon and name, the title, the whole message and its
 * time.
 */
public class BottomSheet extends BottomSheetDialogFragment {
    public NotificationItem notificationItem;
    public ImageProvider appInfo;

    /**
     * Passes no arguments. The data arrives only through the public fields.
     */
    public static BottomSheet newInstance() {
        return new BottomSheet();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.bottom_sheet, container, false);
        ((ImageView) view.findViewById(R.id.item_icon)).setImageBitmap(appInfo.getBitmap());
        ((TextView) view.findViewById(R.id.sheet_app)).setText(appInfo.getAppName());
        ((TextView) view.findViewById(R.id.item_title)).setText(notificationItem.getTitle());
        ((TextView) view.findViewById(R.id.item_message)).setText(notificationItem.getMessage());
        ((TextView) view.findViewById(R.id.item_time)).setText(notificationItem.getDisplayText());
        return view;
    }
}
