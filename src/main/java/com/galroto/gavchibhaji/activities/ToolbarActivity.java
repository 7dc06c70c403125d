/*
 * Gives activities an app bar by installing a Toolbar from the current layout as the support
 * action bar, with the up arrow enabled.
 */
package com.galroto.gavchibhaji.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galroto.gavchibhaji.R;

// Base activity that sets up the toolbar in onCreate, and again once a subclass sets its content view
public class ToolbarActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Does nothing when the layout has no toolbarapp view, which is the case when onCreate runs
     * before a subclass has set its content view.
     */
    protected void setupToolbar() {

        if (findViewById(R.id.toolbarapp) != null) {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Runs after super, so the new layout's views already exist for the lookup.
        super.setContentView(layoutResID);
        setupToolbar();
    }
}
