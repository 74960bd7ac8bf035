/*
 * Stateless marker list item; the photo presenter finds and removes it by identity.
 */
package unnamed;

public final class TipItem2 implements ListItem {
    public TipItem2() {
    }
}
