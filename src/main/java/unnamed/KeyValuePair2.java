/*
 * Mutable holder pairing one string key with one string value; both fields are public and may be
 * null.
 */
package unnamed;

/**
 * Description: <KeyValuePair2> <br>
 */
public class KeyValuePair2 {
    public String key;
    public String value;

    public KeyValuePair2() {
    }

    public KeyValuePair2(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
