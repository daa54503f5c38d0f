/*
 * Wraps the SQLite database in two tables: data holds the points of saved regions, and offline_ap
 * holds each saved region's corners, next start id and done flags, written as the text 'true' or
 * 'false'. Constructing a store creates the tables and adds columns an older file lacks; the
 * database handle is static, so every instance uses the one passed to the latest constructor. Each
 * method returns early, or with an empty result, when the database is null or closed. Region rows
 * are read back as points requests or tile jobs carrying their bounds.
 */
package app.wifi.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.wifi.core.model.AccessPoint;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.talradex.worldwifi.data.GetPointsRequest;
import com.talradex.worldwifi.data.GetTilesJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * Stores and retrieves data from the Local SQL Lite Data base, using a SQlite Database on the local disk
 */
public class AccessPointStore {
  private static SQLiteDatabase database;
  private boolean keepLooping = true;
  private boolean initialized = true;

  public AccessPointStore(SQLiteDatabase db) {
    // Must be set before createTables runs, since hasColumn reads this static field, not the
    // argument.
    database = db;
    // create the tables and add missing columns
    createTables(database);
    initialized = false;
  }

  /**
   * Reads every stored row into a map by id; a later row with the same id replaces an earlier one,
   * and rows failing isValid are dropped.
   */
  public Map<String, AccessPoint> getAll() {
    Map<String, AccessPoint> accessPoints = new HashMap<String, AccessPoint>();

    if (database == null || !database.isOpen()) {
      return accessPoints;
    }

    AccessPoint a;
    Cursor c = database.rawQuery("select * from data", null);
    try {
      // On an empty table moveToFirst leaves the cursor after the last row, so the loop does not
      // run.
      c.moveToFirst();
      while (!c.isAfterLast() && keepLooping) {
        String provider = c.getString(c.getColumnIndex("provider"));
        String contributed = c.getString(c.getColumnIndex("contributed"));
        AccessPoint.HotspotVisibility hotspotVisibility = AccessPoint.HotspotVisibility.PUBLIC;
        AccessPoint.ContributionStatus contributionStatus = AccessPoint.ContributionStatus.NO;

        // A null column makes valueOf throw NullPointerException and an unknown name
        // IllegalArgumentException; either keeps the default set above.
        try {
          hotspotVisibility = AccessPoint.HotspotVisibility.valueOf(provider);
        } catch (IllegalArgumentException | NullPointerException e) {
        }
        try {
          contributionStatus = AccessPoint.ContributionStatus.valueOf(contributed);
        } catch (IllegalArgumentException | NullPointerException e) {
        }

        a = new AccessPoint(
          c.getString(c.getColumnIndex("ssid")),
          c.getString(c.getColumnIndex("bssid")),
          c.getFloat(c.getColumnIndex("latitude")),
          c.getFloat(c.getColumnIndex("longitude")),
          c.getString(c.getColumnIndex("geohash")),
          c.getString(c.getColumnIndex("country_code")),
          c.getInt(c.getColumnIndex("confidence")),
          hotspotVisibility,
          contributionStatus,
          c.getInt(c.getColumnIndex("modified_at")));

        if (a.isValid()) {
          accessPoints.put(a.getId(), a);
        }

        c.moveToNext();
      }
    }
    finally {
      c.close(); // this gets called even if there is an exception somewhere above
                 // release DB resources
    }

    return accessPoints;
  }


  /**
   * IF NOT EXISTS and the column checks let this run on every construction without altering a
   * current schema; the CREATE columns have no declared types.
   */
  public void createTables(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS data (ssid, bssid, latitude, longitude, geohash" +
               ", country_code, confidence, contributed, provider, modified_at)");
    db.execSQL("CREATE TABLE IF NOT EXISTS offline_ap (name, lat_a, long_a, lat_b, long_b" +
               ", got_all, got_all_tiles, last_id, last_x, last_y, last_z)");

    // check for new columns
    if (!hasColumn("data", "contributed")) {
      // Only contributed is checked, so provider is always added together with it.
      db.execSQL("ALTER TABLE data ADD COLUMN contributed TEXT default null");
      db.execSQL("ALTER TABLE data ADD COLUMN provider TEXT default null");
    }

    if (!hasColumn("data", "modified_at")) {
      db.execSQL("ALTER TABLE data ADD COLUMN modified_at INTEGER default 0");
    }

    // Rows that existed before this column was added get 0, not the text 'false'.
    if (!hasColumn("offline_ap", "got_all_tiles")) {
      db.execSQL("ALTER TABLE offline_ap ADD COLUMN got_all_tiles BOOLEAN default 0");
    }
  }

