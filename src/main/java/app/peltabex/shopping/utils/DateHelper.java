package app.peltabex.shopping.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date stamps for rows stored in the local cart.
 */
public class DateHelper {

    /**
     * The current date and time as "yyyy-MM-dd HH:mm:ss", in the device's time zone and the
     * context's locale.
     */
    public static String getAddedDateTime(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        return format.format(new Date());
    }
}
