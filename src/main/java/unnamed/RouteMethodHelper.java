package unnamed;

/**
 * The car route method as the route page stores it: "1" (no preference) or the chosen options
 * joined by '|' in the order 2 (avoid jams), 8, 4. Stored drive routes keep it as the sum of the
 * options.
 */
public final class RouteMethodHelper {
    private static final int[] OPTIONS = {2, 8, 4};

    private RouteMethodHelper() {
    }

    /** 14 gives "2|8|4", 6 gives "2|4", 0 or 1 give "1". */
    public static String methodFromCode(int code) {
        StringBuilder sb = new StringBuilder();
        for (int option : OPTIONS) {
            if ((code & option) != 0) {
                sb.append(sb.length() > 0 ? "|" : "").append(option);
            }
        }
        return sb.length() > 0 ? sb.toString() : "1";
    }

    /** True for "1" and for options among 2, 8, 4 joined by '|'. */
    public static boolean isValidMethod(String method) {
        if ("1".equals(method)) {
            return true;
        }
        for (String token : method.split("\\|")) {
            if (!token.equals("2") && !token.equals("8") && !token.equals("4")) {
                return false;
            }
        }
        return true;
    }
}
