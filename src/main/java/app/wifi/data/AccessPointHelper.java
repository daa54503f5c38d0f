/*
 * Keeps access points in a map keyed by id, filled first by a loader task that reads the local
 * database and re-queues unfinished region downloads, then by response pages handled in onResult.
 * Callers put bounding-box requests on a shared blocking queue that worker threads drain; each
 * request sent raises pendingRequests, each result lowers it, and the listener hears both changes.
 * For download-all requests, onResult queues the next page from the response's max id and records
 * points and progress through the store.
 */
package app.wifi.data;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import app.server.request.BaseApi;
import app.server.request.SubmitAccessPointApi;
import app.wifi.core.model.AccessPoint;

import api.response.PointsResponse;
import api.response.ResponseParser;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.talradex.worldwifi.data.GetPointsRequest;
import com.talradex.worldwifi.state.WorldWifi;
import com.talradex.worldwifi.ui.AccessPointRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the access points in memory, queues point requests to the server, handles their
 * responses and builds the markers for the map.
 */
public class AccessPointHelper implements BaseApi.ResultCallback {
  /**
   * executor runs the loader and 9 request workers, which each block forever. taskExecutor runs
   * the short marker and delete tasks.
   */
  ExecutorService executor;
  ExecutorService taskExecutor;
  /**
   * Stays null until setListener; most callers check for null, but DeleteTask calls it directly,
   * so a listener must be set before any delete runs.
   */
  Listener listener= null;
  /**
   * Keyed by AccessPoint id; written by the loader task, onResult, addAccessPoint and DeleteTask,
   * and read by getMarkers and getAccessPoint.
   */
  Map<String, AccessPoint> accessPoints = null;
  private Icon markerIcon = null;
  private Icon selectedIcon = null;

  /**
   * Fed by queueSearch, queueRequest, saveAndQueue, the loader task and follow-up pages from
   * onResult; each RequestWorker blocks in take until an entry arrives.
   */
  BlockingQueue<GetPointsRequest> requestQueue;
  /**
   * Boxes already sent; a worker skips an unnamed request with minId 0 whose box lies inside one
   * of them. A copy-on-write list lets workers iterate while other threads add or remove.
   */
  List<LatLngBounds> searchedBounds;
  private boolean initialized = false;
  public boolean paused = false;
  /** Cleared when a points response or error arrives. */
  public boolean requestPending = false;

  /**
   * RequestWorker increments this once per send and onResult decrements it once per result,
   * whatever the code.
   */
  AtomicInteger pendingRequests = new AtomicInteger();
  String logTag = "AccessPointHelper";
  AccessPointStore store;
  /**
   * When true, a full page of any request is chained, not only one built with downloadAll.
   */
  boolean downloadAll = false;

  public AccessPointHelper(ExecutorService executor) {
    Log.e(logTag, "Started Access point helper with thread pool " + executor.toString());
    requestQueue = new LinkedBlockingQueue<>();
    searchedBounds = new CopyOnWriteArrayList<>();
    accessPoints = new HashMap<String, AccessPoint>();
    this.executor = executor;
    taskExecutor = Executors.newFixedThreadPool(10);
    store = new AccessPointStore(WorldWifi.getScanStore().getDatabase());

    // The loader shares the pool with the workers, so a search queued before it finishes can be
    // sent ahead of the saved requests.
    executor.submit(new LoadSavedRequestsTask(this));

    // Each worker loops until interrupted, so only as many run as the pool has threads left.
    for (int i=0; i < 9; i++) {
      executor.submit(new RequestWorker(this));
    }
  }

  public interface Listener {
    void onResult(ResultCode resultCode, AccessPoint accessPoint);
    void onPendingChanged(int remaining);
  }

  public enum ResultCode {
    Success,
    Fail,
    Canceled,
    NoData,
    NoChange,
    Deleted
  }

  /**
   * Gives the smallest getMinId among cached points inside the box, or 0 when none are inside; a
   * point that throws is skipped. Example: points with 12 and 7 inside give 7.
   */
  private int minIdWithin(LatLngBounds mapBoundingBox){
    int minId = 0;

    if (accessPoints != null) {
      for (Map.Entry<String, AccessPoint> entry : accessPoints.entrySet()) {
        try {
          AccessPoint point = entry.getValue();
          if (mapBoundingBox.contains(point.getLatLng())) {

            if(point.getMinId() < minId || minId == 0)
              minId = point.getMinId();
          }
        } catch (Exception e) {
        }
      }
    }
    return minId;
  }


  private void notifyMarker(AccessPoint a){
    taskExecutor.submit(new NotifyMarkerTask(this, a));
  }

  /***
   * Returns the access point with the given id from the memory cache.
   */
  public AccessPoint getAccessPoint(String id) {
    return accessPoints.get(id);
  }


  /**
   * Builds marker options for every access point in the memory cache, using the icon for the given zoom.
   */
  public synchronized List<MarkerOptions> getMarkers(LatLngBounds visibleBounds, double radius, double zoom) {
    // visibleBounds is not used and radius is only logged, so every cached point gets a marker.
    Log.i(logTag, "Getting markers from helper with radius of " + radius);
    AccessPoint point;
    List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

    if(accessPoints != null) {
      // An exception from any point ends the loop; markers built before it are still returned.
      try {
        for (Map.Entry<String, AccessPoint> entry : accessPoints.entrySet()) {
          point = entry.getValue();
          markerIcon = IconFactory.getInstance(WorldWifi.getInstance()).fromResource(WorldWifi.getInstance().getMarkerIcon(zoom));

          markers.add(point.toMarkerOptions(markerIcon));


        }
      } catch (Exception e) {

      }
    }

    return markers;
  }

