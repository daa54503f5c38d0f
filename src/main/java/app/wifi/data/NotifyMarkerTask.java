package app.wifi.data;

import app.wifi.core.model.AccessPoint;

/**
 * Runs on the task pool to update a newly received point's flags off the caller's thread.
 */
class NotifyMarkerTask implements Runnable {
  final AccessPointHelper helper;
  final AccessPoint accessPoint;


  NotifyMarkerTask(AccessPointHelper h, AccessPoint accessPoint){
    helper = h;
    this.accessPoint = accessPoint;
  }

  public void run() {
    accessPoint.setFlags(false, true);
  }
}
