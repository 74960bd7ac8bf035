package unnamed;

/**
 * Name of the app's shared preferences file, which most settings are kept in.
 */
public final class PreferencesConfig {
    private PreferencesConfig() {
    }

    public static String getPreferencesName() {
        return "SharedPreferences";
    }
}
