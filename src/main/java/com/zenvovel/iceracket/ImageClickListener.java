/*
 * On tap, opens a full-screen, title-less dialog that holds one ImageView and has Glide load the
 * activity's cacheFile into it, scaled to fit. It reaches the NoticiaInfo activity through the
 * ImageResponseListener it was built with, so that listener's activity and its cacheFile must be
 * set before the click.
 */
package com.zenvovel.iceracket;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the downloaded news image (the cache file) full size.
 */
class ImageClickListener implements View.OnClickListener {
    final ImageResponseListener listener;

    ImageClickListener(ImageResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        NoticiaInfo activity = listener.activity;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide loads asynchronously, so the dialog appears at once and the image fills in when
        // decoding ends.
        Glide.with(activity).load(activity.cacheFile).into(image);
        dialog.show();
    }
}
