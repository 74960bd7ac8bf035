/*
 * Receives the outcome of a voice search: recognised keywords, or no result.
 */
package unnamed;

public interface BusSearchResultListener {
    void onResults(String keywords);
    void onNoResult();
}
