/*
 * Realm model with one row per package. The field name ISENABLE is also the name used in
 * string-based queries elsewhere, so renaming it breaks those queries.
 */
package model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An installed app and whether its notifications are recorded (ISENABLE 1) or not (0).
 */
public class BlockedApp extends RealmObject {
    /**
     * Primary key, so at most one row per package.
     */
    @PrimaryKey
    private String packageName;
    private String appName;
    private int ISENABLE;

    /**
     * Realm needs a no-argument constructor.
     */
    public BlockedApp() {
    }

    public BlockedApp(String packageName, String appName, int status) {
        this.packageName = packageName;
        this.appName = appName;
        this.ISENABLE = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public int getStatus() {
        return ISENABLE;
    }

    /**
     * On a Realm-managed object, this must run inside a write transaction.
     */
    public void setStatus(int status) {
        this.ISENABLE = status;
    }
}
