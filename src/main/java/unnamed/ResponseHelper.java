/*
 * Static checks on an AOS response's errorCode, with session cleanup and error toasts. In
 * showErrorToast, codes 14 and 92 both clear the account, while clearSessionIfExpired reacts to 14
 * alone.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.server.AbstractAOSResponser;

/**
 * 用于处理AOS响应的错误码
 *
 */
public final class ResponseHelper {

    /**
     * Only errorCode 1 counts as a failure; every other value, including -1, returns true.
     */
    public static boolean isResponseOk(AbstractAOSResponser responser) {
        if (responser.errorCode == 1) {
            return false;
        }
        return true;
    }

    public static boolean clearSessionIfExpired(AbstractAOSResponser responser) {
        boolean flag = false;
        // 如果session expired
        if (responser.errorCode == 14 ) {
            // 表示当前session过期，清除账号信息
            CC.getAccount().clear();
            flag = true;
        }
        return flag;
    }

    public static void showErrorToast(int errorCode, String errorMessage) {
        // 如果网络有问题, 就Toast需要重新连接网络了
        if (errorCode == -1) {
            ToastHelper.showLongToast(AbstractAOSResponser.ERROR_NETWORK);
        } else if (14 == errorCode || 92==errorCode) {
            // 表示当前session过期，清除账号信息
            CC.getAccount().clear();
        }
        // Shown for every code, so a -1 produces the network notice followed by this message.
        ToastHelper.showLongToast(errorMessage);
    }
}
