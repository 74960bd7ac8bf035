package unnamed;

/** Hears a station search panel: the text the user gave, or that there was none. */
public interface StationSearchListener {
    void onResults(String value);

    void onNoResult();
}
