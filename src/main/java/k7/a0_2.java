package k7;

/**
 * Report model: e is a session, e.d_2 one event of it.
 */
public class a0_2 {

    public static class e {

        public static class d_2 {
            public final long timestamp;
            public final String type;

            public d_2(long timestamp, String type) {
                this.timestamp = timestamp;
                this.type = type;
            }
        }
    }
}
