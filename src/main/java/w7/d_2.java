package w7;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;

import k7.a0_2;

/**
 * Writes an event as a JSON object.
 */
public class d_2 {

    public void a(Object object, Writer writer) throws IOException {
        a0_2.e.d_2 event = (a0_2.e.d_2) object;
        JsonWriter json = new JsonWriter(writer);
        json.beginObject();
        json.name("timestamp").value(event.timestamp);
        json.name("type").value(event.type);
        json.endObject();
        json.flush();
    }
}
