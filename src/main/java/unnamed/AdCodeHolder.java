package unnamed;

import com.autonavi.adcode.AdCodeMonitor;

/** Hands out the program's city table (the ad-code monitor). */
public final class AdCodeHolder {
    private static final AdCodeHolder INSTANCE = new AdCodeHolder();

    public static AdCodeHolder getInstance() {
        return INSTANCE;
    }

    public static AdCodeMonitor getAdCode() {
        return AdCodeMonitor.getAdCodeInst();
    }
}
