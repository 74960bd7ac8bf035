/*
 * Turns map positions into administrative-city data: each lookup takes a GeoPoint (given, parsed
 * from strings, or taken from the map center with CC.getLatestPosition() as fallback) and asks the
 * AdCode instance from AppManager for the AdCity at geo.x, geo.y. A lookup that lacks a coordinate
 * or an AdCode instance ends in null or an empty string, not an exception. It also builds a POI at
 * the center and reads network-error strings from resources.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.adcode.AdCode;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;

/**
 * <p>
 * 城市相关管理工具类
 *
 * </p>
 */
public final class AdCityUtil {
    /**
     * 获取地图中心点构造一个{@link POI} 对象
     *
     * @return POI 对象
     */
    public static POI createPoiAtCenter(NodeFragment nodeFragment) {
        // The POI is always returned; its point stays unset when neither a map center nor a
        // fallback position is available.
        POI poi = POIFactory.createPOI();
        GeoPoint geo = getCenterPoint(nodeFragment);
        if (geo != null) {
            poi.setPoint(geo);
        }
        return poi;
    }


    /**
     * 获取地图中心点，取不到时使用最近定位点
     *
     * @return GeoPoint 地理坐标
     */
    public static GeoPoint getCenterPoint(NodeFragment nodeFragment) {
        GeoPoint mapCenterPoi = NormalUtil.getMapCenterGeoPoiFromNodeFragment(nodeFragment);
        // The map center wins; CC.getLatestPosition() is used only when NormalUtil yields null.
        return mapCenterPoi == null ? CC.getLatestPosition() : mapCenterPoi;
    }

    /**
     * 获取 AdCode 数据模型，坐标为空时使用地图中心点
     *
     * @return AdCity 行政编码对象
     */
    public static AdCity getAdCity2(NodeFragment nodeFragment, GeoPoint geo) {
        if (geo == null) {
            geo = getCenterPoint(nodeFragment);
        }
        // Returns null when there is still no coordinate or AppManager holds no AdCode instance.
        if (geo != null) {
            AdCode adCodeInst = AppManager.getInstance().getAdCodeInst();
            if (adCodeInst != null) {
                return adCodeInst.getAdCity(geo.x, geo.y);
            }
        }
        return null;
    }

    public static GeoPoint parsePoint(NodeFragment nodeFragment, String y, String x) {
        if (!TextUtils.isEmpty(y) && !TextUtils.isEmpty(x)) {
            try {
                // The parameters arrive as (y, x) but are passed on as (x, y); an empty string or
                // a NumberFormatException falls back to the map center.
                return NormalUtil.getGeoPoint(x, y);
            } catch (NumberFormatException e) {
            }
        }
        return getCenterPoint(nodeFragment);
    }

    /**
     * 根据行政编码获取城市
     *
     * @param code 行政编码
     */
    public static AdCity getAdCityByCode(String code) {
        AdCity adCity = null;
        // The empty check matters because TextUtils.isDigitsOnly returns true for an empty string;
        // a digit string too long for a long, such as twenty nines, still throws
        // NumberFormatException, which is logged and leaves null.
        if (!TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code)) {
            try {
                adCity = AdCodeMonitor.getAdCodeInst().getAdCity(Long.parseLong(code));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return adCity;
    }

    /**
     * 获取指定坐标所在城市的邮政编码
     *
     * @return 邮政编码
     */
    public static String getPostcode(GeoPoint geo) {
        AdCity adcity;
        if (geo != null) {
            AdCode adCodeInst = AppManager.getInstance().getAdCodeInst();
            if (adCodeInst != null) {
                adcity = adCodeInst.getAdCity(geo.x, geo.y);
                if (adcity != null) {
                    // The postcode is turned into text with String.valueOf; a failure at any
                    // earlier step yields an empty string.
                    return String.valueOf(adcity.getPostcode());
                }
            }
        }
        return "";
    }

    public static String getNetworkErrorMessage() {
        return CC.getApplication().getResources().getString(R.string.network_error_message);
    }

    public static String getNetworkErrorHint() {
        return CC.getApplication().getResources().getString(R.string.network_error_message);
    }

    /**
     * 获取指定坐标所在城市的名称
     *
     * @return 城市名称
     */
    public static String getCityName(GeoPoint geo) {
        AdCity adcity;
        if (geo != null) {
            AdCode adCodeInst = AppManager.getInstance().getAdCodeInst();
            if (adCodeInst != null) {
                adcity = adCodeInst.getAdCity(geo.x, geo.y);
                if (adcity != null) {
                    return adcity.getCityName();
                }
            }
        }
        return "";
    }

}
