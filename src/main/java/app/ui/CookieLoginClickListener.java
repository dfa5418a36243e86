/*
 * On a dialog click, opens a cookie login fragment for the stored URL and handles its results.
 * Cookies are saved through DownloadHelper and the logout menu item is refreshed. The listener is
 * wrapped in LoginResultCallback before it reaches the fragment, and that wrapper parses responses
 * for a videoID and starts the download itself.
 */
package app.ui;

import android.content.DialogInterface;

import com.tallatia.fbvideodownloader.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.DownloadHelper;
import app.download.ui.LoginFragment;
import app.login.LoginResultListener;

public class CookieLoginClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String url;

    public CookieLoginClickListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginResultListener listener = new LoginResultListener() {
            @Override
            public void onCookies(String cookie) {
                // LoginResultCallback forwards cookies here and then calls updateLogoutItem itself
                // as well.
                DownloadHelper.setFbCookies(cookie);
                activity.updateLogoutItem();
            }

            @Override
            public void onResponse(String response) {
                if (!response.equalsIgnoreCase("")) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONArray array = jObj.getJSONArray("data");
                        JSONObject video = array.getJSONObject(0);
                        activity.startDownload(String.format("https://www.facebook.com/watch/?v=%s", video.getString("videoID")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        try {
            // Any exception from creating or showing the fragment is printed, and the click then
            // does nothing more.
            LoginFragment.newInstance(url, null, new LoginResultCallback(activity, listener))
                    .show(activity.getSupportFragmentManager(), "cookie_login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
