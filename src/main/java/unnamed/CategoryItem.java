package unnamed;

import java.util.ArrayList;

/**
 * 类别小图标中某一个
 */
public final class CategoryItem {
	/** 名称 */
	public String name;
	/** 标签名 */
	public String key;
	/** POI个数 */
	public int count;
	/** 子标签 */
	public ArrayList<CategoryChild> children = new ArrayList<CategoryChild>();
}
