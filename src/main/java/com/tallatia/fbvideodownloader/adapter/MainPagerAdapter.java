/*
 * Serves MainActivity's three tabs from fragments created once with the adapter, titled from
 * string resources. getItem and getPageTitle send every position above 1 to the browser page, and
 * getCount limits the pager to positions 0 to 2.
 */
package com.tallatia.fbvideodownloader.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.nexa.fbvideodownloader.R;

import app.download.ui.HomeFragment2;
import app.download.ui.RecordingsFragment;
import app.download.ui.UrlDownloadFragment;

/**
 * The three pages of MainActivity: 0 the link tab, 1 the downloads tab, 2 the Facebook browser.
 * getItem returns the instance held here, so callers reach the page on screen through it.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    public final Context context;
    /**
     * Built with the adapter and never replaced, so getItem keeps returning the same instance.
     */
    public final UrlDownloadFragment urlDownloadFragment = new UrlDownloadFragment();
    public final RecordingsFragment recordingsFragment = new RecordingsFragment();
    public final HomeFragment2 homeFragment = new HomeFragment2();

    public MainPagerAdapter(Context context, FragmentManager fm) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, off-screen pages stay started and only the
        // page on screen is resumed, so onResume runs when a tab becomes current.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return urlDownloadFragment;
            case 1:
                return recordingsFragment;
            default:
                return homeFragment;
        }
    }

    @Override
    public int getCount() {
        // Matches the three cases that getItem and getPageTitle handle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.tab_link);
            case 1:
                return context.getString(R.string.gallery);
            default:
                return context.getString(R.string.tab_facebook);
        }
    }
}
