/*
 * Groups the app's shared string and int constants into nested classes, one per screen or feature.
 * The constants are action strings for opening screens, package names, argument and Bundle keys,
 * request codes and numeric type codes. The file has no methods. Almost every field is a static
 * final literal, so the compiler copies its value into each class that reads it; changing a value
 * means recompiling those readers as well. Many keys carry the same string under several class
 * names, so data written through one class's name is read back through another's.
 * NodeNavigationHelper's static fields are not final, so they are the only static fields that code
 * can reassign.
 */
package com.autonavi.common.utils;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * ProGuard's Keep and KeepClassMembers annotations stop ProGuard from removing or renaming this
 * class and its members, so their names stay as written after shrinking.
 */
@Keep
@KeepClassMembers
public class Constant {

    /**
     * Because this is a compile-time constant, callers hold their own copy of the text; editing it
     * here does nothing until those callers are rebuilt.
     */
    public static final String HTTP_TPL_TESTING_AMAP_COM = "http://tpl.testing.example";

    /**
     * A text source tag. It is separate from AutoNaviShareMenu.TYPE_SINA, which is an int (5), so
     * one cannot stand in for the other.
     */
    public static final String SOURCE_SINA = "sinaweibo";
    
    /**
     * The value is taken from the generated resource id, so it follows whatever id the build gives
     * mapTopInteractiveView rather than a number fixed here.
     */
    public static final int MAP_TOP_INTERACTIVE_VIEW_ID = R.id.mapTopInteractiveView;

    /**
     * Message source codes run 1 to 5 and then jump to 10, so code that assumes the values are
     * contiguous would miss MSG_SOURCE_MORE.
     */
    public static final class SpotGuideUtil {

        /**
         * This value sits far above the source codes, which range from 1 to 10, so it cannot
         * collide with any of them.
         */
        public static final int MSG_ID_OTHERS = 99999;
        
        /**
         * 附近
         */
        public static final int MSG_SOURCE_NEARBY = 1;

        /**
         * 定位
         */
        public static final int MSG_SOURCE_LOCATION = 2;

        /**
         * 搜索
         */
        public static final int MSG_SOURCE_SEARCH = 3;
        
        /**
         * 消息盒子
         */
        public static final int MSG_SOURCE_MSGBOX = 4;
        
        /**
         * 发现页面
         */
        public static final int MSG_SOURCE_DISCOVERY = 5;
        
        /**
         * 更多
         */
        public static final int MSG_SOURCE_MORE = 10;
    }

    /**
     * The custom Action string is kept apart from the ACTION page identifiers and follows a
     * different naming pattern from their plugin.* strings.
     */
    public static final class AmapAction {
        /**
         * 自定义Action
         */
        public final static String BroadcastAction = "com.autonavi.minimap.Intent.Action";
    }

    /**
     * INTENT_CALL_FROMOWNER has the same value as IntnentController.INTENT_CALL_FROMOWNER
     * ("from_owner"), so either constant addresses the same extra.
     */
    public static final class IntentController {
        public static final String INTENT_CALL_FROMOWNER = "from_owner";
        /**
         * The spelling "dirctjump" is the literal key. A reader that spells it "directjump" would
         * be looking for a different key.
         */
        public static final String INTENT_CALL_DIRCTJUMP = "dirctjump";
    }

    /**
     * The key "isOffline" is the same string as SearchCallbackFragment.BUNDLE_KEY_ISOFFLINE. If
     * both are put into one Bundle, the later write replaces the earlier one.
     */
    public static final class SaveFragment {
        public static final String BUNDLE_KEY_ISOFFLINE = "isOffline";
    }

    /**
     * Argument key for the duplicate-confirmation screen that
     * ACTION.SAVE.SAVEDUPLICATECONFIRMFRAGMENT identifies.
     */
    public static final class SaveDuplicateConfirmFragment {
        public static final String KEY_DUPLICATE_POINTS = "key_duplicate_points";
    }

    /**
     * Page identifiers, grouped by area. The inner classes are static but, unlike most others in
     * this file, not final, so they can be extended.
     */
    public static final class ACTION {

        /**
         * The two SAVE identifiers share the same doc text but hold different strings, and only
         * the first uses the plugin.save prefix.
         */
        public static class SAVE {
            /**
             * 收藏
             */
            public static final String SAVEPOITOMAPFRAGMENT = "plugin.save.SavePointToMapFragment";
            
            /**
             * 收藏
             */
            public static final String SAVEDUPLICATECONFIRMFRAGMENT = "plugin.minimap.save.duplicateconfirm";
        }

        /**
         * EXTENDWEBVIEWFRAGMENT holds the same string as MINIMAP.EXTENDWEBVIEW, so both names
         * resolve to one target.
         */
        public static class SEARCH {

            /**
             * POI详情页面
             */
            public static final String POIDETAILFRAGMENT = "plugin.search.PoiDetailFragment";

            /**
             * 搜索选项面板，搜索回调界面
             */
            public static final String SEARCHCALLBACKFRAGMENT = "plugin.search.SearchCallbackFragment";

            /**
             * 交通频道1级页面
             */
            public static final String SEARCHCATEGORYFROMTIPFRAGMENT = "plugin.search.SearchCategoryFromTipFragment";

            /**
             * 交通频道2级页面
             */
            public static final String CHANNEL_DETAIL_FRAGMENT = "plugin.search.ChannelDetailFragment";
            
            /**
             * 扩展网页
             */
            public static final String EXTENDWEBVIEWFRAGMENT = "plugin.minimap.ExtendWeb";
        }

        /**
         * Most entries use the plugin.minimap prefix. SELECTFIXPOI, REPORTERRORDESC, SUBMITSUCCESS
         * and PAYFORCHOOSE use other plugin.* prefixes, and NEWMAPACTIVITY uses
         * com.autonavi.minimap, so the prefix cannot be assumed from the class name.
         */
        public static class MINIMAP {


            // ------------------Start 导航导航----------------//
            /**
             * 路线规划Fragment
             */
            public static final String ROUTEFRAGMENT = "plugin.minimap.RouteFragment";
            
            /**
             * 快速导航
             */
            public static final String QUICK_AUTONAVI = "plugin.minimap.quicknavi";
            
            /**
             * 打车
             */
            public static final String TAXI_TAXIMAP = "plugin.minimap.taxi.taximap";
            
            /**
             * 路线规划结果Fragment
             */
            public static final String ROUTERESULTFRAGMENT = "plugin.minimap.RouteResultFragment";
            
            /**
             * 驾车详情
             */
            public static final String DRIVEPAGEDETAIL = "plugin.minimap.drive.detail";

            /**
             * 导航设置页面
             */
            public static final String NAVI_MODE_SETTING = "plugin.minimap.quicknavi.navisetting";

            /**
             * 车牌输入
             */
            public static final String CAR_PLATE_INPUT_FRAGMENT = "plugin.minimap.CarPlateInputFragment";

            // ------------------End 导航导航----------------//

            // ------------------Start 公交导航----------------//
            /**
             * 公交线路验证详情页
             */
            public static final String BUSLINEDETAILFRAGMENT = "plugin.minimap.BusLineDetailFragment";

            /**
             * 公交线路验证结果页
             */
            public static final String BUSLINERESULTFRAGMENT = "plugin.minimap.BusLineResultFragment";

