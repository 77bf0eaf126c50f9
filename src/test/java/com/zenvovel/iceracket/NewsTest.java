/*
 * Robolectric tests of the news list and of the page that opens one news item. newsList logs in,
 * follows the news link from the web zone and waits until the list has loaded. open taps a row,
 * checks that the intent targets NoticiaInfo and builds that activity by hand while Volley's queue
 * is held. The tests check the list's order and refresh against a stopped and restarted server,
 * the page's text and title, and the image. The image is checked when storage permission is
 * refused, when it is granted and the image is cached to a file, and when it is enlarged in a
 * dialog. tearDown restarts the server so that a test that stops it does not leave it down.
 */
package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Logs in and taps the web zone's news link. */
    static NoticiasFragment newsList() throws Exception {
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        // The assertion requires the tap helper to report that the news address was handled.
        assertTrue(WebZoneTest.tap(main, main.getString(R.string.SERVIDOR_URL) + "/customernews"));
        // The fragment transaction the link starts is run before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        NoticiasFragment news = (NoticiasFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_NOTICIAS");
        // The test continues only once at least one item has loaded.
        TestSupport.waitFor(() -> news.adapter.getItemCount() > 0);
        return news;
    }

    static String row(NoticiasFragment news, int i) {
        // This reads the i-th laid-out child of the RecyclerView, which matches adapter position i
        // only while the list shows its first row at the top.
        return ((TextView) news.recyclerView.getChildAt(i).findViewById(R.id.toptext)).getText().toString();
    }

    /** Taps a row and builds the news page it opens. */
    static NoticiaInfo open(NoticiasFragment news, int i) {
        news.recyclerView.getChildAt(i).performClick();
        // getNextStartedActivity takes the started intent off the shadow's record, so each call to
        // open reads the intent its own tap started.
        Intent intent = shadowOf(news.getActivity()).getNextStartedActivity();
        assertEquals(NoticiaInfo.class.getName(), intent.getComponent().getClassName());
        // On a device the page is laid out before any answer arrives; Robolectric idles between
        // the creation steps, so the answer is held until the page is built.
        RequestQueue queue = MyApp.getInstance().getRequestQueue();
        queue.stop();
        NoticiaInfo info = Robolectric.buildActivity(NoticiaInfo.class, intent).setup().get();
        // Restarting the queue lets the held requests run and deliver to the page that has just
        // been built.
        queue.start();
        return info;
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void listShowsTheLastTwoMonthsNewestFirstAndPullToRefreshReloadsOrShowsTheError() throws Exception {
        NoticiasFragment news = newsList();
        // Three items are listed, newest first.
        assertEquals(3, news.adapter.getItemCount());
        assertEquals("Torneo social de pádel", row(news, 0));
        assertEquals("Nuevo horario de pistas", row(news, 1));
        assertEquals("Clases de iniciación para adultos", row(news, 2));

        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, standing in for a pull gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(news.swipeRefresh, "mListener");
        TestSupport.stopServer();
        pull.onRefresh();
        // With the server down, a refresh empties the list and shows the no-connection message
        // after "ERROR: ".
        TestSupport.waitFor(() -> news.adapter.getItemCount() == 0);
        TestSupport.assertSnackbar(news.getActivity(), "ERROR: " + news.getString(R.string.msg_no_conexion));

        TestSupport.startServer();
        pull.onRefresh();
        TestSupport.waitFor(() -> news.adapter.getItemCount() == 3);
    }

    @Test
    public void newsPageShowsItsTextAndItsImageCachedAndEnlargedOrStraightFromTheServerWhenStorageIsRefused() throws Exception {
        NoticiasFragment news = newsList();
        NoticiaInfo withoutImage = open(news, 1);
        // Row 1 has no image, so the image view is hidden.
        assertEquals(View.GONE, withoutImage.featuredImage.getVisibility());

        NoticiaInfo refused = open(news, 0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal is delivered by hand with request code 102, as the permission dialog's
        // answer would be.
        refused.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.waitFor(() -> refused.featuredImage.getDrawable() != null);
        // Even with storage refused the image is still shown, but no cache file is kept.
        assertEquals(null, refused.cacheFile);

        // Granting the permission to the application before the next open lets the image be saved
        // to a file.
        shadowOf(news.getActivity().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NoticiaInfo info = open(news, 0);
        // The item's body is passed to the web view through loadDataWithBaseURL, not loaded from a
        // URL.
        String body = shadowOf((WebView) info.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
        assertTrue(body.contains("Abiertas las inscripciones del torneo social"));
        String title = ((TextView) info.findViewById(R.id.title)).getText().toString();
        // The title is the day number, a month word and a four-digit year, then a colon and the
        // item's title.
        assertTrue(title, title.matches("\\d+ \\S+ \\d{4}: Torneo social de pádel"));
        TestSupport.waitFor(() -> info.featuredImage.getDrawable() != null);
        // The image is cached as temp101.jpg, and the file must not be empty; the progress bar is
        // hidden once the image is in place.
        assertTrue(info.cacheFile.getName().equals("temp101.jpg") && info.cacheFile.length() > 0);
        assertEquals(View.GONE, info.progressBar.getVisibility());

        info.featuredImage.performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        // The enlarged image is the first child of the dialog's content view, and the test waits
        // until it has a drawable.
        ImageView image = (ImageView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> image.getDrawable() != null);
    }
}
