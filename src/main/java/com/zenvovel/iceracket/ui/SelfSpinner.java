/*
 * Spinner that takes its background from MyApp's default background. The background is set again
 * on every draw, so the spinner tracks whatever drawable MyApp returns at that time. Each
 * constructor passes its arguments straight to Spinner. Those that take a mode, a style resource
 * or a popup theme are marked for the API level where Spinner gained them.
 */
package com.zenvovel.iceracket.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.zenvovel.iceracket.MyApp;

public class SelfSpinner extends Spinner{

    public SelfSpinner(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SelfSpinner(Context context, int mode) {
        super(context, mode);
    }

    public SelfSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SelfSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelfSpinner(Context context, AttributeSet attrs, int defStyle, int defStyleRes, int mode) {
        super(context, attrs, defStyle, defStyleRes, mode);
    }

    /**
     * The popupTheme form matches the Spinner constructor added in API 23 (M).
     */
    @TargetApi(Build.VERSION_CODES.M)
    public SelfSpinner(Context context, AttributeSet attrs, int defStyle, int defStyleRes, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyle, defStyleRes, mode, popupTheme);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setBackground needs API 16; earlier versions fall back to the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(MyApp.getInstance().getDefaultBackground());
        } else {
            //noinspection deprecation
            setBackgroundDrawable(MyApp.getInstance().getDefaultBackground());
        }
        super.onDraw(canvas);
    }
}
