package com.talradex.worldwifi.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.logic.remediation.RemediationInstruction;

import java.util.ArrayList;

/**
 * Bound service that holds the state of the VPN connection and drives the tunnel engine:
 * connect(VpnProfile) and disconnect() start and stop it, and listeners hear of each change.
 */
public class VpnStateService extends Service {

    public enum VpnState {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    /**
     * Told on the main thread whenever the state changes.
     */
    public interface VpnStateListener {
        void stateChanged();
    }

    public class VpnBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final IBinder binder = new VpnBinder();
    /**
     * The engine is given this service so it can report state and remediation instructions back
     * through the package-visible setters.
     */
    private final TunnelEngine engine = new TunnelEngine(this);
    private final ArrayList<VpnStateListener> listeners = new ArrayList<>();
    private VpnState state = VpnState.DISABLED;
    private ArrayList<RemediationInstruction> remediationInstructions;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public VpnState getState() {
        return state;
    }

    /**
     * What the gateway asked to be fixed on this device; null when it asked nothing.
     */
    public ArrayList<RemediationInstruction> getRemediationInstructions() {
        return remediationInstructions;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts a connection with the given profile, replacing any current one.
     */
    public void connect(VpnProfile profile) {
        // Cleared before connecting, so instructions from an earlier attempt are not shown for
        // this one.
        remediationInstructions = null;
        setState(VpnState.CONNECTING);
        engine.start(profile);
    }

    public void disconnect() {
        // Listeners hear DISCONNECTING before the engine is told to stop.
        setState(VpnState.DISCONNECTING);
        engine.stop();
    }

    void setRemediationInstructions(ArrayList<RemediationInstruction> instructions) {
        remediationInstructions = instructions;
    }

    void setState(VpnState state) {
        // The state is set before any listener runs, so getState() inside stateChanged already
        // returns the new value.
        this.state = state;
        // Iterates over a copy, so a listener can unregister inside stateChanged without a
        // ConcurrentModificationException.
        for (VpnStateListener listener : new ArrayList<>(listeners)) {
            listener.stateChanged();
        }
    }
}
