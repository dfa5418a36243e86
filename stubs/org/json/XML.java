// Small working replacement for JSON-java's org.json.XML, which Android's org.json lacks (the served jar can't stand beside Android's).
package org.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Turns an XML document into JSON: attributes become keys, an element holding only text becomes
 * that text, text beside attributes or children goes under "content", and repeated siblings
 * become a JSONArray. Values stay strings.
 */
public class XML {

    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject result = new JSONObject();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(string));
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    result.accumulate(parser.getName(), readElement(parser));
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new JSONException(String.valueOf(e.getMessage()));
        }
        return result;
    }

    /**
     * Reads the element the parser stands on, up to its end tag.
     */
    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject element = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.accumulate(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        // All text pieces are joined into one string here, even when child elements split them.
        // JSON-java's XML keeps each piece, giving a "content" array.
        StringBuilder text = new StringBuilder();
        int event = parser.next();
        while (event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                element.accumulate(parser.getName(), readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
            event = parser.next();
        }
        String content = text.toString().trim();
        if (element.length() == 0) {
            return content;
        }
        if (!content.isEmpty()) {
            element.accumulate("content", content);
        }
        return element;
    }
}
