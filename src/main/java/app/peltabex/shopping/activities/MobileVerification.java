/*
 * Runs one screen where a mobile number leads to either one-time-code login or new-user
 * registration, plus password reset, all through JSON POST requests sent with Volley. Ten digits
 * in the contact field, with the referral field empty, start a status lookup. A null posts result
 * turns the form into registration and fetches a code. A posts array fills parallel user lists and
 * turns the submit button into a code login. Fetched codes collect in the shared vCode list, which
 * registration and login both check. On success the user_id is stored and the app routes on the
 * stored city and area.
 */
package app.peltabex.shopping.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.NotificationUtils;
import app.peltabex.shopping.utils.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own TextWatcher: afterTextChanged below serves both the contact field and
 * the referral field, so an edit in either one reads both.
 */
public class MobileVerification extends AppCompatActivity implements TextWatcher {
    public EditText etPassword, etUserName, etUserLastName, etContact, etOtp, etAddress, etPinCode, etCity, etArea, etLandmark, editRefferalCode;
    public AutoCompleteTextView mEmailView;
    public TextView txtForgotPassword2, txtRegisterHere, text_head, tvForgotPassword, txtResendOTP, tex_message, tvVerificationMessage;
    public CoordinatorLayout mobileVerificationMainLayout;
    public LinearLayout registrationLinearLayout, layout_forgot_register;
    /**
     * mobNumber is overwritten by afterTextChanged, the forgot-password click and
     * userRegistration, so it holds the last contact text read by any of them; the resend-code
     * click relies on it.
     */
    public String mobNumber, email, userName, userLastName, androidId;

    public GateWay gateWay;

    /**
     * Matches the literal passed to getSharedPreferences in onCreate and ReferInsert, so all of
     * them read and write the same preferences file that holds user_id, v_city and v_area.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";

    /**
     * Raw text of the referral field, refreshed on every watched edit; referrerCode below holds
     * the referrer value returned by the server and is what registration sends.
     */
    public String reffer_code = "NA";

    public TextInputLayout input_layout_email, input_layout_phone, input_layout_user_name, input_layout_user_lastname, input_layout_user_address,
            input_layout_pincode, input_layout_user_city, input_layout_user_area, input_layout_otp, input_layout_password, input_layout_refferal_cdde;
    public Button btnSubmit;

    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * screen is in front.
     */
    public BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Filled asynchronously by the instance ID callback in onCreate; until that callback succeeds
     * it is null and is sent that way in the status and registration requests.
     */
    public String notificationId;

    /**
     * The label text of each checked box becomes one entry in the knowFrom array sent at
     * registration.
     */
    public CheckBox chkWhatsApp, chkFriends, chkNewsPaper, chkFacebook, chkEvent, chkMarketingTeam;

    /**
     * Holds the server's refer_by_contact after a valid referral check and is reset to "NA" when
     * the check reports false; registration and ReferInsert both send it.
     */
    public String finalAddress, referrerCode = "NA";
    public String ref_by_id;
    public String user_password;

    public ProgressBar simpleProgressBar;
    /**
     * fName, emailId, contactNo, address, password and user_id are index-aligned: each posts
     * element from the status lookup adds one entry to each list, so index 0 across them describes
     * the same account.
     */
    public final ArrayList<String> fName = new ArrayList<>();
    public final ArrayList<String> emailId = new ArrayList<>();
    public final ArrayList<String> contactNo = new ArrayList<>();
    public final ArrayList<String> address = new ArrayList<>();
    /**
     * Verification codes from both the registration-code and forget-password responses are
     * appended here and nothing in this class clears the list, so validateOtp accepts any code
     * fetched during the activity's life.
     */
    public final ArrayList<String> vCode = new ArrayList<>();
    public final ArrayList<String> password = new ArrayList<>();
    public final ArrayList<String> user_id = new ArrayList<>();

    /**
     * These fields are assigned only when forgotPasswordAlertDialog inflates its layout; before
     * that they are null, so their accessors must not be used earlier.
     */
    public EditText etPasswordAlert, etReEnterPasswordAlert, etVerificationCodeAlert;
    public TextInputLayout TextInputPasswordAlert, TextInputReEnterPasswordAlert;


    /**
     * Bound from the layout of forgotPasswordDialog; getEtPassword and getEtConfirmPassword return
     * these, not the login password field.
     */
    public EditText et_password, et_password2, et_contact;
    public String refer_Code_valid = "NA";
    /**
     * refer_type is sent to refer_insert; it becomes the server's type value on a valid referral
     * and goes back to "NA" when the check reports false.
     */
    public String refer_type = "NA";

    /**
     * Defaults of "NA" are replaced in onCreate by the stored values, or by "" when the
     * preferences hold no entry.
     */
    public String v_city = "NA";
    public String v_area = "NA";



