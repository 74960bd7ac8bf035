/*
 * Each constant pairs a fixed numeric code with a display message, and both are read through the
 * two getters.
 */
package com.autonavi.minimap.offline.Offline.util;

/**
 * Result codes and messages of the offline POI search and offline route planning. The codes lie
 * outside the server's error codes, so a result can tell an offline answer apart.
 */
public enum OfflineMsgCode {
    /**
     * The POI outcomes take 1001 to 1004, so the thousands digit separates POI search (1) from the
     * TBT outcomes (2) below.
     */
    CODE_NATIVE_POI_SUCCESS(1001, "\u5df2\u4e3a\u60a8\u4f7f\u7528\u79bb\u7ebf\u641c\u7d22"),
    CODE_NATIVE_POI_FORCE(1002, "\u79bb\u7ebf\u641c\u7d22\u7ed3\u679c"),
    CODE_NATIVE_POI_NORESULT(1003, "\u79bb\u7ebf\u641c\u7d22\u65e0\u7ed3\u679c"),
    CODE_NATIVE_POI_NODATA(1004, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u4e0b\u8f7d\u79bb\u7ebf\u6570\u636e\u53ef\u79bb\u7ebf\u641c\u7d22"),
    CODE_NATIVE_TBT_SUCCESS(2001, "\u5df2\u4e3a\u60a8\u4f7f\u7528\u79bb\u7ebf\u89c4\u5212\u8def\u7ebf"),
    CODE_NATIVE_TBT_NORESULT(2002, "\u79bb\u7ebf\u8def\u7ebf\u89c4\u5212\u5931\u8d25"),
    CODE_NATIVE_TBT_NODATA(2003, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u4e0b\u8f7d\u79bb\u7ebf\u5bfc\u822a\u6570\u636e\u53ef\u79bb\u7ebf\u89c4\u5212"),
    CODE_NATIVE_TBT_NEEDREBOOT(2004, "\u79bb\u7ebf\u5f15\u64ce\u9700\u8981\u91cd\u542f\u540e\u624d\u80fd\u4f7f\u7528"),
    CODE_NATIVE_TBT_NAVI_OFFLINE(2005, "\u5df2\u4e3a\u60a8\u4f7f\u7528\u79bb\u7ebf\u5bfc\u822a"),
    CODE_NATIVE_TBT_NAVI_OFFLINE_AVOIDJAM(2006, "\u5df2\u4e3a\u60a8\u4f7f\u7528\u79bb\u7ebf\u5bfc\u822a\uff0c\u79bb\u7ebf\u5bfc\u822a\u4e0d\u652f\u6301\u8eb2\u907f\u62e5\u5835");

    private final int nCode;
    private final String strCodeMsg;

    /**
     * Enum constructors run once per constant when the class loads, so each code and message is
     * fixed for the life of the process.
     */
    OfflineMsgCode(int nCode, String strCodeMsg) {
        this.nCode = nCode;
        this.strCodeMsg = strCodeMsg;
    }

    /**
     * Codes are unique across constants, so a received code maps back to exactly one constant by
     * scanning values().
     */
    public int getnCode() {
        return nCode;
    }

    public String getStrCodeMsg() {
        return strCodeMsg;
    }
}
