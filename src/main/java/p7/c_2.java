package p7;

/**
 * Holds the current settings.
 */
public class c_2 implements d_2 {
    public Settings settings;

    public c_2(Settings settings) {
        this.settings = settings;
    }

    @Override
    public Settings b() {
        return settings;
    }
}
