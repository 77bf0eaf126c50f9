/*
 * Lists recent news in a RecyclerView. On first creation it queries the news API for the last two
 * months through MyApp's Volley queue and shows a cancellable progress dialog. The news listeners
 * then work on the package-visible adapter, progressDialog, swipeRefresh and recyclerView fields.
 * On recreation the list is restored from saved state instead of fetched again. Pull-to-refresh
 * runs loadNews again and is enabled only while the app bar is fully expanded.
 */
package com.zenvovel.iceracket;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.toolbox.JsonArrayRequest;
import com.zenvovel.iceracket.model.Noticia;
import com.zenvovel.iceracket.model.NoticiaAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment que mostrará la lista de Noticias actual
 */

public class NoticiasFragment extends Fragment
    implements AppBarLayout.OnOffsetChangedListener {

    RecyclerView recyclerView;
    NoticiaAdapter adapter = null;
    SwipeRefreshLayout swipeRefresh;
    ProgressDialog progressDialog;
    private AppBarLayout appBarLayout;

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflar o "esquema" do fragmento
        if (rootView == null) {
            // rootView is reused when the view is rebuilt. The else branch detaches it from its
            // old parent, since a View can have only one parent.
            rootView = inflater.inflate(R.layout.fragment_noticias, container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        ((MainActivity)getActivity()).resetAppBarScroll();
        ((MainActivity)getActivity()).setTitle(
                getResources().getString(R.string.noticias));
        ((MainActivity)getActivity()).setHomeButtonEnabled(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new NewsRefreshListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // A new adapter is made on every view creation, so it is filled below either from the
        // network or from saved state.
        adapter = new NoticiaAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        appBarLayout = ((MainActivity)getActivity()).getAppBarLayout();

        if (savedInstanceState == null) {
            loadNews();
        } else {
            ArrayList<Noticia> stored = savedInstanceState.
                    getParcelableArrayList("key");
            adapter.setNoticias(stored);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the list into an ArrayList so it can be stored as parcelables; getNoticias must
        // not return null here.
        outState.putParcelableArrayList("key",  new ArrayList<Parcelable>(adapter.getNoticias()));
        super.onSaveInstanceState(outState);
    }

    //hace la query a la API de Noticias
    final void loadNews() {
        // Each call opens a new dialog and stores it in progressDialog, where the listeners
        // dismiss it and set the field to null.
        progressDialog = ProgressDialog.show(getActivity(), null, null);
        progressDialog.setContentView(new ProgressBar(getActivity()));
        progressDialog.setOnCancelListener(new NewsCancelListener(this));
        progressDialog.setCancelable(true);
        swipeRefresh.setRefreshing(false);

        // Generar rango fechas
        Calendar endDate = Calendar.getInstance();
        Calendar beginDate = Calendar.getInstance();
        // The range starts two calendar months back. The pattern d-M-yyyy uses no zero padding, so
        // the 5th of March gives "5-3-" followed by the year.
        beginDate.add(Calendar.MONTH, -2);
        SimpleDateFormat sdf = new SimpleDateFormat("d-M-yyyy", new Locale("es", "ES"));
        String start = sdf.format(beginDate.getTime());
        String end = sdf.format(endDate.getTime());

        // The result is SERVIDOR_URL + newsPath + "?start=" + start + "&end=" + end. The dates
        // hold only digits and hyphens, so they need no escaping.
        String queryUrl = getResources().getString(R.string.SERVIDOR_URL)
                + MyApp.getInstance().newsPath + "?start=" + start + "&end=" + end;

        JsonArrayRequest newsRequest = new JsonArrayRequest(queryUrl,
                new NewsResponseListener(this), new NewsErrorListener(this));

        // The tag lets onDestroy and NewsCancelListener cancel this request.
        MyApp.getInstance().addToRequestQueue(newsRequest, "NoticiasFragment");
    }

    /* AppBar Listener */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        /* Only allow swiping down to refresh when the AppBarLayout is at the natural
        * top edge (i.e., when it is fully expanded) */
        swipeRefresh.setEnabled(verticalOffset == 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while the fragment is resumed, and onPause removes it
        // again.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApp.getInstance().cancelPendingRequests("NoticiasFragment");
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }


}
