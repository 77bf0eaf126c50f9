/*
 * Holds the views of one news row. The title, subtitle and icon are looked up once when the holder
 * is created, so binding does not repeat findViewById. NoticiaAdapter puts the title in toptext
 * and the date in bottomtext.
 */
package com.zenvovel.iceracket.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovel.iceracket.R;

public class NoticiaViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView subtitleView;
    public ImageView newIcon;
    /**
     * The whole row; NoticiaAdapter attaches the click listener to it.
     */
    public View rootView;

    public NoticiaViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.toptext);
        subtitleView = (TextView) itemView.findViewById(R.id.bottomtext);
        newIcon = (ImageView) itemView.findViewById(R.id.iv_new);
    }
}
