/*
 * Runs StartApp's walk without saving pictures. It checks the order of the screens a new user
 * passes through and that the main screen it ends on has three tabs.
 */
package com.tallatia.fbvideodownloader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;
import com.nexa.fbvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherLeadsThroughTermsSplashAndIntroToTheThreeTabs() throws Exception {
        StartApp start = new StartApp();
        // walk returns the last main screen, whose tabs are checked below.
        Activity main = start.walk();
        List<String> reached = new ArrayList<>();
        for (Activity screen : start.screens) reached.add(screen.getClass().getSimpleName());
        // SplashActivity appears twice, before and after terms, and MainActivity twice, before and
        // after the intro.
        assertEquals(Arrays.asList("SplashActivity", "AcceptTermActivity", "SplashActivity", "MainActivity",
                "IntroActivity", "MainActivity"), reached);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Gallery", tabs.getTabAt(1).getText().toString());
    }
}
