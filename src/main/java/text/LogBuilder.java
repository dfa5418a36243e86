/*
 * Holds one static helper that makes a StringBuilder already holding the given start text.
 */
package text;

public final class LogBuilder {

    /**
     * A StringBuilder that starts with the given text.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder().append(start);
    }
}
