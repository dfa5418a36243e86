/*
 * getSettings returns whatever was last assigned to the public settings field, so replacing it
 * changes what every later caller sees.
 */
package settings;

/**
 * Holds the current settings.
 */
public class SettingsController implements SettingsProvider {
    public Settings settings;

    public SettingsController(Settings settings) {
        this.settings = settings;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }
}
