/*
 * Stand-in written for this project for the Toasty library (es.dmoral.toasty); it is not the
 * library's code. It holds only what the app calls: the error toasts and LENGTH_SHORT.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the error message in a red, rounded TextView toast; unlike Toasty's own error icon and
 * layout, the icon here is the platform's ic_delete drawable.
 */
public class Toasty {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    private static final int ERROR_COLOR = 0xFFD50000;

    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, true);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        Toast toast = Toast.makeText(context, message, duration);

        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(ERROR_COLOR);
        background.setCornerRadius(24 * density);

        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, padding, padding, padding);
        view.setBackground(background);
        if (withIcon) {
            view.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_delete, 0, 0, 0);
            view.setCompoundDrawablePadding(padding / 2);
        }
        toast.setView(view);
        return toast;
    }
}
