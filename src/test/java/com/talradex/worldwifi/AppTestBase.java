package com.talradex.worldwifi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.talradex.worldwifi.logic.VpnStateService;
import com.talradex.worldwifi.state.WorldWifi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import app.server.request.DeviceRegistration;
import app.server.request.SignUpApi;
import server.VendorServer;

/**
 * Shared set-up of the app tests: the stand-in server up, the permissions granted, a location in
 * central London and the VPN state service bindable (but no billing service); helpers to wait for
 * the app's answers.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    /**
     * The number every test signs up; VendorServer.getCode looks up its verification code by it.
     */
    public static final String NUMBER = "+447700900123";

    protected Application app;

    /** The server is up before the first test's application starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        VendorServer.start();
    }

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so MainActivity asks for nothing; a test that wants a permission dialog
        // denies one of these again after this runs.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BIND_VPN_SERVICE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fix the map recentres on; MapTest checks the camera against these coordinates.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5074);
        here.setLongitude(-0.1278);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // bindService for VpnStateService is answered with the binder of a service created here.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, VpnStateService.class), new ComponentName(app, VpnStateService.class),
                Robolectric.buildService(VpnStateService.class).create().get().onBind(null));
    }

    /** Frees the ports for the next class, which may run in another sandbox. */
    @AfterClass
    public static void stopServer() {
        VendorServer.stop();
    }

    /** A fresh store for the next test, up before its application starts. */
    @After
    public void resetServer() throws Exception {
        VendorServer.stop();
        VendorServer.start();
    }

    /** Signs the number up and verifies its code through the app's own requests. */
    protected void signUpAndVerify() throws Exception {
        // One flag per request, held in an array because the lambdas can only capture effectively
        // final locals.
        final boolean[] done = {false, false};
        new SignUpApi(WorldWifi.getInstance().getApiClient(), NUMBER, (code, response) -> done[0] = true);
        waitFor(() -> done[0]);
        WorldWifi.getInstance().setPhoneNumber(NUMBER);
        // The code comes straight from the server's store, so no message has to be read.
        new DeviceRegistration(NUMBER, VendorServer.getCode(NUMBER), "", (code, response) -> done[1] = true);
        waitFor(() -> done[1]);
    }

    /** Builds and starts the activity the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        // Unchecked: the caller's T must match the started class or the assignment throws
        // ClassCastException; if nothing was started, next is null and this throws.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(Condition condition) throws Exception {
        // Real time, so a condition that is never met fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs the main looper for about 20 ms of real time.
            idle(20);
        }
    }

    /** Runs the main looper for the given real time. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Do-while: idle(0) still runs the main looper once.
        do {
            ShadowLooper.idleMainLooper();
            // The sleep gives background threads, such as the network requests, time to answer.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
