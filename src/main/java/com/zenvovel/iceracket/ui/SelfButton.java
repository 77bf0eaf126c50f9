/*
 * Button that takes its background from MyApp's shared button background. The background is set
 * again on every draw, so the button follows whatever drawable MyApp returns at that moment.
 */
package com.zenvovel.iceracket.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenvovel.iceracket.MyApp;

public class SelfButton extends Button {

    public SelfButton(Context context) {
        super(context);
    }

    public SelfButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelfButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // setBackground exists only from API 16 (JELLY_BEAN); older versions use the deprecated
        // setBackgroundDrawable for the same result.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(MyApp.getInstance().getButtonBackground());
        } else {
            //noinspection deprecation
            setBackgroundDrawable(MyApp.getInstance().getButtonBackground());
        }
        super.onDraw(canvas);
    }
}
