package unnamed;

/**
 * 本地分类检索用的常量定义类
 */
public final class CategoryConstants {
	/**
	 * These are mutable statics shared across the process, so any writer changes them for all
	 * readers.
	 */
	public static boolean showMallTips = false;
	public static boolean showAirportTips = false;
	public static boolean showStationTips = false;
	public static String poiId = null;
	public static String poiName = null;
	public static String cityCode = null;
	public static String adCode = null;
	public static String keyword = null;
	public static String airportTypeCode = "150104";
	public static String mallTypeCode = "060100";
	public static String stationTypeCode = "150200";
	/**
	 * Each tab array holds two labels, one for each of the two tip arrays of that place type.
	 */
	public static String[] mallTabs = { "购物指南", "服务设施" };
	public static String[] mallShoppingTips = { "美食", "咖啡厅", "珠宝首饰", "休闲娱乐", "化妆品",
			"服饰鞋包", "运动户外", "家电数码" };
	public static String[] mallServiceTips = { "卫生间", "ATM", "服务台", "收银台", "出入口",
			"直梯", "扶梯", "母婴室" };
	public static String[] airportTabs = { "乘机指南", "热门搜索" };
	public static String[] airportGuideTips = { "登机口", "值机区", "安全检查", "行李服务", "候机室",
			"问讯处", "中转柜台", "货币兑换" };
	/**
	 * The empty string pads the array to eight entries, matching the other tip arrays.
	 */
	public static String[] airportHotTips = { "ATM", "卫生间", "快餐", "美食", "免税店",
			"咖啡厅", "停车场", "" };
	public static String[] stationTabs = { "乘车指南", "热门搜索" };
	public static String[] stationGuideTips = { "售票", "退票", "自动取票机", "站台", "进站口",
			"出站口", "候车室", "行李寄存" };
	public static String[] stationHotTips = { "ATM", "卫生间", "快餐", "美食", "便利店",
			"咖啡厅", "停车场", "" };

}
