/*
 * A generic encoder interface: T is the value type and C the output context.
 */
package app.descriptor;

import java.io.IOException;

/**
 * Writes a value through the given context.
 */
public interface Codec<T, C> {
    void encode(T value, C context) throws IOException;
}
