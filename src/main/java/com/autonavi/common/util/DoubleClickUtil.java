package com.autonavi.common.util;

import com.autonavi.common.utils.ClickUtil;

/**
 * Quick repeated clicks: within 500 ms, or within 1 s for the "long" test.
 */
public class DoubleClickUtil {
    public static boolean isFastDoubleClick() {
        return ClickUtil.isFastDoubleClick(500);
    }

    public static boolean isLongDoubleClick() {
        return ClickUtil.isFastDoubleClick(1000);
    }
}
