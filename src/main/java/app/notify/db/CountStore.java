/*
 * Stores posted notifications in a local SQLite database and reads them back as lists for display.
 * saveNotification keeps one NOTIFY_THREAD row per package, holding that package's latest message,
 * and appends every notification to NOTIFY_TABLE as history. The query methods filter that history
 * by package pattern, time window and optional text, then drop blank and near-duplicate messages.
 * They also build an item with a relative-time display string. Several methods close the shared
 * database handle when they finish, so a caller gets a fresh handle from the helper on its next
 * call.
 */
package app.notify.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.braledor.notifications.history.log.R;

import format.RelativeTimeFormatter;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import model.ImageProvider;
import model.NotificationItem;
import model.NotificationRecord;

/**
 * Helper owning both notification tables, with the schema created on first open and rebuilt on any
 * version change.
 */
public class CountStore extends SQLiteOpenHelper{

    /**
     * Kept for string resources and for the time formatter that builds each item's display text in
     * the query methods.
     */
    Context context;

    public CountStore(Context context) {
        // Database file "CatchV2" at schema version 1; raising that number makes SQLiteOpenHelper
        // call onUpgrade on existing installs.
        super(context, "CatchV2", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Thread table: one row per package (kept so by saveNotification), holding the app name,
        // icon bytes and the most recent message and time.
        sqLiteDatabase.execSQL(
                "Create Table NOTIFY_THREAD(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "PACKEG_NAME TEXT," +
                        "APPNAME TEXT," +
                        "MESSAGE TEXT," +
                        "APPIMAGE BLOB,"+
                        "POSTEDTIME TEXT)");

        // History table: one row per saved notification, never updated, only appended to or
        // cleared.
        sqLiteDatabase.execSQL(
                "Create Table NOTIFY_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "PACKEG_NAME TEXT," +
                        "TITTLE TEXT," +
                        "MESSAGE TEXT,"+
                        "POSTEDTIME TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Both tables are dropped before recreation, so any version change discards all stored
        // history and threads.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS NOTIFY_THREAD");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS NOTIFY_TABLE");
        onCreate(sqLiteDatabase);
    }

    /**
     * Upserts the package's thread row, then records the notification in history; each call adds
     * exactly one history row.
     */
    public void saveNotification(NotificationRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // Exact match, as in the update below, so every new package gets its own thread row.
        if (countThreads(record.getPackageName()) == 0) {
            values.put("PACKEG_NAME", record.getPackageName());
            values.put("APPNAME", record.getAppName());
            values.put("APPIMAGE", record.getAppImage());
            values.put("POSTEDTIME", record.getPostedTime());
            values.put("MESSAGE", record.getMessage());

            db.insert("NOTIFY_THREAD", null, values);

        } else{
            // Only message and time are refreshed, so the app name and icon stay as stored by the
            // package's first notification.
            values.put("MESSAGE", record.getMessage());
            values.put("POSTEDTIME", record.getPostedTime());

            db.update("NOTIFY_THREAD", values, "PACKEG_NAME = ?",
                    new String[]{record.getPackageName()});
        }

        // Must stay last, because insertNotifyHistory closes the database that db here also refers
        // to.
        insertNotifyHistory(record);

    }

    private void insertNotifyHistory(NotificationRecord record) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PACKEG_NAME", record.getPackageName());
        values.put("TITTLE", record.getTitle());
        values.put("MESSAGE", record.getMessage());
        values.put("POSTEDTIME", record.getPostedTime());
        db.insert("NOTIFY_TABLE", null, values);

        // Closing here ends the shared handle; later methods reopen it through getWritableDatabase
        // or getReadableDatabase.
        db.close();

    }

    public int countDistinctPackages() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(
                "SELECT DISTINCT PACKEG_NAME FROM NOTIFY_THREAD", null
        );

        // Each returned row is one distinct package name, so the cursor's row count is the number
        // of packages with a thread.
        int count = c.getCount();

        c.close();
        return count;
    }


    private int countThreads(String packageName) {
        SQLiteDatabase db = getWritableDatabase();

        // Only the row count matters, so a single column is fetched; the result is 0 or 1 while
        // saveNotification is the only writer.
        Cursor c = db.query(
                "NOTIFY_THREAD",
                new String[]{"APPNAME"},
                "PACKEG_NAME = ?",
                new String[]{packageName},
                null, null, null
        );

        int count = c.getCount();

        c.close();
        return count;
    }

