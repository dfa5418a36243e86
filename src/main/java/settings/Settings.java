/*
 * Fixed at construction: getSession returns the same Session as the public field, and maxEvents
 * cannot change afterwards.
 */
package settings;

public class Settings {
    public final Session session;

    public Settings(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Per-session limits: maxEvents is the most events a session keeps.
     */
    public static class Session {
        public final int maxEvents;

        public Session(int maxEvents) {
            this.maxEvents = maxEvents;
        }
    }
}
