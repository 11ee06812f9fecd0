/*
 * Inflates the permission screen's layout and keeps its open button, found once by id.
 */
package layout;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.braledor.notifications.history.log.R;

/** View binding for res/layout/enable_permission.xml. */
public final class EnablePermissionBinding {
    private final LinearLayout rootView;
    public final Button openButton;

    private EnablePermissionBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.openButton = rootView.findViewById(R.id.open_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EnablePermissionBinding inflate(LayoutInflater inflater) {
        // The cast needs the layout's root element to be a LinearLayout.
        return new EnablePermissionBinding((LinearLayout) inflater.inflate(R.layout.enable_permission, null, false));
    }
}
