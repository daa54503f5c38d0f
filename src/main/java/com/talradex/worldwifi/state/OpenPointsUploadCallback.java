package com.talradex.worldwifi.state;

import app.server.request.BaseApi;
import api.response.PointsListResponse;
import api.response.ResponseParser;

/**
 * Result callback for the open-points request made by OpenPointsUploadTask; the task reference is held
 * but not read here.
 */
class OpenPointsUploadCallback implements BaseApi.ResultCallback {

    final OpenPointsUploadTask task;

    OpenPointsUploadCallback(OpenPointsUploadTask newTask) {
        task = newTask;
    }

    @Override
    public void onResult(BaseApi.ResultCode resultCode, ResponseParser responseParser) {
        // Only non-success results reach the cast and the hand-off of items to the scan store; a
        // success result is ignored.
        if (resultCode != BaseApi.ResultCode.Success) {
            PointsListResponse response = (PointsListResponse)responseParser;
            WorldWifi.scanStore.markNotUploaded(response.getItems());
        }
    }
}
