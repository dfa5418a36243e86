/*
 * Session has no fields of its own; an Event keeps its timestamp and type unchanged once built.
 */
package report;

/**
 * Report model: Session is a session, Session.Event one event of it.
 */
public class Report {

    public static class Session {

        public static class Event {
            public final long timestamp;
            public final String type;

            public Event(long timestamp, String type) {
                this.timestamp = timestamp;
                this.type = type;
            }
        }
    }
}
