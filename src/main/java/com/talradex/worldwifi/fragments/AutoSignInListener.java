package com.talradex.worldwifi.fragments;

import android.support.design.widget.Snackbar;

import app.server.request.BaseApi;
import api.response.ResponseParser;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

class AutoSignInListener implements BaseApi.ResultCallback {

    final AutoConfigPoller fragment;

    AutoSignInListener(final AutoConfigPoller fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final BaseApi.ResultCode code, final ResponseParser model) {
        switch (code) {
            case Success:
                fragment.fragment.getActivity().setResult(101);
                fragment.fragment.getActivity().finish();

                break;
            case Fail:
                WorldWifi.getInstance().setAuthToken("");
                Snackbar.make(fragment.fragment.rootView.findViewById(R.id.submit), fragment.fragment.getString(R.string.auto_configure_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                break;
        }
        fragment.fragment.dismissProgress();
    }
}