  /**
   * got_all and got_all_tiles are stored as the text 'false' so that the text comparisons in
   * getPendingPoints and getPendingTileJobs match.
   */
  public void insertOfflineAp(String name, double latA, double longA, double latB, double longB) {
    // The table has no unique key, so saving a name twice adds a second row, and every update or
    // delete by that name hits both.
    if (database == null || !database.isOpen()) {
      return;
    }
    // last_id starts at 0, so a resumed download begins with the region's first page.
    database.execSQL(
      "INSERT INTO offline_ap(name, lat_a, long_a, lat_b, long_b, got_all, got_all_tiles, last_id) VALUES (?,?,?,?,?,'false','false',0)",
      new Object[]{name, latA, longA, latB, longB});
  }

  /**
   * Keeps a downloaded region's points in the columns getAll reads; points the server removed
   * (sync state 0 or below) are not kept.
   */
  public void insertAccessPoints(List<AccessPoint> points) {
    if (database == null || !database.isOpen()) {
      return;
    }
    // one transaction for the page, which holds up to 999 points
    database.beginTransaction();
    try {
      for (AccessPoint point : points) {
        if (point.getSyncState() > 0) {
          // point.toRow() must give ten values in the listed column order; no duplicate check
          // runs, so downloading a region again adds its rows again and getAll keeps one per id.
          database.execSQL("INSERT INTO data(ssid, bssid, latitude, longitude, geohash, country_code, confidence"
            + ", provider, contributed, modified_at) VALUES (?,?,?,?,?,?,?,?,?,?)", point.toRow());
        }
      }
      // Without this, endTransaction rolls back every insert of the page.
      database.setTransactionSuccessful();
    }
    finally {
      database.endTransaction();
    }
  }

  /**
   * Forgets a saved area once its tiles are deleted.
   */
  public void deleteOfflineAp(String name) {
    // Removes every row with this name; the region's points in data are kept.
    if (database == null || !database.isOpen()) {
      return;
    }
    database.execSQL("DELETE FROM offline_ap WHERE name = ?", new Object[]{name});
  }

  /**
   * Records the region's next start id and whether its download is done, writing the flag as text
   * so the 'false' comparison in getPendingPoints matches. Example: maxId 5000 with done false
   * leaves the row pending with last_id 5000, which the next start turns into a request from 5000.
   */
  public void updateLastId(String name, long maxId, boolean done) {
    if (database == null || !database.isOpen()) {
      return;
    }
    database.execSQL("UPDATE offline_ap SET last_id = ?, got_all = '" + (done ? "true" : "false") + "' WHERE "
      + "name" + " = ?", new Object[]{maxId, name});
  }

  /**
   * Writes got_all_tiles as the text 'true' or 'false'; 'false' keeps the region in
   * getPendingTileJobs.
   */
  public void updateTilesDone(String name, boolean done) {
    if (database == null || !database.isOpen()) {
      return;
    }
    database
      .execSQL("UPDATE offline_ap SET got_all_tiles = '" + (done ? "true" : "false") + "' WHERE "
        + "name" + " = ?", new Object[]{name});
  }

