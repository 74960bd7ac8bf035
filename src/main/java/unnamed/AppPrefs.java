package unnamed;

/**
 * The app's shared preferences file: the same file as PreferencesConfig names.
 */
public final class AppPrefs {
    private AppPrefs() {
    }

    public static String getPrefsName() {
        return PreferencesConfig.getPreferencesName();
    }
}
