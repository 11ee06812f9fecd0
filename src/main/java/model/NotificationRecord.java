/*
 * Immutable once built. appImage holds PNG bytes or null, and postedTime is in epoch milliseconds.
 */
package model;

/**
 * One notification as the recorder saves it, and one app's thread row as
 * CountStore.queryRecentThreads returns it.
 */
public class NotificationRecord {
    private final String packageName;
    private final String title;
    private final String message;
    private final String appName;
    /**
     * The array is stored and returned without copying, so changing it changes the record.
     */
    private final byte[] appImage;
    private final long postedTime;

    public NotificationRecord(String packageName, String title, String message, String appName,
                              byte[] appImage, long postedTime) {
        this.packageName = packageName;
        this.title = title;
        this.message = message;
        this.appName = appName;
        this.appImage = appImage;
        this.postedTime = postedTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAppName() {
        return appName;
    }

    public byte[] getAppImage() {
        return appImage;
    }

    public long getPostedTime() {
        return postedTime;
    }
}
