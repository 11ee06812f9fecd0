/*
 * For each posted notification, checks AppPrefs, and looks in Realm only when save-all mode is
 * off. It then reads the app's label and icon from the PackageManager and stores the record
 * through CountStore. Last, it posts the package name String on the default EventBus, so
 * subscribers can tell which app changed.
 */
package com.braledor.notifications.history.log;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;

import app.notify.db.CountStore;
import io.realm.Realm;
import model.BlockedApp;
import model.NotificationRecord;
import utils.AppPrefs;

/**
 * Records each notification that other apps post, while auto-save is on, for every app in save-all
 * mode or else for the apps switched on in the app list; then tells an open NotifyDetail to reload.
 */
public class NotificationRecorder extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        AppPrefs prefs = new AppPrefs(getApplicationContext());
        String packageName = sbn.getPackageName();
        // Auto-save must be 1. With save-all 1 the Realm lookup is skipped. For example, with
        // auto-save 1 and save-all 0, an app with no stored row is dropped.
        if (prefs.getAutoSave() != 1 || (prefs.getSaveAllMode() != 1 && !isRecorded(packageName))) {
            return;
        }

        Bundle extras = sbn.getNotification().extras;
        PackageManager pm = getPackageManager();
        // If the package is not found, the name falls back to the package name and the icon stays
        // null.
        String appName = packageName;
        byte[] appImage = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            appName = pm.getApplicationLabel(info).toString();
            appImage = toPng(pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // A missing or null title or text is stored as "".
        new CountStore(getApplicationContext()).saveNotification(new NotificationRecord(packageName,
                String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, "")),
                String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, "")),
                appName, appImage, sbn.getPostTime()));
        // The event is a plain String, so subscribers register for String events.
        EventBus.getDefault().post(packageName);
    }

    /**
     * Recorded only if a row with this package has ISENABLE 1, so a missing row means not
     * recorded. Each call opens and closes its own Realm instance on the calling thread.
     */
    private static boolean isRecorded(String packageName) {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(BlockedApp.class).equalTo("packageName", packageName)
                .equalTo("ISENABLE", 1).count();
        realm.close();
        return count > 0;
    }

    /**
     * Draws the icon at its intrinsic size into a bitmap and encodes it as PNG. Drawables without
     * an intrinsic size report -1, and createBitmap rejects sizes below 1, so each side is at
     * least 1 pixel.
     */
    private static byte[] toPng(Drawable icon) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
