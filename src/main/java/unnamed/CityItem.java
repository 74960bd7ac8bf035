/*
 * Plain holder for one city cell's text, color and selection state.
 */
package unnamed;

/**
 * ListItem
 *
 */
public final class CityItem {
	public int textColor;
	public boolean selected;
	public String name;
	public String code;
	public String subtitle;
}
