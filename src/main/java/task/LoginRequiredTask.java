/*
 * Builds and shows the dialog on activity when run, so it must run on the UI thread while that
 * activity is alive. The log_in button hands activity and url to CookieLoginClickListener, and
 * cancel hands activity to InvalidUrlClickListener; what happens next is up to those listeners.
 */
package task;

import androidx.appcompat.app.AlertDialog;

import com.nexa.fbvideodownloader.R;
import com.tallatia.fbvideodownloader.activity.MainActivity;

import app.ui.CookieLoginClickListener;
import app.ui.InvalidUrlClickListener;

/**
 * Posted to the UI thread by FacebookExtractor when a video needs login and no cookies are stored:
 * asks the user to log in (cookie login for url) or refuse.
 */
public class LoginRequiredTask implements Runnable {

    public final MainActivity activity;

    public final String url;

    /**
     * The int is the caller's task number; this task has no use for it.
     */
    public LoginRequiredTask(MainActivity activity, String url, int task) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.login_required);
        builder.setMessage(R.string.login_required_desc);
        builder.setPositiveButton(R.string.log_in, new CookieLoginClickListener(activity, url));
        builder.setNegativeButton(R.string.cancel, new InvalidUrlClickListener(activity));
        builder.create().show();
    }
}
