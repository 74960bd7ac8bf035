/*
 * A pair of a fixed string key and a replaceable value of any type.
 */
package unnamed;

public final class KeyValuePair {

    public final String key;
    public Object value;

    public KeyValuePair(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
