/*
 * Walks the app from its launch intent through every screen a new user meets, collecting each
 * activity in screens and, when save is set, writing a PNG of its window. open builds an activity,
 * lets the main looper run, then keeps following while the activity finishes after starting
 * another, so screens that pass straight on are covered in one call. started takes the next
 * recorded intent, which walk uses after each click.
 */
package com.tallatia.fbvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nexa.fbvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric (the Android host stand-in) the way its users do: from the
 * launcher on a fresh install, then through each screen the app opens. It prints every screen it
 * reaches and saves a picture of it to target/screens/. Run: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** The activities reached, in order. */
    public final List<Activity> screens = new ArrayList<>();
    /**
     * False by default, so StartTest can call walk without writing pictures; start turns it on.
     */
    boolean save;

    @Test
    public void start() throws Exception {
        save = true;
        walk();
    }

    /** Launcher → terms → Continue → splash (ad shown and dismissed) → main → intro → Done → main. */
    public Activity walk() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // open follows the first screen on to the terms screen, as StartTest's expected list
        // shows.
        Activity terms = open(launch);
        terms.findViewById(R.id.continue_).performClick();
        // Continue starts the next activity, and open follows it through the splash and main
        // screens to the intro, since each one finishes as it opens the next.
        Activity intro = open(started());
        // Next is clicked until no visible Next button is left; the looper has to run after each
        // click before the next lookup.
        for (Button next = button(intro, "Next"); next != null; next = button(intro, "Next")) {
            next.performClick();
            idle();
        }
        button(intro, "Done").performClick();
        idle();
        // Done starts the main screen again, and that is the activity walk returns.
        return open(started());
    }

    /** Starts the activity the intent names and follows every screen it opens without the user. */
    Activity open(Intent intent) throws Exception {
        // The class named by the intent's component is loaded and cast, so a target that is not an
        // activity fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume so that its views exist.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        screens.add(activity);
        System.out.println("Screen " + screens.size() + ": " + type.getSimpleName());
        if (save) picture(activity, screens.size() + "-" + type.getSimpleName());
        // peek only looks at the queue; the intent that open follows is taken later by started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // An activity that finishes after starting another is passed through. The cap of 20
        // screens stops a chain of screens that keep starting each other.
        return activity.isFinishing() && next != null && screens.size() < 20 ? open(started()) : activity;
    }

    Intent started() {
        // Removes and returns the next started intent, or null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        // Runs main looper tasks due within the next 100 ms, so posted work and short delays
        // finish before the screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Button button(Activity activity, String text) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        // Breadth-first over the view tree: views grows while it is being read, so children are
        // visited after every view at their parent's level.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // Only a shown button whose text matches exactly counts, which skips buttons on hidden
            // pages.
            if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) return (Button) view;
            if (view instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) views.add(((ViewGroup) view).getChildAt(k));
            }
        }
        // Null is what ends walk's Next loop.
        return null;
    }

    static void picture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws for a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The folder is created if it is missing, and a picture with the same name is overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
