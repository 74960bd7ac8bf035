package unnamed;

/**
 * The first-visit hint of the taxi page that a long press on the voice button orders a taxi; the
 * page shows it in a PopupWindow from the taxi_voicehelp_popupwindow layout.
 */
public final class VoiceHelpPopup {
}
