/*
 * Sign-up screen that starts with a sign-up fragment. Once a number is submitted or changed, it
 * swaps to a token verification fragment kept on the back stack. A verified token opens the map
 * screen and finishes this one. The back button does nothing, not even popping back to sign-up.
 */
package com.talradex.worldwifi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.fragments.SignUpFragment;
import com.talradex.worldwifi.fragments.VerifyTokenFragment;
import com.talradex.worldwifi.ui.MapActivity;

import api.response.SignUpResponse;
import api.response.VerifyTokenResponse;

public class SignUpActivity
        extends AppCompatActivity
        implements SignUpFragment.SignUpListener,
        VerifyTokenFragment.TokenVerifiedListener {

    @Override
    public void onBackPressed() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container,
                        SignUpFragment.newInstance(), "sign_up")
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onChangeNumber(String numberString, SignUpResponse response) {
        onNewNumber(numberString, response);
    }

    @Override
    public void onNewNumber(String phoneNumber, SignUpResponse response) {
        try {
            // The tag check stops a second verify fragment from being stacked when a number is
            // sent again.
            if(getSupportFragmentManager().findFragmentByTag("verify_token") == null) {
                // Allowing state loss lets the swap commit even after state was saved. An
                // IllegalStateException from the fragment manager is swallowed, and no swap
                // happens.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, VerifyTokenFragment.newInstance(), "verify_token")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }

        } catch (IllegalStateException e) {}

    }

    @Override
    public void onTokenVerified(VerifyTokenResponse response) {
        startActivity(new Intent(this, MapActivity.class));
        finish();
    }

}
