/*
 * Lazily created singleton that only exposes the payment item DAO from the shared database
 * session; all queries and writes go through that public field.
 */
package unnamed;

import com.autonavi.map.db.RdCameraPaymentItemDao;

/**
 * Description: <RdCameraPaymentItem> <br>
 */
public final class PaymentItemManager {
    private static PaymentItemManager instance;
    /**
     * Read once when the single instance is built.
     */
    public RdCameraPaymentItemDao paymentItemDao = DatabaseManager.getDaoSession().rdCameraPaymentItemDao;

    private PaymentItemManager() {
    }

    /**
     * 单例获取
     * @return 实例
     */
    public static synchronized PaymentItemManager getInstance() {
        if (instance == null) {
            instance = new PaymentItemManager();
        }
        return instance;
    }

}
