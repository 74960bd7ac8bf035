/*
 * Label text paired with an integer rank; toString renders null text as "null".
 */
package unnamed;

public final class SortedLabel {
	public String text;

	public int sortOrder;

	@Override
	public final String toString() {
		return String.valueOf(this.text);
	}
}
