/*
 * Text input field that sets its typeface to Roboto-Medium.ttf from the app's assets in each
 * constructor.
 */
package app.peltabex.shopping.customFonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextFont extends EditText {
    public EditTextFont(Context context) {
        super(context);
        style(context);
    }

    public EditTextFont(Context context, AttributeSet attr) {
        super(context, attr);
        style(context);
    }

    public EditTextFont(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        style(context);
    }

    private void style(Context mycontext) {
        // isInEditMode is true when the view is drawn inside a development tool, so the asset font
        // is loaded only when the app really runs.
        if (!isInEditMode()) {
            Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Medium.ttf");
            setTypeface(myFont);
        }
    }

}
