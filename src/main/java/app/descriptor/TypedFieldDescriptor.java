package app.descriptor;

/**
 * Codec whose context type is fixed to CodecContext.
 */
public interface TypedFieldDescriptor<T> extends Codec<T, CodecContext> {
}
