/*
 * Button that, from each of its constructors, swaps its typeface for Roboto-Medium.ttf loaded from
 * the app's assets.
 */
package app.peltabex.shopping.customFonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatButton;

public class ButtonFont extends AppCompatButton {
    public ButtonFont(Context context) {
        super(context);
        style(context);

    }

    public ButtonFont(Context context, AttributeSet attr) {
        // Passing the AppCompat buttonStyle attribute keeps the theme's usual button look when the
        // view is inflated from XML with attributes.
        super(context, attr, R.attr.buttonStyle);
        style(context);
    }

    public ButtonFont(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        style(context);

    }

    private void style(Context mycontext) {
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Medium.ttf");
        setTypeface(myFont);

    }
}
