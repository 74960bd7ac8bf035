package unnamed;

/** What IndoorMapView tells its page: loading, loaded, load error, floor change, a pick, zoom limits. */
public interface IndoorFloorListener {

    void onMapLoading();

    void onMapLoaded();

    void onMapError(int errorCode);

    void onFloorChanged(int floorNo);

    void onObjectSelected();

    /** plus: no further zoom in; minus: no further zoom out. */
    void onZoomLimit(boolean plus, boolean minus);
}
