/*
 * Looks up each view once by id and exposes it as a final field. Inflating with a null parent
 * means the root's own layout_ attributes from the XML are not applied.
 */
package layout;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braledor.notifications.history.log.R;

/** View binding for res/layout/app_list.xml. */
public final class AppListBinding {
    private final LinearLayout rootView;
    public final ToolbarLayoutBinding toolbarLayout;
    public final SwitchCompat switchAll;
    public final RecyclerView recyclerView;
    public final LinearLayout listLayout;
    public final ProgressBar progressView;

    private AppListBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The view with id toolbar_layout must be a Toolbar, or the bind throws
        // ClassCastException.
        this.toolbarLayout = ToolbarLayoutBinding.bind(rootView.findViewById(R.id.toolbar_layout));
        this.switchAll = rootView.findViewById(R.id.switch_all);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.listLayout = rootView.findViewById(R.id.list_layout);
        this.progressView = rootView.findViewById(R.id.progress_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AppListBinding inflate(LayoutInflater inflater) {
        // The cast needs the layout's root element to be a LinearLayout.
        return new AppListBinding((LinearLayout) inflater.inflate(R.layout.app_list, null, false));
    }
}
