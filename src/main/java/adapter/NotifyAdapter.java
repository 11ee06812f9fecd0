/*
 * Shows the NotificationItem list it is given and keeps it by reference, so the list's owner must
 * call the notify methods after changing it. Only view type 1 gets the loading layout, and any
 * other value gets a full row. searchQuery is read only while a row binds, so a new query shows
 * once rows are bound again.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braledor.notifications.history.log.R;

import java.util.ArrayList;

import model.ImageProvider;
import model.NotificationItem;

/**
 * One app's notifications: view type 0 is a notification row, 1 the loading row shown while the
 * next page loads. Text matching searchQuery is marked in each row's title and message.
 */
public class NotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<NotificationItem> items;
    private final ImageProvider appInfo;
    /**
     * Null or empty turns marking off. Setting it repaints nothing by itself.
     */
    public String searchQuery = "";

    public NotifyAdapter(Context context, ArrayList<NotificationItem> items, ImageProvider appInfo) {
        this.context = context;
        this.items = items;
        this.appInfo = appInfo;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_loading : R.layout.notify_item;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // A loading row binds no data, so a bare anonymous holder is enough. onBindViewHolder
        // tells the two kinds apart by ItemHolder.
        return viewType == 1 ? new RecyclerView.ViewHolder(view) {} : new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows have no views to fill.
        if (!(holder instanceof ItemHolder)) return;
        ItemHolder row = (ItemHolder) holder;
        NotificationItem item = items.get(position);
        // Every row shows the same app icon, because items carry no icon of their own.
        row.icon.setImageBitmap(appInfo.getBitmap());
        row.title.setText(mark(item.getTitle()));
        row.message.setText(mark(item.getMessage()));
        row.time.setText(item.getDisplayText());
    }

    /**
     * Finds matches in lowercased copies of both strings and spans those offsets in the original
     * text. Each search resumes after the previous match, so matches never overlap: in "aaaa" the
     * query "aa" marks 0–2 and 2–4, and in "aaa" it marks only 0–2. Null text or no query returns
     * the input unchanged.
     */
    private CharSequence mark(String text) {
        if (text == null || searchQuery == null || searchQuery.isEmpty()) return text;
        SpannableString marked = new SpannableString(text);
        String lower = text.toLowerCase();
        String query = searchQuery.toLowerCase();
        for (int i = lower.indexOf(query); i >= 0; i = lower.indexOf(query, i + query.length())) {
            marked.setSpan(new BackgroundColorSpan(Color.YELLOW), i, i + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return marked;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView message;
        final TextView time;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
            message = itemView.findViewById(R.id.item_message);
            time = itemView.findViewById(R.id.item_time);
        }
    }
}
