/*
 * Hosts RecoverPasswordFragment in the activity_main layout, with the toolbar as action bar, and
 * the up button closes the activity. The public helpers let the fragment change the title or up
 * arrow, or hide the bar. They need the toolbar to have been found, or getSupportActionBar returns
 * null.
 */
package com.zenvovel.iceracket;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class RecuperaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace runs on every onCreate, so a recreated activity gets a fresh fragment in place
        // of any restored one.
        transaction.replace(R.id.content_frame, new RecoverPasswordFragment());
        transaction.commit();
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

    public void setSubtitle(String subtitle) {
        // This sets the action bar's title, not its subtitle.
        getSupportActionBar().setTitle(subtitle);
    }

    public void setHomeUpEnabled(boolean enable) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
        getSupportActionBar().setHomeButtonEnabled(enable);
    }

    public void hideActionBar() {
        getSupportActionBar().hide();
    }

}
