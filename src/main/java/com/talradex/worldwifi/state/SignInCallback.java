/*
 * Handles the sign-in request's result. On success it marks the shared WorldWifi signed in and
 * runs the caller's follow-up action; otherwise it shows an error dialog through the given
 * FragmentManager and resets profiles.
 */
package com.talradex.worldwifi.state;

import android.app.FragmentManager;

import app.server.request.BaseApi;
import api.response.ResponseParser;

import com.talradex.worldwifi.ui.VpnActivity;

class SignInCallback implements BaseApi.ResultCallback {

    final WorldWifi wifi;
    final Runnable onSuccess;
    final FragmentManager fragmentManager;

    SignInCallback(WorldWifi outer, Runnable onSignInSuccess, FragmentManager manager) {
        wifi = outer;
        onSuccess = onSignInSuccess;
        fragmentManager = manager;
    }

    @Override
    public void onResult(BaseApi.ResultCode resultCode, ResponseParser response) {
        try {
            if (resultCode.equals(BaseApi.ResultCode.Success)) {
                System.out.println("Sign in OK");
                // Set before onSuccess runs, so the success action already sees it signed in.
                wifi.signedIn = true;
                onSuccess.run();
                return;
            }
            System.out.println("Sign in failed");
            // The dialog is shown before profiles are reset. An exception from either, or a null
            // resultCode at the equals call, is caught and printed below.
            new VpnActivity.ErrorDialog().show(fragmentManager, "Error");
            wifi.resetProfiles();
        } catch (Exception ex) {
            System.out.println("Sign in exception");
            ex.printStackTrace();
        }
    }
}
