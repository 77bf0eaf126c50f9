package com.zenvovel.iceracket;

import android.view.View;

class DrawerOpenClickListener implements View.OnClickListener {

    final BaseActionBarActivity activity;

    DrawerOpenClickListener(BaseActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View btn) {
        activity.drawerLayout.openDrawer(8388611);
    }

}
