/*
 * Logs a user in with a one-time code sent to a ten-digit mobile number. Entering a tenth digit,
 * or tapping resend, calls getVerificationCode, which posts the number and collects the codes the
 * server returns into vCode, tied to vCodeMobile. The login button checks the entered code through
 * isOtpValid. On success it stores the number as the user in DBHelper and in shared preferences,
 * then opens LocationActivity with the tag "registration". A registration link opens
 * MobileVerification. loginValidation holds a password check that routes to LocationActivity or
 * BaseActivity depending on the stored city and area, and printHashKey logs signing-certificate
 * hashes.
 */
package app.peltabex.shopping.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private Button   loginButton;
    private EditText mobileField, verificationCodeField, passwordField;
    private ProgressDialog progressDialog;
    private LinearLayout resendOtpLayout, registrationLayout;
    /**
     * Every code received for vCodeMobile. The list grows across resends, so any of those codes
     * passes isOtpValid until the number changes.
     */
    private final ArrayList<String> vCode = new ArrayList<>();
    /**
     * The number the codes in vCode belong to; null until the first request.
     */
    private String vCodeMobile;
    public static final String EMAIL = "email";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mobileField = findViewById(R.id.login_mobile);
        verificationCodeField = findViewById(R.id.verification_code);
        resendOtpLayout = findViewById(R.id.layout_resendOTP);
        passwordField = findViewById(R.id.usepass);
        loginButton = findViewById(R.id.btn_login);
        registrationLayout = findViewById(R.id.layout_registration);
        LinearLayout facebookLayout = findViewById(R.id.layout_facebook);
        ImageView imageView = findViewById(R.id.imageView);
        TextView txtUsername = findViewById(R.id.txtUsername);
        TextView txtEmail = findViewById(R.id.txtEmail);
        // One dialog shared by all code requests; it is shown without a cancel option while a
        // request runs.
        progressDialog = new ProgressDialog(LoginActivity.this);

        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires each time the text becomes exactly ten characters: typing the tenth
                // digit, deleting an eleventh, or pasting a full number. Editing one digit of a
                // full number (delete, then retype) sends a second request, now for the new
                // number.
                if (s.length() == 10) {
                    getVerificationCode(s.toString());
                    resendOtpLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(LoginActivity.this, "inLoop", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        resendOtpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend works only with exactly ten characters; any other length gives the toast
                // instead.
                if (mobileField.getText().toString().length() == 10) {
                    getVerificationCode(mobileField.getText().toString());
                } else {
                    Toast.makeText(LoginActivity.this, "Please Enter Mobile No.", Toast.LENGTH_LONG).show();
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOtpValid has already put an error on the code field; the popup adds a dialog
                // on top of it.
                if (!isOtpValid()) {
                    showVerifyCodePopup();
                } else {
                    // The number that got the code is the device's user from now on, as
                    // MobileVerification's login stores it; this screen knows no more of them.
                    String mobile = mobileField.getText().toString();
                    new DBHelper(LoginActivity.this).updateUserInfoAgain(null, null, null, mobile);
                    getSharedPreferences(MobileVerification.MY_PREFS_NAME, MODE_PRIVATE).edit().putString("user_id", mobile).apply();
                    Intent intent = new Intent(LoginActivity.this, LocationActivity.class);
                    intent.putExtra("tag", "registration");
                    startActivity(intent);
                    // Finishing removes the login screen, so pressing back from LocationActivity
                    // does not return here.
                    finish();
                }
            }
        });

        registrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MobileVerification.class);
                startActivity(intent);
            }
        });
    }

    private void getVerificationCode(final String mobile) {
        // Changing the number discards the codes fetched for the previous one. For example, after
        // codes arrive for number A, typing number B clears the list before B's request goes out,
        // so A's codes can't validate B.
        if (!mobile.equals(vCodeMobile)) {
            vCode.clear();
            vCodeMobile = mobile;
        }
        if (Connectivity.isConnected(LoginActivity.this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                progressDialog.setMessage("Please wait ..!!");
                progressDialog.setCancelable(false);
                progressDialog.show();
                jsonObject.put("mob_number", mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.market.example/And/shopping/AppAPI/registrationVerificationCode.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    if (!response.isNull("posts")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // mobile is the number this request was made for. If the user has
                                // switched numbers before the response arrives, vCodeMobile no
                                // longer matches and the late codes are dropped.
                                if (mobile.equals(vCodeMobile)) vCode.add(jsonObject.getString("vCode"));
                                Log.e("Vcode", vCode.size() + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            // Covers the no-connection branch, where the dialog was not shown by this call.
            progressDialog.dismiss();
            Toast.makeText(LoginActivity.this, "Please check Internet Connectivity", Toast.LENGTH_LONG).show();
        }
    }

    private void loginValidation() {
        if (Connectivity.isConnected(this)) {
            final String mobile = mobileField.getText().toString();
            final String password = passwordField.getText().toString();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mob_number", mobile);
                jsonObject.put("password", password);
            } catch (JSONException j) {
                j.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.market.example/And/shopping/AppAPI/checkPassword.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getString turns a boolean true into "true", so either a string or a
                        // boolean answer matches. A missing "posts" key throws, lands in the
                        // catch, and nothing is shown to the user.
                        if (response.getString("posts").equals("true")) {
                            DBHelper dbHelper = new DBHelper(LoginActivity.this);
                            GateWay gateWay = new GateWay(LoginActivity.this);
                            String city = gateWay.getCity();
                            String area = gateWay.getArea();
                            // Only when both city and area are null does the user go to location
                            // setup. In that branch the login screen is not finished, so it stays
                            // below LocationActivity.
                            if (city == null && area == null) {
                                Intent intent = new Intent(LoginActivity.this, LocationActivity.class);
                                intent.putExtra("tag", "registration");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(LoginActivity.this, BaseActivity.class);
                                intent.putExtra("tag", "");
                                // NEW_TASK together with CLEAR_TASK removes every activity in the
                                // task, so BaseActivity becomes its only screen and back leaves
                                // the app.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "Please enter valid password", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException j) {
                        j.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    GateWay gate = new GateWay(LoginActivity.this);
                    gate.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            Toast.makeText(this, "Please Check Internet Connectivity", Toast.LENGTH_LONG).show();
        }
    }

    private void showVerifyCodePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\n \t Please enter valid code, \n Your verification code is in valid");
        builder.setCancelable(true);
        builder.setPositiveButton
                ("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    private boolean isOtpValid() {
        String otpCode = verificationCodeField.getText().toString();
        // Emptiness is tested on the trimmed text, but matching at the next check uses the raw
        // text. A code typed with a trailing space therefore passes this check and then fails that
        // one.
        if (verificationCodeField.getText().toString().trim().isEmpty()) {
            verificationCodeField.requestFocus();
            verificationCodeField.setError("Please enter verification code");
            return false;
        } else if (!vCode.contains(otpCode) || !mobileField.getText().toString().equals(vCodeMobile)) {
            verificationCodeField.requestFocus();
            verificationCodeField.setError("Please enter Valid verification code");
            return false;
        }
        return true;
    }

    // Logs the SHA hash of each signing certificate of this package.
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager
                    .GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The "SHA" algorithm name resolves to SHA-1 in the standard Java providers.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the encoded text with a line break.
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.e("HashKey", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            // Raised if the SHA digest is unavailable; the next catch covers every other failure,
            // such as a package lookup error.
            Log.e("HashKey", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("HashKey", "printHashKey()", e);
        }
    }
}