    /**
     * Looks up the thread row through a LIKE pattern; with no match it returns the empty
     * ImageProvider created first, and with several matches the last row's values win.
     */
    public ImageProvider loadAppInfo(String packagename){
        ImageProvider imageProvider = new ImageProvider();

        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query(
                "NOTIFY_THREAD",
                new String[]{"APPNAME","APPIMAGE"},
                "PACKEG_NAME LIKE ?",
                new String[]{packagename},
                null, null,null
        );

        // A row without image data keeps the bitmap decoded from an earlier row
        Bitmap bitmap = null;
        while (c.moveToNext()) {
            String appName = c.getString(0);
            byte[] imageData = c.getBlob(1);
            // Replaced on every row, so only the final row's name and bytes survive the loop.
            imageProvider = new ImageProvider();

            if (imageData != null) {
                ByteArrayInputStream imageStream = new ByteArrayInputStream(imageData);
                bitmap = BitmapFactory.decodeStream(imageStream);
            }

            imageProvider.setBitmap(bitmap);
            imageProvider.setRawBytes(imageData);
            imageProvider.setAppName(appName);

        }
        c.close();
        db.close();
        return imageProvider;
    }


    public int countNotificationsByPackage(String packageName) {
        SQLiteDatabase db = getWritableDatabase();

        // packageName is a LIKE pattern, so '%' and '_' inside it act as wildcards and SQLite's
        // LIKE ignores ASCII case.
        Cursor c = db.query(
                "NOTIFY_TABLE",
                new String[]{"PACKEG_NAME"},
                "PACKEG_NAME LIKE ?",
                new String[]{packageName},
                null, null, null
        );

        // Counts history rows whose package matches the LIKE pattern.
        int count = c.getCount();

        c.close();
        return count;
    }

