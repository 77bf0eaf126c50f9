/*
 * Forwards DrawerLayout callbacks to the owning activity's two hooks: a slide passes only its
 * offset to onDrawerSlide, while opening, closing and state changes all become
 * onDrawerChanged(open, moving) calls. The second argument is true only from onDrawerStateChanged,
 * and only while the drawer is not idle, that is while it is being dragged or is settling.
 */
package com.zenvovel.iceracket;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Hands the drawer's events to the activity's onDrawerChanged and onDrawerSlide.
 */
class DrawerStateListener implements DrawerLayout.DrawerListener {
    final BaseActionBarActivity activity;

    DrawerStateListener(BaseActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        activity.onDrawerSlide(slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.onDrawerChanged(true, false);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.onDrawerChanged(false, false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // newState tells only whether the drawer is idle, dragging or settling, not which side it
        // is on, so the open flag is read back from the activity.
        activity.onDrawerChanged(activity.isDrawerOpen(), newState != DrawerLayout.STATE_IDLE);
    }
}
