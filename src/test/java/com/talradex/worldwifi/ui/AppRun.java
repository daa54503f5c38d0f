/*
 * Drives the app end to end under Robolectric: it starts the vendor server or reuses a running
 * one, grants permissions, supplies a GPS fix and a VpnStateService binder, then walks sign-up,
 * verification, the map and a hotspot dialog. Each step clicks a control, then waits with
 * AppTestBase.waitFor or idle until the next screen's state appears, so shot captures the finished
 * screen. code() bridges the two server setups by reading the sign-up code in-process or from
 * server.log.
 */
package com.talradex.worldwifi.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.talradex.worldwifi.activities.MainActivity;
import com.talradex.worldwifi.logic.VpnStateService;
import com.talradex.worldwifi.AppTestBase;
import com.talradex.worldwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import server.VendorServer;

/**
 * Starts the app: launches MainActivity in Robolectric with the stand-in server up (the one
 * started from the README, whose output went to server.log, or else one in this process) and the
 * permissions granted, follows the screens it opens and writes a PNG of each to target/screens/.
 * Run with: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppRun {

    @Test
    public void run() throws Exception {
        try {
            // A BindException means another process already holds the port, so the run continues
            // against that server; code() then has to read server.log whenever getCode gives null.
            VendorServer.start();
        } catch (BindException running) {
            System.out.println("Using the server already running");
        }
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BIND_VPN_SERVICE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE);
        // A fixed GPS fix, stamped with the current time, is handed to the shadow LocationManager
        // so the app's location requests receive it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5074);
        here.setLongitude(-0.1278);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Binding to VpnStateService then returns this binder from a Robolectric-built service
        // instance.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnStateService.class),
                Robolectric.buildService(VpnStateService.class).create().get().onBind(null));

        Activity signUp = AppTestBase.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        shot(signUp.getWindow().getDecorView(), "1-sign-up");
        ((EditText) signUp.findViewById(R.id.mobile_number)).setText(AppTestBase.NUMBER);
        signUp.findViewById(R.id.submit).performClick();
        // The activation_code field only appears once the number is accepted, so the wait keeps
        // the verify shot from catching the first form.
        AppTestBase.waitFor(() -> signUp.findViewById(R.id.activation_code) != null);
        shot(signUp.getWindow().getDecorView(), "2-verify");
        ((EditText) signUp.findViewById(R.id.activation_code)).setText(code());
        signUp.findViewById(R.id.submit).performClick();
        // The wait ends only when sign-up has queued the next activity, which follow then opens as
        // MapActivity.
        AppTestBase.waitFor(() -> Shadows.shadowOf(signUp).peekNextStartedActivity() != null);

        MapActivity map = AppTestBase.follow(signUp);
        AppTestBase.idle(1000);
        map.findViewById(R.id.fab).performClick();
        // Markers arrive after the fab click, so the wait polls until at least one exists; the
        // idle after it lets posted redraws run.
        AppTestBase.waitFor(() -> !map.markers.isEmpty());
        AppTestBase.idle(1000);
        shot(map.getWindow().getDecorView(), "3-map");
        // selectMarker hands the first marker to the map's info window adapter; the idle before
        // the shot gives map.dialog time to appear.
        map.mapboxMap.selectMarker(map.markers.values().iterator().next());
        AppTestBase.idle(1000);
        shot(map.dialog.getWindow().getDecorView(), "4-hotspot");
    }

    /** The sign-up code the server printed. */
    static String code() throws Exception {
        String code = VendorServer.getCode(AppTestBase.NUMBER);
        // A null code means this process has no record of the number, so the server log is
        // scanned; a later matching line overwrites an earlier one, and the code is the text after
        // the last space.
        if (code == null) {
            List<String> lines = Files.readAllLines(Paths.get("server.log"));
            for (String line : lines) {
                if (line.startsWith("Sign-up code for " + AppTestBase.NUMBER + ": ")) {
                    code = line.substring(line.lastIndexOf(' ') + 1);
                }
            }
        }
        // This is still null if no log line matches the number.
        return code;
    }

    static void shot(View root, String name) throws Exception {
        // A dialog's window takes its content's height, a screen the whole display.
        int heightMode = name.endsWith("hotspot") ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, heightMode));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(480, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Creates target/screens and any missing parents; an existing directory is left as it is.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value has no effect, and a rerun overwrites the file
            // of the same name.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
