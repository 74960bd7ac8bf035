/*
 * Mutable holder for a count, which starts at 0, and a text.
 */
package unnamed;

public final class PMInfo {
	public int count = 0;
	public String text;
}
