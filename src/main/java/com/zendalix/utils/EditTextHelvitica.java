/*
 * An EditText that, in every constructor, loads the font named by AppConts.APP_FONT from assets
 * and sets it after super(...), replacing any typeface the XML attributes or style applied.
 */
package com.zendalix.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextHelvitica extends EditText {
    private Context appContext;

    public EditTextHelvitica(Context context) {
        super(context);
        appContext = context;
        Typeface tfs = Typeface.createFromAsset(appContext.getAssets(), AppConts.APP_FONT);
        setTypeface(tfs);
    }

    public EditTextHelvitica(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        Typeface tfs = Typeface.createFromAsset(appContext.getAssets(),AppConts.APP_FONT);
        setTypeface(tfs);
    }

    /**
     * The font file must sit at the assets root under that name, or creating the typeface fails
     * while the view is being constructed.
     */
    public EditTextHelvitica(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;
        Typeface tfs = Typeface.createFromAsset(appContext.getAssets(), AppConts.APP_FONT);
        setTypeface(tfs);
    }
}
