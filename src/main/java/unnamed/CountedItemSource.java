/*
 * Indexed item source that exposes a count, items by position and a maximum text length.
 */
package unnamed;

public interface CountedItemSource {
	int getCount();
	Object getItem(int location);
	int getMaxTextLength();
}
