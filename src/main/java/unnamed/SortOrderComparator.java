/*
 * Orders SortedLabel objects by descending sortOrder: 5 comes before 2, because 2 − 5 < 0.
 */
package unnamed;

import java.util.Comparator;

public final class SortOrderComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		SortedLabel lhsLabel = (SortedLabel) lhs;
		SortedLabel rhsLabel = (SortedLabel) rhs;

		return rhsLabel.sortOrder - lhsLabel.sortOrder;
	}
}
