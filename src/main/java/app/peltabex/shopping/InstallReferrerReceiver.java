/*
 * Saves the "referrer" string extra of each received broadcast into private preferences under
 * "referrerCode", overwriting any earlier value; a missing extra passes null, which removes the
 * key.
 */
package app.peltabex.shopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public static final String MY_PREFS_NAME="PICoDEL";
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer=intent.getStringExtra("referrer");
        Log.e("panderianthb:",""+referrer);
        SharedPreferences.Editor editor=context.getSharedPreferences(MY_PREFS_NAME,Context.MODE_PRIVATE).edit();
        editor.putString("referrerCode",referrer);
        // apply updates memory at once; commit then also writes to disk before onReceive returns.
        editor.apply();
        editor.commit();

    }
}
