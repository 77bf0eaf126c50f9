/*
 * Shows one news item passed in the launching Intent as the "noticia" extra: its HTML body in a
 * WebView, a "date: title" line and an optional featured image. When there is an image path, the
 * image is fetched through MyApp's Volley queue once WRITE_EXTERNAL_STORAGE is granted, either
 * already or after a runtime prompt. ImageResponseListener and ImageErrorListener then update the
 * package-visible fields. If permission is refused, Glide loads the URL directly and nothing is
 * saved. Requests carry the tag "NoticiaInfo", so onDestroy can cancel them.
 */
package com.zenvovel.iceracket;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.android.volley.toolbox.ImageRequest;
import com.zenvovel.iceracket.model.Noticia;

import java.io.File;
import java.io.FileOutputStream;

public class NoticiaInfo extends AppCompatActivity {

    /**
     * Matches the storage permission answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION_TO_LOAD_IMAGE = 102;
    /**
     * bitmap, featuredImage, noticia, cacheFile and progressBar are package-visible because the
     * image listeners read and write them directly.
     */
    Bitmap bitmap;
    ImageView featuredImage;
    Noticia noticia;
    File cacheFile;
    private String imageUrl;
    private Boolean hasStoragePermission = false;
    private ImageRequest imageRequest;
    ProgressBar progressBar;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_noticia);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            hasStoragePermission = true;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.noticias));

        Intent intent = getIntent();
        // Without this extra the value is null and the uses of noticia below throw, so launchers
        // must supply it.
        noticia = intent.getParcelableExtra("noticia");

        WebView content = (WebView) findViewById(R.id.content);
        // With a null base URL, relative links in the body are not resolved against the server.
        content.loadDataWithBaseURL(null, noticia.body, "text/html", "utf-8", null);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(noticia.date + ": " + noticia.title);

        featuredImage = (ImageView) findViewById(R.id.featuredImg);
        progressBar = (ProgressBar)findViewById(R.id.pBar);
        progressBar.setBackgroundColor(MyApp.getInstance().getClubColor());
        progressBar.getProgressDrawable().setColorFilter(
                ContextCompat.getColor(this, R.color.personal), PorterDuff.Mode.SRC_IN);

        imageUrl = noticia.image;
        // Only the literal text "null" counts as no image. Any other value, for example
        // "img/a.jpg", becomes SERVIDOR_URL followed by "/img/a.jpg".
        if (!TextUtils.equals(imageUrl, "null")) {
            imageUrl = getResources().getString(R.string.SERVIDOR_URL) + "/" + imageUrl;
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            if (hasStoragePermission) {
                loadImage();
            } else {
                // The answer arrives later in onRequestPermissionsResult with the request code
                // above.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_STORAGE_PERMISSION_TO_LOAD_IMAGE);
            }
        } else {
            featuredImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }

    private void loadImage(){
        // A maximum width and height of 0 tell Volley not to scale the image down, so the scale
        // type has no effect here.
        imageRequest = new ImageRequest(
                imageUrl, new ImageResponseListener(this), 0, 0,
                ImageView.ScaleType.CENTER_CROP, null, new ImageErrorListener(this));
        MyApp.getInstance().addToRequestQueue(imageRequest, "NoticiaInfo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getInstance().cancelPendingRequests("NoticiaInfo");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90, replacing any file of the same name. With
     * external storage mounted, the file goes into an "iceracket" folder there; otherwise it goes
     * into the app cache directory. For example, "temp42" gives iceracket/temp42.jpg. Write errors
     * are only printed, and the File is returned even if nothing was written.
     */
    static File saveBitmap(Bitmap icon, String filename, Context context) {
        File storagePath = null;

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            storagePath = new File(Environment.getExternalStorageDirectory(), "iceracket");
        }else{  // we dont have an external storage (or it's not mounted)
            storagePath = context.getCacheDir(); //internal directory
        }

        if (!storagePath.exists()) {
            storagePath.mkdirs();
        }

        File directFile = new File(storagePath + File.separator + filename + ".jpg");

        if(directFile.exists()){
            directFile.delete();
        }

        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(directFile)) {
            icon.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMISSION_TO_LOAD_IMAGE: {
                // An empty result array means the prompt was interrupted, and that case is treated
                // like a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = true;
                    loadImage();
                } else {
                    hasStoragePermission = false;
                    progressBar.setVisibility(View.GONE);
                    // This path loads the image straight from the URL at 300 pixels wide, with no
                    // saved file and no click listener.
                    Glide.with(this).load(imageUrl).override(300, Target.SIZE_ORIGINAL).into(featuredImage);
                }
                return;
            }
        }
    }

}