  public Map<String, AccessPoint> getAccessPoints(){
    return accessPoints;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /***
   * Adds the access point to the memory cache if it is not there yet and sets its flags.
   */
  public void addAccessPoint(AccessPoint a) {
    // A point already cached under this id is left as it is, flags included.
    if (!accessPoints.containsKey(a.getId())) {
      accessPoints.put(a.getId(), a);
      a.setFlags(true, false);
    }
  }

  public void submitAccessPoint(AccessPoint accessPoint, BaseApi.ResultCallback callback) {
    new SubmitAccessPointApi(accessPoint, callback);
  }

  public void deleteAccessPoint(AccessPoint accessPoint, boolean skipRemote) {
    // skipRemote true removes the point only locally; onResult passes true for points the response
    // reports as removed.
    taskExecutor.submit(new DeleteTask(this, skipRemote, accessPoint));
  }

  /**
   * Handles the response to a points request.
   */
  @Override
  public void onResult(BaseApi.ResultCode code, ResponseParser parser) {
    // Only Success is handled here; any other code just lowers the pending count below.
    if (code == BaseApi.ResultCode.Success) {
      PointsResponse lookup = (PointsResponse) parser;
      Log.e(logTag, "Request: " + lookup.getRequest() + " got " + lookup.getPoints().size() + " points");

      int oldsize = accessPoints.size();

      for (AccessPoint a: lookup.getPoints()) {
        if (!accessPoints.containsKey(a.getId())) {
          if (a.getSyncState() > 0) {
            accessPoints.put(a.getId(), a);
            notifyMarker(a);
          }
        }
        else {
          // drop cached points that the server reports with a negative sync state
          AccessPoint current = accessPoints.get(a.getId());
          // Points from a downloaded region stay cached even when reported removed.
          if (a.getSyncState() < 0 && !current.isDownloaded()) {
            deleteAccessPoint(a, true);
          }
        }
      }

      if (accessPoints.size() > oldsize) {
        if (listener != null) listener.onResult(ResultCode.Success, null);
      }
      else {
        if (listener != null) listener.onResult(ResultCode.NoChange, null);
      }

      boolean done = true;

      // A page of 999 or more counts as full, so more points may follow. Example: 999 points with
      // max id 5000 on a download-all request queue the same box again starting at 5000 and leave
      // done false.
      if (lookup.getPoints().size() >= 999) {
        if (lookup.getRequest().downloadAll || downloadAll) {
          requestQueue.add(new GetPointsRequest(lookup.getRequest().name,
            lookup.getRequest().box, lookup.getMaxId(), lookup.getRequest().downloadAll, lookup.getRequest().epoch));
          Log.i(logTag, "Creating new request for minId: " + lookup.getMaxId() + lookup.getRequest().box);
          done = false;
        }
        else {
          // Forgetting the box lets a later search of this cut-short area be sent instead of
          // skipped.
          searchedBounds.remove(lookup.getRequest().box);
          Log.i(logTag, "Stopping request for (not zoomed in or not downloadAll): " + lookup.getMaxId()
                  + lookup.getRequest().box);
        }
      }

      if (lookup.getRequest().downloadAll) {
        if (!TextUtils.isEmpty(lookup.getRequest().name)) {
          store.insertAccessPoints(lookup.getPoints());
        }
        // got_all stays 'false' until the last page, so getPendingPoints resumes an unfinished
        // region from last_id on the next start.
        store.updateLastId(lookup.getRequest().name, lookup.getMaxId(), done);
        if (done) {
          // sets the hotspot as completed
          WorldWifi.getInstance().setHotspotFlag(lookup.getRequest().name, false);
        }
      }
    }
    pendingRequests.decrementAndGet();
    if (listener != null) listener.onPendingChanged(pendingRequests.get());
  }

  public void queueSearch(LatLngBounds mapBoundingBox, boolean mapZoomedIn) {
    // smallest min id of the cached points inside the box
    int minId = minIdWithin(mapBoundingBox);

    requestQueue.add(new GetPointsRequest(mapBoundingBox, 0L, mapZoomedIn, minId));
  }

  public void saveAndQueue(String name, LatLngBounds bounds) {
    // Stored as north, west, south, east in lat_a, long_a, lat_b, long_b; getPendingPoints and the
    // tile readers rely on that order.
    store.insertOfflineAp(name, bounds.getLatNorth(), bounds.getLonWest(), bounds.getLatSouth(), bounds.getLonEast());
    // set the hotspot as partial following
    WorldWifi.getInstance().setHotspotFlag(name, true);

    queueRequest(name, bounds, true);
  }


  public void queueRequest(String name, LatLngBounds bounds, boolean downloadAll) {
    requestQueue.add(new GetPointsRequest(name, bounds, 0L, downloadAll, 0));
  }

  /**
   * Connects to the row's open network through the WifiManager.
   */
  public void connect(AccessPoint accessPoint, AccessPointRow row) {
    // Adds a configuration for an open network with no key management and enables it, disabling
    // the others; a text SSID must be wrapped in quotes. The row is not used.
    WifiManager wifiManager = WorldWifi.getInstance().getWifiManager();
    WifiConfiguration config = new WifiConfiguration();
    config.SSID = "\"" + accessPoint.getSsid(true) + "\"";
    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
  }

  public void setDownloadAll(boolean downloadAll) {
    this.downloadAll = downloadAll;
  }

  /**
   * Forgetting deletes the point locally and on the server.
   */
  public void forgetAccessPoint(AccessPoint accessPoint) {
    deleteAccessPoint(accessPoint, false);
  }
}
