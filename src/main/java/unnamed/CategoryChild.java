package unnamed;

/**
 * One entry of a nearby category: its shown and searched names, tip, columns, and what a tap does.
 */
public final class CategoryChild {
	public String displayName;
	public String searchName;
	public String tips;
	public String tipsIconUrl;
	public String tipsIconType;
	public int columns;
	public int specialPoi;
	public String actionType;
	public String announce;
	public String url;
	public String urlType;
	public String websiteName;
}
