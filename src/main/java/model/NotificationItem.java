/*
 * A mutable bean filled through setters. displayText is the ready-made time string that rows and
 * the bottom sheet show as is.
 */
package model;

/**
 * One row of an app's notification list: view type 0 is a notification, 1 the loading row shown
 * while the next page loads.
 */
public class NotificationItem {
    private String packageName;
    private String title;
    private String message;
    private long postedTime;
    private String displayText;
    /**
     * Defaults to 0, so an item is a notification row unless it is set to 1.
     */
    private int viewType;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getPostedTime() {
        return postedTime;
    }

    public void setPostedTime(long postedTime) {
        this.postedTime = postedTime;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
