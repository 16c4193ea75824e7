package app.peltabex.shopping.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.peltabex.shopping.utils.GateWay;

/**
 * The launcher. With nobody logged in on this device (no stored contact) it opens LoginActivity,
 * otherwise the home screen; the new task replaces everything before it, so after logout Back
 * cannot return to the old screens. Its look is the window background of its theme.
 */
public class Splash extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        if (new GateWay(this).getContact() == null) {
            intent = new Intent(Splash.this, LoginActivity.class);
        } else {
            intent = new Intent(Splash.this, BaseActivity.class);
            intent.putExtra("tag", "");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