            /**
             * 公交线路验证地图和列表共存页
             */
            public static final String BUSLINESTATIONMAPFRAGMENT = "plugin.minimap.BusLineStationMapFragment";

            // ------------------End 公交导航----------------//

            /**
             * 默认页面
             */
            public static final String DEFAULTFRAGMENT = "plugin.minimap.DefaultFragment";

            /**
             * 地图业务跳转
             */
            public static final String NEWMAPACTIVITY = "com.autonavi.minimap.ACTION";

            /**
             * 地铁城市切换
             */
            public static final String SWITCHCITYNODEFRAGMENT = "plugin.minimap.SwitchCityNodeFragment";

            /**
             * 地铁城市
             */
            public static final String SUBWAYCITYLISTFRAGMENT = "plugin.minimap.SubwayCityList";

            /**
             * 扩展网页
             */
            public static final String EXTENDWEBVIEW = "plugin.minimap.ExtendWeb";

            /**
             * 第三方WEB
             */
            public static final String SEARCH_THIRDPARTYWEB = "plugin.minimap.search.thirdpartyweb";

            /**
             * 搜索框
             */
            public static final String SEARCH_SEARCHINPUT = "plugin.minimap.search.searchinput";

            /**
             * 周边搜索
             */
            public static final String SEARCH_SEARCHFROMAROUND = "plugin.minimap.search.searchfromarround";

            /**
             * 拖动地图选点
             */
            public static final String SEARCH_SELECTPOIFROMMAP = "plugin.minimap.search.selectpoifrommap";

            /**
             * 地图单个点
             */
            public static final String SEARCH_SINGLEPOIONMAP = "plugin.minimap.search.singlepoionmap";
            
            /**
             * 地图单个点材质Maker选择界面
             */
            public static final String SELECTFIXPOI = "plugin.selectpoi.SelectFixPoiFromMapFragment";

            /**
             * 室内地图界面
             */
            public static final String INDOOR2DFRAGMENT = "plugin.minimap.Indoor2dFragment";
            
            /**
             * 报错
             */
            public static final String REPORTERRORDESC = "plugin.errorback.ReportErrorDescFragment";
            
            /**
             * 示例图
             */
            public static final String EXAMPLEPICTURE = "plugin.minimap.ExamplePictureFragment";
            
            /**
             * 明细
             */
            public static final String LOOKOVERPICTURE = "plugin.minimap.LookOverPictureFragment";

            /**
             * 报错填写明细
             */
            public static final String ERRORREPORTCOMMITDIALOG = "plugin.minimap.ErrorReportCommitDialog";

            /**
             * 自由编辑类型
             */
            public static final String ERRORREPORTLISTDIALOG = "plugin.minimap.ErrorReportListDialog";

            /**
             * 信息盒子
             */
            public static final String MESSAGEMAINPAGE = "plugin.minimap.MsgBox";

            /**
             * 提交准则
             */
            public static final String COMMON_LICENSECONFIRM = "plugin.minimap.common.licenseconfirm";

            /**
             * 提交成功页面
             */
            public static final String SUBMITSUCCESS = "plugin.submitsuccess.SubmitSuccessFragment";

            /**
             * 违章报错
             */
            public static final String PAYFORCHOOSE = "plugin.payfor.ApplyPayForTypeChooseFragment";
            
            /**
             * 收藏夹
             */
            public static final String SAVE_MAIN = "plugin.minimap.save.main";
            
            /**
             * 收藏夹
             */
            public static final String SAVE_SEARCH = "plugin.minimap.save.search";
        }

        /**
         * WEEKENDHAPPYMAINFRAGMENT uses the plugin.minimap prefix even though it sits under LIFE.
         * The other three use plugin.life.
         */
        public static class LIFE {
            /**
             * 酒店预订更多
             */
            public static final String HOTELRESERVEMOREFRAGMENT = "plugin.life.HotelReserveMoreFragment";

            /**
             * 周末欢乐颂主页
             */
            public static final String WEEKENDHAPPYMAINFRAGMENT = "plugin.minimap.WeekendHappy";
            
            /**
             * 攻略地图
             */
            public static final String TRAVELGUIDEMAINMAPFRAGMENT = "plugin.life.TravelGuideMainMapFragment";
            
            /**
             * 预约订餐
             */
            public static final String ORDERFOODFRAGMENT = "plugin.life.OrderFoodFragment";

        }
    }

    /**
     * All four names hold the same package string, which matches the package of the imported R
     * class. Comparing a value against them cannot tell the areas apart.
     */
    public static final class PACKAGE_NAME {

        /**
         * 地图
         */
        public static final String MINIMAP = "com.autonavi.minimap.custom";

        /**
         * 收藏
         */
        public static final String SAVE = "com.autonavi.minimap.custom";

        /**
         * 生活
         */
        public static final String LIFE = "com.autonavi.minimap.custom";
        
        /**
         * 搜索
         */
        public static final String SEARCH = "com.autonavi.minimap.custom";
        

    }

    /**
     * Command names are held as text, so matching is exact and case-sensitive: "ttsSpeak", not the
     * field name's "SPEAKER".
     */
    public static final class CMD {
        public static final String TTS_STOP = "ttsStop";

        public static final String TTS_SPEAKER = "ttsSpeak";
    }

    /**
     * The "_v2" suffix is part of the name. If this string names a preferences store, changing it
     * points readers at a new, empty store instead of the saved data.
     */
    public static final class CATEGORY {
        public static final String SHAREDPREFERANCE_RECORD_NAME = "category_save_v2";
    }

    /**
     * Two families of int codes share this class: error kinds (first block) and source pages
     * (second block). The same number can appear in both, so which family an int belongs to must
     * come from the context it was passed in, not from the value.
     */
    public static final class ErrorType {
        /**
         * The error kinds use 0 to 9, 11 to 16 and 19 to 23, with MY_LOCATION (23) listed before
         * LOCATION_ERROR_POI_ADD (22). The values are not in declaration order.
         */
        public final static int NAVING = 1;// 路径规划
        public final static int NAVI_FOOT = 2;// 步行路线规划
        public final static int NAVI_FOOT_END = 3;// 步行导航结束
        public final static int FAST_REPORT = 4;// 快速导航
        public final static int FAST_REPORT_BUS = 5;// 公交导航
        public final static int FAST_REPORT_CAR = 6;// 驾车导航
        public final static int FAST_REPORT_FOOT = 7;// 步行导航
        public final static int NAVI_BUS = 8;
        public final static int NAVI_DRIVE = 9;
        public final static int STATION = 11;// 公交站牌
        public final static int STREET_VIEW = 12;// 实景地图
        public final static int POI_ROAD = 13;// 提交道路
        public final static int POI = 14;// 提交POI
        public final static int POI_ADD = 15;// 添加POI
        public final static int POI_ADD_FROM_SEARCH = 16;// 搜索结果添加POI
        public final static int LOCATION_ERROR = 21; // 纠错
        public final static int MY_LOCATION = 23; // 纠错
        public final static int LOCATION_ERROR_POI_ADD = 22;// 添加POI,和添加结果一样
        public final static int BUS_LINE = 20;// 公交/地铁线路纠错
        public final static int FEEDBACK = 19;// 意见反馈
        /**
         * OFFLINE_MAP is 0, which is the same value as POI_SOURCE_PAGE in the second block.
         */
        public final static int OFFLINE_MAP = 0;// 离线地图

