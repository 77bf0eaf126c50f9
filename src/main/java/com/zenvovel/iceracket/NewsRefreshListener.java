/*
 * Starts a new news query on the fragment whenever the user pulls the list down.
 */
package com.zenvovel.iceracket;

import android.support.v4.widget.SwipeRefreshLayout;

class NewsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final NoticiasFragment fragment;

    NewsRefreshListener(NoticiasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadNews();
    }

}
