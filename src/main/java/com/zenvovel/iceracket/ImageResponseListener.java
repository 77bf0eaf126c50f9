/*
 * Receives the downloaded featured image and writes it to a JPEG file through
 * NoticiaInfo.saveBitmap. It then shows that file with Glide in the activity's image view, hides
 * the spinner and makes the image clickable.
 */
package com.zenvovel.iceracket;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.android.volley.Response;

class ImageResponseListener implements Response.Listener<Bitmap> {

    final NoticiaInfo activity;

    ImageResponseListener(NoticiaInfo activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Bitmap image) {
        activity.bitmap = image;
        // The file name uses the news id, so for id 42 the name is "temp42" and opening the same
        // item again replaces that file.
        activity.cacheFile = NoticiaInfo.saveBitmap(image, "temp" + activity.noticia.id ,
                activity.getApplicationContext());
        Glide.with(activity)
                .load(activity.cacheFile)
                .fitCenter()
                .override(activity.featuredImage.getWidth(), Target.SIZE_ORIGINAL)
                .into(activity.featuredImage);
        activity.progressBar.setVisibility(View.GONE);
        activity.featuredImage.setOnClickListener(new ImageClickListener(this));

    }

}
