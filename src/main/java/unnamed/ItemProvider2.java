/*
 * A source of indexed string items that also reports their count and a maximum length.
 */
package unnamed;

public interface ItemProvider2 {
    int getItemsCount();
    String getItem(int index);
    int getMaximumLength();
}
