/*
 * Shows the VPN state and drives it. On each start the fragment takes the app-wide VpnStateService
 * from WorldWifi, registers as its listener and redraws at once; it unregisters on stop.
 * stateChanged copies the profile name, state text, switch position and remediation button
 * visibility from the service into the views. Changes to either switch come back through the
 * listener classes into updateSwitch, which either animates the details panel or connects or
 * disconnects the selected profile. Clicks on the remediation and change-profile buttons land in
 * onClick.
 */
package com.talradex.worldwifi.ui;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.logic.VpnStateService;
import com.talradex.worldwifi.state.WorldWifi;

/**
 * Shows the VPN state with a switch that connects or disconnects the selected profile, and a
 * toggle that opens a details panel (profile, change profile, account). A button leads to the
 * gateway's remediation instructions when it sent any.
 */
public class VpnStateFragment extends Fragment implements VpnStateService.VpnStateListener, View.OnClickListener {

    CompoundButton vpnSwitch;
    CompoundButton toggleSwitch;
    View detailsContainer;
    private TextView stateView;
    private TextView profileView;
    private View remediationButton;
    /**
     * Null when WorldWifi holds no VPN service; the state then reads as DISABLED and the switch
     * cannot connect.
     */
    private VpnStateService service;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment returns the view and the framework adds
        // it.
        View view = inflater.inflate(R.layout.vpn_state_fragment, container, false);
        stateView = view.findViewById(R.id.vpn_state);
        vpnSwitch = view.findViewById(R.id.vpn_switch);
        toggleSwitch = view.findViewById(R.id.vpn_details_toggle);
        detailsContainer = view.findViewById(R.id.vpn_details);
        profileView = view.findViewById(R.id.vpn_profile);
        remediationButton = view.findViewById(R.id.vpn_remediation);
        // Each of the two listeners applies the switch it listens to.
        vpnSwitch.setOnCheckedChangeListener(new VpnToggleCheckedListener(this));
        toggleSwitch.setOnCheckedChangeListener(new VpnSwitchCheckedListener(this));
        view.findViewById(R.id.vpn_account).setOnClickListener(new AccountClickListener(this));
        view.findViewById(R.id.vpn_select_profile).setOnClickListener(this);
        remediationButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start, so a service that appeared while the fragment was stopped is
        // picked up.
        service = WorldWifi.getInstance().vpnService;
        if (service != null) {
            service.registerListener(this);
        }
        // Called directly so the views match the current state even before the service reports a
        // change.
        stateChanged();
    }

    @Override
    public void onStop() {
        // Without this the service would keep calling stateChanged on a stopped fragment.
        super.onStop();
        if (service != null) {
            service.unregisterListener(this);
        }
    }

    @Override
    public void stateChanged() {
        VpnProfile profile = WorldWifi.getInstance().getSelectedProfile();
        profileView.setText(profile != null ? profile.getName() : getString(R.string.vpn_no_profile));
        VpnStateService.VpnState state = service != null ? service.getState() : VpnStateService.VpnState.DISABLED;
        // The ordinal indexes the vpn_states array, so that array needs one entry per VpnState, in
        // the enum's declaration order.
        stateView.setText(getResources().getStringArray(R.array.vpn_states)[state.ordinal()]);
        // This can fire the switch's listener, but the checked state then equals isRunning, so
        // updateSwitch finds nothing to do.
        vpnSwitch.setChecked(isRunning());
        remediationButton.setVisibility(service != null && service.getRemediationInstructions() != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies a switch: the VPN switch connects or disconnects the selected profile, the details
     * toggle opens or shuts the details panel.
     */
    void updateSwitch(CompoundButton button) {
        if (button == toggleSwitch) {
            int height = 0;
            if (toggleSwitch.isChecked()) {
                // Measures at the panel's current width with unbounded height to get the height
                // its contents need; when closing, the target stays 0.
                detailsContainer.measure(View.MeasureSpec.makeMeasureSpec(detailsContainer.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = detailsContainer.getMeasuredHeight();
            }
            // Animates from the height the panel has now, so a toggle during a running animation
            // starts from wherever the panel stands.
            ValueAnimator animator = ValueAnimator.ofInt(detailsContainer.getHeight(), height);
            animator.addUpdateListener(new HeightAnimatorListener(this));
            animator.start();
            return;
        }
        VpnProfile profile = WorldWifi.getInstance().getSelectedProfile();
        // Acts only when the switch and the service disagree; a switch set by stateChanged already
        // agrees and changes nothing.
        if (vpnSwitch.isChecked() && !isRunning()) {
            if (service == null || profile == null) {
                // Nothing to connect with: the switch goes back off.
                vpnSwitch.setChecked(false);
            } else {
                service.connect(profile);
            }
        } else if (!vpnSwitch.isChecked() && isRunning()) {
            // service is non-null here, because isRunning is true only with a service.
            service.disconnect();
        }
    }

    private boolean isRunning() {
        // CONNECTING counts as running, so turning the switch off during a connect attempt also
        // disconnects.
        return service != null && (service.getState() == VpnStateService.VpnState.CONNECTING
                || service.getState() == VpnStateService.VpnState.CONNECTED);
    }

    @Override
    public void onClick(View v) {
        // Only the remediation and change-profile buttons use this listener, so any other view is
        // the change-profile button.
        if (v == remediationButton) {
            Intent intent = new Intent(getActivity(), RemediationInstructionsActivity.class);
            intent.putParcelableArrayListExtra("instructions", service.getRemediationInstructions());
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), VpnSelectActivity.class));
        }
    }
}