        /**
         * The source-page codes start at 0 and run up to 22 with gaps, and several of them reuse a
         * value.
         */
        public final static int POI_SOURCE_PAGE = 0;// poi
        public final static int NAVI_BUS_SOURCE_PAGE = 3;// 公交导航
        public final static int NAVI_DRIVE_SOURCE_PAGE = 4;// 驾车导航
        public final static int NAVI_DRIVE_END_SOURCE_PAGE = 6;// 导航纠错
        public final static int BUS_LINE_SOURCE_PAGE = 7;// 公交线路纠错
        public final static int FAST_REPORT_SOURCE_PAGE = 13;// 首页 首页纠错
        public final static int FAST_REPORT_BUS_SOURCE_PAGE = 14;// 快速导航 公交纠错
        public final static int FAST_REPORT_CAR_SOURCE_PAGE = 15;// 快速导航 驾车纠错
        public final static int FAST_REPORT_FOOT_SOURCE_PAGE = 16;// 快速导航 步行纠错
        public final static int POI_ADD_FROM_SEARCH_SOURCE_PAGE = 20;// 搜索结果添加
        public final static int POI_ADD_SOURCE_PAGE = 19;// 纠错 邀请用户上传
        public final static int FEEDBACK_SOURCE_PAGE = 9;// 意见反馈
        public final static int STATION_SOURCE_PAGE = 18;// 首页 公交
        /**
         * NAVI_DRIVE_END lacks the _SOURCE_PAGE suffix but is declared among the source pages, and
         * its value 10 is not used by any error kind.
         */
        public final static int NAVI_DRIVE_END = 10;//驾车导航结束
        /**
         * These three names share 17, as does INDOOR below. A switch can hold only one case label
         * for 17, so the code cannot tell these apart by value.
         */
        public final static int LOCATION_ERROR_SOURCE_PAGE = 17;// 首页 纠错
        public final static int MY_LOCATION_SOURCE_PAGE = 17;// 首页 纠错
        public final static int LOCATION_ERROR_POI_ADD_SOURCE_PAGE = 17;// 首页 添加
        public final static int OFFLINE_MAP_SOURCE_PAGE = 22;// 离线地图
        public final static int INDOOR_SOURCE_PAGE = 2;// 室内图
        /**
         * INDOOR (17) and INDOOR_ADD (18) reuse the values of LOCATION_ERROR_SOURCE_PAGE and
         * STATION_SOURCE_PAGE.
         */
        public final static int INDOOR = 17;// 通用纠错
        public final static int INDOOR_ADD = 18;//通用纠错添加
    }

    /**
     * This and the next few classes are inner classes, not static nested ones. Their String
     * constants are still reachable as Constant.ErrorDetailNaviBus.KEY_BUS_PATH, but creating an
     * instance needs an enclosing Constant object.
     */
    public class ErrorDetailNaviBus {
        /**
         * "bus_path" is also the value of ErrorReportListFragment.KEY_BUS_PATH and
         * ErrorReportListDialog.KEY_BUS_PATH.
         */
        public static final String KEY_BUS_PATH = "bus_path";
        public static final String KEY_FOOT_PATH = "foot_path";
    }

    public class ErrorDetailAddStation {
        /**
         * The key is the short literal "nl". Readers and writers must use this constant rather
         * than retyping it.
         */
        public static final String NEED_LOCATION = "nl"; // 详情地址是否已定位
    }

    public class ErrorDetailAddRoute {
        public static final String FILLED = "filled";
    }
    
    public class ErrorBusLineLineAdjustView {
        public static final String BUS_BEAN = "bus_bean";
    }
    
    /**
     * This class has the same key and page values as FeedBackListFragment: "showPage" with 1 and
     * 2. A value written for one screen reads identically on the other.
     */
    public class ApplyPayForListFragment {
        /**
         * 页面类型参数
         */
        public final static String KEY_PAGE_TYPE = "showPage";
        
        /**
         * 未申请
         */
        public final static int PAGE_UNAPPLYED = 1;
        
        /**
         * 已申请
         */
        public final static int PAGE_APPLYED = 2;
    }

    /**
     * An inner class like those above. Its two keys are plain strings with no class prefix.
     */
    public class ErrorReportCommitFragment {
        /**
         * 是否默认展示图片
         */
        public final static String BUNDLE_KEY_BOOLEAN_TODEFAULT = "bundle_key_boolean_default";

        /**
         * 补充点是否上层出现
         */
        public final static String DETAIL_TOP = "detail_top";
    }

    /**
     * Keys for the error report screen. 0x4010 is 16400 in decimal, and ErrorReportListDialog
     * reuses the same code.
     */
    public static final class ErrorReportListFragment {

        /**
         * 调用报错意见反馈合集页面的请求code
         */
        public static final int ERROR_REPORT_COMMIT_REQUEST_CODE = 0x4010;

        /**
         * 报错页面提交码
         */
        public static final String KEY_COMMIT_TYPE = "errortype";

        /**
         * 额外信息
         */
        public static final String KEY_EXTRA_INFO = "extra_info";

        /**
         * 地图页截图
         */
        public static final String KEY_PIC_PATH = "error_pic_path";

        /**
         * 纠错详情的POI类型
         */
        public static final String KEY_TYPE_STRING = "type_string";

        /**
         * 纠错详情POI类型Code
         */
        public static final String KEY_TYPE_SUB_ID = "type_sub_id";

        /**
         * The keys from here on have no doc text. Each is still a distinct literal except where
         * noted.
         */
        public static final String KEY_CATEGORY = "category";

        public static final String KEY_POIID = "poiid";

        /**
         * KEY_LINE_ID and LINE_ID below both hold "lineid". Writing under either name overwrites a
         * value stored under the other.
         */
        public static final String KEY_LINE_ID = "lineid";

        /**
         * The stored strings are abbreviated ("edcallback", "Ad1", "uDes"). Matching is on the
         * exact literal, so the constant must be used rather than the field name.
         */
        public static final String KEY_AUTONAVI_END_CALLBACK = "edcallback";
        public static final String KEY_MID_POINT = "midpoint";
        public static final String KEY_START_POINT = "startpoint";
        public static final String KEY_END_POINT = "endpoint";
        public static final String KEY_ERROR_CODE = "errorcode";
        public static final String KEY_ERROR_ID = "error_id";
        public static final String KEY_NAME = "name";

        /**
         * 报错页面关于导航POI信息
         */
        public static final String KEY_ERROR_TYPE = "error_type";

        public static final String KEY_ERROR_TITLE = "error_title";

        public static final String KEY_CONTENT_OPTIONS = "content_options";

        public static final String KEY_PLATE = "plate";

        public static final String KEY_SOURCE_PAGE = "sourcepage";

        public static final String KEY_TEL = "tel";

        public static final String KEY_ADCODE = "adcode";

        public static final String KEY_SCALE_ACCURACY = "scaleaccuracy";

        public static final String KEY_SUB_TYPE = "subtype";

        public static final String KEY_POINTS = "points";

        /**
         * "Ad1" and "Ad2" are capitalised. String keys compare case-sensitively, so "ad1" would
         * not find the start adcode.
         */
        public static final String KEY_ADCODE_START = "Ad1";

        public static final String KEY_ADCODE_END = "Ad2";

        public static final String KEY_DEVICE_ID = "device_id";

        public static final String KEY_ADDRESS = "address";
        
        public static final String KEY_BUS_PATH = "bus_path";