    /**
     * Asks Firebase for the instance ID asynchronously and logs the exception when the task fails;
     * the token of a successful result is not kept in any field.
     */
    private void FirebaseTokenData() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e("FirebaseToken2", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                    }
                });
    }

    /**
     * Binds every view, attaches the click handlers, starts the asynchronous token request and
     * loads the stored city and area; the form's mode is chosen later, when the status lookup
     * answers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);

        mobileVerificationMainLayout = findViewById(R.id.mobileVerificationMainLayout);

        registrationLinearLayout = findViewById(R.id.registrationLinearLayout);
        input_layout_phone = findViewById(R.id.input_layout_phone);
        input_layout_password = findViewById(R.id.input_layout_password);
        input_layout_otp = findViewById(R.id.input_layout_otp);

        input_layout_email = findViewById(R.id.input_layout_email);
        input_layout_user_name = findViewById(R.id.input_layout_user_name);
        input_layout_user_lastname = findViewById(R.id.input_layout_user_lastname);
        input_layout_user_city = findViewById(R.id.input_layout_user_city);
        input_layout_user_area = findViewById(R.id.input_layout_user_area);

        input_layout_user_address = findViewById(R.id.input_layout_user_address);
        input_layout_pincode = findViewById(R.id.input_layout_pincode);
        input_layout_refferal_cdde = findViewById(R.id.input_layout_refferal_cdde);

        etPassword = findViewById(R.id.editPassword);
        mEmailView = findViewById(R.id.editUserEmail);
        etUserName = findViewById(R.id.editUserName);
        etUserLastName = findViewById(R.id.editUserLastName);
        etAddress = findViewById(R.id.editUserAddress);
        etPinCode = findViewById(R.id.editUserPinCode);
        etCity = findViewById(R.id.editUserCity);
        etArea = findViewById(R.id.editUserArea);
        etLandmark = findViewById(R.id.editLandmark);
        etOtp = findViewById(R.id.etOtp);
        txtResendOTP = findViewById(R.id.txtResendOTP);
        tex_message = findViewById(R.id.tex_message);
        editRefferalCode = findViewById(R.id.editRefferalCode);

        etContact = findViewById(R.id.etUserContact);

        // Both fields share this activity's afterTextChanged, so typing in the referral field also
        // re-reads the contact number and can trigger a status lookup.
        etContact.addTextChangedListener(this);
        editRefferalCode.addTextChangedListener(this);

        chkWhatsApp = findViewById(R.id.chkWhatsApp);
        chkFriends = findViewById(R.id.chkFriends);
        chkNewsPaper = findViewById(R.id.chkNewsPaper);
        chkFacebook = findViewById(R.id.chkFacebook);
        chkEvent = findViewById(R.id.chkEvent);
        chkMarketingTeam = findViewById(R.id.chkMarketingTeam);


        tvForgotPassword = findViewById(R.id.txtForgotPassword);
        txtForgotPassword2 = findViewById(R.id.txtForgotPassword2);
        txtRegisterHere = findViewById(R.id.txtRegisterHere);
        btnSubmit = findViewById(R.id.btnSubmit);
        text_head = findViewById(R.id.text_head);

        layout_forgot_register = findViewById(R.id.layout_forgot_register);

        simpleProgressBar = findViewById(R.id.simpleProgressBar);


        txtResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mobNumber is empty or null until a contact edit or the forgot-password click has
                // stored it; in that case only a toast is shown and no request is sent.
                if (!TextUtils.isEmpty(mobNumber)) {
                    forgetPassword(mobNumber);
                } else {
                    Toast.makeText(MobileVerification.this, "Please enter mobile number", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Hands the forgot-password web form to whatever app handles ACTION_VIEW for a web
        // address, usually a browser.
        txtForgotPassword2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.freshcart.example/form/forgotpassword"));
                startActivity(intent);
            }
        });


        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                // Both action branches do nothing, so receiving a broadcast has no visible effect
                // on this screen.
                if (intent.getAction().equals("registrationComplete")) {
                }

                else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                }
            }
        };

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is stored before validation, so the resend-code click can reuse it
                // even when this check fails.
                mobNumber = etContact.getText().toString();
                if (etContact.getText().toString().equals("")) {
                    getInputLayoutPhone(MobileVerification.this).setError(getString(R.string.error_mobile));
                    requestFocusOn(MobileVerification.this, etContact);
                } else if (etContact.getText().toString().length() < 10) {
                    getInputLayoutPhone(MobileVerification.this).setError("Please enter valid mobile number");
                    requestFocusOn(MobileVerification.this, etContact);

                } else {
                    forgetPassword(mobNumber);

                }

            }
        });

        txtRegisterHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only shows the registration fields and renames the header and button; the
                // button's click listener stays whatever the last status lookup set.
                getRegistrationLinearLayout(MobileVerification.this).setVisibility(View.VISIBLE);
                getTextHead(MobileVerification.this).setText("Registration");
                getBtnSubmit(MobileVerification.this).setText("Register");
                getLayoutForgotRegister(MobileVerification.this).setVisibility(View.GONE);
            }
        });


        // notificationId is set here only when the task succeeds; on failure it stays null and the
        // requests send it that way.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.d("firebaseTokan", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                         notificationId = task.getResult().getToken();

                        Log.d("firebaseTokan", notificationId);

                    }
                });

        FirebaseTokenData();

        // getString returns "" when a key is absent, so a first launch leaves v_city and v_area
        // empty rather than "NA".
        try
        {
            SharedPreferences sp_init_id = getSharedPreferences("PICoDEL", MODE_PRIVATE);
            v_area=sp_init_id.getString("v_area", "");
            v_city=sp_init_id.getString("v_city", "");

        }
        catch (Exception e){ }

    }

    /**
     * Posts contact and new password to the update endpoint, showing the progress bar until a
     * response or error arrives; a non-null posts string is shown to the user as a toast.
     */
    private void changePasswordAPI(final String contact, final String password) {


        GateWay gateWay = new GateWay(MobileVerification.this);

        JSONObject params = new JSONObject();

        // The bar is shown before the request is queued and hidden in each branch of the response
        // and error listeners, so any new path through them needs its own hide call.
        simpleProgressBar.setVisibility(View.VISIBLE);

        try {

            params.put("contact", contact);
            params.put("password", password);

            Log.e("getShopsParam:", "" + contact);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest shops_req = new JsonObjectRequest(Request.Method.POST,
                "https://www.freshcart.example/And/shopping/AppAPI/update_new_password.php",
                params, new Response.Listener<JSONObject>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONObject response) {

                Log.e("UpdateRes", "" +response.toString());

                // A missing or null posts key only hides the progress bar; nothing is shown to the
                // user in that case.
                if(!response.isNull("posts"))
                {
                    simpleProgressBar.setVisibility(View.GONE);
                    try {

                        String postsData = response.getString("posts");

                        Toast.makeText(MobileVerification.this, ""+postsData, Toast.LENGTH_LONG).show();


                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }else
                {
                    simpleProgressBar.setVisibility(View.GONE);

                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                simpleProgressBar.setVisibility(View.GONE);

            }

        });

        VolleySingleton.getInstance(MobileVerification.this).addToRequestQueue(shops_req);

    }

    /**
     * Builds a dialog that takes contact, password and confirmation and calls changePasswordAPI
     * when they pass the checks below.
     */
    private void forgotPasswordDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subview = inflater.inflate(R.layout.layout_forgot_password, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(subview);
        builder.setTitle("Forgot Password");
        et_password = (EditText) subview.findViewById(R.id.et_password);
        et_password2 = (EditText) subview.findViewById(R.id.et_password2);
        et_contact = (EditText) subview.findViewById(R.id.et_contact);

        // A button set through the builder closes the dialog after its listener runs, whichever
        // branch was taken, so an error set on a field here closes along with the dialog.
        builder.setCancelable(false)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String pass = getEtPassword(MobileVerification.this).getText().toString();
                        String cpass = getEtConfirmPassword(MobileVerification.this).getText().toString();
                        String contact = getEtRegisterContact(MobileVerification.this).getText().toString();

                        // Checks run in order: contact empty, contact under 10 characters, then
                        // password empty; only the first failure is reported.
                        if (contact.isEmpty()) {

                            getEtRegisterContact(MobileVerification.this).setError("Please enter Contact");
                            requestFocusOn(MobileVerification.this, getEtRegisterContact(MobileVerification.this));

                        }
                        else if (contact.length() < 10) {

                            getEtRegisterContact(MobileVerification.this).setError("Please enter Valid Contact");
                            requestFocusOn(MobileVerification.this, getEtRegisterContact(MobileVerification.this));

                        }
                        else if (pass.isEmpty()) {

                            getEtPassword(MobileVerification.this).setError("Please enter password");
                            requestFocusOn(MobileVerification.this, getEtPassword(MobileVerification.this));

                        }
                        else if (!pass.isEmpty()) {
                            // Compared ignoring case, so "Abc123" and "abc123" count as the same
                            // password and the change goes through.
                            if (pass.equalsIgnoreCase(cpass)) {

                                changePasswordAPI(contact, pass);
                                dialog.dismiss();

                            } else {
                                Toast.makeText(MobileVerification.this, "Please enter same password",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        else {

                            getEtConfirmPassword(MobileVerification.this).setError("Please re-enter password");
                            requestFocusOn(MobileVerification.this, getEtConfirmPassword(MobileVerification.this));

                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds a two-stage dialog: the user first enters a verification code, then, once it is in
     * vCode, the code views hide and the password fields appear for saving through
     * successfullyChangePassword.
     */
    private void forgotPasswordAlertDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subview = inflater.inflate(R.layout.forgot_password_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(subview);
        builder.setTitle("Forgot Password");
        etVerificationCodeAlert = subview.findViewById(R.id.editVerificationCodeAlert);
        TextInputPasswordAlert = subview.findViewById(R.id.textInputLayoutPasswordAlert);
        TextInputReEnterPasswordAlert = subview.findViewById(R.id.textInputLayoutReEnterPasswordAlert);

        TextInputLayout inputLayoutVerificationCodeAlert = subview.findViewById(R.id.input_layout_verification_code_alert);
        LinearLayout passwordLayoutAlert = subview.findViewById(R.id.passwordLayoutAlert);
        etPasswordAlert = subview.findViewById(R.id.editPasswordAlert);
        etReEnterPasswordAlert = subview.findViewById(R.id.editReEnterPasswordAlert);
        tvVerificationMessage = subview.findViewById(R.id.txtVerificationMessage);

        // Runs after every edit, so each keystroke under six characters sets the error again and
        // pulls focus back to this field.
        etPasswordAlert.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String password = getEtPasswordAlert(MobileVerification.this).getText().toString();

                if (password.length() < 6) {
                    getTextInputPasswordAlert(MobileVerification.this).setError("Password Must be Min. 6 characters.");
                    requestFocusOn(MobileVerification.this, getEtPasswordAlert(MobileVerification.this));
                } else {
                    getTextInputPasswordAlert(MobileVerification.this).setErrorEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etReEnterPasswordAlert.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String password = getEtReEnterPasswordAlert(MobileVerification.this).getText().toString();

                if (password.length() < 6) {
                    getTextInputReEnterPasswordAlert(MobileVerification.this).setError("Password Must be Min. 6 characters.");
                    requestFocusOn(MobileVerification.this, getEtReEnterPasswordAlert(MobileVerification.this));
                } else {
                    getTextInputReEnterPasswordAlert(MobileVerification.this).setErrorEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etVerificationCodeAlert.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String verification_code = getEtVerificationCodeAlert(MobileVerification.this).getText().toString();

                // Flags the code only at exactly five characters: "1234" shows no error yet, while
                // "12345" shows "Invalid verification code" if vCode does not contain it; other
                // lengths clear the error.
                if (verification_code.length()==5 && !getVCodeList(MobileVerification.this).contains(verification_code))
                {
                    inputLayoutVerificationCodeAlert.setError("Invalid verification code");
                    requestFocusOn(MobileVerification.this, getEtVerificationCodeAlert(MobileVerification.this));
                }
                else
                {
                    inputLayoutVerificationCodeAlert.setErrorEnabled(false);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        // The placeholder listener makes the builder create the positive button; the real handler
        // is attached to that button after show() because getButton returns it only once the
        // dialog is shown, and a listener set there does not close the dialog.
        builder.setCancelable(false)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Replacing the button's click listener keeps the dialog open on validation errors; it
        // closes only through the explicit dismiss after a successful save.
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(Color.parseColor("#3F51B5"));
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verification_code = getEtVerificationCodeAlert(MobileVerification.this).getText().toString();
                if (verification_code.isEmpty()) {
                    inputLayoutVerificationCodeAlert.setError("Please enter verification code you received");
                    requestFocusOn(MobileVerification.this, getEtVerificationCodeAlert(MobileVerification.this));
                }else if (getVCodeList(MobileVerification.this).contains(verification_code)){

                        getEtVerificationCodeAlert(MobileVerification.this).setVisibility(View.GONE);
                        getTvVerificationMessage(MobileVerification.this).setVisibility(View.GONE);
                        inputLayoutVerificationCodeAlert.setVisibility(View.GONE);

                        passwordLayoutAlert.setVisibility(View.VISIBLE);
                        getTextInputPasswordAlert(MobileVerification.this).setVisibility(View.VISIBLE);
                        getTextInputReEnterPasswordAlert(MobileVerification.this).setVisibility(View.VISIBLE);

                        inputLayoutVerificationCodeAlert.setErrorEnabled(false);

                    // On the first valid click the password fields have only just appeared and are
                    // empty, so the same click ends on the "Please enter password" error; a later
                    // click reaches the comparison.
                    String password = getEtPasswordAlert(MobileVerification.this).getText().toString();
                    String reEnterPassword = getEtReEnterPasswordAlert(MobileVerification.this).getText().toString();

                    if (password.isEmpty()) {
                        getTextInputPasswordAlert(MobileVerification.this).setError("Please enter password");
                        requestFocusOn(MobileVerification.this,getEtPasswordAlert(MobileVerification.this));
                    }else if (!password.isEmpty())
                    {
                        // Unlike forgotPasswordDialog, this comparison is case-sensitive.
                        if (password.equals(reEnterPassword))
                        {
                            successfullyChangePassword(password);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(MobileVerification.this, "Please enter same password",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        getTextInputReEnterPasswordAlert(MobileVerification.this).setError("Please re-enter password");
                        requestFocusOn(MobileVerification.this,getEtReEnterPasswordAlert(MobileVerification.this));
                    }
                }

            }
        });
    }

    /**
     * Checks run in order: mobile, email, first name, then code. The first failure marks its field
     * and stops, and userRegistration runs only when all four pass; other fields are checked only
     * by their text watchers.
     */
    public void registrationValidation() {

        try {
            // do validations
            if (!validateMobile()) {
                return;
            } else if (!validateEmail()) {
                return;
            } else if (!validateUserName()) {
                return;
            } else if (!validateOtp()) {
                return;
            } else {
                userRegistration();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Both fields are re-read on every edit in either of them, because this single callback
        // serves both.
        mobNumber = etContact.getText().toString();
        reffer_code = editRefferalCode.getText().toString();

        // Accepts a number starting with 5 to 9 followed by nine more digits, optionally prefixed
        // by "+91", "91" or "0091" (with an optional dash) or by a single "0": "9876543210" and
        // "+91-9876543210" match, "4123456789" does not.
        final String EMAIL_PATTERN = "(^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[56789]\\d{9}$)";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(mobNumber);

        // The lookup starts only at exactly ten characters with an empty referral field: typing
        // "9876543210" triggers it, an eleventh character does not, and any referral text switches
        // to showing the register link instead.
        if (mobNumber.length() ==10 && reffer_code.length() ==0) {

            input_layout_phone.setErrorEnabled(false);
            getUserDetailsWithMobVerification(mobNumber);
        } else {
            tvForgotPassword.setVisibility(View.GONE);
            txtRegisterHere.setVisibility(View.VISIBLE);
        }


        // A ten-character referral code is sent for verification on each edit that leaves it at
        // that length.
        if (reffer_code.length() ==10)
        {
            getRefferalVerification(reffer_code);
        }
    }


    /**
     * Per-field watcher attached in registration mode; it re-runs the matching validator after
     * every edit so errors appear while typing.
     */
    private class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {

            // Dispatches on the view's id; the password and landmark fields match no validating
            // case, so edits there run no check.
            switch (view.getId()) {
                case R.id.editUserEmail:
                    runEmailValidation(MobileVerification.this);
                    break;
                case R.id.editUserName:
                    runUserNameValidation(MobileVerification.this);
                    break;
                case R.id.editUserLastName:
                    runUserLastNameValidation(MobileVerification.this);
                    break;
                case R.id.editUserCity:
                    runCityValidation(MobileVerification.this);
                    break;
                case R.id.editUserArea:
                    runUserAreaValidation(MobileVerification.this);
                    break;
                case R.id.editUserAddress:
                    runUserAddressValidation(MobileVerification.this);
                    break;
                case R.id.editUserPinCode:
                    runPincodeValidation(MobileVerification.this);
                    break;
                case R.id.etOtp:
                    runOtpValidation(MobileVerification.this);
                    break;
                case R.id.editPassword:
                    break;
            }
        }
    }


    /**
     * Trims the input before both checks, so "  " counts as empty; the format check is the
     * platform email pattern.
     */
    private boolean validateEmail() {
        String email = mEmailView.getText().toString().trim();
        if (email.isEmpty()) {
            input_layout_email.setError("Please enter Email ID");
            requestFocus(mEmailView);
            return false;
        } else if (!isEmailValid(email)) {

            input_layout_email.setError(getString(R.string.error_invalid_email));
            requestFocus(mEmailView);
            return false;
        } else {
            input_layout_email.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateUserName() {
        if (etUserName.getText().toString().trim().isEmpty()) {
            input_layout_user_name.setError(getString(R.string.error_user_name));
            requestFocus(etUserName);
            return false;
        } else {
            input_layout_user_name.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateUserLastName() {
        if (etUserLastName.getText().toString().trim().isEmpty()) {
            input_layout_user_lastname.setError(getString(R.string.error_user_lastname));
            requestFocus(etUserLastName);
            return false;
        } else {
            input_layout_user_lastname.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateCity() {
        if (etCity.getText().toString().trim().isEmpty()) {
            input_layout_user_city.setError(getString(R.string.error_city));
            requestFocus(etCity);
            return false;
        } else {
            input_layout_user_city.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateUserArea() {
        if (etArea.getText().toString().trim().isEmpty()) {
            input_layout_user_area.setError(getString(R.string.error_area));
            requestFocus(etArea);
            return false;
        } else {
            input_layout_user_area.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateUserAddress() {
        if (etAddress.getText().toString().trim().isEmpty()) {
            input_layout_user_address.setError(getString(R.string.error_address));
            requestFocus(etAddress);
            return false;
        } else {
            input_layout_user_address.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Emptiness is tested on trimmed text, length on untrimmed text: "12345" fails as "Invalid
     * pincode" and "560001" passes.
     */
    private boolean validatePincode() {
        if (etPinCode.getText().toString().trim().isEmpty()) {
            input_layout_pincode.setError(getString(R.string.error_pinCode));
            requestFocus(etPinCode);
            return false;
        } else if (etPinCode.getText().toString().length() < 6) {
            input_layout_pincode.setError("Invalid pincode");
            requestFocus(etPinCode);
            return false;
        } else {
            input_layout_pincode.setErrorEnabled(false);
        }
        return true;

    }

    /**
     * find() with the pattern's ^ and $ anchors must match the whole trimmed text, so
     * "09876543210" passes through the optional leading 0, while "98765 43210" fails.
     */
    private boolean validateMobile() {
        String mobNumber = etContact.getText().toString().trim();

        final String EMAIL_PATTERN = "(^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[56789]\\d{9}$)";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(mobNumber);

        if (mobNumber.isEmpty()) {
            input_layout_phone.setError("Enter mobile number");
            requestFocus(etContact);
            return false;

        } else if (!matcher.find()) {

            input_layout_phone.setError("Invalid mobile number");
            requestFocus(etContact);
            return false;
        } else {
            input_layout_phone.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * isPasswordValid returns true for fewer than six characters, so that branch is the error
     * case: "abc12" fails, "abc123" passes.
     */
    private boolean validatePassword() {
        String password = etPassword.getText().toString().trim();
        if (password.isEmpty()) {
            input_layout_password.setError("Please enter password");
            requestFocus(etPassword);
            return false;
        } else if (isPasswordValid(password)) {
            input_layout_password.setError(getString(R.string.validationPassword));
            requestFocus(etPassword);
            return false;
        } else {
            input_layout_password.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The code must equal one of the strings in vCode exactly; an empty list rejects every
     * non-empty code.
     */
    private boolean validateOtp() {
        String otp = etOtp.getText().toString();
        if (etOtp.getText().toString().trim().isEmpty()) {
            input_layout_otp.setError("Please enter verification code");
            requestFocus(etOtp);
            return false;
        } else if (!vCode.contains(otp)) {
            input_layout_otp.setError(getString(R.string.error_invalid_vCode));
            requestFocus(etOtp);
            return false;
        } else {
            input_layout_otp.setErrorEnabled(false);
        }
        return true;
    }

    private boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True means the password is too short; validatePassword uses it as its failure test.
     */
    private boolean isPasswordValid(String password) {
        return password.length() < 6;
    }

    /**
     * The soft keyboard is forced visible only when the view accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posts the number to the registration-code endpoint and appends every vCode in the posts
     * array to vCode; without a connection the gateway snackbar is shown and nothing is sent.
     */
    private void getVerificationCode(String mobNumber) {
        if (Connectivity.isConnected(MobileVerification.this)) {
            JSONObject params = new JSONObject();
            try {
                params.put("mob_number", mobNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.freshcart.example/And/shopping/AppAPI/registrationVerificationCode.php",
                    params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    // A null posts value adds nothing, so validateOtp will reject every code until
                    // another fetch succeeds.
                    if (!response.isNull("posts")) {
                        {
                            try {
                                JSONArray postsArray = response.getJSONArray("posts");
                                for (int i = 0; i < postsArray.length(); i++) {
                                    JSONObject details = postsArray.getJSONObject(i);

                                    vCode.add(details.getString("vCode"));
                                    Log.e("Vcode", "" + vCode.size());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            gateWay = new GateWay(MobileVerification.this);
            gateWay.displaySnackBar(mobileVerificationMainLayout);
        }
    }

    /**
     * Requests login codes for an existing number; each code is appended to vCode and also
     * inserted at index 0, so after the loop vCode.get(0) is the code from the last posts element,
     * which the login button compares against.
     */
    private void forgetPassword(String mobNumber) {
        if (Connectivity.isConnected(MobileVerification.this)) {

            gateWay = new GateWay(MobileVerification.this);

            simpleProgressBar.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                params.put("mob_number", mobNumber);
                params.put("tag", "forget_password");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.freshcart.example/And/shopping/AppAPI/new_checkUserDetails.php",
                    params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // A response without a posts array throws here, the catch hides the
                        // progress bar, and no code is added.
                        JSONArray postsArray = response.getJSONArray("posts");
                        for (int i = 0; i < postsArray.length(); i++) {
                            JSONObject details = postsArray.getJSONObject(i);

                            getVCodeList(MobileVerification.this).add(details.getString("vCode"));
                            getVCodeList(MobileVerification.this).add(0, details.getString("vCode"));

                            Log.e("Verefy_Code:", "" + getVCodeList(MobileVerification.this).size());
                        }
                        getVCodeList(MobileVerification.this).size();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        simpleProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        } else {
            gateWay = new GateWay(MobileVerification.this);
            gateWay.displaySnackBar(mobileVerificationMainLayout);
        }
    }

    /**
     * Posts the number, notification id and a fixed version name to the status endpoint, then
     * shows or hides the referral field from refer_visibility and branches: a null posts means the
     * number is new and the form becomes registration, while a posts array means an account exists
     * and the form becomes a code login.
     */
    private void getUserDetailsWithMobVerification(final String mobNumber) {
        if (Connectivity.isConnected(MobileVerification.this)) {

            gateWay = new GateWay(MobileVerification.this);

            simpleProgressBar.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                params.put("mob_number", mobNumber);
                params.put("notification_id", notificationId);
                params.put("user_version_name", "2.0.48");

                Log.e("NotificationIdParm:", "" + notificationId);
                Log.e("userParm:", "" + params);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.freshcart.example/And/shopping/AppAPI/checkUserStatus.php",
                    params, new Response.Listener<JSONObject>() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("MobileVerificationRes", "" +response.toString());

                    try {
                        // A missing refer_visibility key throws, which only skips the referral
                        // field's visibility change; the posts branch below still runs.
                        String referShowStatus = response.getString("refer_visibility");
                        if (referShowStatus.equalsIgnoreCase("active"))
                        {
                            getInputLayoutReferralCode(MobileVerification.this).setVisibility(View.VISIBLE);
                        }else
                        {
                            getInputLayoutReferralCode(MobileVerification.this).setVisibility(View.GONE);

                        }

                    }catch (JSONException jse)
                    {
                        jse.printStackTrace();
                    }

                    if (response.isNull("posts")) {
                        {
                            // The registration code is requested before the form changes, so it
                            // may arrive while the user fills in the fields.
                            getVerificationCode(mobNumber);
                            // Each lookup that lands here adds another set of watchers to the same
                            // fields, because earlier ones are not removed.
                            getEtLoginPassword(MobileVerification.this).addTextChangedListener(new MyTextWatcher(getEtLoginPassword(MobileVerification.this)));
                            getEmailInputView(MobileVerification.this).addTextChangedListener(new MyTextWatcher(getEmailInputView(MobileVerification.this)));
                            getEtUserName(MobileVerification.this).addTextChangedListener(new MyTextWatcher(getEtUserName(MobileVerification.this)));
                            getEtUserLastName(MobileVerification.this).addTextChangedListener(new MyTextWatcher(getEtUserLastName(MobileVerification.this)));
                            getEtAddress(MobileVerification.this).addTextChangedListener(new MyTextWatcher(getEtAddress(MobileVerification.this)));
                            getEtPinCode(MobileVerification.this).addTextChangedListener(new MyTextWatcher(getEtPinCode(MobileVerification.this)));
                            getEtArea(MobileVerification.this).addTextChangedListener(new MyTextWatcher(getEtArea(MobileVerification.this)));
                            getEtCity(MobileVerification.this).addTextChangedListener(new MyTextWatcher(getEtCity(MobileVerification.this)));
                            getEtLandmark(MobileVerification.this).addTextChangedListener(new MyTextWatcher(getEtLandmark(MobileVerification.this)));
                            getEtOtp(MobileVerification.this).addTextChangedListener(new MyTextWatcher(getEtOtp(MobileVerification.this)));

                            getBtnSubmit(MobileVerification.this).setText("Register");
                            getTextHead(MobileVerification.this).setText("Registration");
                            getTexMessage(MobileVerification.this).setVisibility(View.GONE);
                            getTvForgotPassword(MobileVerification.this).setVisibility(View.GONE);
                            getTxtRegisterHere(MobileVerification.this).setVisibility(View.GONE);
                            getRegistrationLinearLayout(MobileVerification.this).setVisibility(View.VISIBLE);
                            getBtnSubmit(MobileVerification.this).setVisibility(View.VISIBLE);

                            // In registration mode the submit button hides the keyboard and runs
                            // registrationValidation, which sends userRegistration only when all
                            // four checks pass.
                            getBtnSubmit(MobileVerification.this).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissKeyboard(MobileVerification.this);
                                    registrationValidation();
                                }
                            });
                        }
                    } else {
                        try {
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                            // Requesting the login code here fills vCode in parallel with parsing
                            // the account details below.
                            forgetPassword(mobNumber);

                            Log.d("posts", "" + response.getJSONArray("posts"));
                            JSONArray postsArray = response.getJSONArray("posts");
                            // The user lists are cleared before refilling so their index 0 always
                            // comes from the current lookup; vCode is not cleared, since
                            // forgetPassword has just started adding to it.
                            getFName(MobileVerification.this).clear();
                            getEmailIdList(MobileVerification.this).clear();
                            getContactNoList(MobileVerification.this).clear();
                            getAddressList(MobileVerification.this).clear();
                            getPasswordList(MobileVerification.this).clear();
                            getUserIdList(MobileVerification.this).clear();
                            for (int i = 0; i < postsArray.length(); i++) {
                                JSONObject details = postsArray.getJSONObject(i);
                                getFName(MobileVerification.this).add(details.getString("fname"));
                                getEmailIdList(MobileVerification.this).add(details.getString("emailid"));
                                getContactNoList(MobileVerification.this).add(details.getString("contactno"));
                                getAddressList(MobileVerification.this).add(details.getString("address"));
                                getPasswordList(MobileVerification.this).add(details.getString("password"));
                                getUserIdList(MobileVerification.this).add(details.getString("user_id"));

                                // Once the first element has been added every list is non-empty,
                                // so each posts element re-applies the login layout, and
                                // setOnClickListener replaces the listener set on the previous
                                // pass.
                                if (getFName(MobileVerification.this).size() > 0 && getEmailIdList(MobileVerification.this).size() > 0 &&
                                        getContactNoList(MobileVerification.this).size() > 0 && getAddressList(MobileVerification.this).size() > 0
                                        && getPasswordList(MobileVerification.this).size() > 0) {
                                    dismissKeyboard(MobileVerification.this);
                                    getRegistrationLinearLayout(MobileVerification.this).setVisibility(View.GONE);
                                    getTvForgotPassword(MobileVerification.this).setVisibility(View.GONE);
                                    getLayoutForgotRegister(MobileVerification.this).setVisibility(View.VISIBLE);
                                    getTxtRegisterHere(MobileVerification.this).setVisibility(View.VISIBLE);
                                    getBtnSubmit(MobileVerification.this).setText("Login");
                                    getTextHead(MobileVerification.this).setText("Login");
                                    getBtnSubmit(MobileVerification.this).setVisibility(View.VISIBLE);

                                    getBtnSubmit(MobileVerification.this).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // An empty code only marks the field; if marking it
                                            // throws, a toast takes its place.
                                            if (getEtOtp(MobileVerification.this).getText().toString().equals("")) {
                                                try {
                                                    getEtOtp(MobileVerification.this).requestFocus();
                                                    getEtOtp(MobileVerification.this).setError("Please enter your OTP");
                                                } catch (Exception e) {
                                                    e.getMessage();
                                                    Toast.makeText(MobileVerification.this, "Please enter OTP",
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            } else if (!getVCodeList(MobileVerification.this).isEmpty() && getEtOtp(MobileVerification.this).getText().toString().equalsIgnoreCase((String) getVCodeList(MobileVerification.this).get(0))) {
                                                DBHelper dBHelper = new DBHelper(MobileVerification.this);

                                                // Index 0 of each parallel list is used, so with
                                                // several posts elements only the first account's
                                                // details reach the local database.
                                                dBHelper.updateUserInfoAgain((String) getEmailIdList(MobileVerification.this).get(0), (String) getFName(MobileVerification.this).get(0),
                                                        (String) getAddressList(MobileVerification.this).get(0), (String) getContactNoList(MobileVerification.this).get(0));

                                                // The user_id of the first posts element is stored
                                                // under "user_id" in the shared preferences file.
                                                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();

                                                editor.putString("user_id", (String) getUserIdList(MobileVerification.this).get(0));
                                                editor.apply();
                                                editor.commit();

                                                GateWay gateWay = new GateWay(MobileVerification.this);
                                                String fName2 = gateWay.getCity();
                                                String areaName = gateWay.getArea();

                                                // Goes to BaseActivity when either stored city or
                                                // area is non-null, clearing the task so Back does
                                                // not return here; only when both are null does
                                                // LocationActivity open, and this activity stays
                                                // underneath it.
                                                if (fName2 != null || areaName != null) {
                                                    Intent i = new Intent(MobileVerification.this, BaseActivity.class);
                                                    i.putExtra("tag", "");
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    Intent i = new Intent(MobileVerification.this, LocationActivity.class);
                                                    i.putExtra("tag", "registration");
                                                    startActivity(i);
                                                }

                                            } else {
                                                Toast.makeText(MobileVerification.this, "Please enter Valid OTP",
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Runs after both branches, so the progress bar is hidden whenever the
                    // response is handled.
                    simpleProgressBar.setVisibility(View.INVISIBLE);

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            gateWay = new GateWay(MobileVerification.this);
            gateWay.displaySnackBar(mobileVerificationMainLayout);
        }
    }



    /**
     * The parameter holds the referral code; it is posted as mob_number. Each posts element
     * overwrites refer_Code_valid, refer_type and referrerCode, so the last element decides the
     * result.
     */
    private void getRefferalVerification(final String mobNumber) {
        if (Connectivity.isConnected(MobileVerification.this)) {

            gateWay = new GateWay(MobileVerification.this);

            simpleProgressBar.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                params.put("mob_number", mobNumber);
                Log.e("userParm:", "" + params);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.freshcart.example/And/shopping/AppAPI/CheckRefferalCode.php",
                    params, new Response.Listener<JSONObject>() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("MobileVerificationRes", "" +response.toString());

                    if (!response.isNull("posts")) {
                        {
                            try {
                                JSONArray postsArray = response.getJSONArray("posts");
                                for (int i = 0; i < postsArray.length(); i++) {
                                    JSONObject details = postsArray.getJSONObject(i);
                                    refer_Code_valid = details.getString("isValid");
                                    refer_type = details.getString("type");
                                    referrerCode = details.getString("refer_by_contact");

                                    Log.e("RferValues:", refer_Code_valid + " " +refer_type + " "+ referrerCode);
                                }
                            } catch (JSONException e) {
                                    // On a parse error the three referral fields keep whatever the
                                    // loop had set so far, possibly values from an earlier check.
                                    e.printStackTrace();
                            }
                            // Only the literal "false" in any case rejects the code; any other
                            // isValid value, including "NA" left over when no element was parsed,
                            // shows "Valid Code" and keeps referrerCode as received.
                            if ("false".equalsIgnoreCase(refer_Code_valid)) {
                                referrerCode = "NA";
                                refer_type = "NA";
                                Toast.makeText(MobileVerification.this, "Not Valid Code",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MobileVerification.this, "Valid Code",
                                        Toast.LENGTH_LONG).show();
                            }

                            }

                        } else
                        {
                            // A null posts shows the same message but leaves referrerCode and
                            // refer_type unchanged.
                            Toast.makeText(MobileVerification.this, "Not Valid Code",
                            Toast.LENGTH_LONG).show();

                        }

                    simpleProgressBar.setVisibility(View.INVISIBLE);

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            gateWay = new GateWay(MobileVerification.this);
            gateWay.displaySnackBar(mobileVerificationMainLayout);
        }
    }


    /**
     * Shows a non-cancelable dialog with the app icon and a single dismissing button; the network
     * error listeners use it to report Volley failures.
     */
    private void showAlertDialog(String title, String body, String btnLabel) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(MobileVerification.this);
        dialog.setIcon(R.drawable.app_icon_new);
        dialog.setTitle(title);
        dialog.setMessage(body);
        dialog.setCancelable(false)
                .setPositiveButton(btnLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        // The message view is looked up after show() because the dialog's content views exist only
        // once it is shown; it is then centered.
        AlertDialog alertDialog = dialog.show();
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    /**
     * Reads the form and check boxes, builds the request and posts it to the registration
     * endpoint. On success it stores user_id, records the referral, writes the user to the local
     * database and shows the success dialog; "already_registered" only shows a toast.
     */
    private void userRegistration() {
        if (Connectivity.isConnected(MobileVerification.this)) {

            gateWay = new GateWay(MobileVerification.this);

            simpleProgressBar.setVisibility(View.VISIBLE);
            email = mEmailView.getText().toString();
            userName = etUserName.getText().toString();
            userLastName = etUserLastName.getText().toString();
            mobNumber = etContact.getText().toString();

            String vCode = etOtp.getText().toString();

            String password = etPassword.getText().toString();
            String address = etAddress.getText().toString();
            String landmark = etLandmark.getText().toString();
            String pinCode = etPinCode.getText().toString();

            String city = etCity.getText().toString();
            String area = etArea.getText().toString();

            // Entries follow check box order; the marketing team entry uses a fixed label rather
            // than its check box text.
            ArrayList<String> knowFrom = new ArrayList<>();

            String whatsApp = chkWhatsApp.getText().toString();
            String friends = chkFriends.getText().toString();
            String newsPaper = chkNewsPaper.getText().toString();
            String facebook = chkFacebook.getText().toString();
            String event = chkEvent.getText().toString();

            if (chkWhatsApp.isChecked())
                knowFrom.add(whatsApp);
            if (chkFriends.isChecked())
                knowFrom.add(friends);
            if (chkNewsPaper.isChecked())
                knowFrom.add(newsPaper);
            if (chkFacebook.isChecked())
                knowFrom.add(facebook);
            if (chkEvent.isChecked())
                knowFrom.add(event);
            if (chkMarketingTeam.isChecked())
                knowFrom.add("Marketing Team");

            knowFrom.remove(Collections.<String>singleton(""));
            JSONArray jsonArray = new JSONArray(knowFrom);


            androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // finalAddress joins address, landmark and pincode, e.g. "12 Main St, Near Park,
            // Pincode- 560001"; it goes only to the local database, since the request sends these
            // fields empty.
            finalAddress = address + ", " + landmark + ", Pincode- " + pinCode;

            JSONObject params = new JSONObject();
            try {
                params.put("email", email);
                params.put("userName", userName);
                // The server receives a single space as last name, while the local record built
                // later joins userName and userLastName read from the form.
                params.put("userLastName", " ");
                params.put("mob_number", mobNumber);
                params.put("pwd", password);
                params.put("address", "");

                // City and area come from the stored values loaded in onCreate, not from the form
                // fields; the empty fallback applies only when both are null.
                if (v_city != null || v_area != null)
                {
                    params.put("city", v_city);
                    params.put("area", v_area);
                }
                else
                {
                    params.put("city", "");
                    params.put("area", "");
                }


                params.put("landmark", "");
                params.put("pinCode", "");
                params.put("knowFrom", jsonArray);
                params.put("notification_id", notificationId);
                params.put("refercode", referrerCode);

                params.put("device_id", androidId);


                Log.d("REG",";params: "+params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.freshcart.example/And/shopping/AppAPI/user_registration2.php",
                    params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {

                        Log.d("REG", "onResponse: "+response.toString());

                        // Both posts and user_id must be present; if either key is missing the
                        // JSONException is caught and the progress bar stays visible.
                        String postsData =response.getString("posts");
                        String userId = response.getString("user_id");

                        if (postsData.equals("already_registered"))
                        {
                            Toast.makeText(MobileVerification.this, "You are already registered",
                                    Toast.LENGTH_LONG).show();
                            simpleProgressBar.setVisibility(View.INVISIBLE);

                        }else {
                            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();

                            // user_id is stored before runReferInsert and the database update, so
                            // later screens can read it even if those steps fail.
                            if (userId != null) {
                                editor.putString("user_id", userId);
                            }
                            editor.apply();
                            editor.commit();

                            // Uses the mobNumber read at the start of userRegistration, which is
                            // the number just registered.
                            runReferInsert(MobileVerification.this, getMobNumber(MobileVerification.this));

                            simpleProgressBar.setVisibility(View.INVISIBLE);

                            String user_name = getUserName(MobileVerification.this) + " " + getUserLastName(MobileVerification.this);

                            DBHelper dBHelper = new DBHelper(MobileVerification.this);

                            dBHelper.updateUserInfoAgain(getEmail(MobileVerification.this), user_name,
                                    getFinalAddress(MobileVerification.this), getMobNumber(MobileVerification.this));

                            showRegistrationSuccessDialog(MobileVerification.this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();


                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);

                    Log.d("REG", "onResponse: "+error.toString());

                    showAlertDialog("Error", error.toString(), "OK");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            gateWay = new GateWay(MobileVerification.this);
            gateWay.displaySnackBar(mobileVerificationMainLayout);
        }
    }

    /**
     * Posts the registered contact with referrerCode, refer_type, the device's ANDROID_ID and
     * ref_by_id to the referral insert endpoint; the server's posts reply is only logged.
     */
    private void ReferInsert(String mobNumber) {
        if (Connectivity.isConnected(MobileVerification.this)) {

            gateWay = new GateWay(MobileVerification.this);

            simpleProgressBar.setVisibility(View.VISIBLE);

            try {
                // ANDROID_ID is read again so the request carries it even when this method is
                // reached without userRegistration having stored it.
                androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                SharedPreferences prefs = getSharedPreferences("PICoDEL", Context.MODE_PRIVATE);

                Log.e("androidId:", "" + androidId);
            } catch (Exception xc) {
                xc.getMessage();
            }

            JSONObject user_ref_Param = new JSONObject();
            try {

                user_ref_Param.put("contact", mobNumber);
                user_ref_Param.put("ref_code", referrerCode);
                user_ref_Param.put("device_id", androidId);
                user_ref_Param.put("ref_by_id", ref_by_id);
                user_ref_Param.put("ref_type", refer_type);

                Log.e("user_ref_Param:", "" + user_ref_Param);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.freshcart.example/And/shopping/AppAPI/refer_insert.php",
                    user_ref_Param, new Response.Listener<JSONObject>() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("ReferInsertRes", "" + response.toString());

                    if (!response.isNull("posts")) {
                        try
                        {
                            String insert_res = response.getString("posts");
                            Log.e("insert_res:", "" + insert_res);
                        }catch (JSONException jse)
                        {
                            jse.printStackTrace();
                        }

                    }

                    simpleProgressBar.setVisibility(View.INVISIBLE);

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            gateWay = new GateWay(MobileVerification.this);
            gateWay.displaySnackBar(mobileVerificationMainLayout);
        }

    }

    /**
     * Saves the new password for the number currently in the main contact field, not for anything
     * entered in the dialog, so that field must hold the account's number.
     */
    private void successfullyChangePassword(String pass) {
        if (Connectivity.isConnected(MobileVerification.this)) {

            gateWay = new GateWay(MobileVerification.this);

            simpleProgressBar.setVisibility(View.VISIBLE);

            String contactNo = etContact.getText().toString();

            JSONObject params = new JSONObject();
            try {
                params.put("contact", contactNo);
                params.put("password", pass);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.freshcart.example/And/shopping/AppAPI/savePassword.php",
                    params, new Response.Listener<JSONObject>() {

                // Any parsed response counts as success: the toast appears without reading the
                // response body.
                @Override
                public void onResponse(JSONObject response) {

                    Toast.makeText(MobileVerification.this, "Password Changed Successfully",
                            Toast.LENGTH_LONG).show();
                    simpleProgressBar.setVisibility(View.INVISIBLE);

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            gateWay = new GateWay(MobileVerification.this);
            gateWay.displaySnackBar(mobileVerificationMainLayout);
        }
    }

    /**
     * Checks the typed password with the server and on "true" logs in using index 0 of the
     * parallel user lists, so a status lookup must have filled them first or get(0) throws.
     */
    private void loginValidation() {
        if (Connectivity.isConnected(this)) {


            String phoneNumber = etContact.getText().toString();
            String password = etPassword.getText().toString();

            JSONObject params = new JSONObject();
            try {
                params.put("mob_number", phoneNumber);
                params.put("password", password);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.freshcart.example/And/shopping/AppAPI/checkPassword.php",
                    params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {

                        String postsData = response.getString("posts");

                        // Any posts value other than the exact string "true" is treated as a wrong
                        // password.
                        if (postsData.equals("true")) {
                            DBHelper dBHelper = new DBHelper(MobileVerification.this);

                            dBHelper.updateUserInfoAgain((String) getEmailIdList(MobileVerification.this).get(0), (String) getFName(MobileVerification.this).get(0),
                                    (String) getAddressList(MobileVerification.this).get(0), (String) getContactNoList(MobileVerification.this).get(0));


                            GateWay gateWay = new GateWay(MobileVerification.this);
                            String city = gateWay.getCity();
                            String area = gateWay.getArea();

                            // Same routing as the code login: either stored value non-null leads
                            // to BaseActivity with a cleared task, only both null to
                            // LocationActivity.
                            if (city != null || area != null) {
                                Intent i = new Intent(MobileVerification.this, BaseActivity.class);
                                i.putExtra("tag", "");
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();

                            } else {
                                Intent i = new Intent(MobileVerification.this, LocationActivity.class);
                                i.putExtra("tag", "registration");
                                startActivity(i);
                            }
                        } else {
                            Toast.makeText(MobileVerification.this, "Please enter valid password",
                                    Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            gateWay = new GateWay(MobileVerification.this);
            gateWay.displaySnackBar(mobileVerificationMainLayout);
        }
    }

    /**
     * Shown after a successful registration; its only button routes on the stored city and area
     * the same way as login, then dismisses.
     */
    private void registrationSuccessfulAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Congratulations!");
        builder.setMessage("You have successfully registered on FreshCart Online Grocery Shopping. Your account details have been sent to your registered email id.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        GateWay gateWay = new GateWay(MobileVerification.this);
                        String city = gateWay.getCity();
                        String area = gateWay.getArea();

                        if (city != null || area != null) {
                            Intent i = new Intent(MobileVerification.this, BaseActivity.class);
                            i.putExtra("tag", "");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(MobileVerification.this, LocationActivity.class);
                            i.putExtra("tag", "registration");
                            startActivity(i);
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Unregistering the receiver removes both filters registered in onResume, keeping
     * registrations paired with each resume.
     */
    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();

    }

    /**
     * The same receiver is registered once per action, so it hears both; onPause removes them, so
     * each resume starts from a clean registration.
     */
    @Override
    public void onResume() {
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    /**
     * Only acts when some view holds focus, because the window token comes from the focused view.
     */
    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager hideKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            hideKeyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * These static accessors read or run members of the activity passed in, so anonymous listeners
     * and other callers work on that instance's live state; getEtPassword returns the
     * forgot-password dialog's field, which is null until that dialog is built.
     */
    public static EditText getEtPassword(MobileVerification activity) {
        return activity.et_password;
    }

    public static EditText getEtConfirmPassword(MobileVerification activity) {
        return activity.et_password2;
    }

    public static EditText getEtRegisterContact(MobileVerification activity) {
        return activity.et_contact;
    }

    public static EditText getEtPasswordAlert(MobileVerification activity) {
        return activity.etPasswordAlert;
    }

    public static TextInputLayout getTextInputPasswordAlert(MobileVerification activity) {
        return activity.TextInputPasswordAlert;
    }

    public static EditText getEtReEnterPasswordAlert(MobileVerification activity) {
        return activity.etReEnterPasswordAlert;
    }

    public static TextInputLayout getTextInputReEnterPasswordAlert(MobileVerification activity) {
        return activity.TextInputReEnterPasswordAlert;
    }

    public static EditText getEtVerificationCodeAlert(MobileVerification activity) {
        return activity.etVerificationCodeAlert;
    }

    public static TextView getTvVerificationMessage(MobileVerification activity) {
        return activity.tvVerificationMessage;
    }

    /**
     * userName and userLastName are set only inside userRegistration, so these return null before
     * a registration request.
     */
    public static String getUserName(MobileVerification activity) {
        return activity.userName;
    }

    public static String getUserLastName(MobileVerification activity) {
        return activity.userLastName;
    }

    public static LinearLayout getRegistrationLinearLayout(MobileVerification activity) {
        return activity.registrationLinearLayout;
    }

    public static String getEmail(MobileVerification activity) {
        return activity.email;
    }

    public static String getFinalAddress(MobileVerification activity) {
        return activity.finalAddress;
    }

    public static void showRegistrationSuccessDialog(MobileVerification activity) {
        activity.registrationSuccessfulAlertDialog();
    }

    public static boolean runOtpValidation(MobileVerification activity) {
        return activity.validateOtp();
    }

    public static boolean runEmailValidation(MobileVerification activity) {
        return activity.validateEmail();
    }

    public static boolean runUserNameValidation(MobileVerification activity) {
        return activity.validateUserName();
    }

    public static boolean runUserLastNameValidation(MobileVerification activity) {
        return activity.validateUserLastName();
    }

    public static boolean runCityValidation(MobileVerification activity) {
        return activity.validateCity();
    }

    public static boolean runUserAreaValidation(MobileVerification activity) {
        return activity.validateUserArea();
    }

    public static boolean runUserAddressValidation(MobileVerification activity) {
        return activity.validateUserAddress();
    }

    public static TextView getTextHead(MobileVerification activity) {
        return activity.text_head;
    }

    public static boolean runPincodeValidation(MobileVerification activity) {
        return activity.validatePincode();
    }

    public static String getReferCodeValid(MobileVerification activity) {
        return activity.refer_Code_valid;
    }

    public static String getReferType(MobileVerification activity) {
        return activity.refer_type;
    }

    public static String getMobNumber(MobileVerification activity) {
        return activity.mobNumber;
    }

    /**
     * Each setter stores the value on the activity and returns that same value unchanged.
     */
    public static String setMobNumber(MobileVerification activity, String mobNumber) {
        activity.mobNumber = mobNumber;
        return mobNumber;
    }

    public static void requestFocusOn(MobileVerification activity, View view) {
        activity.requestFocus(view);
    }

    public static void runChangePasswordApi(MobileVerification activity, String contact, String password) {
        activity.changePasswordAPI(contact, password);
    }

    public static void showAlertDialogFor(MobileVerification activity, String title, String body, String btnLabel) {
        activity.showAlertDialog(title, body, btnLabel);
    }

    public static String getReferrerCode(MobileVerification activity) {
        return activity.referrerCode;
    }

    public static TextInputLayout getInputLayoutReferralCode(MobileVerification activity) {
        return activity.input_layout_refferal_cdde;
    }

    public static void runForgetPassword(MobileVerification activity, String mobNumber) {
        activity.forgetPassword(mobNumber);
    }

    public static Button getBtnSubmit(MobileVerification activity) {
        return activity.btnSubmit;
    }

    /**
     * The login form's password field, distinct from getEtPassword, which returns the dialog's
     * field.
     */
    public static EditText getEtLoginPassword(MobileVerification activity) {
        return activity.etPassword;
    }

    public static void requestVerificationCode(MobileVerification activity, String mobNumber) {
        activity.getVerificationCode(mobNumber);
    }

    public static LinearLayout getLayoutForgotRegister(MobileVerification activity) {
        return activity.layout_forgot_register;
    }

    public static AutoCompleteTextView getEmailInputView(MobileVerification activity) {
        return activity.mEmailView;
    }

    public static void runSuccessfulPasswordChange(MobileVerification activity, String pass) {
        activity.successfullyChangePassword(pass);
    }

    public static String getNotificationId(MobileVerification activity) {
        return activity.notificationId;
    }

    public static EditText getEtUserName(MobileVerification activity) {
        return activity.etUserName;
    }

    public static void runReferInsert(MobileVerification activity, String mobNumber) {
        activity.ReferInsert(mobNumber);
    }

    public static EditText getEtUserLastName(MobileVerification activity) {
        return activity.etUserLastName;
    }

    public static String setReferCodeValid(MobileVerification activity, String refer_code_valid) {
        activity.refer_Code_valid = refer_code_valid;
        return refer_code_valid;
    }

    public static EditText getEtAddress(MobileVerification activity) {
        return activity.etAddress;
    }

    public static String setReferType(MobileVerification activity, String refer_type) {
        activity.refer_type = refer_type;
        return refer_type;
    }

    public static EditText getEtPinCode(MobileVerification activity) {
        return activity.etPinCode;
    }

    public static String setReferrerCode(MobileVerification activity, String referrerCode) {
        activity.referrerCode = referrerCode;
        return referrerCode;
    }

    public static EditText getEtArea(MobileVerification activity) {
        return activity.etArea;
    }

    public static String setNotificationId(MobileVerification activity, String notificationId) {
        activity.notificationId = notificationId;
        return notificationId;
    }

    public static EditText getEtContact(MobileVerification activity) {
        return activity.etContact;
    }

    public static EditText getEtCity(MobileVerification activity) {
        return activity.etCity;
    }

    public static EditText getEtLandmark(MobileVerification activity) {
        return activity.etLandmark;
    }

    public static EditText getEtOtp(MobileVerification activity) {
        return activity.etOtp;
    }

    public static TextView getTexMessage(MobileVerification activity) {
        return activity.tex_message;
    }

    public static TextView getTvForgotPassword(MobileVerification activity) {
        return activity.tvForgotPassword;
    }

    public static TextView getTxtRegisterHere(MobileVerification activity) {
        return activity.txtRegisterHere;
    }

    public static void dismissKeyboard(MobileVerification activity) {
        activity.hideKeyBoard();
    }

    public static ProgressBar getSimpleProgressBar(MobileVerification activity) {
        return activity.simpleProgressBar;
    }

    /**
     * These return the activity's own raw-typed lists, not copies, so callers cast elements to
     * String and any change they make is seen by the activity.
     */
    public static ArrayList getFName(MobileVerification activity) {
        return activity.fName;
    }

    public static ArrayList getEmailIdList(MobileVerification activity) {
        return activity.emailId;
    }

    public static TextInputLayout getInputLayoutPhone(MobileVerification activity) {
        return activity.input_layout_phone;
    }

    public static ArrayList getContactNoList(MobileVerification activity) {
        return activity.contactNo;
    }

    public static ArrayList getAddressList(MobileVerification activity) {
        return activity.address;
    }

    public static ArrayList getPasswordList(MobileVerification activity) {
        return activity.password;
    }

    public static ArrayList getUserIdList(MobileVerification activity) {
        return activity.user_id;
    }

    /**
     * Returns the live vCode list that validateOtp, the login button and the alert dialog check;
     * adding to it here makes a code acceptable everywhere.
     */
    public static ArrayList getVCodeList(MobileVerification activity) {
        return activity.vCode;
    }

}
