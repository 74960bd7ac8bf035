/*
 * Maps fixed key names to numeric service-code strings, and wraps a single code in a list.
 */
package unnamed;

import java.util.ArrayList;

public final class ServiceCodeUtil {
    public static ArrayList<String> toSingletonList(final String code) {
        final ArrayList<String> list = new ArrayList<String>();
        // The returned list is a mutable ArrayList and may hold a null code.
        list.add(code);
        return list;
    }

    /**
     * Comparisons are exact and case-sensitive, and calling equals on the literal lets a null
     * argument fall through. The four gas-station keys map to 10101 through 10104 and the bank
     * keys to six-digit codes starting with 1603, so the fourth gas-station key gives 10104. Any
     * other input returns null.
     */
    public static String getServiceCode(final String s) {
        String serviceCode = null;
        if ("OPEN_SEARCH_GASSTATION_ZHONGSIHUA".equals(s)) {
            serviceCode = "10101";
        } else if ("OPEN_SEARCH_GASSTATION_ZHONGSIYOU".equals(s)) {
            serviceCode = "10102";
        } else if ("OPEN_SEARCH_GASSTATION_KEPAI".equals(s)) {
            serviceCode = "10103";
        } else if ("OPEN_SEARCH_GASSTATION_MEIFU".equals(s)) {
            serviceCode = "10104";
        } else if ("OPEN_CHILD_BANK_ICBC".equals(s)) {
            serviceCode = "160302";
        } else if ("OPEN_CHILD_BANK_CMBC".equals(s)) {
            serviceCode = "160306";
        } else if ("OPEN_CHILD_BANK_MCM".equals(s)) {
            serviceCode = "160305";
        } else if ("OPEN_CHILD_BANK_ABC".equals(s)) {
            serviceCode = "160304";
        } else if ("OPEN_CHILD_BANK_CCB".equals(s)) {
            serviceCode = "160303";
        } else if ("OPEN_CHILD_BANK_BC".equals(s)) {
            serviceCode = "160301";
        } else if ("OPEN_CHILD_BANK_BJBANK".equals(s)) {
            serviceCode = "160316";
        } else if ("OPEN_CHILD_BANK_RCB".equals(s)) {
            serviceCode = "160318";
        }
        return serviceCode;
    }
}
