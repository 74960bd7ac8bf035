/*
 * One grid entry: a title, an icon source, a type, and a jump URL or category code, with an
 * optional city.
 */
package unnamed;

/**
 * GridItem
 *
 */
public final class TravelItem {
	public String title;
	public String jumpUrl;
	public String categoryCode;
	public String imageUrl;
	public int imageRes;
	public String type;
	public CityLocation city;
}
