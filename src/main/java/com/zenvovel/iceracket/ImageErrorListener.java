package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageErrorListener implements Response.ErrorListener {

    final NoticiaInfo activity;

    ImageErrorListener(NoticiaInfo activity){
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError e) {

        activity.progressBar.setVisibility(View.GONE);

        String error = e.toString();
        if (e instanceof com.android.volley.o) {
            error = activity.getResources().getString(R.string.msg_no_conexion);
        }
        com.android.volley.ag.b("NoticiaInfo", "Error: " + error);
        Snackbar.make(activity.featuredImage, "ERROR: " + error, Snackbar.LENGTH_LONG).a();
    }

}
