/*
 * Wraps an included layout whose root is itself the Toolbar, so getRoot() and toolbar are the same
 * view.
 */
package layout;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/** View binding for res/layout/toolbar_layout.xml, whose root is the toolbar. */
public final class ToolbarLayoutBinding {
    private final Toolbar rootView;
    public final Toolbar toolbar;

    private ToolbarLayoutBinding(Toolbar rootView) {
        this.rootView = rootView;
        this.toolbar = rootView;
    }

    public Toolbar getRoot() {
        return rootView;
    }

    public static ToolbarLayoutBinding bind(View rootView) {
        // Throws ClassCastException if the view passed in is not a Toolbar.
        return new ToolbarLayoutBinding((Toolbar) rootView);
    }
}
