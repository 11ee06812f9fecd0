/*
 * Binds thread rows through NotifyAdapter.ItemHolder and the notify_item layout, so the app list
 * and the notification list share one row look. The icon is decoded from the stored PNG bytes on
 * every bind. The time is worked out against the clock at bind time, so it changes only when a row
 * is bound again.
 */
package adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braledor.notifications.history.log.R;

import java.util.ArrayList;

import format.RelativeTimeFormatter;
import model.NotificationRecord;

/**
 * One row per app that posted: its icon, name, latest message and how long ago it came.
 */
public class ThreadAdapter extends RecyclerView.Adapter<NotifyAdapter.ItemHolder> {
    private final Context context;
    private final ArrayList<NotificationRecord> threads;

    public ThreadAdapter(Context context, ArrayList<NotificationRecord> threads) {
        this.context = context;
        this.threads = threads;
    }

    @NonNull
    @Override
    public NotifyAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotifyAdapter.ItemHolder(LayoutInflater.from(context).inflate(R.layout.notify_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotifyAdapter.ItemHolder holder, int position) {
        NotificationRecord thread = threads.get(position);
        byte[] image = thread.getAppImage();
        // A null image clears the icon, so a recycled row never keeps the previous app's picture.
        holder.icon.setImageBitmap(image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length));
        holder.title.setText(thread.getAppName());
        holder.message.setText(thread.getMessage());
        // For example, a thread posted 90 minutes before binding shows "1 hour ago", because 90 /
        // 60 rounds down to 1.
        holder.time.setText(new RelativeTimeFormatter().formatAgo(thread.getPostedTime(), context));
    }

    @Override
    public int getItemCount() {
        return threads.size();
    }
}
