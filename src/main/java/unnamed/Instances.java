/*
 * Holds one SettingsStore and one StatsTracker, each created on its first request and returned
 * unchanged afterwards.
 */
package unnamed;

/**
 * 全局单例的懒加载持有者
 */
public final class Instances {
    /**
     * The fields are volatile, so an assigned instance is visible to other threads.
     */
    private static volatile SettingsStore settingsStore;
    private static volatile StatsTracker statsTracker;

    public static SettingsStore getSettingsStore() {
        if (settingsStore == null) {
            settingsStore = new SettingsStore();
        }
        return settingsStore;
    }

    public static StatsTracker getStatsTracker() {
        if (statsTracker == null) {
            statsTracker = new StatsTracker();
        }
        return statsTracker;
    }

}
