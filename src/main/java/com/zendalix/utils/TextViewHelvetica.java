/*
 * A TextView that sets its typeface to the font file named by AppConts.APP_FONT from the app's
 * assets, doing so after super(...) in every constructor so the font overrides whatever XML
 * attributes or style set.
 */
package com.zendalix.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewHelvetica extends TextView {
    private Context appContext;

    public TextViewHelvetica(Context context) {
        super(context);
        appContext = context;
        Typeface tfs = Typeface.createFromAsset(appContext.getAssets(), AppConts.APP_FONT);
        setTypeface(tfs);
    }

    /**
     * Layout inflation uses this two-argument form, so TextViewHelvetica elements declared in XML
     * get the font through here.
     */
    public TextViewHelvetica(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        Typeface tfs = Typeface.createFromAsset(appContext.getAssets(), AppConts.APP_FONT);
        setTypeface(tfs);
    }

    public TextViewHelvetica(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;
        Typeface tfs = Typeface.createFromAsset(appContext.getAssets(), AppConts.APP_FONT);
        setTypeface(tfs);
    }
}
