package app.wifi.data;

import android.util.Log;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.talradex.worldwifi.data.GetPointsRequest;
import com.talradex.worldwifi.state.WorldWifi;

import app.server.request.BoundingBoxRequest;

/**
 * One of several workers that consume the shared request queue. take blocks until a request
 * arrives.
 */
class RequestWorker implements Runnable {
  final AccessPointHelper helper;

  RequestWorker(AccessPointHelper helper) {
    this.helper = helper;
  }

  public void run() {
    while (!Thread.currentThread().isInterrupted()) {
      try {
        boolean skip = false;
        GetPointsRequest r = helper.requestQueue.take();
        LatLngBounds b = r.box;

        //check and see if we've searched this block before, and if so don't rerequest; a named
        //download always goes, as its answer records the download's progress
        if(r.minId == 0 && r.name.isEmpty()) {
          for (LatLngBounds lb : helper.searchedBounds) {
            // skip is not cleared by later bounds, so a single containing box is enough to drop
            // the request.
            if (lb.contains(b)) {
              if (helper.listener != null) helper.listener.onResult(AccessPointHelper.ResultCode.NoChange, null);
              //check and see if we've already searched this area
              //if so don't ask again
              Log.e(helper.logTag, "Box already searched");
              skip = true;
              break;
            }
          }
        }
        if(!skip) {
          Log.e(helper.logTag, "Thread " + toString() + " sending request " + b.toString());
           new BoundingBoxRequest(r, WorldWifi.getInstance().getScanner());
          // This counter is shared between threads, so it is atomic. onResult decrements it.
          helper.pendingRequests.incrementAndGet();
          if (helper.listener != null) helper.listener.onPendingChanged(helper.pendingRequests.get());
          // Recorded before the response arrives, so a later box inside this one is skipped even
          // while this request is still pending.
          helper.searchedBounds.add(b);
        }
      } catch(InterruptedException e) {
        // Restores the interrupt flag, which take cleared, before leaving the loop.
        Thread.currentThread().interrupt();
        break;
      }
    }
  }
}
