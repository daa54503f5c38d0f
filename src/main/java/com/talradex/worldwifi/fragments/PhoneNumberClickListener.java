/*
 * Normalizes the typed phone number, checks it with libphonenumber and, if the number is possible,
 * starts sign-up. A valid number is stored both as entered and in E.164 form, the owner switches
 * to Change mode when a number was already stored, and SignUpApi gets the number along with the
 * owner. Otherwise the error view shows the invalid-number message.
 */
package com.talradex.worldwifi.fragments;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.server.request.SignUpApi;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

class PhoneNumberClickListener implements View.OnClickListener {
    final SignUpFragment owner;
    final EditText phoneInput;
    final TextView errorView;

    PhoneNumberClickListener(SignUpFragment signUpFragment, EditText number, TextView error) {
        owner = signUpFragment;
        phoneInput = number;
        errorView = error;
    }

    public void onClick(View v) {

        String inputNumber = phoneInput.getText().toString();

        if (inputNumber.startsWith("00")) {
            inputNumber = "+" + inputNumber.substring(2);
            phoneInput.setText(inputNumber);
        }

        // Runs after the 00 rewrite, so a number typed as 0044 has already become +44 and is left
        // alone. Any other leading 0 is replaced by +61, and the field is updated to match.
        if (inputNumber.startsWith("0")) {
            inputNumber = "+61" + inputNumber.substring(1);
            phoneInput.setText(inputNumber);
        }

        InputMethodManager inputManager = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        v.getRootView().requestFocus();

        Phonenumber.PhoneNumber number;
        boolean isPossible = false;
        try {
            // With no default region, parse accepts only numbers that start with +; anything else
            // throws and is reported as invalid.
            number = owner.phoneUtil.parse(inputNumber, null);
            isPossible = owner.phoneUtil.isPossibleNumber(number);
        } catch (NumberParseException e) {
            number = null;
        }

        if (isPossible) {
            errorView.setVisibility(View.GONE);
            WorldWifi.getInstance().setEnteredNumber(inputNumber);
            if (number != null) {
                String e164Number = owner.phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);

                // When no number is stored yet, the owner keeps its current mode.
                if (WorldWifi.getInstance().getPhoneNumber() == null || WorldWifi.getInstance().getPhoneNumber().isEmpty()) {
                    //new number
                } else {
                    owner.mode = BaseFragment.Mode.Change;
                }

                WorldWifi.getInstance().setPhoneNumber(e164Number);
                owner.showMessage(owner.getString(R.string.sign_up_requesting));
                new SignUpApi(WorldWifi.getInstance().getApiClient(), e164Number, owner);
                return;
            }
            return;
        }

        Log.i("SignUpFragment", "User entered invalid phone number: " + inputNumber);
        errorView.setText(owner.getString(R.string.sign_up_error_invalid_number));
        errorView.setVisibility(View.VISIBLE);
    }
}
