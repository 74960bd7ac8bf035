/*
 * Wraps a list of SortedLabel as a CountedItemSource. The constructor sorts the list by descending
 * sortOrder using SortOrderComparator, so index 0 holds the highest sortOrder.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class LabelListAdapter implements CountedItemSource {
	public LabelListAdapter(List<SortedLabel> labels) {
		items = labels;
		// Sorts the caller's list in place, not a copy, so the caller sees the new order too.
		Collections.sort(items, new SortOrderComparator());
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int location) {
		if (items == null || location >= items.size()) {
			return null;
		}
		return items.get(location);
	}

	@Override
	public final int getMaxTextLength() {
		int maxLength = 0;

		for (SortedLabel label : items) {
			// Length is measured on toString(), so a label with null text counts as 4 characters
			// ("null").
			int len = label.toString().length();
			maxLength = len > maxLength ? len : maxLength;
		}

		return maxLength;
	}

	private List<SortedLabel> items;

}
