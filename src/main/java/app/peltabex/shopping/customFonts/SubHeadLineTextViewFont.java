/*
 * AppCompat text view that applies Roboto-Medium.ttf from the assets of its constructing context
 * in each constructor.
 */
package app.peltabex.shopping.customFonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SubHeadLineTextViewFont extends AppCompatTextView {

    public SubHeadLineTextViewFont(Context context) {
        // The one- and two-argument constructors pass the framework textViewStyle attribute so
        // they start from the theme's text view style before the font is set.
        super(context, null, android.R.attr.textViewStyle);
        style(context);
    }

    public SubHeadLineTextViewFont(Context context, AttributeSet attr) {
        super(context, attr, android.R.attr.textViewStyle);
        style(context);
    }

    public SubHeadLineTextViewFont(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        style(context);
    }

    private void style(Context mycontext) {
        Typeface myFont = Typeface.createFromAsset(mycontext.getAssets(), "Roboto-Medium.ttf");
        setTypeface(myFont);

    }

}
