/*
 * LinearLayout that takes MyApp's default background once, during construction. Later changes to
 * that background do not reach an existing layout. Both constructors take an AttributeSet, which
 * is the form layout inflation uses.
 */
package com.zenvovel.iceracket.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvovel.iceracket.MyApp;

public class SelfLinearLayout extends LinearLayout {
    public SelfLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SelfLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackground();
    }

    private void applyBackground(){
        // Same version split as the other views: setBackground needs API 16, and the deprecated
        // call covers older versions.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(MyApp.getInstance().getDefaultBackground());
        } else {
            //noinspection deprecation
            setBackgroundDrawable(MyApp.getInstance().getDefaultBackground());
        }
    }
}
