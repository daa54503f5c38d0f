/*
 * Base for the app's fragments: it creates a Handler in onCreate, holds a Mode (New or Change) and
 * a string value for subclasses, and hides the soft keyboard on request.
 */
package com.talradex.worldwifi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class BaseFragment extends Fragment {

    protected enum Mode {
        New,
        Change
    }

    /**
     * Null until onCreate; a Handler built there binds to the main thread's looper.
     */
    protected Handler handler;
    protected String value = "";

    /**
     * Hides the keyboard both through the window's soft-input state and through the input method
     * manager for the view's window, then moves focus to the root view.
     */
    protected void hideKeyboard(boolean resuming, final View view) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
          view.getRootView().requestFocus();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
