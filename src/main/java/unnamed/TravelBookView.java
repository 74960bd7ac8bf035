/*
 * View contract receiving the accumulated POI list, its size and first new position.
 */
package unnamed;

public interface TravelBookView extends ViewCallback {
    void showPoiList(PoiList2 result, int size, int beginning);
}
