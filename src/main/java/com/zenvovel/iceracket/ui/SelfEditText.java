/*
 * EditText that takes its background from MyApp's default background. The background is set again
 * on every draw, so the field always shows the drawable MyApp currently returns.
 */
package com.zenvovel.iceracket.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zenvovel.iceracket.MyApp;

public class SelfEditText extends EditText {

    public SelfEditText(Context context) {
        super(context);
    }

    public SelfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelfEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Below API 16 setBackground is unavailable, so the deprecated setBackgroundDrawable does
        // the same job.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(MyApp.getInstance().getDefaultBackground());
        } else {
            //noinspection deprecation
            setBackgroundDrawable(MyApp.getInstance().getDefaultBackground());
        }
        super.onDraw(canvas);
    }
}
