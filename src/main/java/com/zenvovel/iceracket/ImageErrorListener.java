/*
 * Handles a failed featured-image download for a NoticiaInfo screen. It hides the screen's
 * progress bar, logs the error and shows it in a long Snackbar anchored to the image view.
 */
package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class ImageErrorListener implements Response.ErrorListener {

    final NoticiaInfo activity;

    ImageErrorListener(NoticiaInfo activity){
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError e) {

        activity.progressBar.setVisibility(View.GONE);

        String error = e.toString();
        // A missing connection is reported with the app's localized message instead of the raw
        // Volley error text.
        if (e instanceof com.android.volley.NoConnectionError) {
            error = activity.getResources().getString(R.string.msg_no_conexion);
        }
        VolleyLog.d("NoticiaInfo", "Error: " + error);
        Snackbar.make(activity.featuredImage, "ERROR: " + error, Snackbar.LENGTH_LONG).show();
    }

}
