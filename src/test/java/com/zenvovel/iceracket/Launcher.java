/*
 * Runs a single long test: it starts the club server if none is listening, builds the launch
 * activity, then for a wall-clock window drains the main looper every 50 ms and switches to any
 * activity the current one starts. When the window ends, report prints what is shown and draws
 * screen.png, plus menu.png with the drawer opened when the activity has one. The window lasts 8
 * seconds unless the launcher.seconds system property sets it.
 */
package com.zenvovel.iceracket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

/**
 * Starts the app the way Android does: MyApp from the manifest, then the activity that answers
 * the launcher intent. It follows every activity the app starts, prints which activity, fragment
 * and dialog are shown, and draws the screen into target/screen.png.
 * Not part of the normal test run: see README.md for the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        startServerIfNeeded();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The package manager resolves the manifest's launcher activity, and the class is then
        // loaded by name, so this test works whichever activity that is.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        // For example -Dlauncher.seconds=3 gives a 3000 ms window; without the property
        // Long.getLong falls back to 8.
        long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            // Robolectric runs posted main-thread work only when the looper is idled; without this
            // no reply, transaction or started activity would show up.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents with no explicit component, such as mail or map intents, are not followed;
            // only the newest followed activity is reported at the end.
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("Started " + activity.getClass().getSimpleName());
            }
            // Sleeping in real time lets replies from background network threads arrive between
            // idles.
            Thread.sleep(50);
        }
        report(activity);
    }

    /** Starts the club server replacement in-process when nothing listens on its port. */
    static void startServerIfNeeded() throws Exception {
        // A successful connection means something already listens; a refused connection throws
        // IOException and the in-process server is started. The probe socket closes at once.
        try (Socket ignored = new Socket("localhost", TestSupport.serverPort())) {
            System.out.println("Club server already listening on port " + TestSupport.serverPort());
        } catch (java.io.IOException e) {
            TestSupport.startServer();
            System.out.println("Started the club server replacement on port " + TestSupport.serverPort());
        }
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("Shown activity: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // The fragment list can hold null entries, and only visible fragments are printed.
                if (f != null && f.isVisible()) {
                    System.out.println("Shown fragment: " + f.getClass().getSimpleName() + " (" + f.getTag() + ")");
                }
            }
        }
        if (MyApp.getInstance().getClubConfig() != null) {
            System.out.println("Club: " + MyApp.getInstance().getClubConfig().getName()
                    + ", colour #" + MyApp.getInstance().getClubConfig().getColor());
        }
        draw(activity, new File("target/screen.png"));
        // Activities without a drawer get only screen.png.
        if (activity instanceof BaseActionBarActivity && ((BaseActionBarActivity) activity).drawerLayout != null) {
            // The drawer menu, as a tap on the toolbar's drawer icon opens it.
            ((BaseActionBarActivity) activity).drawerLayout.openDrawer(android.support.v4.view.GravityCompat.START, false);
            shadowOf(Looper.getMainLooper()).idle();
            draw(activity, new File("target/menu.png"));
        }
    }

    private static void draw(Activity activity, File out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // An undrawn decor can report zero size, and createBitmap throws on a zero dimension, so
        // each side is at least 1.
        int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
        // With the configured w360dp-h640dp at xhdpi the bitmap is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new bitmap is transparent, so white is painted first to avoid see-through areas in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        // A dialog has its own window, outside the activity's decor, so the latest one is drawn
        // over the screen separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Shown dialog: " + dialog.getClass().getSimpleName());
            View dialogView = dialog.getWindow().getDecorView();
            // 0x80 alpha black dims the screen by half behind the dialog.
            canvas.drawColor(0x80000000);
            canvas.save();
            // Centres the dialog: on a 720-pixel-wide screen a 600-pixel dialog is shifted 60
            // pixels right.
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            // Restoring undoes the translation so later drawing on this canvas is not offset.
            canvas.restore();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen drawn to " + out.getPath());
    }
}
