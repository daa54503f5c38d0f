/*
 * Robolectric tests cover the VPN side. Sign-in delivers the profiles, WorldWifi binds the state
 * service and connects, and the map, VPN, profile list, profile detail, certificate picker and
 * remediation screens read and change that state. Most tests first run connect or let MapActivity
 * sign in, then wait on the service's state or on lines in charon.log, which records tunnel
 * events. The static TunnelEngine.remediation is shared across tests, so it is cleared after each
 * one. The last test takes the refused sign-in path, which empties the profiles and leaves the
 * switch unable to stay on.
 */
package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.talradex.worldwifi.activities.AccountActivity;
import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.logic.TunnelEngine;
import com.talradex.worldwifi.logic.VpnStateService;
import com.talradex.worldwifi.logic.remediation.RemediationInstruction;
import com.talradex.worldwifi.state.WorldWifi;
import com.talradex.worldwifi.ui.CertificateSelectActivity;
import com.talradex.worldwifi.ui.MapActivity;
import com.talradex.worldwifi.ui.RemediationInstructionsActivity;
import com.talradex.worldwifi.ui.VpnActivity;
import com.talradex.worldwifi.ui.VpnProfileDetailActivity;
import com.talradex.worldwifi.ui.VpnSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The VPN part (profiles from sign-in, the state service, its screens) and the sign-in
 * failure path.
 */
public class VpnTest extends AppTestBase {

    @After
    public void clearRemediation() {
        // The field is static and outlives a test, so it is reset after each one; only the
        // remediation test sees the instructions it sets.
        TunnelEngine.remediation = null;
    }

    static WorldWifi worldWifi() {
        return WorldWifi.getInstance();
    }

    static boolean connected() {
        // vpnService stays null until the service is bound, so the null check has to come first.
        return worldWifi().vpnService != null && worldWifi().vpnService.getState() == VpnStateService.VpnState.CONNECTED;
    }

    /** Signs in for the profiles and binds the VPN service as the map's WifiInitRunnable does. */
    void connect() throws Exception {
        signUpAndVerify();
        // Sign-in runs without a fragment manager, and its callback starts the VPN setup only
        // after the profiles have arrived.
        worldWifi().signIn(null, () -> worldWifi().startVpnSetup(null));
        waitFor(VpnTest::connected);
    }

    String charonLog() throws Exception {
        // The whole log is read as a string each time it is called, so polling it sees new lines
        // as they are appended.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "charon.log").toPath()));
    }

