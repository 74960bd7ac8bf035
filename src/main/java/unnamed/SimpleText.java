/*
 * Mutable wrapper around a single string that may be null.
 */
package unnamed;

/**
 * Description: <SimpleText> <br>
 */
public class SimpleText {
    public String text;

    public SimpleText() {
    }

    public SimpleText(String text) {
        this.text = text;
    }
}