        /**
         * These field-detail keys have no KEY_ prefix but are used the same way. NEARBY, for
         * example, holds "near".
         */
        public static final String NEARBY = "near";
        public static final String TIME = "time";
        public static final String LINE_ID = "lineid";
        public static final String NEW_LINES = "newlines";
        public static final String OWN_LINES = "ownlines";
        public static final String NONEXISTENT_LINES = "nonexistentlines";
        public static final String DETAIL_TYPE = "detail_type";
        public static final String USER_DES = "uDes";
        /**
         * Latitude and longitude are stored under separate keys, so a point is carried as two
         * entries rather than one object.
         */
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String NEW_ROAD_SECTION = "newroadsection";
        public static final String ANGLE = "angle";
        public static final String RE_DES = "reDes";
        
        public static final String DES = "des";
        public static final String EDIT_DES = "editDes";
        
        public static final String KEY_IS_PAY = "isPay";
        
        public static final String KEY_SELECT_POI = "select_poi";
        
        public static final String KEY_IS_DOUBLE = "is_double";

        /**
         * This is the last key here without a counterpart in ErrorReportListDialog. The dialog
         * also lacks KEY_EXTRA_INFO, KEY_ERROR_ID, KEY_ADCODE, KEY_SCALE_ACCURACY, KEY_DEVICE_ID,
         * DETAIL_TYPE, LAT, LON, ANGLE and KEY_IS_DOUBLE.
         */
        public static final String PICTURE_INFO = "picture_info";
    }

    /**
     * Every key here has the same string as the field of the same name in ErrorReportListFragment.
     * Data written with the fragment's names reads back with the dialog's, and the reverse, for
     * the keys both classes share.
     */
    public static final class ErrorReportListDialog {

        /**
         * The same 16400 (0x4010) as ErrorReportListFragment, so a result handler cannot tell the
         * two apart by request code alone.
         */
        public static final int ERROR_REPORT_COMMIT_REQUEST_CODE = 0x4010;

        public static final String KEY_COMMIT_TYPE = "errortype";

        public static final String KEY_PIC_PATH = "error_pic_path";

        public static final String KEY_TYPE_STRING = "type_string";

        public static final String KEY_TYPE_SUB_ID = "type_sub_id";

        public static final String KEY_CATEGORY = "category";

        public static final String KEY_POIID = "poiid";

        public static final String KEY_LINE_ID = "lineid";

        public static final String KEY_AUTONAVI_END_CALLBACK = "edcallback";
        public static final String KEY_MID_POINT = "midpoint";
        public static final String KEY_START_POINT = "startpoint";
        public static final String KEY_END_POINT = "endpoint";
        public static final String KEY_ERROR_CODE = "errorcode";
        public static final String KEY_NAME = "name";

        public static final String KEY_ERROR_TYPE = "error_type";

        public static final String KEY_ERROR_TITLE = "error_title";

        public static final String KEY_CONTENT_OPTIONS = "content_options";

        public static final String KEY_PLATE = "plate";

        public static final String KEY_SOURCE_PAGE = "sourcepage";

        public static final String KEY_TEL = "tel";

        public static final String KEY_SUB_TYPE = "subtype";

        public static final String KEY_POINTS = "points";

        public static final String KEY_ADCODE_START = "Ad1";

        public static final String KEY_ADCODE_END = "Ad2";

        public static final String KEY_ADDRESS = "address";

        public static final String KEY_BUS_PATH = "bus_path";

        public static final String NEARBY = "near";
        public static final String TIME = "time";
        public static final String LINE_ID = "lineid";
        public static final String NEW_LINES = "newlines";
        public static final String OWN_LINES = "ownlines";
        public static final String NONEXISTENT_LINES = "nonexistentlines";
        public static final String USER_DES = "uDes";
        public static final String NEW_ROAD_SECTION = "newroadsection";
        public static final String RE_DES = "reDes";

        public static final String DES = "des";
        public static final String EDIT_DES = "editDes";

        public static final String KEY_IS_PAY = "isPay";

        public static final String KEY_SELECT_POI = "select_poi";
    }

    /**
     * "url" is also the value of ExtendWebViewFragment.KEY_URL and ThirdPartyWebFragment.KEY_URL.
     */
    public static final class LicenseConfirmFragment {
        /*
         * 参数Key
         */
        public final static String ARGUMENTS_KEY_WEBSITE_NAME = "website_name";

        public final static String ARGUMENTS_KEY_LICENSEURL = "license_url";

        public final static String ARGUMENTS_KEY_URL = "url";

        public final static String ARGUMENTS_KEY_NATIVE_WEB = "native_web";

        public final static String ARGUMENTS_KEY_REDIRECT_ACTION = "redirect_action";
    }

    /**
     * Keys here carry a class-name prefix, as in "ReportErrorDescFragment.ReportErrorBean", so
     * they cannot equal any of the short keys in this file. METHOD_GET_REPORT_ERROR_MANAGER holds
     * a method name as text; if it is used for lookup by name, renaming that method also needs
     * this string changed.
     */
    public static final class ReportErrorDescFragment {
        /*
         * 报错Manager
         */
        public final static String ERROR_REPORT_MANAGER = "ReportErrorManager";

        /*
         * 参数Key
         */
        public final static String ARGUMENTS_KEY_REPORT_ERROR_BEAN = "ReportErrorDescFragment.ReportErrorBean";
        
        /*
         * 获取报错Manage方法
         */
        public final static String METHOD_GET_REPORT_ERROR_MANAGER = "getReportErrorManager";
    }

    /**
     * ACTION holds the same string as ACTION.MINIMAP.PAYFORCHOOSE, so the two constants identify
     * one target.
     */
    public static final class ApplyPayForTypeChooseFragment {
        // 请求Action
        public final static String ACTION = "plugin.payfor.ApplyPayForTypeChooseFragment";

        /*
         * 参数Key
         */
        public final static String ARGUMENTS_KEY_PAYFOR_NAVIDATA = "ApplyPayForTypeChooseFragment.PayforNaviData";
    }

    public static final class LookOverPictureFragment {
        /**
         * Intent中的图片路径
         */
        public final static String KEY_PHOTO_PATH = "photoPath";
    }

    /**
     * "naviData" is a plain key. The pay-for screen's navigation key instead uses the prefixed
     * "ApplyPayForTypeChooseFragment.PayforNaviData", so the two do not match.
     */
    public static final class SubmitSuccessFragment {
        public static final String KEY_NAVA_DATA = "naviData";
    }

    /**
     * Both paths start with a slash, so if they are appended to a directory string by
     * concatenation, no separator has to be added.
     */
    public static final class TrafficBaseFragment {

        public static final String AUDIO_FILE = "/autonavi/audio.spx";

        public static final String OUT_FILE = "/autonavi/out.jpg";

    }

    /**
     * The comment above the key says the value is a POI. The key is "currentSelectedPoi", with
     * that exact casing.
     */
    public static final class SavePointToMapFragment {

        /**
         * 当前选中的点，实体为POI
         */
        public static final String KEY_CURRENT_SELECTED_POI = "currentSelectedPoi";

    }

    /**
     * Route-result arguments. BUNDLE_KEY_BOOL_SAVECOOKIE's stored string is "key_savehistory", so
     * readers must go through the constant rather than deriving a string from its name.
     */
    public static final class RouteResultFragment {

