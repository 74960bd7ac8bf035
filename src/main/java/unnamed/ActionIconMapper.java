package unnamed;

import com.autonavi.common.util.DrivePlanUtil;
import com.autonavi.minimap.data.OnFootNaviSection;

/**
 * Colours, line textures and icons of route drawings: the traffic state of a route line (0
 * unknown, 1 clear, 2 slow, 3 jammed, 4 gridlocked), the real-time bus state of a bus line (same
 * values), the direction arrows, and the icon and text of a turn.
 */
public final class ActionIconMapper {
    private ActionIconMapper() {
    }

    /**
     * The icon and colour a scene (superId) gives the navigation it starts; 0, the navigation's
     * own, for every scene of this program.
     */
    public static int getIconId(String superId) {
        return 0;
    }

    public static int getIconColor(String superId) {
        return 0;
    }

    /** The colour of a line of the traffic state. */
    public static int lookup(int state) {
        return DrivePlanUtil.getLineStateColor(state);
    }

    public static int getColor(int state) {
        return lookup(state);
    }

    public static int getStateColor(int state) {
        return lookup(state);
    }

    public static int getEtaColor(int state) {
        return lookup(state);
    }

    /** True for the states that have a colour and texture of their own (1 to 4). */
    public static boolean hasStateStyle(int state) {
        return state >= 1 && state <= 4;
    }

    public static boolean isValidEtaState(int state) {
        return hasStateStyle(state);
    }

    /** The line texture of the state. */
    public static int getStateTexture(int state) {
        return DrivePlanUtil.getLineStateBitmapIndex(state);
    }

    public static int getEtaTexture(int state) {
        return getStateTexture(state);
    }

    /** The fill of the direction arrows on a route. */
    public static int getArrowColor() {
        return DrivePlanUtil.getArrowLineFontColor();
    }

    /** The edge of the direction arrows on a route. */
    public static int getArrowSideColor() {
        return DrivePlanUtil.getArrowLineSideColor();
    }

    public static int getSideColor() {
        return getArrowSideColor();
    }

    /** The turn icon of a navigation action. */
    public static int getActionIcon(int action) {
        return RouteTurnUtil.getTurnIconRes(action);
    }

    /** The words of a navigation action ("左转", "直行", ...); empty for none. */
    public static String getActionText(int action) {
        return OnFootNaviSection.getActionStr(action);
    }
}
