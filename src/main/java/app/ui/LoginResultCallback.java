/*
 * Wraps another login listener for MainActivity: cookies go to the wrapped listener first, then
 * the logout item is refreshed.
 */
package app.ui;

import com.tallatia.fbvideodownloader.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.login.LoginResultListener;

public class LoginResultCallback implements LoginResultListener {
    public final MainActivity activity;
    public final LoginResultListener delegate;

    public LoginResultCallback(MainActivity activity, LoginResultListener delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public void onCookies(String cookie) {
        delegate.onCookies(cookie);
        activity.updateLogoutItem();
    }

    @Override
    public void onResponse(String response) {
        // Responses are parsed here, not forwarded. An empty string is ignored, and the first
        // element of the data array must hold videoID; any JSON failure is printed and no download
        // starts.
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
}
