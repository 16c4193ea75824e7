/*
 * Plain TextView that loads Roboto-Medium.ttf from the assets of the context it was built with and
 * applies it in each constructor.
 */
package app.peltabex.shopping.customFonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The lint check asking for the AppCompat text view is silenced because this class extends the
 * framework TextView directly.
 */
@SuppressLint("AppCompatCustomView")
public class HeadLineTextViewFont extends TextView {
    public HeadLineTextViewFont(Context context) {
        super(context);
        style(context);
    }

    public HeadLineTextViewFont(Context context, AttributeSet attr) {
        super(context, attr);
        style(context);
    }

    public HeadLineTextViewFont(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        style(context);
    }

    private void style(Context mycontext) {
        Typeface myFont = Typeface.createFromAsset(mycontext.getAssets(), "Roboto-Medium.ttf");
        setTypeface(myFont);

    }
}
