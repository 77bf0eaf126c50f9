/*
 * Toolbar whose background is set to MyApp's club color when it is constructed. A later color
 * change does not reach a toolbar that already exists.
 */
package com.zenvovel.iceracket.ui;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import com.zenvovel.iceracket.MyApp;

public class SelfToolbar extends Toolbar {

    public SelfToolbar(Context context) {
        super(context);
        applyBackgroundColor();
    }

    public SelfToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackgroundColor();
    }

    public SelfToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackgroundColor();
    }

    private void applyBackgroundColor() {
        setBackgroundColor(MyApp.getInstance().getClubColor());
    }
}
