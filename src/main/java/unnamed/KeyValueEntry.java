/*
 * A mutable pair of a string key and a string value.
 */
package unnamed;

public final class KeyValueEntry {

	public String key;

	public String value;
}
