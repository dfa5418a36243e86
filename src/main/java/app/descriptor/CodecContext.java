package app.descriptor;

/**
 * The context an object codec writes its fields to.
 */
public interface CodecContext {
}
