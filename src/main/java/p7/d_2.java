package p7;

/**
 * Supplies the settings in force.
 */
public interface d_2 {
    Settings b();
}
