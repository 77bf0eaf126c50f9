/*
 * Handles a failed news request. It closes and forgets the fragment's progress dialog, logs the
 * error, shows it in a Snackbar over the list and hands the adapter null instead of a list.
 */
package com.zenvovel.iceracket;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class NewsErrorListener implements Response.ErrorListener {

    final NoticiasFragment fragment;

    NewsErrorListener(NoticiasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            // Clearing the field lets the null checks in the fragment and the other listeners see
            // that no dialog is open.
            fragment.progressDialog = null;
        }

        String error = volleyError.getLocalizedMessage();
        if (volleyError instanceof com.android.volley.NoConnectionError) {
            error = fragment.getResources().getString(R.string.msg_no_conexion);
        }

        VolleyLog.d("NoticiasFragment", "Error: " + error);
        Snackbar.make(fragment.recyclerView, "ERROR: " + error, Snackbar.LENGTH_LONG).show();
        fragment.adapter.setNoticias(null);
    }

}
