/*
 * Maps an integer route style value to a line color, an alternate color, a validity flag and a
 * statistics code. Each mapping is a separate switch with its own default, so one value can fall
 * to the default in one table but not in another.
 */
package unnamed;

/**
 * util mapping route styles to colors/codes
 * 
 */
public final class RouteStyleCodes {

	/**
	 * 路线风格对应的线路颜色
	 * @param styleValue
	 * @return
	 */
	public static int getRouteLineColor(int styleValue){
		// -2 and -1 keep the initial value. 0 and any unlisted value share 0xFFBEBEBE.
		int color = 0xDD188AFF;
		switch (styleValue) {
		case -2:
		case -1:
			break;
		case 0:
			color = 0xFFBEBEBE;
			break;
		case 1:
			color = 0xFF00FF00;
			break;
		case 2:
			color = 0xFFFFFF00;
			break;
		case 3:
			color = 0xFFFF0000;
			break;
		case 4:
			color = 0xFFDC143C;
			break;
		default:
			color = 0xFFBEBEBE;
		}
		return color;
	}
	
	/**
	 * 路线风格对应的另一组颜色
	 * @param styleValue
	 * @return
	 */
	public static int getRouteAltColor(int styleValue){
		// Only 1 to 4 change the color. Every other value, including -2, -1 and 0, keeps the
		// initial value.
		int color = 0xFF418AEC;
		switch (styleValue) {
		case 1:
			color = 0xFF0FCD68;
			break;
		case 2:
			color = 0xFFFFB72B;
			break;
		case 3:
			color = 0xFFEA2F2F;
			break;
		case 4:
			color = 0xFFA91010;
			break;
		default:
		}
		return color;
	}
	
	/**
	 * -2, -1 and 1 to 4 are valid. 0 and any other value are not.
	 */
	public static boolean isRouteTypeValid(int styleValue){
		switch (styleValue) {
		case -2:
		case -1:
		case 1:
		case 2:
		case 3:
		case 4:
			return true;
		case 0:
		default:
			return false;
		}
	}
	
	public static int getRouteStatCode(int styleValue){
		int statCode = 0;
		switch (styleValue) {
		case -2:
			statCode = 3020;
			break;
		case -1:
			statCode = 3022;
			break;
		case 0:
			statCode = 2001;
			break;
		case 1:
			statCode = 2005;
			break;
		case 2:
			statCode = 2004;
			break;
		case 3:
			statCode = 2003;
			break;
		case 4:
			statCode = 2007;
			break;
		default:
			// Any value outside -2 to 4 gets 2006.
			statCode = 2006;
		}
		return statCode;
	}
}
