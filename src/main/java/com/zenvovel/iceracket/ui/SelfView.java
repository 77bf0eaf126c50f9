/*
 * Plain View filled with MyApp's club color, which every constructor applies once. A later color
 * change is not picked up by views that already exist. The four-argument constructor is marked for
 * API 21 (LOLLIPOP), where View gained it.
 */
package com.zenvovel.iceracket.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zenvovel.iceracket.MyApp;

public class SelfView extends View {

    public SelfView(Context context) {
        super(context);
        applyBackgroundColor();
    }

    public SelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackgroundColor();
    }

    public SelfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackgroundColor();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelfView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        applyBackgroundColor();
    }

    private void applyBackgroundColor() {
        setBackgroundColor(MyApp.getInstance().getClubColor());
    }
}
