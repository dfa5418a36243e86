/*
 * The encoder keeps no fields, so one instance serves every call.
 */
package serialization;

/**
 * Turns report model objects into JSON; JSON_ENCODER is the shared encoder.
 */
public class ReportJsonTransform {
    public static final encoders.EventJsonEncoder JSON_ENCODER = new encoders.EventJsonEncoder();
}
