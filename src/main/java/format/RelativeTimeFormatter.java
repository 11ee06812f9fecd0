package format;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Formats a notification's posting time as a relative phrase and as a clock time.
 */
public class RelativeTimeFormatter {

    /** "just now" under a minute, then whole minutes, hours or days ago. */
    public String formatAgo(long time, Context context) {
        // A time in the future gives a negative elapsed value and reads "just now".
        long elapsed = System.currentTimeMillis() - time;
        if (elapsed < DateUtils.MINUTE_IN_MILLIS) {
            return "just now";
        } else if (elapsed < DateUtils.HOUR_IN_MILLIS) {
            // Division rounds down: 119 seconds reads "1 minute ago" and 90 minutes reads "1 hour
            // ago".
            return ago(elapsed / DateUtils.MINUTE_IN_MILLIS, "minute");
        } else if (elapsed < DateUtils.DAY_IN_MILLIS) {
            return ago(elapsed / DateUtils.HOUR_IN_MILLIS, "hour");
        }
        // Days is the largest unit: 400 days reads "400 days ago".
        return ago(elapsed / DateUtils.DAY_IN_MILLIS, "day");
    }

    private String ago(long count, String unit) {
        // Only a count of exactly 1 drops the "s".
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }

    /** The clock time in the device's 12- or 24-hour format. */
    public String formatTime(Context context, long time) {
        return DateFormat.getTimeFormat(context).format(new Date(time));
    }
}
