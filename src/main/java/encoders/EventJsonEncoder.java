/*
 * Casts the object to Report.Session.Event, so any other type throws ClassCastException. It then
 * writes {"timestamp":5,"type":"start"} for Event(5, "start"), flushing the writer without closing
 * it.
 */
package encoders;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;

import report.Report;

/**
 * Writes an event as a JSON object.
 */
public class EventJsonEncoder {

    public void encode(Object object, Writer writer) throws IOException {
        Report.Session.Event event = (Report.Session.Event) object;
        JsonWriter json = new JsonWriter(writer);
        json.beginObject();
        json.name("timestamp").value(event.timestamp);
        json.name("type").value(event.type);
        json.endObject();
        json.flush();
    }
}
