/*
 * Collects a phone number, prefilling it from the stored profile token or else from the SIM
 * country's calling code, and wires the submit button to PhoneNumberClickListener. It also takes
 * the sign-up request result: success passes the SignUpResponse to SignUpSubmitRunnable on a new
 * thread, and failure dismisses the progress dialog and shows a snackbar. Each onCreateView posts
 * an AutoConfigPoller that may register the device automatically. The helper classes in this
 * package share rootView, retryCount, listener and the progress dialog.
 */
package com.talradex.worldwifi.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.wifi.data.PreferenceUtils;
import app.server.request.BaseApi;
import api.response.ResponseParser;
import api.response.SignUpResponse;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

/**
 * Ask for people's phone number that will be used as the profile token
 */
public class SignUpFragment extends BaseFragment implements BaseApi.ResultCallback {

    public interface SignUpListener {
        void onNewNumber(String e164PhoneNumber, SignUpResponse signUpResponse);
        void onChangeNumber(String e164PhoneNumber, SignUpResponse signUpResponse);
    }

    /**
     * Static and bound to the main looper, so every poller posted here runs on the UI thread,
     * whichever instance posted it.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    SignUpListener listener;
    private EditText phoneField;
    private ProgressDialog progressDialog;
    View rootView = null;

    final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    Mode mode = Mode.New;
    /**
     * Counts AutoConfigPoller's token checks; it is only ever incremented, so ten checks is the
     * limit for this fragment's lifetime.
     */
    int retryCount = 0;

    /**
     * Needs onCreate to have run first, because progressDialog is created there.
     */
    final void showMessage(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    final void dismissProgress(){
        // Does nothing when the dialog is not yet created or not showing, so any result path can
        // call it.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


    private String getSimCallingCode() {
        final TelephonyManager tm = (TelephonyManager) getContext().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        final String countryCode = tm.getSimCountryIso();
        // Looks up the SIM's country ISO code through PreferenceUtils; a null result makes
        // onCreateView leave the field without a prefix.
        return PreferenceUtils.lookupString(getContext(), countryCode);
    }


    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }


    @Override
    public void onResult(final BaseApi.ResultCode code, final ResponseParser model) {
        switch (code) {
            case Success:
                // A success without a SignUpResponse does nothing here.
                if ((model != null) && (model instanceof SignUpResponse)) {
                    final SignUpResponse response = (SignUpResponse) model;
                    // The follow-up work for the response runs on a separate thread rather than
                    // the main thread.
                    new Thread(new SignUpSubmitRunnable(this, response)).start();
                }
                break;
            case Fail:
                dismissProgress();
                Snackbar.make(rootView.findViewById(R.id.submit), getString(R.string.sign_up_error_sign_up), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                break;
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // The host activity must implement SignUpListener, or this cast throws a
        // ClassCastException.
        listener = (SignUpListener) context;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        rootView = view;

        final EditText phoneField = view.findViewById(R.id.mobile_number);
        final Button submitBtn = view.findViewById(R.id.submit);
        final TextView errorMsg = view.findViewById(R.id.error_message);

        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            phoneField.setBackgroundResource(R.drawable.edit_text_grey_border);
        }

        phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        this.phoneField = phoneField;

        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard as soon as the view is built.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        String phoneNumberText;
        if ((WorldWifi.getInstance().getProfileToken() != null) && (!WorldWifi.getInstance().getProfileToken().isEmpty())) {
            phoneNumberText = WorldWifi.getInstance().getProfileToken();
            phoneField.setText(phoneNumberText);
        } else { // no profile token, try to guess based on country code
            final String countryCode = getSimCallingCode();
            if (countryCode != null) {
                // For example, a lookup result of 44 prefills the field with +44.
                phoneNumberText = String.format("+%s", countryCode);
                phoneField.setText(phoneNumberText);
            }
        }

        // Moves the cursor after any prefilled text, so typing continues the number.
        phoneField.setSelection(phoneField.getText().length());

        submitBtn.setOnClickListener(new PhoneNumberClickListener(this, phoneField, errorMsg));

        // Begins token polling 100 ms after the view is built; the poller works through rootView
        // and the progress dialog.
        mainHandler.postDelayed(new AutoConfigPoller(this), 100);


        return view;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the old activity.
        listener = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (phoneField != null) {
            // Leaving the screen hides the keyboard and closes any progress dialog.
            hideKeyboard(false, phoneField);
        }
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (phoneField != null) {
            hideKeyboard(true, phoneField);
        }
    }
}
