/*
 * Mutable pair of name and value strings; the no-argument constructor leaves both null.
 */
package unnamed;

public final class NameValuePair {

    public String name;
    public String value;

    public NameValuePair() {
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
