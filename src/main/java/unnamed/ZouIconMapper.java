/*
 * Maps walking navigation action codes to zou drawable resource ids for icons, and marks codes 16
 * to 40 as turn actions; both methods are stateless lookups.
 */
package unnamed;

import com.autonavi.minimap.custom.R;

/**
 * 走路图标的相关逻辑
 *
 */
public final class
		ZouIconMapper {
	/**
	 * 将导航中返回的动作值转换为对应走路图标的资源Id
	 */
	public static int getZouIconRes(int action) {
		// The -1 start is always replaced, because the default case covers every code without its
		// own case, e.g. 0, 8, 10 or 41 give zou9.
		int result = -1;
		// Several codes share icons: 19, 26 and 35 use zou25; 24 and 25 zou24; 31, 32 and 39
		// zou19; 36 and 37 zou31.
		switch (action) {
		case 2:
			result = R.drawable.zou2;
			break;
		case 3:
			result = R.drawable.zou3;
			break;
		case 4:
			result = R.drawable.zou4;
			break;
		case 5:
			result = R.drawable.zou5;
			break;
		case 6:
			result = R.drawable.zou6;
			break;
		case 7:
			result = R.drawable.zou7;
			break;
		case 9:
			result = R.drawable.zou9;
			break;
		case 15:
			result = R.drawable.zou_end;
			break;
		case 17:
			result = R.drawable.zou17;
			break;
		case 18:
			result = R.drawable.zou18;
			break;
		case 19:
			result = R.drawable.zou25;
			break;
		case 20:
			result = R.drawable.zou_pass_yard;
			break;
		case 21:
			result = R.drawable.zou_pass_garden;
			break;
		case 22:
			result = R.drawable.zou22;
			break;
		case 23:
			result = R.drawable.zou23;
			break;
		case 24:
			result = R.drawable.zou24;
			break;
		case 25:
			result = R.drawable.zou24;
			break;
		case 26:
			result = R.drawable.zou25;
			break;
		case 27:
			result = R.drawable.zou17;
			break;
		case 28:
			result = R.drawable.zou28;
			break;
		case 29:
			result = R.drawable.zou29;
			break;
		case 31:
			result = R.drawable.zou19;
			break;
		case 32:
			result = R.drawable.zou19;
			break;
		case 33:
			result = R.drawable.zou29;
			break;
		case 34:
			result = R.drawable.zou28;
			break;
		case 35:
			result = R.drawable.zou25;
			break;
		case 36:
		case 37:
			result = R.drawable.zou31;
			break;
		case 38:
			result = R.drawable.zou23;
			break;
		case 39:
			result = R.drawable.zou19;
			break;
		case 40:
			result = R.drawable.zou22;
			break;
		default:
			result = R.drawable.zou9;
			break;
		}
		return result;
	}

	public static boolean isTurnAction(int action){
		boolean isTurnAction = false;
		// True for 16 through 40 inclusive: 15 gives false, 16 and 40 true, 41 false.
		isTurnAction = action > 15 && action <= 40;
		return isTurnAction;
	}
}