        /**
         * 请求参数 路线规划类型
         */
        public static final String BUNDLE_KEY_INT_TYPE = "key_type";
        /**
         * 请求参数 公交跳转到路线规划的途经点
         */
        public static final String BUNDLE_KEY_OBJ_MIDPOI = "key_midpoi";
        /**
         * 请求参数 路线规划结果集
         */
        public static final String BUNDLE_KEY_OBJ_RESULT = "key_result";
        
        /**
         * This key has no doc text. Its type, like that of the other BUNDLE_KEY_OBJ keys, is fixed
         * by whatever code writes it.
         */
        public static final String BUNDLE_KEY_OBJ_TITLEICONS = "key_titleicons";
        /**
         * 请求参数 是否直接添加Cookie
         */
        public static final String BUNDLE_KEY_BOOL_SAVECOOKIE = "key_savehistory";
        /**
         * 请求参数 是否来自我的收藏
         */
        public static final String BUNDLE_KEY_BOOL_FAVORITES = "key_favorites";
    }

    public static final class BusLineStationMapFragment {

        /**
         * 从Bus跳转而出
         */
        public static final String BUNDLE_KEY_RESULT_OBJ = "bundle_key_result_obj";

    }

    /**
     * The request and result codes below are private. Only code inside Constant and its nested
     * classes can name them, so a screen outside this file cannot refer to them.
     */
    public static final class RouteFragment {
        /**
         * 使用类型
         */
        public final static String BUNDLE_KEY_OBJ_ROUTE_TYPE = "bundle_key_route_type";

        // 起点POI
        public final static String BUNDLE_KEY_OBJ_POI_START = "bundle_key_poi_start";
        // 终点POI
        public final static String BUNDLE_KEY_OBJ_POI_END = "bundle_key_poi_end";
        // 途径点POI
        public final static String BUNDLE_KEY_OBJ_POI_MID = "bundle_key_poi_mid";

        /**
         * 调用方法 自动起始规划/逆序规划
         */
        public final static String BUNDLE_KEY_STRING_METHOD = "bundle_key_method";
        /**
         * 调用源 是否从Out
         */
        public final static String BUNDLE_KEY_FROM_SCHEME = "bundle_key_from_scheme";

        /**
         * Unlike its neighbours this field is declared "static final" rather than "final static".
         * The modifiers mean the same.
         */
        public static final String BUNDLE_KEY_BOOL_AUTO_ROUTE = "bundle_key_auto_route";

        /**
         * 调用源
         */
        public final static String BUNDLE_KEY_STRING_SOURCE_APP = "bundle_key_source_app";

        /**
         * fragment来返接返请求码
         */
        private final static int ROUTE_FRAGMENT_REQUEST_CODE_TASK = 1000;

        /**
         * 返回请求码起点选择
         */
        private final static int RESULT_CODE_POI_START = 1001;
        /**
         * 返回请求码终点选择
         */
        private final static int RESULT_CODE_POI_END = 1002;
        /**
         * 返回请求码中途点选择
         */
        private final static int RESULT_CODE_POI_MID = 1003;

        /**
         * 返回请求码，家POI
         */
        private final static int RESULT_CODE_POI_HOME = 1004;
        /**
         * 返回请求码，公司POI
         */
        private final static int RESULT_CODE_POI_COMANY = 1005;
        /**
         * 前往详情页的返回码
         */
        private final static int RESULT_CODE_GORESULT = 1006;
        /**
         * 选择城市
         */
        private final static int REQUESTCODE_SELECT_CITY = 1007;
    }

    /**
     * Search-callback arguments, request codes and POI type codes. Several keys here repeat
     * strings used by other screens.
     */
    public static final class SearchCallbackFragment {
        // 公交复用搜索页面参数
        /**
         * 设置标题
         */
        public static final String BUNDLE_KEY_HINT = "hint";

        public static final String BUNDLE_KEY_MAPPOINT_SELECTFOR = "selectedfor";

        public static final String BUNDLE_KEY_SEARCH_FOR = "search_for";

        /**
         * 是否重新联网搜索
         */
        public static final String BUNDLE_KEY_BOOL_NET_SEARCH = "search_net";

        /**
         * 显示是否要返回我的位置
         */
        public static final String BUNDLE_KEY_ISHIDEMYPOSTION = "isHideMyPosition";

        /**
         * 是否离线
         */
        public static final String BUNDLE_KEY_ISOFFLINE = "isOffline";

        /**
         * This is the same "SelectPoiFromMapBean" string used by both select-from-map classes. A
         * bean stored under any one of the three names is found under the others.
         */
        public static final String BUNDLE_KEY_SELECTPOIFROMMAP = "SelectPoiFromMapBean";

        /**
         * The two request codes differ (1 and 2), so a result handler can branch on them. They are
         * plain small ints, and other classes here also use 1 and 2.
         */
        public static final int SELECT_POI_FROM_MAP_REQUESTCODE = 0x1;

        public static final int SHOW_SEARCH_RESULT_REQ_CODE = 0x2;

        /**
         * 搜索结果放到此Key
         */
        public static final String POI_SEARCH_RESULT = "result_poi";

        public static final String BUNDLE_KEY_ROUTETYPE = "route_type";

        /**
         * 搜索关键字
         */
        public static final String BUNDLE_KEY_KEYWORD = "keyword";

        /**
         * The letters "r", "j" and "g" are single-character values stored under the "SUPER_ID"
         * key. Any additions must not reuse one of them.
         */
        public static final String BUNDLE_KEY_SUPER_ID_BIT_1 = "SUPER_ID";

        public static final String SUPER_ID_ROUTE = "r";

        public static final String SUPER_ID_HOME_AND_COMPANY = "j";

        public static final String SUPER_ID_NAVI = "g";

        /**
         * "from_page" is also SearchFromArroundFragment.KEY_FROM_PAGE.
         */
        public static final String FROM_PAGE = "from_page";

        /**
         * The POI types run 1 to 3, so 0 is not one of them.
         */
        public static final int POI_TYPE_DEFAULT = 1;

        public static final int POI_TYPE_CUSTOM = 2;

        public static final int POI_TYPE_NAVI = 3;

    }

    /**
     * ActionType values travel under KEY_ACTION_TYPE_STRING. The chosen city comes back under
     * RESULT_KEY_ADCODE, whose class prefix keeps it apart from other adcode keys such as
     * "adcode".
     */
    public static final class SubwayCityListFragment {

        /**
         * The enum's ordinals are SELECT_CITY_CALLBACK = 0 and NEED_TO_SUBWAY = 1. Reordering the
         * constants changes ordinal() for any code that stores it. The trailing comma is legal
         * Java.
         */
        public enum ActionType {
            /**
             * 选择城市事件回调
             */
            SELECT_CITY_CALLBACK,
            /**
             * 返回带选择子节点
             */
            NEED_TO_SUBWAY,
        }

        public static final String KEY_ACTION_TYPE_STRING = "actionType";

        public static final String RESULT_KEY_ADCODE = "SubwayCityListFragment.adCode";

    }

