/*
 * Keeps Wi-Fi scan results in a local SQLite file. open() builds or upgrades the schema through
 * DatabaseHelper and sets the handle; upsertOpen and insertAction write rows into the open and
 * actions tables. fetchPendingUploads hands out up to 100 rows not yet uploaded and flags them,
 * and markNotUploaded clears the flag for a batch that must be sent again. The write and fetch
 * methods return quietly when no database is open, but querySignal, markNotUploaded and
 * tableExists use the handle directly and need open() to have run first.
 */
package app.wifi.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import wifi.config.Config;
import app.wifi.model.OpenPoint;

/**
 * Local store for scan results in an SQLite file; the database handle is static, so every instance
 * shares whichever connection open() opened last.
 */
public class WifiScanStore {
    private static SQLiteDatabase database;
    private final Context context;
    private DatabaseHelper helper;

    public WifiScanStore(Context context) {
        this.context = context;
    }


    /**
     * Returns the signal of the first row for this ssid/bssid pair, or null when none exists, so
     * the caller can tell an absent row from a stored signal of 0.
     */
    private Integer querySignal(String ssid, String bssid) {
        Cursor cursor = null;

        try {
            // Bind values must not be null
            cursor = database.rawQuery("SELECT signal FROM open WHERE ssid = ? and bssid = ?", new String[]{String.valueOf(ssid), String.valueOf(bssid)});

            if (cursor.moveToFirst()) {
                return new Integer(cursor.getInt(cursor.getColumnIndex("signal")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Keeps the strongest reading per access point. With a stored signal of -70, a new reading of
     * -60 replaces the whole row, because -60 > -70. A reading of -80 changes nothing, not even
     * the location or time.
     */
    public void upsertOpen(
            String ssid,
            String bssid,
            double lat,
            double lon,
            int signal,
            float accuracy,
            boolean uploaded,
            int created_at,
            long location_age,
            double altitude) {

        if (database == null || !database.isOpen()) {
            return;
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put("signal", signal);
        updateValues.put("latitude", lat);
        updateValues.put("longitude", lon);
        updateValues.put("created_at", created_at);
        updateValues.put("accuracy", accuracy);
        updateValues.put("location_age", location_age);
        updateValues.put("altitude", altitude);
        // The row is always written with uploaded 0, so an improved reading is queued for upload
        // again even if the older one was already sent.
        updateValues.put("uploaded", 0);

        Integer previousSignal = querySignal(ssid, bssid);

        if (previousSignal == null) {
            //if not exist insert normally
            updateValues.put("ssid", ssid);
            updateValues.put("bssid", bssid);
            // No unique key in the schema enforces one row per pair; only the check before this
            // insert keeps it that way.
            database.insert("open", null, updateValues);

        } else if (signal > previousSignal) {
            //if exist upsert with higher value
            database.update("open", updateValues, "ssid=? and bssid=?", new String[]{String.valueOf(ssid), String.valueOf(bssid)});
        }
    }

    /**
     * Unlike the open table, actions only grows: each call appends a row, with the sign-in step
     * stored as its toString text.
     */
    public void insertAction(
            String ssid,
            String bssid,
            double lat,
            double lon,
            int signal,
            float accuracy,
            boolean uploaded,
            int created_at,
            long location_age,
            double altitude,
            Config.SignInStep status) {

        if (database == null || !database.isOpen()) {
            return;
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put("signal", signal);
        updateValues.put("latitude", lat);
        updateValues.put("longitude", lon);
        updateValues.put("created_at", created_at);
        updateValues.put("accuracy", accuracy);
        updateValues.put("location_age", location_age);
        updateValues.put("altitude", altitude);
        updateValues.put("status", status.toString());
        updateValues.put("uploaded", 0);
        updateValues.put("ssid", ssid);
        updateValues.put("bssid", bssid);
        // insertOrThrow throws SQLException when the insert fails, for example when a null ssid
        // meets a not-null column, where insert would only return -1.
        database.insertOrThrow("actions", null, updateValues);
    }

    /**
     * Clears the uploaded flag for each point's row so that fetchPendingUploads returns it again;
     * an empty list changes nothing.
     */
    public void markNotUploaded(List<OpenPoint> points) {
        for (OpenPoint point : points) {
            ContentValues updateValues = new ContentValues();
            updateValues.put("uploaded", 0);
            database.update("open", updateValues, "ssid=? and bssid=?", new String[]{String.valueOf(point.ssid), String.valueOf(point.bssid)});
        }
    }

    /**
     * Looks the name up in sqlite_master on the shared handle, which onUpgrade sets before it
     * calls this.
     */
    public boolean tableExists(String tableName) {
        Cursor c = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tableName)});

        if (c != null) {
            if (c.getCount() > 0) {
                c.close();
                return true;
            }
            c.close();
        }

        return false;
    }

    /**
     * Opens the database on first use, so callers get a usable handle without calling open()
     * themselves.
     */
    public SQLiteDatabase getDatabase() {
        if (!isOpen())
            open();

        return database;
    }

    /**
     * Returns an empty list when no database is open. Otherwise it reads at most 100 pending rows
     * and marks each one uploaded as it goes.
     */
    public List<OpenPoint> fetchPendingUploads() {
        List<OpenPoint> points = new ArrayList<>();

        if (database != null && database.isOpen()) {
            // The limit makes a backlog drain in batches: 250 pending rows take three calls,
            // giving 100, 100 and then 50.
            Cursor cursorResult = database.rawQuery("select * from open where uploaded = 0 limit 100", null);
            try {
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs.
                cursorResult.moveToFirst();
                while (!cursorResult.isAfterLast()) {
                    OpenPoint o = new OpenPoint();
                    o.ssid = cursorResult.getString(cursorResult.getColumnIndex("ssid"));
                    o.bssid = cursorResult.getString(cursorResult.getColumnIndex("bssid"));
                    o.latitude = cursorResult.getDouble(cursorResult.getColumnIndex("latitude"));
                    o.longitude = cursorResult.getDouble(cursorResult.getColumnIndex("longitude"));
                    o.signal = cursorResult.getInt(cursorResult.getColumnIndex("signal"));
                    o.accuracy = cursorResult.getDouble(cursorResult.getColumnIndex("accuracy"));
                    o.createdAt = cursorResult.getInt(cursorResult.getColumnIndex("created_at"));
                    o.locationAge = cursorResult.getInt(cursorResult.getColumnIndex("location_age"));
                    o.altitude = cursorResult.getDouble(cursorResult.getColumnIndex("altitude"));

                    points.add(o);
                    cursorResult.moveToNext();
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("uploaded", 1);
                    // Each row is flagged uploaded = 1 as it is read, before the caller has sent
                    // anything; a failed send brings these rows back through markNotUploaded.
                    database.update("open", updateValues, "ssid=? and bssid=?", new String[]{String.valueOf(o.ssid), String.valueOf(o.bssid)});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursorResult.close();
            }
        }
        return points;
    }

    public boolean isOpen() {
        if (database == null) return false;

        return database.isOpen();
    }

    /**
     * Each call builds a new helper. getWritableDatabase creates ww.db if it is missing and runs
     * onCreate or onUpgrade as needed, then the result replaces the shared handle.
     */
    public WifiScanStore open() throws SQLException {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }


    /**
     * An inner class, so onUpgrade can call tableExists and assign the outer static handle.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Raising this version number makes the next open() run onUpgrade on files already on
            // the device.
            super(context, "ww.db", null, 8);
        }

        /**
         * Seeds the app_language setting; only onCreate calls this, so a settings table that
         * onUpgrade creates starts empty.
         */
        public void insertDefaultSettings(SQLiteDatabase db) {
            String query = "insert into settings (sys_key, sys_val )" + " values('app_language','en')";

            db.execSQL(query);
        }

        /**
         * Runs only when the database file does not yet exist, creating all seven tables and the
         * default setting in one pass.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            String query = "create table settings (_id integer primary key autoincrement, sys_key string not null, sys_val string not null)";
            db.execSQL(query);

            query = "CREATE TABLE msg(_id integer primary key autoincrement,ttl text not null,msg text not null,rd int not null,noti int not null,rcdt int not null)";
            db.execSQL(query);

            query = "CREATE TABLE data(ssid text not null,bssid text not null,latitude float not null,longitude float not null,geohash text not null,country_code text not null,confidence int not null)";
            db.execSQL(query);

            query = "CREATE TABLE open(ssid text not null,bssid text not null,latitude float not null,longitude float not null,signal int not null,accuracy float not null,uploaded int not null,created_at int not null,location_age float not null,altitude float not null)";
            db.execSQL(query);

            query = "CREATE TABLE actions(ssid text not null,bssid text not null,status text not null,latitude float not null,longitude float not null,signal int not null,accuracy float not null,uploaded int not null,created_at int not null,location_age float not null,altitude float not null)";
            db.execSQL(query);

            query = "CREATE TABLE log(ssid text not null,bssid text not null,latitude float not null,longitude float not null,signal int not null,msg text not null,uploaded int not null,created_at int not null)";
            db.execSQL(query);

            query = "CREATE TABLE tiles(_id integer primary key autoincrement,name text not null,x int not null,y int not null,z int not null,tile text not null)";
            db.execSQL(query);

            insertDefaultSettings(db);
        }

        /**
         * The version numbers are not used: any missing table is created and existing tables are
         * left as they are. A column added to one of these statements therefore never reaches a
         * table that already exists.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // tableExists queries the static handle, so the database being upgraded must be
            // assigned first, or the lookups would hit a null or stale connection.
            database = db;

            String query = "";

            if (!tableExists("settings")) {
                query = "create table settings (_id integer primary key autoincrement, sys_key string not null, sys_val string not null)";
                database.execSQL(query);
            }


            if (!tableExists("msg")) {
                query = "CREATE TABLE msg(_id integer primary key autoincrement,ttl text not null,msg text not null,rd int not null,noti int not null,rcdt int not null)";
                database.execSQL(query);
            }


            if (!tableExists("data")) {
                query = "CREATE TABLE data(ssid text not null,bssid text not null,latitude float not null,longitude float not null,geohash text not null,country_code text not null,confidence int not null)";
                database.execSQL(query);
            }


            if (!tableExists("open")) {
                query = "CREATE TABLE open(ssid text not null,bssid text not null,latitude float not null,longitude float not null,signal int not null,accuracy float not null,uploaded int not null,created_at int not null,location_age float not null,altitude float not null)";
                database.execSQL(query);
            }


            if (!tableExists("actions")) {
                query = "CREATE TABLE actions(ssid text not null,bssid text not null,status text not null,latitude float not null,longitude float not null,signal int not null,accuracy float not null,uploaded int not null,created_at int not null,location_age float not null,altitude float not null)";
                database.execSQL(query);
            }


            if (!tableExists("log")) {
                query = "CREATE TABLE log(ssid text not null,bssid text not null,latitude float not null,longitude float not null,signal int not null,msg text not null,uploaded int not null,created_at int not null)";
                database.execSQL(query);
            }


            if (!tableExists("tiles")) {
                query = "CREATE TABLE tiles(_id integer primary key autoincrement,name text not null,x int not null,y int not null,z int not null,tile text not null)";
                database.execSQL(query);
            }

        }

    }
}
