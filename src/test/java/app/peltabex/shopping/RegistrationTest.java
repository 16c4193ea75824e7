package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.LocationActivity;
import app.peltabex.shopping.activities.LoginActivity;
import app.peltabex.shopping.activities.MobileVerification;
import app.peltabex.shopping.utils.GateWay;
import standin.Backend;

/**
 * Registration on the verification screen: a number the backend does not know turns the screen into the
 * registration form, with the referral field whose code the backend checks; Register stores the new user
 * on both sides and records who referred them.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * The Robolectric application, used to read back what registration stored on the device
     * through GateWay and the shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void startBackend() {
        backend = StandIn.backend();
        // Sets up FirebaseInitProvider, which Robolectric does not run on its own.
        StandIn.startFirebase();
    }

    @Test
    public void aNewNumberRegistersWithAReferralCode() throws JSONException {
        MobileVerification screen = registrationFormFor("9000011111");
        text(screen, R.id.editRefferalCode, "9876543210");
        // Typing the code starts the backend check. Waiting for the toast makes sure the code was
        // accepted before Register is pressed; otherwise the referrer stays "NA", as the next test
        // shows.
        StandIn.waitUntil(() -> "Valid Code".equals(ShadowToast.getTextOfLatestToast()));
        text(screen, R.id.editUserEmail, "neha@example.com");
        text(screen, R.id.editUserName, "Neha");
        text(screen, R.id.editUserLastName, "Joshi");
        text(screen, R.id.editPassword, "neha123");
        ((CheckBox) screen.findViewById(R.id.chkFriends)).setChecked(true);

        screen.findViewById(R.id.btnSubmit).performClick();
        // Other dialog kinds may be the latest one, so this waits for an AlertDialog that is
        // actually showing.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is read through appcompat's alertTitle id, the view an AlertDialog uses for
        // its title.
        assertEquals("Congratulations!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The dialog can show before the referrals row is written, so the tables are read only
        // once that row exists.
        StandIn.waitUntil(() -> row("referrals", "9000011111") != null);

        JSONObject user = row("users", "9000011111");
        assertEquals("neha@example.com", user.getString("email"));
        assertEquals("neha123", user.getString("password"));
        // know_from is a JSON array of the checked sources; only the Friends box was checked, so
        // it holds just "Friends".
        assertEquals("[\"Friends\"]", user.getJSONArray("know_from").toString());
        assertEquals("9876543210", user.getString("referred_by"));
        assertEquals("9876543210", row("referrals", "9000011111").getString("referred_by"));
        GateWay gateWay = new GateWay(context);
        assertEquals("9000011111", gateWay.getContact());
        // The stored name is the first and last name joined by a space: "Neha" and "Joshi" give
        // "Neha Joshi".
        assertEquals("Neha Joshi", gateWay.getUserName());
        assertEquals("9000011111", context.getSharedPreferences("PICoDEL", Context.MODE_PRIVATE).getString("user_id", null));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button click posts its work to the main looper, so the looper is run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("registration", next.getStringExtra("tag"));
    }

    @Test
    public void anUnknownReferralCodeIsNotTaken() {
        MobileVerification screen = registrationFormFor("9000033333");
        // 9999999999 belongs to no user, so the check fails and the screen keeps its referrer at
        // "NA".
        text(screen, R.id.editRefferalCode, "9999999999");
        StandIn.waitUntil(() -> "Not Valid Code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("NA", MobileVerification.getReferrerCode(screen));
    }

    @Test
    public void theFormNeedsMobileEmailNameAndTheSentCode() {
        MobileVerification screen = registrationFormFor("9000044444");
        View register = screen.findViewById(R.id.btnSubmit);
        // Each press shows the error of the first field that fails, in this order: email empty,
        // email malformed, name, code empty, code wrong, mobile empty, mobile invalid.
        register.performClick();
        assertEquals("Please enter Email ID", error(screen, R.id.input_layout_email));
        text(screen, R.id.editUserEmail, "neha@");
        register.performClick();
        assertEquals("Please enter a valid Email ID", error(screen, R.id.input_layout_email));
        text(screen, R.id.editUserEmail, "neha4@example.com");
        register.performClick();
        assertEquals("Please enter your name", error(screen, R.id.input_layout_user_name));
        text(screen, R.id.editUserName, "Neha");
        EditText otp = screen.findViewById(R.id.etOtp);
        String code = otp.getText().toString();
        otp.setText("");
        register.performClick();
        assertEquals("Please enter verification code", error(screen, R.id.input_layout_otp));
        // Picks a code that surely differs from the one sent: if the sent code is "1111" it types
        // "2222", otherwise "1111".
        otp.setText(code.equals("1111") ? "2222" : "1111");
        register.performClick();
        assertEquals(context.getString(R.string.error_invalid_vCode), error(screen, R.id.input_layout_otp));
        // The right code goes back in and the contact is cleared so that the checks can reach the
        // mobile field.
        otp.setText(code);
        text(screen, R.id.etUserContact, "");
        register.performClick();
        assertEquals("Enter mobile number", error(screen, R.id.input_layout_phone));
        text(screen, R.id.etUserContact, "12345");
        register.performClick();
        assertEquals("Invalid mobile number", error(screen, R.id.input_layout_phone));
        // After every failed press, nothing was stored on either the backend or the device.
        assertNull(row("users", "9000044444"));
        assertNull(new GateWay(context).getContact());
    }

    @Test
    public void anEmailWithAnAccountIsAlreadyRegistered() {
        MobileVerification screen = registrationFormFor("9000022222");
        text(screen, R.id.editUserEmail, "asha@example.com");
        text(screen, R.id.editUserName, "Asha");
        screen.findViewById(R.id.btnSubmit).performClick();
        StandIn.waitUntil(() -> "You are already registered".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(row("users", "9000022222"));
        assertNull(new GateWay(context).getContact());
        // The "Congratulations!" AlertDialog never appears.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AlertDialog));
    }

    /** Opens the verification screen from the login screen and types a number the backend does not know. */
    private MobileVerification registrationFormFor(String contact) {
        // setup() takes the login screen through create, start and resume so that its views can be
        // clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        login.findViewById(R.id.layout_registration).performClick();
        // The verification screen is built from the intent the login screen started, so it opens
        // with whatever extras login passes.
        MobileVerification screen = Robolectric.buildActivity(MobileVerification.class, shadowOf(login).getNextStartedActivity()).setup().get();
        text(screen, R.id.etUserContact, contact);
        TextView button = screen.findViewById(R.id.btnSubmit);
        // All three conditions must hold before the code is typed. The button shows "Register"
        // only for an unknown number, the otps row means the code was sent, and a non-empty code
        // list means the screen can check what is typed.
        StandIn.waitUntil(() -> button.getText().toString().equals("Register") && sentCode(contact) != null
                && !MobileVerification.getVCodeList(screen).isEmpty());
        assertEquals("", ((EditText) screen.findViewById(R.id.etOtp)).getText().toString());
        text(screen, R.id.etOtp, sentCode(contact));
        assertEquals("Registration", ((TextView) screen.findViewById(R.id.text_head)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.registrationLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_layout_refferal_cdde).getVisibility());
        return screen;
    }

    private static void text(MobileVerification screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String error(MobileVerification screen, int id) {
        CharSequence error = ((TextInputLayout) screen.findViewById(id)).getError();
        // A layout with no error gives null.
        return error == null ? null : error.toString();
    }

    /** The code the stand-in made and sent to the number (its SMS), or null. */
    private String sentCode(String contact) {
        JSONObject otp = row("otps", contact);
        // optString with a null fallback returns null when the row has no code.
        return otp == null ? null : otp.optString("code", null);
    }

    /** The stand-in's row of this table for the contact number, or null. */
    private JSONObject row(String table, String contact) {
        try {
            JSONArray rows = backend.table(table);
            for (int i = 0; i < rows.length(); i++) {
                // optString gives an empty string for a row without a contact, so such a row never
                // matches a real number; the first matching row wins.
                if (rows.getJSONObject(i).optString("contact").equals(contact)) {
                    return rows.getJSONObject(i);
                }
            }
            return null;
        } catch (JSONException e) {
            // A malformed table fails the test instead of being read as "no row".
            throw new AssertionError(e);
        }
    }
}
