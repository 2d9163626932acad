/*
 * A Button that, in each of its three constructors, loads the font file named by AppConts.APP_FONT
 * from the app's assets and sets it as its typeface, so the font applies whether the button is
 * built in code, inflated from XML or given a style attribute.
 */
package com.zendalix.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonHelvetica extends Button {
    /**
     * Read only during construction; getContext() returns the same object.
     */
    private Context appContext;

    public ButtonHelvetica(Context context) {
        super(context);
        appContext = context;
        Typeface tfs = Typeface.createFromAsset(appContext.getAssets(), AppConts.APP_FONT);
        setTypeface(tfs);
    }

    public ButtonHelvetica(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        Typeface tfs = Typeface.createFromAsset(appContext.getAssets(), AppConts.APP_FONT);
        setTypeface(tfs);
    }

    public ButtonHelvetica(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;
        Typeface tfs = Typeface.createFromAsset(appContext.getAssets(), AppConts.APP_FONT);
        setTypeface(tfs);
    }
}
