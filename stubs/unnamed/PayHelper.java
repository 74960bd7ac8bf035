/*
 * Stand-in for the payment service (alipay): the billing service is not rebuilt. Every payment
 * answers unpaid (status "6001") on the main thread, unless a test's own call to setPaidForTest
 * made it answer paid ("9000").
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayHelper {

    /** Told the outcome of one payment. */
    public interface PayResultListener {
        void onPayResult(PayResult result);
    }

    private static volatile boolean paidForTest = false;

    private final PayResultListener listener;

    public PayHelper(Activity activity, PayResultListener listener) {
        this.listener = listener;
    }

    /** For tests only: whether the next payments answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay(final String payInfo) {
        final PayResult result = paidForTest
                ? new PayResult("9000", "支付成功", payInfo)
                : new PayResult("6001", "未支付", payInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayResult(result);
                }
            }
        });
    }
}
