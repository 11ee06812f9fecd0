package model;

import android.graphics.Bitmap;

/**
 * An app's stored icon and name, as CountStore.loadAppInfo reads them from its thread row.
 */
public class ImageProvider {
    /**
     * The same Bitmap is shown by every row of the app's list and by the bottom sheet.
     */
    private Bitmap bitmap;
    private byte[] rawBytes;
    private String appName;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRawBytes(byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
