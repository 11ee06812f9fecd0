/*
 * Shows the BlockedApp list it is given and keeps it by reference. The switch reflects status 1,
 * and a tap passes the new state to the listener, which decides what to store. Icons come live
 * from the PackageManager on each bind.
 */
package applist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braledor.notifications.history.log.R;

import java.util.ArrayList;

import model.BlockedApp;

/**
 * One row per installed app with its icon, name and a switch showing whether it is recorded. Only
 * a tap on the switch reports a toggle; binding a row sets the switch silently.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<BlockedApp> apps;
    private final OnAppToggleListener listener;

    public AppListAdapter(Context context, ArrayList<BlockedApp> apps, OnAppToggleListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    /**
     * Does the same as showLoadedItems: both redraw every row.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void showLoadedItems() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BlockedApp app = apps.get(position);
        holder.name.setText(app.getAppName());
        try {
            // An app that is no longer installed throws NameNotFoundException and gets a blank
            // icon, so a recycled row does not show the previous app's icon.
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        // Status 1 turns the switch on. Any other value turns it off.
        holder.toggle.setChecked(app.getStatus() == 1);
        // The listener is replaced on every bind, so a recycled holder reports the app now at its
        // position. A switch flips its own state before calling its click listener, so isChecked()
        // here is the new state.
        holder.toggle.setOnClickListener(v -> listener.onSwitchToggled(app, holder.toggle, holder.toggle.isChecked()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final SwitchCompat toggle;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            toggle = itemView.findViewById(R.id.app_switch);
        }
    }
}
