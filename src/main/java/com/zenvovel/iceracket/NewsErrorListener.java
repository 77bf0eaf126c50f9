package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvovel.iceracket.model.Noticia;

import java.util.List;

class NewsErrorListener implements Response.ErrorListener {

    final NoticiasFragment fragment;

    NewsErrorListener(NoticiasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }

        String error = volleyError.getLocalizedMessage();
        if (volleyError instanceof com.android.volley.o) {
            error = fragment.getResources().getString(R.string.msg_no_conexion);
        }

        com.android.volley.ag.b("NoticiasFragment", "Error: " + error);
        Snackbar.make(fragment.recyclerView, "ERROR: " + error, Snackbar.LENGTH_LONG).a();
        fragment.adapter.setNoticias((List<Noticia>) null);
        fragment.adapter.e();
    }

}