    /**
     * The request side shares "FetchFor" and "SelectPoiFromMapBean" with
     * SelectFixPoiFromMapFragment, but the result keys differ by class prefix. A caller has to
     * read the result with the key of the screen that produced it.
     */
    public static final class SelectPoiFromMapFragment {
        public final static String SELECT_POI_FROM_MAP_ARGMENTS_FETHFOR_KEY = "FetchFor";
        /**
         * Match SearchCallbackFragmeng
         */
        public final static String SELECT_POI_FROM_MAP_ARGMENTS_POISBEAN_KEY = "SelectPoiFromMapBean";
        /**
         * POI data key
         */
        public final static String SELECT_POI_FROM_MAP_EXTRADATA_RESULT_KEY = "SelectPoiFromMapFragment.MapClickResult";

        /**
         * SelectFor has eight constants with ordinals 0 to 7, from DEFAULT_POI through FIX_POI.
         * Inserting a constant shifts the ordinals of every constant after it.
         */
        public enum SelectFor {
            DEFAULT_POI, FROM_POI, MID_POI, MID_POI_1, MID_POI_2, MID_POI_3, TO_POI,FIX_POI;
        }

    }

    /**
     * The request keys match SelectPoiFromMapFragment. Only the result key's prefix differs,
     * "SelectFixPoiFromMapFragment.MapClickResult".
     */
    public static final class SelectFixPoiFromMapFragment {
        public final static String SELECT_POI_FROM_MAP_ARGMENTS_FETHFOR_KEY = "FetchFor";
        /**
         * Match SearchCallbackFragmeng
         */
        public final static String SELECT_POI_FROM_MAP_ARGMENTS_POISBEAN_KEY = "SelectPoiFromMapBean";
        /**
         * POI data key
         */
        public final static String SELECT_POI_FROM_MAP_EXTRADATA_RESULT_KEY = "SelectFixPoiFromMapFragment.MapClickResult";


    }

    /**
     * The two data-source values are 0 and 1, carried under "key_data_from".
     */
    public static final class IBuslineController {
        public static final int DATA_FROM_BUS = 0;
        public static final int DATA_FROM_SEARCH = 1;
        public static final String KEY_DATA_FROM = "key_data_from";
    }

    /**
     * The class name is spelled IntnentController, which differs from IntentController above. Both
     * hold "from_owner" for INTENT_CALL_FROMOWNER, but only this one has INTENT_CALL_APP_XIAOMI.
     */
    public static final class IntnentController {

        public static final String INTENT_CALL_FROMOWNER = "from_owner";

        public static final String INTENT_CALL_APP_XIAOMI = "GDSmallA";

    }

    /**
     * The two search types (1 and 2) travel under KEY_SEARCH_TYPE. KEY_POI is "POI", the same
     * string as other screens' POI keys.
     */
    public static final class SearchFromArroundFragment {

        public static final int SEARCH_TYPE_RQBXY = 1;
        public static final int SEARCH_TYPE_TQUERY = 2;

        public static final String KEY_SEARCH_TYPE = "search_type";
        public static final String KEY_DRAW_CENTER = "draw_center";
        public static final String KEY_FROM_PAGE = "from_page";
        public static final String KEY_SEARCH_HINT = "search_hint";
        public static final String KEY_POI = "POI";
    }

    /**
     * POI_DATA_KEY "POI" and SHOW_INDOOR_MAP configure the panel. FLOOR and the keys after it
     * carry indoor and origin information.
     */
    public static final class SinglePoiMap {

        // 面板打开关闭
        public static final String POI_DATA_KEY = "POI";
        public static final String SHOW_INDOOR_MAP = "showIndoorMap";

        // Indoor Map
        public static final String FLOOR = "floor";
        public static final String MAP_LEVEL = "map_level";//地图层级
        public static final String FROM_SCHEME_KEY = "viewMap_scheme";
        public static final String IS_EXTERNAL = "is_external";
        public static final String HTML_TYPE_KEY = "html_type";

    }

    public static final class SinglePoiOnMapFragment {
        /**
         * POI data key
         */
        public final static String POI_DATA_KEY = "POI";

    }

    public static final class SearchCategoryFromTipFragment {
        /**
         * POI data key
         */
        public final static String KEY_POI = "POI";

    }

    /**
     * The source is passed two ways: as a string under FROM_SOURCE ("fromSource", also
     * JsAction.KEY_FROM_SOURCE) and as an int under KEY_FROM_ID.
     */
    public static final class PoiDetailFragment {
        /**
         * POI data key
         */
        public final static String KEY_POI = "POI";

        /**
         * 在PoiTipFragment跳转的标示
         */
        public final static String FROM_SOURCE = "fromSource";

        /**
         * 从SinglePoiOnMap跳转而来
         */
        public static final String FROM_SINGAL_MAP = "singlepoi";

        /**
         * 从MainMap跳转而来
         */
        public static final String FROM_MAIN_MAP = "mainmap";

        /**
         * 从公交结果或者首页跳转而来
         */
        public static final String FROM_BUSLINE_RESULT_LIST = "buslinelist";

        /**
         * 从公交结果或者首页跳转而来
         */
        public static final String FROM_BUSLINE_RESULT_MAP = "buslinemap";

        /**
         * 从公交结果地图页跳转而来
         */
        public static final String FROM_SOURCE_BUSLINE = "busline";

        /**
         * 默认枚举值
         */
        public static final String FROM_SOURCE_DEFAULT = "default";


        /**
         * 从推荐跳转而来
         */
        public static final String FROM_SOURCE_RECOMMEND = "recommend";

        /**
         * 从poi列表跳转而来
         */
        public static final String FROM_SOURCE_POILIST = "poilist";

        /**
         * 从poi提示跳转而来
         */
        public static final String FROM_SOURCE_POITIP = "poitip";

        /**
         * The life_* source strings are distinct from the FROM_ID_VALUE ints below, even though
         * the names pair up. One is a string value and the other an int.
         */
        public static final String FROM_LIFE_MOVIE = "life_movie";

        public static final String FROM_LIFE_HOTEL = "life_hotel";

        public static final String FROM_LIFE_GROUPBUY = "life_groupbuy";

        /**
         * The FROM_ID_VALUE ints are 0x0B = 11, 0x0C = 12 and 0x0D = 13, declared in that order.
         */
        public static final int FROM_ID_VALUE_LIFE_HOTEL = 0x0B;

        public static final int FROM_ID_VALUE_LIFE_MOVIE = 0x0C;

        public static final int FROM_ID_VALUE_LIFE_GROUPBUY = 0x0D;

        /**
         * 从哪个子层跳转而来
         */
        public static final String KEY_FROM_ID = "from_id";

        /**
         * 显示tab
         */
        public final static String KEY_SHOW_TAB = "showTab";

        /**
         * poi列表跳转 公交线路信息
         */
        public final static String KEY_BUSLINE_DATA = "buslinedata";

        /**
         * fragment启动之后是否需要将地图animate到上方
         */
        public final static String KEY_ANIMATE_TO_TOP = "animateToTop";

        public final static String KEY_IS_HOUR_ROOM = "key_is_hour_room";

    }

    /**
     * Like the other argument keys in this file, this one carries a class-name prefix.
     */
    public static final class ReportErrorListFragment {

        public final static String ARGUMENTS_KEY_REPORTERRORLIST_NAVIID = "ReportErrorListFragment.naviId";

    }

    /**
     * The key's string is the same as its field name, "SWITCH_CITY_FOR". The two targets are 1 for
     * the main map and 0 for back.
     */
    public static final class SwitchCityNodeFragment {
        public final static String SWITCH_CITY_FOR = "SWITCH_CITY_FOR";

        public final static int SWITCH_CITY_FOR_MAINMAP = 1;

