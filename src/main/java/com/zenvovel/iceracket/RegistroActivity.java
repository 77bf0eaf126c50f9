/*
 * Hosts the registration flow in the activity_main layout. It starts with RegistroFragment and can
 * swap to WelcomeFragment or RegistrationFragment through showFirstFragment and
 * showSecondFragment, resetting the app bar scroll before each swap. The email from the login
 * screen is kept for fragments to read through getEmail. Pressing up blanks several stored
 * preference values and closes the activity.
 */
package com.zenvovel.iceracket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

public class RegistroActivity extends AppCompatActivity {

    private String email;
    private FrameLayout contentFrame;
    private AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // If the Intent lacks the "email" extra, getStringExtra below replaces this with null.
        email = "";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);

        Intent intent = getIntent();
        if (intent != null) {
            email = intent.getStringExtra("email");
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace runs on every onCreate, so after recreation the flow restarts at
        // RegistroFragment.
        transaction.replace(R.id.content_frame, new RegistroFragment());
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        // The keys are set to empty strings rather than removed, and commit writes them
        // synchronously before finish.
        if (item.getItemId() == android.R.id.home) {
            // Limpiar Preferencias
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Email", "");
            editor.putString("Password", "");
            editor.putString("IdUsuario", "");
            editor.putString("valido", "");
            editor.putString("registration_id", "");
            editor.commit();

            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public String getEmail() {
        return email;
    }

    public void setSubtitle(String subtitle) {
        getSupportActionBar().setTitle(subtitle);
    }

    public void setHomeUpEnabled(boolean enable) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
        getSupportActionBar().setHomeButtonEnabled(enable);
    }

    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    public void showFirstFragment() {
        resetAppBarScroll();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, new WelcomeFragment());
        transaction.commit();
    }

    public void showSecondFragment() {
        resetAppBarScroll();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, new RegistrationFragment());
        transaction.commit();
    }

    /**
     * Moves the content frame down by the app bar's full scroll range and sets the bar's own
     * offset to 0, so the next fragment starts with the bar fully expanded. The casts expect both
     * views to sit in a CoordinatorLayout, and a view without a behavior is skipped.
     */
    public void resetAppBarScroll() {
        if (contentFrame != null) {
            // Offset the content view by the app bar's total scroll range.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                    contentFrame.getLayoutParams();
            AppBarLayout.ScrollingViewBehavior behavior =
                    (AppBarLayout.ScrollingViewBehavior) layoutParams.getBehavior();
            if (behavior != null) {
                // For example, a scroll range of 56 px places the content 56 px down, just below
                // the expanded bar.
                behavior.setTopAndBottomOffset(appBar.getTotalScrollRange());
            }

            // Reset the app bar's own offset to 0.
            layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
            if (appBarBehavior != null) {
                appBarBehavior.setTopAndBottomOffset(0);
            }
        }
    }

}
