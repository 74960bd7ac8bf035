/*
 * Static helpers for building request credentials. buildTinfoSign hashes "tinfo," followed by
 * whole seconds. buildSignature signs a concatenation of device parameters. getCurrentUid reads
 * the account uid. handleErrorCode shows a message for one known server error code.
 */
package unnamed;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.net.Sign;
import com.autonavi.minimap.util.MD5Util;

public final class RequestSigner {

    private static final String PREFIX = "tinfo,";

    /**
     * The millisecond time is cut down to whole seconds by integer division, so 5999 ms hashes
     * "tinfo,5".
     */
    public static String buildTinfoSign(long time) {
        Logs.e("signer","1445946947->" + MD5Util.getStringMD5(PREFIX + "1445946947"));
        return MD5Util.getStringMD5(PREFIX + time / 1000);
    }

    /**
     * Only code 10020 shows a message; every other code is ignored.
     */
    public static void handleErrorCode(int errCode) {
        switch (errCode) {
        case 10020:
            ToastHelper.showLongToast("车主信息已经绑定过了。");
            break;
        }
    }

    public static String getCurrentUid() {
        Account account = CC.getAccount();
        return account != null ? account.getUid() : null;
    }

    /**
     * The seven values are appended in a fixed order with no separators, and the combined string
     * is passed to Sign.getSign. Changing the order changes the signature.
     */
    public static String buildSignature() {
        StringBuilder builder = new StringBuilder();
        builder.append(NetworkParam.getTaobaoID());
        builder.append(NetworkParam.getDic());
        builder.append(NetworkParam.getDip());
        builder.append(NetworkParam.getDiu());
        builder.append(NetworkParam.getMac());
        builder.append(NetworkParam.getIsn());
        builder.append(NetworkParam.getDiv());
        Logs.e("signer", "params:" + builder.toString());
        return Sign.getSign(builder.toString());
    }
}
