/*
 * Collects the Robolectric helpers that the shell tests lean on. Everything runs on the main
 * looper, which advances only when idle is called, so the helpers idle after each start or tap.
 * started takes the next activity intent the app launched. main marks the intro as seen before
 * building MainActivity. settings replaces MyApplication.remoteConfig so that the "settings" key
 * answers with the given JSON. find, dialog and policyPage locate views, dialog fragments and
 * loaded pages for assertions.
 */
package com.tallatia.fbvideodownloader.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;
import com.tallatia.fbvideodownloader.app.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the shell tests share: the app, the main screen past the intro, taps and waits. */
final class Shell {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due in that span, including
     * delayed posts.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity the app started, or null. */
    static Intent started() {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // start or null.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** MainActivity as a returning user sees it (intro done), started with the given intent. */
    static MainActivity main(Intent intent) {
        // commit writes synchronously, so the flag is stored before the activity is built.
        app().getSharedPreferences("PREFS", 0).edit().putBoolean("AppIntro", false).commit();
        // setup runs create, start, postCreate, resume and visible, so the returned activity is on
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(100);
        return main;
    }

    static MainActivity main() {
        return main(new Intent(app(), MainActivity.class));
    }

    /** Remote config serving the given "settings" JSON, and the shipped defaults for the rest. */
    static void settings(String json) {
        MyApplication.remoteConfig = new FirebaseRemoteConfig() {
            @Override
            public String getString(String key) {
                // The anonymous subclass captures json. Every other key goes to the default
                // instance on each read.
                return key.equals("settings") ? json : FirebaseRemoteConfig.getInstance().getString(key);
            }
        };
    }

    /** Lets animations end: Robolectric moves a drawer only while the window is drawn. */
    static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Three rounds of 400 ms, each followed by a draw, give the drawer both time and frames.
        // The bitmap takes the decor's current size, which must be non-zero for createBitmap.
        for (int i = 0; i < 3; i++) {
            idle(400);
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Opens the drawer and taps its row at the position (0 is the header). */
    static void tapDrawer(MainActivity main, int position) {
        main.drawer.openDrawer();
        settle(main);
        RecyclerView list = main.drawer.getRecyclerView();
        // Scrolling first gets the row laid out. findViewHolderForAdapterPosition returns null for
        // a row that is not laid out.
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    /** The first shown view of the type whose text (if given) is the text. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        List<View> views = new ArrayList<>();
        views.add(root);
        // Breadth-first walk: children are appended to the same list the loop reads, so the
        // shallowest match wins. When text is given, the type must be a TextView kind or the cast
        // fails.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (type.isInstance(view) && view.isShown()
                    && (text == null || text.contentEquals(((TextView) view).getText()))) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                    views.add(((ViewGroup) view).getChildAt(k));
                }
            }
        }
        // Reached when no shown view matches.
        return null;
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The page a PrivacyPolicyDialog shows. */
    static String policyPage(FragmentActivity activity, String tag) {
        // The dialog must already exist, because getDialog is null before the fragment creates it.
        WebView page = dialog(activity, tag).getDialog().findViewById(R.id.privacyWebView);
        return shadowOf(page).getLastLoadedUrl();
    }
}
