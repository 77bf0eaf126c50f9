/*
 * Parses the news JSON array into Noticia objects and gives the list to the fragment's adapter. It
 * then closes the loading dialog if one is open.
 */
package com.zenvovel.iceracket;

import com.android.volley.Response;
import com.zenvovel.iceracket.model.Noticia;

import java.util.List;

import org.json.JSONArray;

class NewsResponseListener implements Response.Listener<JSONArray> {

    final NoticiasFragment fragment;

    NewsResponseListener(NoticiasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONArray newsJsonArray) {

        List<Noticia> currentList = Noticia.parseList(newsJsonArray);
        // The adapter is reset only when the parsed list differs by List.equals, so an unchanged
        // refresh keeps the current list.
        if (!currentList.equals(fragment.adapter.getNoticias())) {
            fragment.adapter.setNoticias(currentList);
        }
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }

    }

}
