package unnamed;

/**
 * Called once a dialog's views exist, to set its texts and buttons.
 */
public interface DialogSetupCallback {
    void onSetup();
}