        public final static int SWITCH_CITY_FOR_BACK = 0;
    }

    /**
     * 0x2711 is 10001 in decimal.
     */
    public static final class ErrorReportStarter {

        public static final int REQUEST_CODE_NAVI_END_PAY_FOR = 0x2711;
    }

    /**
     * Both bus-line classes store a result under keys that differ only in class prefix. A result
     * written for the detail screen is not found with the result screen's key.
     */
    public static final class BusLineDetailFragment {
        /**
         * Fragment跳转IBusLineController时使用
         */
        public final static String ARGUMENTS_KEY_BUSRESULT = "BusLineDetailFragment.IBusLineResult";
    }

    public static final class BusLineResultFragment {
        public final static String ARGUMENTS_KEY_BUSRESULT = "BusLineResultFragment.IBusLineResult";
    }

    /**
     * Travel-guide keys. KEY_SELECT_POINT is "SelectPoint", with that casing.
     */
    public static final class TravelGuideMainMapFragment {

        /**
         * 地图点击搜索选中的POI
         */
        public final static String KEY_SELECT_POINT = "SelectPoint";

        /**
         * "poi" is lower case, while the other screens use "POI". String keys compare
         * case-sensitively, so these are two different keys.
         */
        public final static String KEY_POI = "poi";

    }

    /**
     * M_SIZE is 1048576, which is 1024 × 1024. MAX_MARKER_COUNT is a public int limit of 500.
     */
    public static final class TravelGuideTools {
        private final static int M_SIZE = 1048576;

        public final static int MAX_MARKER_COUNT = 500;
    }

    /**
     * Request parameter names, search type codes and search scene ids for group-buy requests.
     */
    public static final class GroupBuyRequestController {
        public final static String GEO_POINT_PARAM = "geo";

        /**
         * 请求 请求数据的页码
         */
        public final static String PAGE_NUM_PARAM = "pageNum";

        public final static String PAGE_SIZE_PARAM = "pageSize";

        public final static String CLASSIFY_DATA_PARAM = "classifyData";

        public final static String REFRESH_HOMEPAGE = "refresh_homepage";

        /**
         * The search types run 0 to 8 with no gaps, nine values in all.
         */
        public final static int SEARCH_TYPE_DEFAULT = 0;

        public final static int SEARCH_TYPE_FOOD = 1;

        public final static int SEARCH_TYPE_HOTEL = 2;

        public final static int SEARCH_TYPE_MOVIE = 3;

        public final static int SEARCH_TYPE_KTV = 4;

        public final static int SEARCH_TYPE_TRAVEL= 5;

        public final static int SEARCH_TYPE_LIFE= 6;

        public final static int SEARCH_TYPE_BEAUTY = 7;

        public final static int SEARCH_TYPE_RECREATION = 8;

        public static final String IS_SHOW_VIEW = "is_show_view";

        /**
         * Scene ids are strings, not ints, so they compare as text. Shorter ids are prefixes of
         * longer ones, for example "33112" and "331123".
         */
        public final static String AROUND_GROUPBUY_SEARCH_SCENE_ID = "331";

        public final static String GROUPBUY_NORMAL_TYPE_SEARCH_SCENE_ID = "33111";

        public final static String GROUPBUY_ALL_TYPE_SEARCH_SCENE_ID = "33112";

        public final static String GROUPBUY_ALL_TYPE_HISTORY_SEARCH_SCENE_ID = "331123";

        public final static String GROUPBUY_ALL_TYPE_INPUT_SEARCH_SCENE_ID = "331124";

        public final static String GROUPBUY_SEARCH_HISTORY_SEARCH_SCENE_ID = "33123";

        public final static String GROUPBUY_SEARCH_INPUT_SEARCH_SCENE_ID = "33124";

        /**
         * TIPS is an instance field, so it is filled only when a GroupBuyRequestController is
         * constructed. Each construction calls PluginManager.getApplication() nine times, once per
         * resource string. The nine entries equal the nine SEARCH_TYPE codes in count, so index 0
         * to 8 can be paired with a type by position.
         */
        private final String[] TIPS = {
                PluginManager.getApplication().getString(R.string.searching_deal),
                PluginManager.getApplication().getString(R.string.searching_food_deal),
                PluginManager.getApplication().getString(R.string.searching_hotel_deal),
                PluginManager.getApplication().getString(R.string.searching_movie_deal),
                PluginManager.getApplication().getString(R.string.searching_ktv_deal),
                PluginManager.getApplication().getString(R.string.searching_travel_deal),
                PluginManager.getApplication().getString(R.string.searching_life_service_deal),
                PluginManager.getApplication().getString(R.string.searching_beauty_deal),
                PluginManager.getApplication().getString(R.string.searching_fun_deal),
        };
    }

    /**
     * URL_PREFIX and URL_DEFULT are private instance fields, so they exist only on an instance of
     * this class. KEY_LOCAL_FILE is the one public static key.
     */
    public static final class HotelReserveMoreFragment {
        private final String URL_PREFIX = "http://tpl.dev.example/andh/";

        /**
         * 本地样例文件名
         */
        private final String URL_DEFULT = "exRoomlist.html";

        public final static String KEY_LOCAL_FILE = "localFile";
    }

    /**
     * m_bIsForceOffline is a mutable instance field that starts false, so each PosSearchView
     * object has its own copy. The remaining members are static constants.
     */
    public static final class PosSearchView {

        public boolean m_bIsForceOffline = false;

        /**
         * Suggestion types are bar-separated lists, and SUGGUEST_TYPE_ALL covers the tokens of the
         * other three. If split with String.split, the bar must be escaped because split takes a
         * regular expression.
         */
        public static final String SUGGUEST_TYPE_BUS_BUSLINE = "bus|busline";
        public static final String SUGGUEST_TYPE_POI_BUS = "poi|bus";
        public static final String SUGGUEST_TYPE_POI = "poi";
        public static final String SUGGUEST_TYPE_ALL = "poi|bus|busline";

        /**
         * The two message codes are 0 and 1, distinct so a handler can tell a history refresh from
         * a tip refresh.
         */
        public static final int MSG_REFRASH_HIS_UI = 0;
        public static final int MSG_REFRASH_TIP_UI = 1;

    }

    public static final class NearbyUtils {
        /**
         * SCHEME_SEARCH is the string "3", not an int. Comparing it with the number 3 would need a
         * conversion.
         */
        public static final String SCHEME_SEARCH = "3";
    }

    /**
     * These fields are public static and not final, so any code can reassign them and every reader
     * then sees the new value. Being non-constant, they are not copied into callers at compile
     * time.
     */
    public final static class NodeNavigationHelper{
        public static String TIME_ON_EXCEPTION_OCCUR="savetime";
        public static String REMAINING_TIME_ON_EXCEPTION_OCCUR="routetime";
        public static String DESTINATION_POI_TAG_ON_EXCEPTION_OCCUR="to_poi";
        public static String POINTS_PASSBY_TAG_ON_EXCEPTION_OCCUR="mid_poi";
        /**
         * The three file paths start with "/autonavi/", like the TrafficBaseFragment paths, so
         * they can be appended to a directory string without a separator.
         */
        public static String DESTINATION_FILE="/autonavi/toPOI.data";
        public static String VIAPOINTS_FILE="/autonavi/midPOI.data";
        public static String SAVETIME_FILE="/autonavi/saveTime.data";
    }

