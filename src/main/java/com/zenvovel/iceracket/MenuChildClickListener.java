/*
 * Handles taps on a submenu entry. It finds the entry through the activity's headers and childs
 * collections built by MenuLoader and passes any non-empty URL to handleMenuKey, whose result
 * decides whether the click counts as handled.
 */
package com.zenvovel.iceracket;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.zenvovel.iceracket.model.MenuEntry;

class MenuChildClickListener
        implements
        ExpandableListView.OnChildClickListener
{

    final BaseActionBarActivity activity;

    MenuChildClickListener(BaseActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        boolean res=false;
        // Children are looked up by the group header's title, the same key MenuLoader stores them
        // under.
        MenuEntry entry = activity.childs.get(activity.headers.get(groupPosition).getTitle()).get(childPosition);
        String link = entry.getUrl();
        // An empty URL leaves res false, so the list applies its default click handling.
        if (!link.equals("")){
            Log.d("LINK", link);
            res = activity.handleMenuKey(entry.getUrl());
        }
        return res;
    }

}