    /** The map signs in, the profiles arrive, the service binds and connects; the marker dialog says so. */
    @Test
    public void mapSignInBringsProfilesAndConnects() throws Exception {
        signUpAndVerify();
        // Building the map screen alone signs in and connects; the test starts nothing else.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        waitFor(VpnTest::connected);
        ArrayList<String> names = new ArrayList<>();
        for (VpnProfile p : worldWifi().vpnProfiles) {
            names.add(p.getName());
        }
        assertEquals(Arrays.asList("World WiFi", "World WiFi Europe", "World WiFi Americas"), names);
        VpnProfile main = worldWifi().getSelectedProfile();
        assertEquals("vpn.vendor.example", main.getGateway());
        // The profile's username is the number the account signed up with.
        assertEquals(NUMBER, main.getUsername());
        assertTrue(charonLog().contains("IKE_SA World WiFi established"));

        MapboxMap[] map = {null};
        MapView mapView = activity.findViewById(R.id.mapView);
        mapView.getMapAsync(m -> map[0] = m);
        // The fab click fills the activity's markers map, which is read below by reflection
        // because it is a private field.
        activity.findViewById(R.id.fab).performClick();
        Map<String, Marker> markers = ReflectionHelpers.getField(activity, "markers");
        waitFor(() -> map[0] != null && !markers.isEmpty());
        Marker marker = markers.values().iterator().next();
        PointF at = map[0].getProjection().toScreenLocation(marker.getPosition());
        // The touch point is moved up by half the icon's height, into the middle of the icon drawn
        // above the marker's position.
        float y = at.y - marker.getIcon().getBitmap().getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same time and place make a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, y, 0));
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Connected to VPN", ((TextView) dialog.findViewById(R.id.ap_vpn_text)).getText().toString());
    }

    /** The VPN screen (drawer item 6) shows the state, its switch connects and disconnects, the log follows charon.log. */
    @Test
    public void vpnScreenShowsStateSwitchAndLog() throws Exception {
        signUpAndVerify();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        waitFor(VpnTest::connected);
        RecyclerView drawer = map.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        drawer.findViewHolderForAdapterPosition(6).itemView.performClick();
        VpnActivity vpn = follow(map);
        TextView state = vpn.findViewById(R.id.vpn_state);
        CompoundButton vpnSwitch = vpn.findViewById(R.id.vpn_switch);
        TextView log = vpn.findViewById(R.id.log_view);
        assertEquals("Connected", state.getText().toString());
        assertTrue(vpnSwitch.isChecked());
        assertEquals("World WiFi", ((TextView) vpn.findViewById(R.id.vpn_profile)).getText().toString());
        // The log view fills from charon.log asynchronously, so the test polls until it holds the
        // line.
        waitFor(() -> log.getText().toString().contains("IKE_SA World WiFi established"));

        // Turning the switch off must bring the service to DISABLED and log the IKE_SA deletion;
        // turning it on again reconnects.
        vpnSwitch.performClick();
        waitFor(() -> worldWifi().vpnService.getState() == VpnStateService.VpnState.DISABLED);
        assertEquals("Disconnected", state.getText().toString());
        waitFor(() -> log.getText().toString().contains("IKE_SA deleted"));
        vpnSwitch.performClick();
        waitFor(VpnTest::connected);
        assertEquals("Connected", state.getText().toString());

        View details = vpn.findViewById(R.id.vpn_details);
        // The details panel starts collapsed. The toggle animates its height, and one second of
        // looper time runs the animation before layoutParams.height is read.
        assertEquals(0, details.getHeight());
        vpn.findViewById(R.id.vpn_details_toggle).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(details.getLayoutParams().height > 0);
        vpn.findViewById(R.id.vpn_details_toggle).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, details.getLayoutParams().height);
        vpn.findViewById(R.id.vpn_select_profile).performClick();
        assertEquals(VpnSelectActivity.class.getName(), Shadows.shadowOf(vpn).getNextStartedActivity().getComponent().getClassName());
        vpn.findViewById(R.id.vpn_account).performClick();
        assertEquals(AccountActivity.class.getName(), Shadows.shadowOf(vpn).getNextStartedActivity().getComponent().getClassName());
    }

    /** Remediation instructions the gateway sends are listed and shown one by one. */
    @Test
    public void showsRemediationInstructions() throws Exception {
        // The instructions must be in place before connect so the engine has them. The second one
        // has a null header and a null list.
        TunnelEngine.remediation = new ArrayList<>(Arrays.asList(
                new RemediationInstruction("Update Android", "The system is out of date.", "Install:", new ArrayList<>(Arrays.asList("Security patch"))),
                new RemediationInstruction("Screen lock", "Set a screen lock.", null, null)));
        connect();
        VpnActivity vpn = Robolectric.buildActivity(VpnActivity.class).setup().get();
        View button = vpn.findViewById(R.id.vpn_remediation);
        // The remediation button shows only while instructions exist.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        RemediationInstructionsActivity instructions = follow(vpn);
        ListView list = instructions.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Screen lock", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Clicking item 0 opens its detail fragment; executePendingTransactions commits it at once
        // so its views can be found.
        list.performItemClick(null, 0, 0);
        instructions.getFragmentManager().executePendingTransactions();
        assertEquals("The system is out of date.", ((TextView) instructions.findViewById(R.id.description)).getText().toString());
        assertEquals("Install:", ((TextView) instructions.findViewById(R.id.list_header)).getText().toString());
        assertEquals("Update Android", instructions.getActionBar().getTitle().toString());
    }

    /** The profile list selects a profile (the VPN follows), auto-selects, edits and deletes. */
    @Test
    public void profileListSelectsEditsAndDeletes() throws Exception {
        connect();
        VpnSelectActivity select = Robolectric.buildActivity(VpnSelectActivity.class).setup().get();
        TextView name = select.findViewById(R.id.vpn_profile_name);
        assertEquals("World WiFi", name.getText().toString());
        // The profile list is the fragment's own view.
        ListView list = (ListView) select.getFragmentManager().findFragmentById(R.id.vpn_profile_list).getView();
        assertEquals(3, list.getAdapter().getCount());

        // Selecting row 1 switches the selected profile, and the VPN reconnects to the Europe
        // gateway.
        list.performItemClick(null, 1, 0);
        assertEquals("World WiFi Europe", name.getText().toString());
        assertEquals("World WiFi Europe", worldWifi().getSelectedProfile().getName());
        waitFor(() -> connected() && charonLog().contains("IKE_SA World WiFi Europe established"));
        // The next sign-in (after each credit refresh) keeps the chosen profile.
        boolean[] signedIn = {false};
        // A fresh sign-in must not reset the choice back to the first profile.
        worldWifi().signIn(null, () -> signedIn[0] = true);
        waitFor(() -> signedIn[0]);
        assertEquals("World WiFi Europe", worldWifi().getSelectedProfile().getName());

        // Auto-select returns to the first profile, and a newly built screen shows the box
        // checked, so the setting persists.
        select.findViewById(R.id.vpn_auto_select).performClick();
        assertEquals("World WiFi", name.getText().toString());
        assertEquals("World WiFi", worldWifi().getSelectedProfile().getName());
        assertTrue(((CompoundButton) Robolectric.buildActivity(VpnSelectActivity.class).setup().get()
                .findViewById(R.id.vpn_auto_select)).isChecked());

        list.setItemChecked(2, true);
        // Checking an item starts the list's contextual action mode, read from AbsListView's
        // private field, whose menu holds edit and delete.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.edit_profile, 0);
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(select).getNextStartedActivityForResult();
        assertEquals(VpnProfileDetailActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The edit screen is started for a result with request code 2 and the profile's id in the
        // _id extra.
        assertEquals(2, edit.requestCode);
        assertEquals(worldWifi().vpnProfiles.get(2).getId(), edit.intent.getLongExtra("_id", 0));

        list.setItemChecked(1, true);
        // Rows 1 and 2 are both checked, so the delete removes two of the three profiles and
        // leaves one.
        list.setItemChecked(2, true);
        mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.delete_profile, 0);
        assertEquals(1, worldWifi().vpnProfiles.size());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Selected profiles deleted", ShadowToast.getTextOfLatestToast());
    }

    /** Profile details edit the profile, pick the sign-in CA certificate and show the TNC notice. */
    @Test
    public void profileDetailsPickCertificateAndShowNotice() throws Exception {
        connect();
        VpnProfile profile = worldWifi().vpnProfiles.get(0);
        Intent intent = new Intent(app, VpnProfileDetailActivity.class).putExtra("_id", profile.getId());
        VpnProfileDetailActivity detail = Robolectric.buildActivity(VpnProfileDetailActivity.class, intent).setup().get();
        assertEquals("vpn.vendor.example", ((TextView) detail.findViewById(R.id.vpn_gateway)).getText().toString());
        TextView certificate = detail.findViewById(R.id.vpn_certificate);
        // The certificate row stays hidden while automatic CA selection is on.
        assertEquals(View.GONE, certificate.getVisibility());

        detail.findViewById(R.id.vpn_tnc_notice).performClick();
        detail.getFragmentManager().executePendingTransactions();
        assertNotNull(detail.getFragmentManager().findFragmentByTag("TncNotice"));

        // Clicking turns automatic selection off, which shows the certificate row.
        detail.findViewById(R.id.vpn_ca_auto).performClick();
        assertEquals(View.VISIBLE, certificate.getVisibility());
        // Saving without a chosen certificate keeps the screen open and shows an alert; the
        // positive button dismisses it.
        detail.findViewById(R.id.vpn_save).performClick();
        assertFalse(detail.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        certificate.performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("org.strongswan.android.action.SELECT_CERTIFICATE", pick.intent.getAction());
        // The picker is built from the same intent the detail screen started.
        CertificateSelectActivity picker = Robolectric.buildActivity(CertificateSelectActivity.class, pick.intent).setup().get();
        ListView certificates = picker.getListView();
        assertEquals(1, certificates.getAdapter().getCount());
        certificates.performItemClick(null, 0, 0);
        Intent chosen = Shadows.shadowOf(picker).getResultIntent();
        // Robolectric does not pass a result between the two activities by itself, so
        // receiveResult delivers the picker's result by hand.
        Shadows.shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        // The certificate row fills in asynchronously with a subject containing "CN=".
        waitFor(() -> certificate.getText().toString().contains("CN="));

        ((TextView) detail.findViewById(R.id.vpn_name)).setText("Home");
        detail.findViewById(R.id.vpn_save).performClick();
        // A complete save finishes the screen and updates the same VpnProfile object, including
        // the chosen alias.
        assertTrue(detail.isFinishing());
        assertEquals("Home", profile.getName());
        assertEquals(chosen.getStringExtra("alias"), profile.getCertificateAlias());
    }

    /** A sign-in the server refuses shows the error dialog and drops the profiles. */
    @Test
    public void failedSignInShowsErrorAndResetsProfiles() throws Exception {
        connect();
        VpnActivity vpn = Robolectric.buildActivity(VpnActivity.class).setup().get();
        // The server refuses this token. With a fragment manager passed in, the failed sign-in
        // shows a fragment tagged "Error".
        worldWifi().setAuthToken("unknown");
        worldWifi().signIn(vpn.getFragmentManager(), () -> { });
        waitFor(() -> vpn.getFragmentManager().findFragmentByTag("Error") != null);
        assertTrue(worldWifi().vpnProfiles.isEmpty());
        assertNull(worldWifi().getSelectedProfile());

        // Without a profile the VPN switch cannot stay on.
        CompoundButton vpnSwitch = vpn.findViewById(R.id.vpn_switch);
        // The first click turns the connected VPN off. The second tries to turn it on, but with no
        // profile the switch falls back to unchecked.
        vpnSwitch.performClick();
        waitFor(() -> worldWifi().vpnService.getState() == VpnStateService.VpnState.DISABLED);
        vpnSwitch.performClick();
        assertFalse(vpnSwitch.isChecked());
        assertEquals("No VPN profile", ((TextView) vpn.findViewById(R.id.vpn_profile)).getText().toString());
    }
}
