/*
 * Screen where the user enters the verification code sent to their number. Submitting builds a
 * DeviceRegistration request with this fragment as callback; onResult then shows an error snackbar
 * or, for a VerifyTokenResponse, keeps a progress dialog up and starts RegisterDeviceApi with a
 * SignInResultListener. A stored SMS code is filled in and submitted automatically once the view
 * is built. The host activity must implement TokenVerifiedListener, and the one progress dialog
 * made in onCreate is shared by the result handling and the lifecycle callbacks.
 */
package com.talradex.worldwifi.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import api.response.ResponseParser;
import api.response.VerifyTokenResponse;
import app.server.request.BaseApi;
import app.server.request.RegisterDeviceApi;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

public class VerifyTokenFragment extends BaseFragment implements BaseApi.ResultCallback {

    /**
     * Argument key for the SMS code; newInstance sets it only when a code exists.
     */
    private static final String ARG_SMS_CODE = "SMS_ACTIVATION_CODE";

    private EditText codeField;
    private String smsCode;

    View rootView = null;

    public interface TokenVerifiedListener {
        public void onTokenVerified(VerifyTokenResponse result);
    }
    /**
     * Requires onCreate to have run, since that is where progressDialog is created.
     */
    final void showProgress(String s) {
        progressDialog.setMessage(s);
        progressDialog.show();
    }

    /**
     * Try prefilling the code box if it didn't happen already...
     */
    private void prefillCode() {
        // Reads the stored SMS code again, replacing any value taken from the arguments in
        // onCreate.
        smsCode = WorldWifi.getInstance().getSmsCode();
        // isAdded guards against clicking submit while the fragment is detached; an empty or null
        // code leaves the field for manual entry.
        if(null != smsCode && !smsCode.isEmpty() && isAdded()) {
            codeField.setText(smsCode);

            // performClick runs SubmitCodeClickListener, so a stored code is submitted without
            // user action.
            rootView.findViewById(R.id.submit).performClick();
        }

        // Hide the keyboard.
        hideKeyboard(false, codeField);
    }

    private ProgressDialog progressDialog;

    /**
     * Does nothing when the dialog is null or hidden, and ignores any exception thrown while
     * dismissing.
     */
    final void dismissProgress() {
        try {

            if(null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Asks support by e-mail for the code of the number.
     */
    final void sendCodeByEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto: support@company.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_code));
        emailIntent.putExtra(Intent.EXTRA_TEXT, WorldWifi.getInstance().getPhoneNumber());
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
    }

    TokenVerifiedListener listener;

    private Button emailCodeButton;

    public VerifyTokenFragment() {
        // Required empty public constructor
    }

    /**
     * The code is put into the arguments only when an SMS code is present, so empty strings are
     * never stored.
     */
    public static VerifyTokenFragment newInstance() {
        VerifyTokenFragment fragment = new VerifyTokenFragment();
        Bundle args = new Bundle();

        // getSmsCode must not return null here, or isEmpty throws.
        if(!WorldWifi.getInstance().getSmsCode().isEmpty()) {
            args.putString(ARG_SMS_CODE, WorldWifi.getInstance().getSmsCode());
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResult(BaseApi.ResultCode code, ResponseParser response) {
        // The dialog is closed first, so it does not stay up after a result even when the fragment
        // has been detached.
        dismissProgress();
        // Detached once the user has left the screen, with nothing left to show.
        if (!isAdded()) {
            return;
        }
        Snackbar bar = null;


        switch (code) {
            case Success:


                // A missing response or another response type ends the switch with bar still null,
                // so nothing is shown.
                if (null == response || !(response instanceof VerifyTokenResponse)) {
                    break;
                }

                final VerifyTokenResponse token = (VerifyTokenResponse) response;

                // A second progress dialog stays up until SignInResultListener handles the
                // registration result.
                showProgress(getString(R.string.signing_in));

                // An exception while building RegisterDeviceApi shows the sign-up error snackbar
                // instead of going on.
                try {
                    System.out.println("Sign in from verify token");
                    // We should now register the device for access points...
                    new RegisterDeviceApi(WorldWifi.getInstance().getBaseUrl(),
                            new SignInResultListener(this, token));
                }
                catch (Exception e)
                {

                    bar = Snackbar.make(rootView.findViewById(R.id.submit), getString(R.string.sign_up_error_sign_up), Snackbar.LENGTH_LONG);
                    bar.setAction("Action", null).show();
                }


                // Returning skips the shared snackbar code below; the catch block has already
                // shown its own.
                return;

            case Fail:
                bar = Snackbar.make(rootView.findViewById(R.id.submit), getString(R.string.sign_up_error_verify_token), Snackbar.LENGTH_LONG);
                break;
        }

        // Only Fail sets bar; any other result code reaches here with bar null and shows nothing.
        if (bar != null) {
            bar.setAction("Action", null).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException when the host does not implement
        // TokenVerifiedListener.
        this.listener = (TokenVerifiedListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            smsCode = getArguments().getString(ARG_SMS_CODE);
        }

        // Not cancelable, so the user cannot close it with back or an outside touch; it closes
        // only through dismissProgress.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_verify_token, container, false);

        TextView sentToNumber = rootView.findViewById(R.id.sent_to_number);
        EditText activationCode = rootView.findViewById(R.id.activation_code);
        Button submit = rootView.findViewById(R.id.submit);
        Button reRequestCode = rootView.findViewById(R.id.re_request_activation_code);
        emailCodeButton = rootView.findViewById(R.id.email_code);
        Button changeNumber = rootView.findViewById(R.id.change_mobile_number);
        TextView errorView = rootView.findViewById(R.id.error_message);


        // Below API 21, draw a grey border around the code field
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activationCode.setBackgroundResource(R.drawable.edit_text_grey_border);
        }

        codeField = activationCode;

        // The keyboard is forced up only when no SMS code is stored, since otherwise prefillCode
        // fills and submits the code; getSmsCode must not return null here.
        if(WorldWifi.getInstance().getSmsCode().isEmpty()) {
            // Show the soft keyboard.
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // Below Honeycomb, tapping the code field toggles the keyboard through
        // ShowKeyboardClickListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            codeField.setOnClickListener(new ShowKeyboardClickListener(this));
        }

        PhoneNumberFormattingTextWatcher formatter = new PhoneNumberFormattingTextWatcher();

        // The formatter is attached only while the first text is set and removed before the final
        // text, so the view ends up showing the sign_up_sms_sent_to string unformatted.
        sentToNumber.addTextChangedListener(formatter);
        sentToNumber.setText(WorldWifi.getInstance().getBaseUrl());
        sentToNumber.removeTextChangedListener(formatter);
        sentToNumber.setText(getString(R.string.sign_up_sms_sent_to));


        submit.setOnClickListener(new SubmitCodeClickListener(this, activationCode, errorView));
        reRequestCode.setOnClickListener(new ResendCodeClickListener(this));
        changeNumber.setOnClickListener(new ChangeNumberClickListener(this));
        emailCodeButton.setOnClickListener(new EmailCodeClickListener(this));

        // Must follow the listener setup above, because the automatic submit uses performClick on
        // the submit button, which would do nothing without its handler.
        prefillCode();

        return rootView;


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds the activity.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closing the dialog on pause keeps it from outliving the visible screen; onResult
        // dismisses it again when the request finishes.
        dismissProgress();

        if (null != codeField) {
            hideKeyboard(false, codeField);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // codeField is set only once onCreateView has run, hence the null checks here and in
        // onPause.
        if (null != codeField) {
            hideKeyboard(true, codeField);
        }

    }


}
