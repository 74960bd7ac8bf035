/*
 * Mutable holder for a label, a list of items and a separately stored total.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ItemCollection<T> {
    public String label = null;
    public List<T> items = new ArrayList<T>();
    public int total = 0;
}
