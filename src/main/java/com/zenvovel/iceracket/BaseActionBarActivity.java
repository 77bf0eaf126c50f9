/*
 * Hosts one content frame whose screen is swapped by an integer id, plus a navigation drawer with
 * an expandable menu that depends on the stored login. onCreate reads the email and password from
 * default preferences and shows the login screen when the password is empty, otherwise the web
 * view. onPostCreate then wires the drawer and builds the menu from the saved bundle, from a fixed
 * logged-out list, or through MenuLoader. Menu taps arrive as string keys in handleMenuKey, which
 * maps known keys to screen ids and passes any other key to the web view. currentFragmentId is the
 * shared state that decides when the menu is rebuilt and when the web view must be recreated
 * before loading.
 */
package com.zenvovel.iceracket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvovel.iceracket.model.ExpandableMenuAdapter;
import com.zenvovel.iceracket.model.MenuEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseActionBarActivity extends AppCompatActivity {
    /**
     * Taken from the launching intent's "url" extra, so it is null when the extra is absent;
     * clearUrl sets it to an empty string, not null.
     */
    private String url;
    DrawerLayout drawerLayout;
    View progressView;
    ExpandableListView menuList;
    private Toolbar toolbar;
    /**
     * -1 until the first showFragment call, then the id last passed to it; -1 matches no screen,
     * so the first screen never triggers a menu rebuild.
     */
    private int currentFragmentId = -1;
    /**
     * An empty password is the only test used here for "not logged in", both in onCreate and when
     * the menu is built.
     */
    private String email = "";
    private String password = "";
    private ExpandableMenuAdapter menuAdapter;
    /**
     * childs is keyed by each header's display text, so every header added needs a matching key,
     * even with an empty list.
     */
    List<MenuEntry> headers;
    HashMap<String, List<MenuEntry>> childs;
    private View loadingView = null;
    private WebViewFragment webViewFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With readAgain false, the defaults from the preferences XML are applied only once, so
        // values the user already stored are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        email = prefs.getString("Email", "");
        password = prefs.getString("Password", "");
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
            actionBar.setDisplayHomeAsUpEnabled(true);

        url = getIntent().getStringExtra("url");
        // Se muestra la página de log-in inicial
        if (TextUtils.equals(password, "")) {
            // A fresh install has no stored password, so it reads "" and opens id 5, the login
            // screen.
            showFragment(5);
        } else {
            showFragment(0);
        }
    }

    /**
     * Subclasses return a screen id that selectMenuItem must not reload; -1 matches no id, so here
     * every selection loads its screen.
     */
    protected int getInitialMenuId(){
        return -1;
    }

    /**
     * If the layout has no drawer_layout, nothing below runs and menuList stays null.
     */
    private void initDrawer(Bundle savedInstanceState) {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_drawer);
                toolbar.setNavigationOnClickListener(new DrawerOpenClickListener(this));
            }
            drawerLayout.setDrawerListener( new DrawerStateListener(this));
            setupMenu(savedInstanceState);
        }
    }

    /**
     * The toolbar becomes the support action bar as soon as any layout is set, so it exists before
     * onPostCreate's initDrawer sets its navigation icon.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    /**
     * Empty here; subclasses may override.
     */
    protected void onDrawerChanged(boolean isOpen, boolean isAnimating) {

    }

    protected void onDrawerSlide(float slideOffset) {

    }

    /**
     * Only the start-edge drawer counts; this is false when the layout has no drawer.
     */
    protected boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    protected void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Title text and background come from MyApp's club config, which is null until setClubConfig
     * runs. Its color is hex digits without '#'.
     */
    private void setupMenu(Bundle savedInstanceState) {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(MyApp.getInstance().getClubConfig().getName());
        title.setBackgroundColor(Color.parseColor("#" + MyApp.getInstance().getClubConfig().getColor()));
        loadingView = null;

        progressView = findViewById(R.id.progress);
        menuList = (ExpandableListView) findViewById(R.id.lvMenu);
        menuList.setOnGroupClickListener(new MenuGroupClickListener(this));
        menuList.setOnChildClickListener(new MenuChildClickListener(this));

        // A saved bundle restores the menu without reloading it; showFragment passes null to force
        // a fresh build.
        if ( savedInstanceState != null ) {
            headers = (List<MenuEntry>) savedInstanceState.getSerializable("headers");
            childs = (HashMap<String, List<MenuEntry>>) savedInstanceState.getSerializable("childs");
            menuAdapter = new ExpandableMenuAdapter(this, headers, childs);
            menuList.setAdapter(menuAdapter);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
           // Re-read because showFragment calls setupMenu(null) when moving between login and the
           // web view, after the stored password may have changed.
           email = prefs.getString("Email", "");
            password = prefs.getString("Password", "");
            // The logged-out menu is one "LOG" header plus the info entry. addInfoMenuItems
            // attaches the adapter and swaps the progress view for the list.
            if (TextUtils.equals(password, "")) {
                headers = new ArrayList<>();
                headers.add(new MenuEntry(getResources().getString(R.string.zona_cliente), "LOG", ""));
                childs = new HashMap<String, List<MenuEntry>>();
                childs.put(getResources().getString(R.string.zona_cliente), new ArrayList<MenuEntry>());
                addInfoMenuItems();
            } else {
                MenuLoader menuLoader = new MenuLoader(this);
                menuLoader.loadMenu();
            }
        }
    }

    /**
     * Maps "LOG"→5, "NOT"→1, "INF"→2, "AJU"→3 and "PAS"→6, and passes any other key to
     * openMenuItem. The key must be non-null, and the result is always true.
     */
    boolean handleMenuKey(String menuKey) {
        if ( menuKey.equals("LOG")) {
            selectMenuItem(5);
        } else if (menuKey.equals("NOT")) {
            selectMenuItem(1);
        } else if (menuKey.equals("INF")) {
            selectMenuItem(2);
        } else if (menuKey.equals("AJU")) {
            selectMenuItem(3);
        } else if (menuKey.equals("PAS")) {
            selectMenuItem(6);
        } else {
            openMenuItem(menuKey);
        }
        return true;
    }



    /**
     * An open drawer takes the first back press; only a closed drawer lets default back handling
     * run.
     */
    @Override
    public void onBackPressed() {
        if ( isDrawerOpen() )
            closeDrawer();
        else {
            super.onBackPressed();
        }
    }

    /**
     * Runs after the subclass's onCreate has called setContentView, which is why the drawer is set
     * up here and not in onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initDrawer(savedInstanceState);
    }


    private void openMenuItem(String menuKey) {
        // The web view fragment must be current before loadUrl; webViewFragment is assigned only by
        // showFragment(0).
        if (currentFragmentId != 0) {
            // venimos de otro fragment lo que supone que tenemos que cargar el webview
            showFragment(0);
        }
        // Closing the drawer needs drawerLayout, so this path needs a layout with drawer_layout.
        webViewFragment.loadUrl(menuKey);
        drawerLayout.closeDrawer(GravityCompat.START);
    }


    // ids: 0 navegación, 1 noticias, 2 info, 3 ajustes, 5 login, 6 contraseña
    public void showFragment(int id) {
        // Moving from login to the web view or back may follow a login or logout, so the menu is
        // rebuilt from preferences. At startup, going from -1 to 0 or 5 does not rebuild here.
        if ((currentFragmentId == 5 && id == 0) ||
                (currentFragmentId == 0 && id == 5)) {
            setupMenu(null);
        }
        // Updated even for ids the switch lacks; for example, 4 records 4 but leaves the content
        // frame as it was.
        currentFragmentId = id;
        Fragment fragmento = null;

        // Each case replaces content_frame with a new fragment under a fixed tag.
        // MainActivity.onBackPressed and onActivityResult find fragments by these tags.
        switch (id) {
            case 5:
                fragmento = new LoginFragment();
                String tag = "TAG_LOGIN";
                if ( fragmento != null ) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmento, tag).commit();
                } else {
                    Log.e("MainActivity", "Error creando fragmento");
                }
                break;
            case 0:
                // A new web view every time; the field keeps the latest one for openMenuItem's
                // loadUrl.
                webViewFragment = new WebViewFragment();
                fragmento = webViewFragment;
                tag = "TAG_NAVEGA";
                if ( fragmento != null ) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmento, tag).commit();
                } else {
                    Log.e("MainActivity", "Error creando fragmento");
                }
                break;
            case 1:
                fragmento = new NoticiasFragment();
                tag = "TAG_NOTICIAS";
                if ( fragmento != null ) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmento, tag).commit();
                } else {
                    Log.e("MainActivity", "Error creando fragmento");
                }
                break;
            case 2:
                fragmento = new ClubInfoFragment();
                tag = "TAG_INFO";
                if ( fragmento != null ) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmento, tag).commit();
                } else {
                    Log.e("MainActivity", "Error creando fragmento");
                }
                break;
            case 3:
                fragmento = new SettingsFragment();
                tag = "TAG_AJUSTES";
                if ( fragmento != null ) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmento, tag).commit();
                    // Only the settings screen changes the action bar title here.
                    setTitle(getResources().getString(R.string.title_activity_ajustes));
                } else {
                    Log.e("MainActivity", "Error creando fragmento");
                }
                break;
            case 6:
                fragmento = new ChangePasswordFragment();
                tag = "TAG_PASSWORD";
                if ( fragmento != null ) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmento, tag).commit();
                } else {
                    Log.e("MainActivity", "Error creando fragmento");
                }
                break;

        }
    }

    /**
     * When the id equals getInitialMenuId, the drawer just closes and the current screen is kept.
     */
    private void selectMenuItem(int menuItemId) {
        // update the main content by replacing fragments
        if ( menuItemId == getInitialMenuId()) {
            // NO CARGAMOS EL FRAGMENT
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showFragment(menuItemId);
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * The lookup happens once; later calls return the cached toolbar, which stays null if the
     * first layout had none.
     */
    protected Toolbar initToolbar() {
        if ( toolbar == null ) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if ( toolbar != null ) {
                setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    /**
     * Sets the support action bar's title and takes a String, separate from Activity's
     * CharSequence and resource-id setTitle versions.
     */
    public void setTitle(String tituloHeader) {
        getSupportActionBar().setTitle(tituloHeader);
    }

    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    public void setHomeButtonEnabled(boolean bEnabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(bEnabled);
        getSupportActionBar().setHomeButtonEnabled(bEnabled);
    }

    /**
     * Needs headers and childs already created. It appends the info entry, and the settings entry
     * only when logged in, then attaches a new adapter and shows the list in place of the progress
     * view.
     */
    void addInfoMenuItems() {
        headers.add(new MenuEntry(getResources().getString(R.string.info), "INF", "INFO"));
        childs.put(getResources().getString(R.string.info), new ArrayList<MenuEntry>());
        if (!TextUtils.equals(password, "")) {
            headers.add(new MenuEntry(getResources().getString(R.string.ajustes), "AJU", "AJUSTES"));
            childs.put(getResources().getString(R.string.ajustes), new ArrayList<MenuEntry>());
        }
        menuAdapter = new ExpandableMenuAdapter(this, headers, childs);
        menuList.setAdapter(menuAdapter);
        progressView.setVisibility(View.GONE);
        menuList.setVisibility(View.VISIBLE);

    }



    public String getUrl() {
        return url;
    }

    /**
     * Empty string, not null.
     */
    public void clearUrl() {
        this.url = "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copied into an ArrayList because List itself is not Serializable. childs is already a
        // HashMap. Both stay null while no menu was built.
        outState.putSerializable("headers", headers == null ? null : new ArrayList<>(headers));
        outState.putSerializable("childs", childs);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
        // getFragments may hold null entries, hence the null check below. Only the fragment tagged
        // TAG_AJUSTES receives the forwarded result.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if ( fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && TextUtils.equals(fragment.getTag(), "TAG_AJUSTES"))
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    public AppBarLayout getAppBarLayout() {
        return (AppBarLayout) findViewById(R.id.appbar);
    }

    /**
     * Expands the app bar again, so a new screen starts with its toolbar shown.
     */
    public void resetAppBarScroll() {
        AppBarLayout appBar = getAppBarLayout();
        if (appBar != null) {
            // The second argument false expands without animation.
            appBar.setExpanded(true, false);
        }
    }
}
