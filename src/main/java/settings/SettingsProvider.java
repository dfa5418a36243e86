/*
 * Implemented by SettingsController, which hands out its current Settings.
 */
package settings;

/**
 * Supplies the settings in force.
 */
public interface SettingsProvider {
    Settings getSettings();
}