    /**
     * The two request codes are 1 and 2. KEY_PAGE_TYPE and the page values 1 and 2 repeat
     * ApplyPayForListFragment's exactly. TEST is a compile-time false, so a branch guarded by it
     * alone is dropped by the compiler.
     */
    public static final class FeedBackListFragment {
        public static final int REQUESTCODE_TYPECHOOSE = 0x1;
        
        public static final int REQUESTCODE_TYPEFEEDBACK = 0x2;
        
        /**
         * 测试使用
         */
        public static final boolean TEST = false;
        
        /**
         * 页面类型参数
         */
        public final static String KEY_PAGE_TYPE = "showPage";
        
        /**
         * 未申请
         */
        public final static int PAGE_UNAPPLYED = 1;
        
        /**
         * 已申请
         */
        public final static int PAGE_APPLYED = 2;
    }

    /**
     * The share target codes are 5, 3 and 4. They are distinct, but they are not declared in
     * numeric order.
     */
    public static final class AutoNaviShareMenu {
        public static final int TYPE_SINA = 5;
        public static final int TYPE_WX = 3;
        public static final int TYPE_WX_CIRCLE = 4;
    }

    public static final class WeekendHappyMainFragment {
        /**
         * Unlike most argument keys here, this one embeds the class name without a dot separator.
         */
        public final static String ADCODE = "WeekendHappyMainFragmentAdCode";
    }

    /**
     * INTENT_IS_ERROR_REPORT is the public extra key. The reminder page codes and the private
     * preference names follow it.
     */
    public static final class BusErrorReportRemind {
        public static final String INTENT_IS_ERROR_REPORT = "isErrorReport";

        //------上次是否成功进行纠错提交的提示-----
        public static final int PAGE_REMIND_ROUTE=1;
        public static final int PAGE_REMIND_POI=2;
        /**
         * -1 marks "no reminder" and lies outside the positive page codes 1, 2 and 4. The value 3
         * is not assigned.
         */
        public static final int PAGE_REMIND_NO=-1;
        public static final int PAGE_REMIND_BUSLINE=4;
        private static final String ERROR_REPORT_PREFRENCES = "error_report_prefrences";
        private static final String IS_BUS_NEED_REMIND = "is_bus_need_remind";
        private static final String PAGE_SP = "bus_remind_page_sp";
        private static final String BUD_REMIND_CONTENT = "remind_content";

    }

    /**
     * Most keys here have the same strings as ThirdPartyWebFragment's. The third-party name key
     * differs: "thirdpartName" here and "thirdpart_name" there. KEY_RIGHT_BTN_TITLE is
     * "right_btn_name" while KEY_RIGHT_BTN_URL is camel-case "rightBtnUrl".
     */
    public static final class ExtendWebViewFragment {
        /**
         * 是否显示底部bar
         */
        public static final String KEY_SHOW_BOTTOM_BAR = "show_bottom_bar";

        /**
         * 第三方name KEY
         */
        public static final String KEY_THIRDPARY_NAME = "thirdpartName";

        /**
         * 是否显示加载动画
         */
        public static final String KEY_SHOW_LOADING_ANIM = "show_loading_anim";

        /**
         * title KEY
         */
        public static final String KEY_TITLE = "title";

        /**
         * URL KEY
         */
        public static final String KEY_URL = "url";

        /**
         * 右侧按钮 KEY
         */
        public static final String KEY_RIGHT_BTN_TITLE = "right_btn_name";

        public static final String KEY_RIGHT_BTN_URL = "rightBtnUrl";

        /**
         * 是否可以支持网页缩放
         */
        public static final String KEY_SUPPORT_ZOOM = "support_zoom";

        /**
         * 其他界面是否显示按钮
         */
        public static final String KEY_SHOW_RIGHT_BTN = "show_right_btn_for_other";

        /**
         * 是否使用网页title
         */
        public static final String KEY_USE_WEB_TITLE = "use_web_title";

        public static final String KEY_ONLY_PORTRAIT = "key_only_portrait";
    }

    /**
     * This class shares "show_bottom_bar", "title", "url", "support_zoom" and other keys with
     * ExtendWebViewFragment. It adds a loading-time key and a geolocation key.
     */
    public static final class ThirdPartyWebFragment {
        /**
         * 是否显示底部bar
         */
        public static final String KEY_SHOW_BOTTOM_BAR = "show_bottom_bar";

        /**
         * 第三方name KEY
         */
        public static final String KEY_THIRD_PARTY_NAME = "thirdpart_name";

        /**
         * 是否显示加载动画
         */
        public static final String KEY_SHOW_LOADING_ANIM = "show_loading_anim";

        /**
         * title KEY
         */
        public static final String KEY_TITLE = "title";

        /**
         * URL KEY
         */
        public static final String KEY_URL = "url";

        /**
         * 是否可以支持网页缩放
         */
        public static final String KEY_SUPPORT_ZOOM = "support_zoom";

        /**
         * 其他界面是否显示按钮
         */
        public static final String KEY_SHOW_RIGHT_BTN = "show_right_btn_for_other";

        /**
         * 是否使用网页title
         */
        public static final String KEY_USE_WEB_TITLE = "use_web_title";

        /**
         * 加载时间
         */
        public static final String KEY_LOADING_TIME = "key_loading_time";

        /**
         * 开启地理位置的权限
         */
        public static final String KEY_ALLOW_GEOLOCATION = "allow_geolocation";

    }

    /**
     * INDOORMAP_TO_INDOORSEARCH is the int 100. The four id keys are upper-case strings, so
     * readers must match that case.
     */
    public static final class Indoor2dFragment{
        public static final int INDOORMAP_TO_INDOORSEARCH = 100;
        public static final String KEY_BUILDINGPOIID = "BUILDINGPOIID";
        public static final String KEY_FUNCPOIID = "FUNCPOIID";
        public static final String KEY_FLOORID = "FLOORID";
        public static final String KEY_CLIENTSOURCE = "CLIENTSOURCE";
    }
    
    /**
     * The key strings keep the exact casing of their field names in the strings themselves
     * ("mBSubScribe", "nFocusedPoiIndex"), so any lookup by these keys must match them character
     * for character.
     */
    public static final class JsAction {
        /**
         * JS调用IndoorWebSearchWindow
         */
        public static final String KEY_POI = "POI";
        
        public static final String KEY_GOBACK_STEP = "gobackStep";
        
        public static final String KEY_FROM_SOURCE = "fromSource";
        
        public static final String KEY_IS_MARK_POINT = "isMarkPoint";
        
        public static final String KEY_IS_GEO_CODE = "isGeoCode";
        
        public static final String KEY_IS_GPS_POINT = "isGPSPoint";
        
        public static final String KEY_IS_FROM_INDOORMAP = "isFromIndoorMap";
        
        public static final String KEY_IS_FROM_SCHEME = "isFromScheme";
        
        public static final String KEY_SUPER_ID = "superID";
        
        /**
         * IndoorWebSearchHomeWindow
         */
        public static final String KEY_BSUBSCRIBE = "mBSubScribe";
        /**
         * The result keys follow the same case-sensitive naming as the key above them.
         */
        public static final String KEY_POISEARCH_RESULT = "mSearchResultData";
        public static final String KEY_BUSLINE_RESULT = "mBuslineResultData";
        public static final String KEY_FOCUSED_POI_INDEX = "nFocusedPoiIndex";
    }
}
