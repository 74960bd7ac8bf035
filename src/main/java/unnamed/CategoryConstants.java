/*
 * Shared, mutable static state for local category search and indoor map views: tip label arrays
 * and type codes for three place kinds, plus flags and strings describing the current indoor
 * building, floor and search. Every field is public, static and non-final, so any page can read or
 * overwrite it. Values last until written again, and nothing synchronizes access between threads.
 */
package unnamed;

/**
 * 本地分类检索用的常量定义类
 */
public final class CategoryConstants {
	/**
	 * The three show flags start false. Whatever page sets one leaves it set for every later
	 * reader until some code writes it back.
	 */
	public static boolean showMallTips = false;
	public static boolean showAirportTips = false;
	public static boolean showStationTips = false;
	public static String poiId = null;
	public static String poiName = null;
	public static String cityCode = null;
	public static String adCode = null;
	public static String keyword = null;
	/**
	 * Type codes are kept as strings so they can be compared by value with other string codes such
	 * as labelF. Being non-final, they can be replaced at run time.
	 */
	public static String codeOne = "150104";
	public static String mallTypeCode = "060100";
	public static String codeThree = "150200";
	/**
	 * Arrays come in three groups, each a two-entry array followed by two eight-entry arrays:
	 * tipsOne to tipsThree, tipsFour to tipsSix, and tipsSeven to tipsNine.
	 */
	public static String[] tipsOne = { "购物指南", "服务设施" };
	public static String[] tipsTwo = { "美食", "咖啡厅", "珠宝首饰", "休闲娱乐", "化妆品",
			"服饰鞋包", "运动户外", "家电数码" };
	public static String[] tipsThree = { "卫生间", "ATM", "服务台", "收银台", "出入口",
			"直梯", "扶梯", "母婴室" };
	public static String[] tipsFour = { "乘机指南", "热门搜索" };
	public static String[] tipsFive = { "登机口", "值机区", "安全检查", "行李服务", "候机室",
			"问讯处", "中转柜台", "货币兑换" };
	/**
	 * tipsSix and tipsNine end with an empty string, which keeps their length at eight like the
	 * other long arrays.
	 */
	public static String[] tipsSix = { "ATM", "卫生间", "快餐", "美食", "免税店",
			"咖啡厅", "停车场", "" };
	public static String[] tipsSeven = { "乘车指南", "热门搜索" };
	public static String[] tipsEight = { "售票", "退票", "自动取票机", "站台", "进站口",
			"出站口", "候车室", "行李寄存" };
	public static String[] tipsNine = { "ATM", "卫生间", "快餐", "美食", "便利店",
			"咖啡厅", "停车场", "" };

	/*
	 * Indoor and search state shared by the map and search pages.
	 */
	public static boolean flagA = false;
	public static boolean flagB = false;
	public static boolean flagC = false;
	public static boolean inInterior = false;
	public static boolean showInterior = false;
	public static boolean indoorActive = false;
	public static boolean indoorMode = false;
	public static boolean indoorResult = false;
	public static boolean indoorSearch = false;
	public static boolean searchAround = false;
	public static boolean skipAroundSearch = false;
	/**
	 * These string fields start as null, unlike labelF below, so readers must check for null
	 * before calling methods on them.
	 */
	public static String buildingName = null;
	public static String buildingPoiId = null;
	public static String buildingType = null;
	public static String floorIndex = null;
	public static String indoorAlternateName = null;
	public static String indoorBuildingId = null;
	public static String indoorBuildingName = null;
	public static String indoorBuildingPoiId = null;
	public static String indoorBuildingType = null;
	public static String indoorFloor = null;
	public static String indoorFloorIndex = null;
	public static String indoorName = null;
	public static String interiorFloor = null;
	public static String interiorPoi = null;
	public static String logCenterId = null;
	public static String labelD = null;
	public static String labelE = null;
	/** Type code of the building on view, compared with codeOne and codeThree; empty outdoors. */
	public static String labelF = "";
	public static String labelG = null;
	public static String labelH = null;

}
