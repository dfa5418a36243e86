/*
 * Shows the data management layout under a toolbar that serves as the action bar, and its up arrow
 * behaves like the Back button.
 */
package com.tallatia.fbvideodownloader.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.nexa.fbvideodownloader.R;

import app.ui.TrackedActivity;

/**
 * The data management page of the settings screen: a toolbar whose back arrow returns there.
 */
public class DataManagementActivity extends TrackedActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_management);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar may return null, so it is checked before the up arrow is enabled.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the up-arrow click as handled; any other item goes to the
            // superclass.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
