/*
 * Holds a list of strings together with an integer total.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class StringListPage {
	public List<String> items = new ArrayList<String>();
	public int total;

}