    /**
     * Removes every row from both tables but keeps the tables themselves, so saving works again
     * right away.
     */
    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("NOTIFY_TABLE", null, null);
        db.delete("NOTIFY_THREAD", null, null);
    }

    /**
     * packageName is the PACKEG_NAME LIKE pattern and filterDate the lower POSTEDTIME bound.
     * POSTEDTIME has TEXT affinity and the bounds are bound as strings, so comparisons are
     * textual; millisecond times with the same number of digits order as numbers.
     */
    public ArrayList<NotificationItem> queryNotifyEntries(String packageName,String sortOrder,String filterDate,String filterDay,String searchText){

        ArrayList<NotificationItem> items = new ArrayList<>();
        // Base filter for the TODAY and fallback branches: package pattern, text found in title or
        // message, and a lower time bound.
        String selection = "PACKEG_NAME LIKE ? " +
                "AND ( " +
                "LOWER(TITTLE) LIKE ? OR " +
                "LOWER(MESSAGE) LIKE ? " +
                ")" +
                " AND POSTEDTIME >= ?";

        SQLiteDatabase db = getWritableDatabase();

        String[] columns = {
                "PACKEG_NAME",
                "TITTLE",
                "MESSAGE",
                "POSTEDTIME"
        };

        String[] selectionArgs;

        // Start of today, used as the upper bound for "YESTERDAY"
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String date1= sdf.format(System.currentTimeMillis());
        String todaydate="";
        try {
            // Formatting now with a day-only pattern and parsing it back yields midnight of the
            // current day in milliseconds, in the default time zone; if parsing fails todaydate
            // stays "".
            todaydate=String.valueOf(sdf.parse(date1).getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Cursor c1;

        // Any filterDay other than TODAY or YESTERDAY takes the last branch, which builds the same
        // query as TODAY.
        if(filterDay.equals("TODAY")) {
           // Argument order follows the placeholders: package pattern, the same %searchText% for
           // title and message, then filterDate; searchText "abc" becomes "%abc%", matching
           // anywhere.
           selectionArgs = new String[]{
                    packageName,
                    "%" + searchText + "%",
                    "%" + searchText + "%",
                    filterDate
            };



                // Orders other than ASC/DESC sort by title, with the "1" marker removed
                int i = (sortOrder.equals("ASC") || sortOrder.equals("DESC")) ? 0 : 1;

            if (i==0) {
                c1= db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null,
                        "POSTEDTIME "+ sortOrder
                );
            } else {
                // Example: sortOrder "ASC1" fails the ASC/DESC test, so i is 1 and the order
                // clause becomes "TITTLE ASC".
                c1 = db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null, "TITTLE " + sortOrder.replace("1",""));

            }

        }
        else if(filterDay.equals("YESTERDAY")){
            // Five arguments here because the YESTERDAY selection below adds an upper bound,
            // filled with the start of today.
            selectionArgs = new String[]{

                    packageName,
                    "%" + searchText + "%",
                    "%" + searchText + "%",
                    filterDate,todaydate

            };

            // Both bounds are inclusive, so a row posted exactly at midnight today is still
            // counted as yesterday.
            selection = "PACKEG_NAME LIKE ? " +
                    "AND ( " +
                    "LOWER(TITTLE) LIKE ? OR " +
                    "LOWER(MESSAGE) LIKE ? " +
                    ")" +
                    " AND ( POSTEDTIME >= ? AND POSTEDTIME <= ? )";

            int i = (sortOrder.equals("ASC") || sortOrder.equals("DESC")) ? 0 : 1;

            if (i==0) {
                c1= db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null,
                        "POSTEDTIME "+ sortOrder
                );
            } else {
                c1 = db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null, "TITTLE " + sortOrder.replace("1",""));

            }

        }
        else {
             // Same four arguments and selection as the TODAY branch.
             selectionArgs = new String[]{
                    packageName,
                    "%" + searchText + "%",
                    "%" + searchText + "%",
                    filterDate
            };
            int i = (sortOrder.equals("ASC") || sortOrder.equals("DESC")) ? 0 : 1;

            if (i==0) {
                c1= db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null,
                        "POSTEDTIME "+ sortOrder
                );
            } else {
                c1 = db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null, "TITTLE " + sortOrder.replace("1",""));

            }

        }


        while (c1.moveToNext()) {
            String app = c1.getString(0);
            String title = c1.getString(1);
            String message = c1.getString(2);
            // getLong converts the TEXT value into a number, so the two-second comparison below
            // works on milliseconds.
            long posted = c1.getLong(3);

            // Skip a message already listed with a posting time within two seconds
            boolean exists = false;
            for (int i = 0; i < items.size();i++) {
                // The check runs against the items kept so far, so it depends on the sort order.
                // Example: the same message stored at 10000 and 11500 ms differs by 1500, so the
                // second is skipped. At 10000 and 12500 ms the difference is 2500, so both are
                // kept.
                if (Math.abs(items.get(i).getPostedTime()-posted)<=2000 && message!=null && message.equals(items.get(i).getMessage())) {
                    exists = true;
                    break;
                }
            }

            // Rows with a null or whitespace-only message are dropped even when unique.
            if (!exists && message!=null && !message.trim().isEmpty()) {
                NotificationItem item = new NotificationItem();
                item.setViewType(0);

                item.setPackageName(app);
                item.setTitle(title);
                item.setMessage(message);
                item.setPostedTime(posted);
                // Display text is the relative age, the localized "at" string, then the formatted
                // clock time, joined by spaces.
                item.setDisplayText(new RelativeTimeFormatter().formatAgo(item.getPostedTime(),context) + " " + context.getString(R.string.at) + " " + new RelativeTimeFormatter().formatTime(context, item.getPostedTime()));
                items.add(item);
            }
        }

        c1.close();
        db.close();

        return items;

    }


    /**
     * Same time-window and sort handling as queryNotifyEntries, without the text search and with a
     * row limit on the query.
     */
    public ArrayList<NotificationItem> queryNotifyEntriesLimited(String packageName,String sortOrder,String filterDate,String filterDay,int limit){

        ArrayList<NotificationItem> items = new ArrayList<>();
        String selection = "PACKEG_NAME LIKE ? " +
                "AND POSTEDTIME >= ?";

        SQLiteDatabase db = getWritableDatabase();

        String[] columns = {
                "PACKEG_NAME",
                "TITTLE",
                "MESSAGE",
                "POSTEDTIME"
        };

        String[] selectionArgs;

        // Start of today, used as the upper bound for "YESTERDAY"
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String date1= sdf.format(System.currentTimeMillis());
        String todaydate="";
        try {
            todaydate=String.valueOf(sdf.parse(date1).getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Cursor c1;

        if(filterDay.equals("TODAY")) {
            selectionArgs = new String[]{
                    packageName,
                    filterDate
            };



            // Orders other than ASC/DESC sort by title, with the "1" marker removed
            int i = (sortOrder.equals("ASC") || sortOrder.equals("DESC")) ? 0 : 1;

            if (i==0) {
                // The limit is applied in SQL before duplicates and blank messages are removed, so
                // fewer than limit items can come back.
                c1= db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null,
                        "POSTEDTIME "+ sortOrder,String.valueOf(limit)
                );
            } else {
                c1 = db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null, "TITTLE " + sortOrder.replace("1",""),String.valueOf(limit));

            }

        }
        else if(filterDay.equals("YESTERDAY")){
            // The package pattern, filterDate as lower bound and the start of today as upper
            // bound, in placeholder order.
            selectionArgs = new String[]{

                    packageName,
                    filterDate,todaydate

            };

            selection = "PACKEG_NAME LIKE ? " +
                    "AND ( POSTEDTIME >= ? AND POSTEDTIME <= ? )";

            int i = (sortOrder.equals("ASC") || sortOrder.equals("DESC")) ? 0 : 1;

            if (i==0) {
                c1= db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null,
                        "POSTEDTIME "+ sortOrder,String.valueOf(limit)
                );
            } else {
                c1 = db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null, "TITTLE " + sortOrder.replace("1",""),String.valueOf(limit));

            }

        }
        else {
            selectionArgs = new String[]{
                    packageName,
                    filterDate
            };
            int i = (sortOrder.equals("ASC") || sortOrder.equals("DESC")) ? 0 : 1;

            if (i==0) {
                c1= db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null,
                        "POSTEDTIME "+ sortOrder,String.valueOf(limit)
                );
            } else {
                c1 = db.query(
                        "NOTIFY_TABLE",
                        columns,
                        selection,
                        selectionArgs,
                        null, null, "TITTLE " + sortOrder.replace("1",""),String.valueOf(limit));

            }

        }


        while (c1.moveToNext()) {
            String app = c1.getString(0);
            String title = c1.getString(1);
            String message = c1.getString(2);
            long posted = c1.getLong(3);

            // Skip a message already listed with a posting time within two seconds
            boolean exists = false;
            // Same two-second duplicate rule as in queryNotifyEntries, applied only to rows the
            // limit let through.
            for (int i = 0; i < items.size();i++) {
                if (Math.abs(items.get(i).getPostedTime()-posted)<=2000 && message!=null && message.equals(items.get(i).getMessage())) {
                    exists = true;
                    break;
                }
            }

            if (!exists && message!=null && !message.trim().isEmpty()) {
                NotificationItem item = new NotificationItem();
                item.setViewType(0);

                item.setPackageName(app);
                item.setTitle(title);
                item.setMessage(message);
                item.setPostedTime(posted);
                item.setDisplayText(new RelativeTimeFormatter().formatAgo(item.getPostedTime(),context) + " " + context.getString(R.string.at) + " " + new RelativeTimeFormatter().formatTime(context, item.getPostedTime()));
                items.add(item);
            }
        }

        c1.close();
        db.close();

        return items;

    }

    /**
     * Returns one record per thread row, so one per package, carrying its latest message and
     * stored icon bytes.
     */
    public ArrayList<NotificationRecord> queryRecentThreads(int limit){
        ArrayList<NotificationRecord> items = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        String[] columns = {
                "PACKEG_NAME",
                "APPNAME",
                "MESSAGE",
                "APPIMAGE",
                "POSTEDTIME"
        };

        Cursor c1;
        // A limit of -1 returns every thread in unspecified order; any other value returns the
        // newest threads first, at most limit of them.
        if(limit == -1) {
            c1= db.query(
                    "NOTIFY_THREAD",
                    columns,
                    null,
                    null,
                    null, null,
                    null
            );
        }else {
            c1 = db.query(
                    "NOTIFY_THREAD",
                    columns,
                    null,
                    null,
                    null, null,
                    "POSTEDTIME DESC",String.valueOf(limit)
            );
        }

        while (c1.moveToNext()) {
            String packageName = c1.getString(0);
            String appName = c1.getString(1);
            String message = c1.getString(2);
            byte[] appImage = c1.getBlob(3);
            long timestamp = c1.getLong(4);

            // NOTIFY_THREAD stores no title, so the record is built from the five fetched columns
            // with an empty string as its second argument.
            items.add(new NotificationRecord(
                    packageName,
                    "",
                    message,
                    appName,
                    appImage,
                    timestamp
            ));
        }

        c1.close();
        db.close();
        return items;
    }

}
