/*
 * Opens the NoticiaInfo activity for one news item. The item is passed as the "noticia" Intent
 * extra, and the activity is started with the owning adapter's context.
 */
package com.zenvovel.iceracket.model;

import android.content.Intent;
import android.view.View;

import com.zenvovel.iceracket.NoticiaInfo;

class NoticiaClickListener  implements View.OnClickListener {
    final private Noticia noticia;
    final private NoticiaAdapter adapter;

    NoticiaClickListener(NoticiaAdapter adapter,Noticia noticia) {
        this.adapter = adapter;
        this.noticia = noticia;
    }

    @Override
    public void onClick(View v) {
        // The context is read from the adapter when the click happens, not when the listener is
        // created.
        Intent intent = new Intent(adapter.context, NoticiaInfo.class);
        intent.putExtra("noticia", noticia);
        adapter.context.startActivity(intent);
    }
}
