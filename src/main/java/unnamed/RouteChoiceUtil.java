package unnamed;

/**
 * Car route preferences. The routing choice is a string of preference codes, as the route page
 * stores it: '2' avoid congestion, '4' avoid fees, '8' avoid highways (for example "24"). The
 * style of a navigation schema (style=N) and the route method are the sum of those codes.
 */
public final class RouteChoiceUtil {
    private static final int AVOID_JAM = 2;
    private static final int AVOID_FEE = 4;
    private static final int AVOID_HIGHWAY = 8;

    private RouteChoiceUtil() {
    }

    private static boolean has(String choice, int code) {
        return choice != null && choice.indexOf((char) ('0' + code)) >= 0;
    }

    /** Sum of the codes in the choice: "24" gives 6, null or "" gives 0. */
    public static int getStyle(String choice) {
        return (has(choice, AVOID_JAM) ? AVOID_JAM : 0) + (has(choice, AVOID_FEE) ? AVOID_FEE : 0)
                + (has(choice, AVOID_HIGHWAY) ? AVOID_HIGHWAY : 0);
    }

    public static int toRouteStyle(String choice) {
        return getStyle(choice);
    }

    /** The choice string of a style: 6 gives "24". */
    public static String getRoutingChoice(int style) {
        StringBuilder sb = new StringBuilder();
        for (int code : new int[]{AVOID_JAM, AVOID_FEE, AVOID_HIGHWAY}) {
            if ((style & code) != 0) {
                sb.append(code);
            }
        }
        return sb.toString();
    }

    /** A method given as choice codes ("24") becomes its style number; a plain number stays. */
    public static int convertMethod(String method) {
        try {
            int value = Integer.parseInt(method);
            return method.matches("[248]+") ? getStyle(method) : value;
        } catch (NumberFormatException e) {
            return getStyle(method);
        }
    }

    /** Engine strategy: 0 fastest, 1 avoid fees, 2 avoid highways, 3 both. */
    public static int getRouteStrategy(String choice) {
        return (has(choice, AVOID_FEE) ? 1 : 0) + (has(choice, AVOID_HIGHWAY) ? 2 : 0);
    }

    public static int getStrategy(String method) {
        return getRouteStrategy(method);
    }

    /** Route plan: 1 when congestion is avoided (traffic-aware planning), else 0. */
    public static int getRoutePlan(String choice) {
        return has(choice, AVOID_JAM) ? 1 : 0;
    }

    public static int getSvrRouteType(String method) {
        return getStyle(method);
    }

    /** Traffic is laid over the route when congestion is avoided. */
    public static int getForceOverlap(String method) {
        return has(method, AVOID_JAM) ? 1 : 0;
    }

    /** Extra vehicle flags; none for a plain car. */
    public static int getVehicleExt(String method) {
        return 0;
    }
}
