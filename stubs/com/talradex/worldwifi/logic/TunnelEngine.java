/*
 * Stand-in for the IKEv2 VPN engine (the VpnService and its native daemon that writes
 * charon.log), which cannot run on a desktop JVM. It builds no tunnel: start and stop append
 * daemon-like lines to <filesDir>/charon.log and report the connection up or down to
 * VpnStateService with a post to the main thread, as the daemon does once its exchange is done.
 * A test may set remediation to the instructions a gateway's health check would send; they come
 * with the next connection.
 */
package com.talradex.worldwifi.logic;

import android.os.Handler;
import android.os.Looper;

import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.logic.remediation.RemediationInstruction;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TunnelEngine {

    public static ArrayList<RemediationInstruction> remediation;

    private final VpnStateService service;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TunnelEngine(VpnStateService service) {
        this.service = service;
    }

    void start(final VpnProfile profile) {
        handler.removeCallbacksAndMessages(null);
        log("initiating IKE_SA " + profile.getName() + " to " + profile.getGateway());
        handler.post(new Runnable() {
            @Override
            public void run() {
                log("EAP method authentication of '" + profile.getUsername() + "' succeeded");
                log("IKE_SA " + profile.getName() + " established");
                if (remediation != null) {
                    service.setRemediationInstructions(remediation);
                }
                service.setState(VpnStateService.VpnState.CONNECTED);
            }
        });
    }

    void stop() {
        handler.removeCallbacksAndMessages(null);
        log("deleting IKE_SA");
        handler.post(new Runnable() {
            @Override
            public void run() {
                log("IKE_SA deleted");
                service.setState(VpnStateService.VpnState.DISABLED);
            }
        });
    }

    private void log(String line) {
        String time = new SimpleDateFormat("MMM dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(service.getFilesDir(), "charon.log"), true)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
