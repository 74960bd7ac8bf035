package unnamed;

/**
 * Hears which entry of a navigation settings or jam menu dialog was tapped.
 */
public interface SettingsClickListener {
    void onClick(int index);

    void onItemClick(int index);
}
