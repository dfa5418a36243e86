package l7;

/**
 * Turns report model objects into JSON; a is the shared encoder.
 */
public class a_2 {
    public static final w7.d_2 a = new w7.d_2();
}
