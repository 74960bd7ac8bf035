/*
 * Callback that receives the index of an item that changed.
 */
package unnamed;

public interface OnItemChangedListener {
    void onItemChanged(int index);
}
