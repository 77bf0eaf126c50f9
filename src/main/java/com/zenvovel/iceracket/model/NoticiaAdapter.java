/*
 * RecyclerView adapter for news items. The list is supplied through setNoticias, and every row
 * shows the title, the date and an optional server-hosted thumbnail. A click on a row opens
 * NoticiaInfo through NoticiaClickListener. Until setNoticias is called, the adapter reports zero
 * items.
 */
package com.zenvovel.iceracket.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenvovel.iceracket.R;

import java.util.List;

public class NoticiaAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until setNoticias is called; getItemCount treats null as an empty list.
     */
    private List<Noticia> noticias = null;
    Context context;

    public NoticiaAdapter(Context c) {
        context = c;
    }

    public void setNoticias(List<Noticia> noticias) {
        this.noticias = noticias;
        // Refreshes every row, since the adapter does not know which items changed.
        notifyDataSetChanged();
    }

    public List<Noticia> getNoticias() {
        return noticias;
    }

    public NoticiaViewHolder createNoticiaViewHolder(ViewGroup parent, int i) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_noticia, parent, false);
        return new NoticiaViewHolder(rowView);
    }

    public void bindNoticiaViewHolder(NoticiaViewHolder noticiaViewHolder, int i) {

        // get the current noticia
        final Noticia noticia = noticias.get(i);
        if (noticia != null) {
            String imagen = noticia.image;
            // The literal text "null" marks an item without an image. For image "a.jpg", the path
            // becomes SERVIDOR_URL + "/a.jpg".
            if (!imagen.equals("null")) {
                String path = context.getResources().getString(R.string.SERVIDOR_URL) + "/" + imagen;
                // The image is decoded at 100x100 px and center-cropped, with the launcher icon
                // shown while it loads.
                Glide.with(context).load(path).placeholder(R.mipmap.ic_launcher)
                        .centerCrop().override(100,100).into(noticiaViewHolder.newIcon);
                noticiaViewHolder.newIcon.setVisibility(View.VISIBLE);
            } else
                noticiaViewHolder.newIcon.setVisibility(View.GONE);

            noticiaViewHolder.titleView.setText(noticia.title);
            noticiaViewHolder.subtitleView.setText(noticia.date);
        }
        // A new listener is attached on every bind, so a recycled row opens the item it currently
        // shows.
        noticiaViewHolder.rootView.setOnClickListener(new NoticiaClickListener(this,noticia));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNoticiaViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNoticiaViewHolder((NoticiaViewHolder) holder, position);
    }



    @Override
    public int getItemCount() {
        return this.noticias != null ? noticias.size() : 0;
    }
}
