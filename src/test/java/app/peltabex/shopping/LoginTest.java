/*
 * Tests for the login screen (LoginActivity) and the verification screen (MobileVerification), run
 * under Robolectric. Each test types a number and waits for the request that setting it fires. It
 * then reads the code the backend recorded for that number from its "otps" table through sentCode,
 * and types it in or corrupts it with wrong. Each outcome is checked in four places: the next
 * started activity, the contact kept by GateWay, the "user_id" preference, and the error, toast or
 * snackbar text shown. openVerification reaches the verification screen the way a user does,
 * through the login screen.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.LocationActivity;
import app.peltabex.shopping.activities.LoginActivity;
import app.peltabex.shopping.activities.MobileVerification;
import app.peltabex.shopping.activities.Splash;
import app.peltabex.shopping.utils.GateWay;
import standin.Backend;

/**
 * Login with mobile number and OTP: on the login screen, and on the verification screen it opens, where a
 * registered number is sent its code; either login stores the user on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The Robolectric application context. GateWay and the shared preferences are read through it,
     * so the assertions see what the activities stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    /**
     * Runs before every test, so each test gets the backend returned by this call, and Firebase is
     * started before any activity is built.
     */
    @Before
    public void startBackend() {
        backend = StandIn.backend();
        StandIn.startFirebase();
    }

    @Test
    public void theLoginScreenChecksTheCodeSentToTheNumberAndKeepsTheUser() throws JSONException {
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("9123456780");
        // Setting the number is what requests the code; the offline test sees its toast right
        // after setText. Once the latest dialog has closed, the reply is in and the "otps" table
        // holds the code.
        StandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) login.findViewById(R.id.verification_code)).setText(sentCode("9123456780"));
        login.findViewById(R.id.btn_login).performClick();

        // getNextStartedActivity removes the intent it returns, so a later call yields only
        // activities started after this one.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The stored contact is checked only after LocationActivity has been set up from the
        // intent it was given.
        Robolectric.buildActivity(LocationActivity.class, next).setup();
        assertEquals("9123456780", new GateWay(context).getContact());
        // The same number is kept under "user_id" in the "PICoDEL" preferences file, next to what
        // GateWay returns.
        assertEquals("9123456780", context.getSharedPreferences("PICoDEL", Context.MODE_PRIVATE).getString("user_id", null));

        // The next launch goes past the login screen, to the home screen.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash finds a stored user and starts BaseActivity instead of the login screen.
        assertEquals(BaseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRegisteredNumberLogsInWithTheCodeItWasSent() throws JSONException {
        MobileVerification screen = openVerification();
        ((EditText) screen.findViewById(R.id.etUserContact)).setText("9876543210");
        TextView button = screen.findViewById(R.id.btnSubmit);
        EditText otp = screen.findViewById(R.id.etOtp);
        // The button reads "Login" once the number is known to the backend, and getVCodeList fills
        // when the code has been made. Both must hold before a code can be checked.
        StandIn.waitUntil(() -> button.getText().toString().equals("Login") && !MobileVerification.getVCodeList(screen).isEmpty());
        // The code is sent to the phone, not filled in.
        assertEquals("", otp.getText().toString());
        otp.setText(sentCode("9876543210"));

        button.performClick();

        // The name and email are read back from what login stored for the number, not typed in by
        // the test.
        GateWay gateWay = new GateWay(context);
        assertEquals("9876543210", gateWay.getContact());
        assertEquals("Asha Patil", gateWay.getUserName());
        assertEquals("asha@example.com", gateWay.getUserEmail());
        assertEquals("9876543210", context.getSharedPreferences("PICoDEL", Context.MODE_PRIVATE).getString("user_id", null));
        // No city chosen on this device yet: the location screen, which the user cannot leave without one.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        // The "registration" tag is what the location screen receives from this path.
        assertEquals("registration", next.getStringExtra("tag"));
    }

    @Test
    public void aWrongOrMissingCodeIsRefused() throws JSONException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        EditText code = login.findViewById(R.id.verification_code);
        // Tapping with no code fails before any request, leaving the error on the code field.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter verification code", code.getError().toString());
        ((EditText) login.findViewById(R.id.login_mobile)).setText("9123456780");
        StandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // wrong() always differs from the sent code, so this is a refusal and never a lucky match.
        code.setText(wrong(sentCode("9123456780")));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter Valid verification code", code.getError().toString());
        // After the refusal the latest dialog is still showing, and no activity has been started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        MobileVerification screen = openVerification();
        ((EditText) screen.findViewById(R.id.etUserContact)).setText("9876543210");
        EditText otp = screen.findViewById(R.id.etOtp);
        // Only the code list is awaited here; the button's label does not matter for the refusal
        // checks.
        StandIn.waitUntil(() -> !MobileVerification.getVCodeList(screen).isEmpty());
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter your OTP", otp.getError().toString());
        otp.setText(wrong(sentCode("9876543210")));
        screen.findViewById(R.id.btnSubmit).performClick();
        // A wrong OTP is reported by toast, not by a field error as an empty one is.
        assertEquals("Please enter Valid OTP", ShadowToast.getTextOfLatestToast());
        // Nothing is stored for the user when the code is refused.
        assertNull(new GateWay(context).getContact());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anEmptyMobileNumberGetsNoCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        // Asking for a resend with an empty number gives a toast and no request.
        login.findViewById(R.id.layout_resendOTP).performClick();
        assertEquals("Please Enter Mobile No.", ShadowToast.getTextOfLatestToast());

        MobileVerification screen = openVerification();
        screen.findViewById(R.id.txtResendOTP).performClick();
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        // Forgot-password with an empty number puts its error on the TextInputLayout rather than
        // on the EditText.
        screen.findViewById(R.id.txtForgotPassword).performClick();
        assertEquals("Please enter mobile number",
                ((TextInputLayout) screen.findViewById(R.id.input_layout_phone)).getError().toString());
        ((EditText) screen.findViewById(R.id.etUserContact)).setText("98765");
        screen.findViewById(R.id.txtForgotPassword).performClick();
        assertEquals("Please enter valid mobile number",
                ((TextInputLayout) screen.findViewById(R.id.input_layout_phone)).getError().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.etOtp)).getText().toString());
    }

    @Test
    public void offlineNoCodeIsRequested() throws JSONException {
        // With no active network info the ConnectivityManager reports no connection, so the
        // screens' connectivity checks fail.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("9988776655");
        assertTrue(ShadowToast.showedToast("Please check Internet Connectivity"));
        // No row for the number in "otps" proves no code was requested.
        assertNull(sentCode("9988776655"));

        MobileVerification screen = openVerification();
        ((EditText) screen.findViewById(R.id.etUserContact)).setText("9988776655");
        // The verification screen reports being offline with a Material snackbar, polled for until
        // its text view exists.
        StandIn.waitUntil(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("No internet connection! Please check your internet connection.",
                ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The heading stays at its initial text because no lookup of the number took place.
        assertEquals("Login / Register", ((TextView) screen.findViewById(R.id.text_head)).getText().toString());
        assertNull(sentCode("9988776655"));
    }

    /** From the login screen, "New user? Register here" opens the verification screen. */
    private MobileVerification openVerification() {
        // The verification screen is built from the intent the login screen started, so it gets
        // whatever extras that screen put in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        login.findViewById(R.id.layout_registration).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MobileVerification.class, next).setup().get();
    }

    /** The code the stand-in made and sent to the number (its SMS), or null. */
    private String sentCode(String contact) throws JSONException {
        // Scans "otps" in order and returns the first row whose contact matches. Null means no
        // code was ever made for the number, which the offline test relies on.
        JSONArray otps = backend.table("otps");
        for (int i = 0; i < otps.length(); i++) {
            if (otps.getJSONObject(i).getString("contact").equals(contact)) {
                return otps.getJSONObject(i).getString("code");
            }
        }
        return null;
    }

    private static String wrong(String code) {
        // For "1111" it returns "2222", and for any other code "1111", so the result never equals
        // its input. The code must not be null.
        return code.equals("1111") ? "2222" : "1111";
    }
}
