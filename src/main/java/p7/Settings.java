package p7;

public class Settings {
    public final Session session;

    public Settings(Session session) {
        this.session = session;
    }

    public Session b() {
        return session;
    }

    /**
     * Per-session limits: a is the most events a session keeps.
     */
    public static class Session {
        public final int a;

        public Session(int maxEvents) {
            this.a = maxEvents;
        }
    }
}
