/*
 * Writes one line to the WorldWifi debug logger for a log-message request's outcome. Success gives
 * the 200 message and any other result code gives the failure message; the response parser is not
 * read.
 */
package com.talradex.worldwifi.state;

import app.server.request.BaseApi;
import api.response.ResponseParser;

class LogMessageCallback implements BaseApi.ResultCallback {

    final WorldWifi wifi;

    LogMessageCallback(WorldWifi newWifi) {
        wifi = newWifi;
    }

    @Override
    public void onResult(BaseApi.ResultCode resultCode, ResponseParser responseParser) {
        WorldWifi.DebugLogger log;
        String msg;

        switch (resultCode) {
            case Success:
                log = wifi.getDebugLogger();
                msg = "logMsg - responseCode == 200";
                break;
            default:
                log = wifi.getDebugLogger();
                msg = "logMsg - failed.";
                break;
        }
        log.log(msg);
    }
}
