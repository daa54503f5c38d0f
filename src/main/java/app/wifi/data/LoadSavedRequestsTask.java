/*
 * Runs once at startup on the helper's pool: loads every stored point into the cache and tells the
 * listener, then re-queues unfinished region downloads and marks those regions partial in the app
 * state.
 */
package app.wifi.data;

import android.util.Log;

import app.wifi.core.model.AccessPoint;

import com.talradex.worldwifi.data.GetPointsRequest;
import com.talradex.worldwifi.state.WorldWifi;

import java.util.List;
import java.util.Map;

class LoadSavedRequestsTask implements Runnable {
  final AccessPointHelper helper;

  LoadSavedRequestsTask(AccessPointHelper helper) {
    this.helper = helper;
  }

  public void run() {
    // A second store over the same database; building it runs the table checks again.
    AccessPointStore store = new AccessPointStore(WorldWifi.getScanStore().getDatabase());

    Map<String, AccessPoint> points = store.getAll();
    Log.i(helper.logTag, "Loaded " + points.size() + " access points from database");
    // putAll replaces any cached point with the same id that a response added first.
    helper.accessPoints.putAll(points);

    if (helper.listener != null) helper.listener.onResult(AccessPointHelper.ResultCode.Success, null);
    List<GetPointsRequest> saved = store.getPendingPoints();
    helper.requestQueue.addAll(saved);

    // flag the correct ap's with partial download
    for (GetPointsRequest request : saved) {
      Log.i(helper.logTag, "Added uncompleted request from database: " + request.toString());
      WorldWifi.getInstance().setHotspotFlag(request.name, true);
    }
  }
}
