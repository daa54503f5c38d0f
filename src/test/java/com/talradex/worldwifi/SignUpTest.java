package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talradex.worldwifi.activities.MainActivity;
import com.talradex.worldwifi.activities.SignUpActivity;
import com.talradex.worldwifi.state.WorldWifi;
import com.talradex.worldwifi.ui.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import api.response.SignUpResponse;
import api.response.VerifyTokenResponse;
import server.VendorServer;
import wifi.error.DataException;

/**
 * Sign up with a phone number, verify the code, auto-configure sign-in; and the
 * rules they rest on.
 */
public class SignUpTest extends AppTestBase {

    /**
     * A second number for the change-number flow.
     */
    private static final String OTHER = "+447700900456";

    /** Opens sign-up the way MainActivity does when there is no token. */
    private static SignUpActivity openSignUp() throws Exception {
        // With no token, MainActivity starts sign-up, and follow returns that started activity.
        return follow(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static void submitNumber(Activity activity, String number) {
        ((EditText) activity.findViewById(R.id.mobile_number)).setText(number);
        activity.findViewById(R.id.submit).performClick();
    }

    private static void waitForVerify(SignUpActivity activity) throws Exception {
        waitFor(() -> activity.findViewById(R.id.activation_code) != null);
    }

    /** The text of the snackbar on screen, or null. */
    private static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** An invalid number shows the error, a valid one the verify screen; change number. */
    @Test
    public void signsUpAndChangesNumber() throws Exception {
        SignUpActivity signUp = openSignUp();
        submitNumber(signUp, "+44 12");
        TextView error = signUp.findViewById(R.id.error_message);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(signUp.getString(R.string.sign_up_error_invalid_number), error.getText().toString());
        // A number rejected on the phone sends no sign-up request.
        assertTrue(VendorServer.received("/api/devices/sign_up").isEmpty());

        submitNumber(signUp, NUMBER);
        waitForVerify(signUp);
        assertNotNull(VendorServer.getCode(NUMBER));

        signUp.findViewById(R.id.change_mobile_number).performClick();
        idle(50);
        // Changing number drops the code screen and brings back the number screen.
        assertNull(signUp.findViewById(R.id.activation_code));
        submitNumber(signUp, OTHER);
        waitForVerify(signUp);
        assertNotNull(VendorServer.getCode(OTHER));
        assertEquals(OTHER, WorldWifi.getInstance().getPhoneNumber());
    }

    /**
     * E-mail code opens a mail chooser, a wrong code gives the verify error, resend asks
     * for a new code, and the code signs in with the VPN profiles and opens the map.
     */
    @Test
    public void verifiesTheCodeAndOpensTheMap() throws Exception {
        SignUpActivity signUp = openSignUp();
        submitNumber(signUp, NUMBER);
        waitForVerify(signUp);

        signUp.findViewById(R.id.email_code).performClick();
        Intent chooser = Shadows.shadowOf(signUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(NUMBER, mail.getStringExtra(Intent.EXTRA_TEXT));

        EditText code = signUp.findViewById(R.id.activation_code);
        // The code with one extra digit is wrong, so no token is stored.
        code.setText(VendorServer.getCode(NUMBER) + "9");
        signUp.findViewById(R.id.submit).performClick();
        waitFor(() -> snackbar(signUp) != null);
        assertEquals(signUp.getString(R.string.sign_up_error_verify_token), snackbar(signUp));
        assertEquals("", WorldWifi.getInstance().getAuthToken());

        signUp.findViewById(R.id.re_request_activation_code).performClick();
        // Resend makes a second sign-up request.
        waitFor(() -> VendorServer.received("/api/devices/sign_up").size() == 2);

        code.setText(VendorServer.getCode(NUMBER));
        signUp.findViewById(R.id.submit).performClick();
        waitFor(() -> Shadows.shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(MapActivity.class.getName(),
                Shadows.shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signUp.isFinishing());
        assertEquals(3, WorldWifi.getInstance().vpnProfiles.size());
    }

    /** The sign-in's answer, coming after the user went back to change the number, opens nothing. */
    @Test
    public void signInAnswerAfterLeavingTheCodeScreen() throws Exception {
        SignUpActivity signUp = openSignUp();
        submitNumber(signUp, NUMBER);
        waitForVerify(signUp);
        ((EditText) signUp.findViewById(R.id.activation_code)).setText(VendorServer.getCode(NUMBER));
        signUp.findViewById(R.id.submit).performClick();
        // one task at a time until the code's answer has started the sign-in, whose answer waits
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        String signingIn = signUp.getString(R.string.signing_in);
        // Runs at most 15 seconds, sleeping 5 ms only when the looper is idle so background
        // replies can arrive. It stops as soon as the dialog says signing in, leaving the
        // sign-in's answer still to come.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && !signingIn.equals(
                Shadows.shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()); Thread.sleep(looper.isIdle() ? 5 : 0)) {
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
        }
        signUp.findViewById(R.id.change_mobile_number).performClick();
        // Applies the fragment change now, so the number screen is up before the late answer is
        // handled.
        signUp.getSupportFragmentManager().executePendingTransactions();
        idle(500);
        // The late answer must start nothing.
        assertNull(Shadows.shadowOf(signUp).getNextStartedActivity());
        assertNotNull(signUp.findViewById(R.id.mobile_number));
    }

    /**
     * A token the server refuses is cleared with a snackbar; one it knows signs in by
     * itself and finishes sign-up with result 101.
     */
    @Test
    public void autoConfiguresSignIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A token the test server does not know.
        WorldWifi.getInstance().configureAuth("0000", "1");
        SignUpActivity refused = follow(main);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> snackbar(refused) != null);
        assertEquals(refused.getString(R.string.auto_configure_error), snackbar(refused));
        assertEquals("", WorldWifi.getInstance().getAuthToken());
        assertFalse(refused.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signUpAndVerify();
        SignUpActivity signUp = follow(main);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(signUp::isFinishing);
        // 101 is the result the auto sign-in finishes with.
        assertEquals(101, Shadows.shadowOf(signUp).getResultCode());
        assertEquals(3, WorldWifi.getInstance().vpnProfiles.size());
    }

    /**
     * Unparsable and impossible numbers show the error, "00" becomes "+", a leading
     * "0" is read as Australian; a sign-up the server does not answer shows the sign-up error.
     */
    @Test
    public void normalisesAndValidatesNumbers() throws Exception {
        SignUpActivity signUp = openSignUp();
        EditText field = signUp.findViewById(R.id.mobile_number);
        TextView error = signUp.findViewById(R.id.error_message);
        // "hello" cannot be parsed. "0044 12" becomes "+4412", which is too short.
        for (String bad : new String[]{"hello", "0044 12"}) {
            error.setVisibility(View.GONE);
            submitNumber(signUp, bad);
            assertEquals(bad, View.VISIBLE, error.getVisibility());
        }
        // The field is rewritten with "+" even when the number is rejected.
        assertEquals("+4412", field.getText().toString().replaceAll("[^+0-9]", ""));

        // With the server stopped, the number is still normalised and saved, but the sign-up gets
        // no answer.
        VendorServer.stop();
        // A leading 0 is read as Australian: "0412 345 678" becomes "+61412345678".
        submitNumber(signUp, "0412 345 678");
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("+61412345678", WorldWifi.getInstance().getPhoneNumber());
        waitFor(() -> snackbar(signUp) != null);
        assertEquals(signUp.getString(R.string.sign_up_error_sign_up), snackbar(signUp));
        // "0044 7700 900123" becomes "+447700900123", which is NUMBER.
        submitNumber(signUp, "0044 7700 900123");
        assertEquals(NUMBER, WorldWifi.getInstance().getPhoneNumber());
    }

    /** Bad XML in the sign-up and verify answers is a DataException. */
    @Test
    public void rejectsBadAnswers() {
        // Empty, cut-off and non-XML answers must all throw from both constructors.
        for (String bad : new String[]{"", "<hash>", "TMSI=1"}) {
            try {
                new VerifyTokenResponse(bad);
                fail(bad);
            } catch (DataException expected) {
            }
            try {
                new SignUpResponse(bad);
                fail(bad);
            } catch (DataException expected) {
            }
        }
    }
}
