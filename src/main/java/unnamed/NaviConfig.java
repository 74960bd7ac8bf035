package unnamed;

/** Switches of car navigation shared by the screen and the engine. */
public final class NaviConfig {
    /** Spoken prompts on; the broadcast NAVI=CLOSE_VOICE/OPEN_VOICE turns them off and on.
     * The engine plays no guidance sound while it is off. */
    public static volatile boolean voiceEnabled = true;
    /** The main map page is active again once navigation is left. */
    public static volatile boolean mainMapActive = true;

    private NaviConfig() {
    }
}