  public boolean hasColumn(String tableName, String columnToCheck) {
    Cursor cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        String columnName = cursor.getString(cursor.getColumnIndex("name"));
        if (columnToCheck.equalsIgnoreCase(columnName)) {
          cursor.close();
          return true;
        }
      }
      cursor.close();
    }
    return false;
  }


  /**
   * Turns each region whose got_all is the text 'false' into a download-all request starting at
   * its saved last_id.
   */
  public List<GetPointsRequest> getPendingPoints() {
    ArrayList<GetPointsRequest> requests = new ArrayList<>();
    if (database == null || !database.isOpen()) {
      return requests;
    }

    double latA, latB, longA, longB;
    long lastId;

    LatLngBounds bounds;
    Cursor cursor = database.rawQuery("select * from offline_ap where got_all = 'false'", null);
    try {
      cursor.moveToFirst();
      while (!cursor.isAfterLast() && keepLooping) {
        latA = cursor.getDouble(cursor.getColumnIndex("lat_a"));
        longA = cursor.getDouble(cursor.getColumnIndex("long_a"));
        latB = cursor.getDouble(cursor.getColumnIndex("lat_b"));
        longB = cursor.getDouble(cursor.getColumnIndex("long_b"));
        lastId = cursor.getLong(cursor.getColumnIndex("last_id"));

        // lat_a and long_a hold the north and west values and lat_b and long_b the south and east
        // ones, matching the insert order in saveAndQueue; from takes north, east, south, west.
        bounds = LatLngBounds.from(latA, longB, latB, longA);
        // downloadAll true makes onResult keep chaining pages and updating this row.
        requests.add(new GetPointsRequest(cursor.getString(cursor.getColumnIndex("name")),
          bounds, lastId, true, 0));
        cursor.moveToNext();
      }
    }
    finally {
      cursor.close(); // this gets called even if there is an exception somewhere above
                      // release DB resources
    }

    return requests;
  }


  /**
   * Returns a tile job for every saved region, whatever its flags.
   */
  public List<GetTilesJob> getAllJobs() {
    ArrayList<GetTilesJob> requests = new ArrayList<>();
    if (database == null || !database.isOpen()) {
      return requests;
    }

    double latA, latB, longA, longB;

    LatLngBounds bounds;
    Cursor cursor = database.rawQuery("select * from offline_ap", null);
    try {
      cursor.moveToFirst();
      while (!cursor.isAfterLast() && keepLooping) {
        latA = cursor.getDouble(cursor.getColumnIndex("lat_a"));
        longA = cursor.getDouble(cursor.getColumnIndex("long_a"));
        latB = cursor.getDouble(cursor.getColumnIndex("lat_b"));
        longB = cursor.getDouble(cursor.getColumnIndex("long_b"));

        // Same corner order as getPendingPoints.
        bounds = LatLngBounds.from(latA, longB, latB, longA);
        requests.add(new GetTilesJob(cursor.getString(cursor.getColumnIndex("name")),
          bounds));
        cursor.moveToNext();
      }
    }
    finally {
      cursor.close(); // this gets called even if there is an exception somewhere above
                      // release DB resources
    }

    return requests;
  }


  /**
   * Returns tile jobs only for regions whose got_all_tiles holds the text 'false'.
   */
  public List<GetTilesJob> getPendingTileJobs() {
    ArrayList<GetTilesJob> requests = new ArrayList<>();
    if (database == null || !database.isOpen()) {
      return requests;
    }

    double latA, latB, longA, longB;

    LatLngBounds bounds;
    Cursor cursor = database.rawQuery("select * from offline_ap where got_all_tiles = 'false'", null);
    try {
      cursor.moveToFirst();
      while (!cursor.isAfterLast() && keepLooping) {
        latA = cursor.getDouble(cursor.getColumnIndex("lat_a"));
        longA = cursor.getDouble(cursor.getColumnIndex("long_a"));
        latB = cursor.getDouble(cursor.getColumnIndex("lat_b"));
        longB = cursor.getDouble(cursor.getColumnIndex("long_b"));

        bounds = LatLngBounds.from(latA, longB, latB, longA);
        requests.add(new GetTilesJob(cursor.getString(cursor.getColumnIndex("name")),
          bounds));
        cursor.moveToNext();
      }
    }
    finally {
      cursor.close(); // this gets called even if there is an exception somewhere above
                      // release DB resources
    }

    return requests;
  }

}
