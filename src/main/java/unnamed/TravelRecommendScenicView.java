/*
 * View contract receiving the accumulated scenic page, its size and first new position.
 */
package unnamed;

public interface TravelRecommendScenicView extends ViewCallback {
    void showScenicResult(PoiPage poiPage, int size, int beginning);
}
