/*
 * Opens the given activity's drawerLayout when the bound view is clicked.
 */
package com.zenvovel.iceracket;

import android.support.v4.view.GravityCompat;
import android.view.View;

class DrawerOpenClickListener implements View.OnClickListener {

    final BaseActionBarActivity activity;

    DrawerOpenClickListener(BaseActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View btn) {
        // START follows layout direction and is not a fixed left edge.
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }

}
