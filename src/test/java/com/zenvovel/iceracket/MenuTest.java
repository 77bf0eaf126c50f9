/*
 * Robolectric tests of the navigation drawer, run with the app's club server and a fresh
 * MainActivity each time. The static helpers all take the activity as an argument, so they work on
 * any MainActivity, including one rebuilt after a rotation. menu flattens the drawer's adapter
 * into one string. tap presses the toolbar button, steps the drawer's slide by hand, finds an
 * entry by name and clicks its row. The tests then check which tagged fragment is visible or which
 * URL the web view loaded last. They cover the logged-out menu, the logged-in menu and its
 * entries, and a rotation.
 */
package com.zenvovel.iceracket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.zenvovel.iceracket.model.MenuEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** The drawer menu as shown: its groups, with a group's children in brackets. */
    static String menu(MainActivity main) {
        // Groups are joined with "|" and a group's children follow it in brackets, separated by
        // commas; a group with children x and y followed by a plain group B gives "A[x,y]|B".
        ExpandableListAdapter adapter = ((ExpandableListView) main.findViewById(R.id.lvMenu)).getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The separator is written only from the second group on, so the string never starts
            // with "|".
            shown.append(g > 0 ? "|" : "").append(((MenuEntry) adapter.getGroup(g)).getName());
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                shown.append(c == 0 ? "[" : ",").append(((MenuEntry) adapter.getChild(g, c)).getName());
            }
            // The closing bracket is added only when the group has children, matching the "["
            // written for child 0; a childless group gets no brackets.
            shown.append(adapter.getChildrenCount(g) > 0 ? "]" : "");
        }
        return shown.toString();
    }

    /** Taps the toolbar's navigation button (the drawer icon, or home). */
    static void pressNavigation(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, not just the first one found.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as frames would. */
    static boolean drawerOpenAfterSlide(MainActivity main) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Fifty steps of 20 ms move the main looper's clock forward one second in all; each step
        // lets the drawer's scroller advance through computeScroll, as a drawn frame would.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        // This reports the state after the slide has finished, so it is true only when the
        // start-edge drawer ended fully open.
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** Opens the drawer and taps the entry named (a group, or a child of an expanded group). */
    static void tap(MainActivity main, String name) {
        pressNavigation(main);
        // The entry rows can only be clicked while the drawer is open, so the helper fails here if
        // the button did not open it.
        assertTrue(drawerOpenAfterSlide(main));
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.lvMenu);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // -1 means not found; a later match replaces an earlier one, so with duplicate names the
        // last one in the list wins.
        long packed = -1;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (name.equals(((MenuEntry) adapter.getGroup(g)).getName())) {
                packed = ExpandableListView.getPackedPositionForGroup(g);
            }
            // Children are searched only in expanded groups, so a child of a collapsed group
            // counts as not shown and the assertion below fails.
            for (int c = 0; c < adapter.getChildrenCount(g) && list.isGroupExpanded(g); c++) {
                if (name.equals(((MenuEntry) adapter.getChild(g, c)).getName())) {
                    packed = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        assertTrue(name + " is not shown in " + menu(main), packed != -1);
        // The packed position becomes the row's index in the flat list; the list only holds views
        // for visible rows, so the child index is that flat index minus the first visible position
        // (flat 3 with 0 first visible gives child 3).
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        // Running the main looper's pending work lets the fragment switch or page load finish
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // This is false both when no fragment has the tag and when one has it but is not visible.
        return fragment != null && fragment.isVisible();
    }

    static String webPage(MainActivity main) {
        // This reads the web view's shadow, which keeps the URL of its last load.
        return shadowOf((WebView) main.findViewById(R.id.webview_webview)).getLastLoadedUrl();
    }

    @Test
    public void loggedOutMenuHoldsTheClientZoneAndInfo() throws Exception {
        TestSupport.startServer();
        MainActivity main = StartTest.followToMain(StartTest.launch());
        // Logged out, the menu has exactly two groups and no children.
        assertEquals("Zona cliente|Info", menu(main));
        tap(main, "Info");
        assertTrue(shows(main, "TAG_INFO"));
        // Opening a screen leaves the drawer closed.
        assertFalse(drawerOpenAfterSlide(main));
        tap(main, "Zona cliente");
        assertTrue(shows(main, "TAG_LOGIN"));
    }

    @Test
    public void loggedInMenuComesFromTheConfigAndEachEntryOpensItsScreen() throws Exception {
        MainActivity main = LoginTest.loggedIn("socio@club.test", "secreto1");
        String server = main.getString(R.string.SERVIDOR_URL);
        // Logged in, the menu has one group with three children, followed by three plain groups.
        assertEquals("Mi club[Noticias,Mis reservas,Cambiar contraseña]|Clases y horarios|Info|Ajustes", menu(main));
        tap(main, "Clases y horarios");
        assertEquals(server + "/customerapp/schedule", webPage(main));
        assertFalse(drawerOpenAfterSlide(main));

        // Tapping a group that has children expands it (it is group 0) and leaves the drawer open,
        // rather than opening a screen.
        tap(main, "Mi club");
        assertTrue(((ExpandableListView) main.findViewById(R.id.lvMenu)).isGroupExpanded(0));
        assertTrue(drawerOpenAfterSlide(main));
        tap(main, "Noticias");
        assertTrue(shows(main, "TAG_NOTICIAS"));
        tap(main, "Cambiar contraseña");
        assertTrue(shows(main, "TAG_PASSWORD"));
        tap(main, "Ajustes");
        assertTrue(shows(main, "TAG_AJUSTES"));
        tap(main, "Info");
        assertTrue(shows(main, "TAG_INFO"));
        tap(main, "Mis reservas");
        // "Mis reservas" opens the web fragment and points it at the bookings page.
        assertTrue(shows(main, "TAG_NAVEGA"));
        assertEquals(server + "/customerapp/bookings", webPage(main));
    }

    @Test
    public void menuSurvivesARotation() throws Exception {
        // Logging in first stores the session, so the second launch below starts logged in; the
        // activity it returns is not used.
        LoginTest.loggedIn("socio@club.test", "secreto1");
        // The controller is kept so that the activity can be recreated under the new
        // configuration.
        ActivityController<MainActivity> reopened = StartTest.followToMainController(StartTest.launch());
        String menu = menu(reopened.get());
        // "+land" adds the landscape qualifier; recreate then rebuilds the activity with it, and
        // the next line confirms the orientation.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity rotated = reopened.recreate().get();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, rotated.getResources().getConfiguration().orientation);
        // The menu string must be identical before and after the rotation, children included.
        assertEquals(menu, menu(rotated));
        tap(rotated, "Mi club");
        tap(rotated, "Noticias");
        assertTrue(shows(rotated, "TAG_NOTICIAS"));
    }
}
