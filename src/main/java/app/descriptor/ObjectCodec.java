/*
 * A Codec whose context type is fixed to CodecContext.
 */
package app.descriptor;

public interface ObjectCodec<T> extends Codec<T, CodecContext> {
}
