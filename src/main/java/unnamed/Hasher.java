/*
 * A single-method contract that turns a string into a hashed string form.
 */
package unnamed;

public interface Hasher {
    public String hash(String input);
}
