/*
 * Text helpers for scraped page data. unescapeHtml turns HTML entities back into characters and
 * then URL-decodes the result. JsonSafe wraps org.json getters so that a failed lookup returns
 * null instead of throwing.
 */
package app.ads;

import android.os.Build;
import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class HtmlUtils {

    /**
     * Unescapes the HTML special chars including &#x.. ones, then URL-decodes the result
     * (text that is not URL-encoded, e.g. "50% off", is returned unescaped only)
     *
     * @param html input text
     * @return decoded text
     */
    public static String unescapeHtml(final String html) {
        if (html == null) {
            return null;
        }

        try {
            String unescaped;
            // On API 24+ FROM_HTML_MODE_LEGACY gives the same behaviour as the older one-argument
            // call; toString keeps only the text and drops markup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                unescaped = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                unescaped = Html.fromHtml(html).toString();
            }
            try {
                // URL decoding also turns '+' into a space, so "a+b%20c" becomes "a b c"; a stray
                // '%' throws IllegalArgumentException and the unescaped text is kept.
                return URLDecoder.decode(unescaped, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            return unescaped;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when HTML parsing itself fails; the raw input is returned unchanged.
        return html;
    }

    /**
     * Each getter returns null when the key is missing, when its value cannot be read as the
     * requested type, or when jsonObject is null, because the exception is swallowed.
     */
    public static class JsonSafe {
        public static JSONArray getJsonArray(final JSONObject jsonObject, final String key) {
            JSONArray result = null;
            try {
                result = jsonObject.getJSONArray(key);
            } catch (Exception ignored) {
            }
            return result;
        }

        public static JSONObject getJsonObject(final JSONObject jsonObject, final String key) {
            JSONObject result = null;
            try {
                result = jsonObject.getJSONObject(key);
            } catch (Exception ignored) {
            }
            return result;
        }

        public static String getJsonString(final JSONObject jsonObject, final String key) {
            String result = null;
            try {
                result = jsonObject.getString(key);
            } catch (Exception ignored) {
            }
            return result;
        }
    }
}
