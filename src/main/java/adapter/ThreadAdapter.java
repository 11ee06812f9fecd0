package adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braledor.notifications.history.log.R;

import java.util.ArrayList;

import format.RelativeTimeFormatter;
import model.NotificationRecord;

/**
 * One row per app that posted: its icon, name, latest message and how long ago it came.
 */
public class ThreadAdapter extends RecyclerView.Adapter<ThreadAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<NotificationRecord> threads;

    public ThreadAdapter(Context context, ArrayList<NotificationRecord> threads) {
        this.context = context;
        this.threads = threads;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.notify_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationRecord thread = threads.get(position);
        byte[] image = thread.getAppImage();
        holder.icon.setImageBitmap(image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length));
        holder.name.setText(thread.getAppName());
        holder.message.setText(thread.getMessage());
        holder.time.setText(new RelativeTimeFormatter().formatAgo(thread.getPostedTime(), context));
    }

    @Override
    public int getItemCount() {
        return threads.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView message;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            name = itemView.findViewById(R.id.item_title);
            message = itemView.findViewById(R.id.item_message);
            time = itemView.findViewById(R.id.item_time);
        }
    }
}
