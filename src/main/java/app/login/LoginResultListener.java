/*
 * Two separate callbacks, so the cookies and the clicked-video data arrive independently, both as
 * raw strings.
 */
package app.login;

/**
 * Results of the cookie login sheet: the cookies once logged in, and the data of a clicked video.
 */
public interface LoginResultListener {
    void onCookies(String cookies);

    void onResponse(String data);
}
