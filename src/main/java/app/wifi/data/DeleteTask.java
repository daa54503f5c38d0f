/*
 * Deletes one point on the helper's task pool: unless skipRemote, builds a RemoveAccessPointApi
 * for it, then marks it deleted, drops it from the cache and reports Deleted with the point.
 */
package app.wifi.data;

import app.server.request.RemoveAccessPointApi;
import app.wifi.core.model.AccessPoint;

class DeleteTask implements Runnable {
  final AccessPointHelper helper;
  final boolean skipRemote;
  final AccessPoint accessPoint;

  DeleteTask(AccessPointHelper h, boolean skip, AccessPoint accessPoint){
    helper = h;
    skipRemote = skip;
    this.accessPoint = accessPoint;
  }

  public void run() {
    if(!skipRemote) {
      new RemoveAccessPointApi(accessPoint, null);
    }
    accessPoint.markDeleted();
    helper.accessPoints.remove(accessPoint.getId());
    helper.listener.onResult(AccessPointHelper.ResultCode.Deleted, accessPoint);
  }
}
