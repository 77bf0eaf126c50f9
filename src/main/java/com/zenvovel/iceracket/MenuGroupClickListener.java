/*
 * Handles taps on a top-level menu header. A header with a URL goes to the activity's
 * handleMenuKey. MenuLoader gives headers that have children an empty URL, and for those the
 * method returns false, so the list expands or collapses the group.
 */
package com.zenvovel.iceracket;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

class MenuGroupClickListener implements ExpandableListView.OnGroupClickListener {

        final BaseActionBarActivity activity;

        MenuGroupClickListener(BaseActionBarActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            boolean res=false;
            String link = activity.headers.get(groupPosition).getUrl();
            if (!link.equals("")) {
                Log.d("LINK", link);
                res=activity.handleMenuKey(link);
            }
            return res;
        }

}
