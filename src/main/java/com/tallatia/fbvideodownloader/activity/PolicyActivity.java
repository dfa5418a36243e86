/*
 * Settings screen with rows that open policy texts, open the data management screen, or clear
 * stored web data, plus a toolbar whose Up arrow acts as Back. Three rows open PrivacyPolicyDialog
 * with a key string that also serves as the fragment tag. One row starts DataManagementActivity.
 * The clear-cache row wipes the saved "fbCookies" value, WebView cookies and web storage, then
 * confirms with a toast. Each row acts independently when tapped, and no state is shared between
 * them.
 */
package com.tallatia.fbvideodownloader.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.nexa.fbvideodownloader.R;

import app.ui.TrackedActivity;
import app.ui.sheet.PrivacyPolicyDialog;

public class PolicyActivity extends TrackedActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Toolbar setup and styling sit in a try block, so any failure there only prints a stack
        // trace and the rest of the screen still gets its listeners.
        try {
            setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayShowHomeEnabled(true);
                ab.setDisplayHomeAsUpEnabled(true);
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                // SRC_ATOP recolours only the icon's visible pixels, so the Up arrow turns white
                // while keeping its shape.
                toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.privayPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The same key is passed to the dialog and used as its fragment tag; an
                    // exception from show() is printed, not rethrown, so a tap never crashes the
                    // screen.
                    PrivacyPolicyDialog.newInstance("policy").show(getSupportFragmentManager(), "policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.termOfUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PrivacyPolicyDialog.newInstance("term_of_use").show(getSupportFragmentManager(), "term_of_use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.cookiesPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PrivacyPolicyDialog.newInstance("cookie_policy_link").show(getSupportFragmentManager(), "cookie_policy_link");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.dataManagement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PolicyActivity.this, DataManagementActivity.class));
            }
        });
        findViewById(R.id.clearCache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("cookie", MODE_PRIVATE).edit();

                // Putting a null string in SharedPreferences removes the key, so the stored
                // "fbCookies" entry is deleted rather than set to a value.
                editor.putString("fbCookies", null);
                editor.apply();
                // Cookie acceptance is switched on so that the WebView can store new cookies after
                // the wipe.
                CookieManager.getInstance().setAcceptCookie(true);
                // Cookie removal and flush run only on API 21 and up; older devices still get the
                // preference and web storage cleared. The null callbacks mean the removals finish
                // without notifying anyone, and flush() persists the emptied store.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().removeSessionCookies(null);
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                }
                WebStorage webStorage = WebStorage.getInstance();
                // Clears WebView web storage, such as localStorage and databases, for every
                // origin.
                webStorage.deleteAllData();
                Toast.makeText(PolicyActivity.this, getString(R.string.cleared), Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow behaves exactly like the Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
