/*
 * Answers whether a coupon is stored for a POI by querying DiscountInfo rows through the shared
 * session's CouponDao. The single instance is built on the first getInstance call, which also
 * takes the session and DaoMaster2 from DatabaseManager.
 */
package unnamed;

import android.content.Context;

import com.autonavi.map.db.CouponDao;

import java.util.List;

/**
 * 优惠券管理
 * 
 */
public final class CouponManager {
	
	private static CouponManager instance;
	public CouponDao couponDao;
	private DaoSession2 daoSession;
	private DaoMaster2 daoMaster;
	
	private CouponManager() {
	}
	
	/**
	 * The context is dereferenced only on the first call; later calls return the existing
	 * instance.
	 */
	public synchronized static CouponManager getInstance( Context context) {
		if( instance == null) {
			instance = new CouponManager();
			context.getApplicationContext();
			instance.daoSession = DatabaseManager.getDaoSession();
			instance.couponDao = instance.daoSession.couponDao;
			context.getApplicationContext();
			instance.daoMaster = DatabaseManager.getDaoMaster();
		}
		return instance;
	}
	
	/**
	 * 是否持有优惠券
	 * 
	 * @return false 没持有优惠券 , 否则 持有优惠券
	 */
	public final Boolean hasCoupon(String poiID) {
		List<DiscountInfo> coupons = couponDao.queryBuilder()
				.where(CouponDao.Properties.PoiId.eq(poiID)).build().list();
		DiscountInfo coupon = coupons != null && !coupons.isEmpty() ? coupons.get(0) : null;
		return coupon == null ? false:true;
	}
}
