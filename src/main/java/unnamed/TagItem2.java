/*
 * Mutable tag entry; TagAdapter shows its text field.
 */
package unnamed;

public final class TagItem2 {
    public String tagKey;
    public String text;
}
