/*
 * Defines the identifiers attached to logged events: a few message types, then page IDs, each
 * followed by the action values that belong to that page. Two schemes sit side by side. One uses
 * integer page IDs with small integer action values. The other uses string page IDs, mostly "P"
 * plus five digits, with actions that are mostly "B" plus three digits. An action value only means
 * something together with its page, which is why values such as 1 or "B001" appear in many groups.
 * Every member is static, and all except isLogOn are compile-time constants that other classes
 * copy into their own code when they compile.
 */
package com.autonavi.sdk.log.util;

/**
 * A blank line and a heading comment start each group, and a page constant is usually followed by
 * the actions whose names share its prefix. Because these values are inlined into callers at
 * compile time, changing one here reaches another class only once that class is recompiled.
 */
public class LogConstant {

	/**
	 * The only member that is neither final nor a compile-time constant. It starts as true, any
	 * code can reassign it while the program runs, and every read sees the current value rather
	 * than one fixed at compile time.
	 */
	public static boolean isLogOn = true;

	// 日志消息类型
	public static final int MSG_TYPE_LOG = 1;
	/**
	 * The message types take the values 1 to 4 with no gaps. They reuse the same small integers as
	 * the action values further down, so a bare int does not say which kind it is; that comes from
	 * the group it is used with.
	 */
	public static final int MSG_TYPE_POS = 2;
	public static final int MSG_TYPE_CRASH = 3;
	public static final int MSG_TYPE_LOCAL_APP = 4;

	//公交结果列表页
	public static final int PAGE_BUSLINE_RESULT_LIST = 11108;
	
	//公交结果地图页
	public static final int PAGE_BUSLINE_RESULT_MAP = 11109;
	
	// 进入详情页
	public static final int PAGE_POIDETAIL = 11100;
	/**
	 * These are the actions under PAGE_POIDETAIL. The sequence skips 4, so no POIDETAIL_BTN
	 * constant holds that value.
	 */
	public static final int POIDETAIL_BTN_BACK = 1;
	public static final int POIDETAIL_BTN_MAP = 2;
	public static final int POIDETAIL_BTN_SEARCH = 3;
	public static final int POIDETAIL_BTN_SAVE = 5;
	public static final int POIDETAIL_BTN_SHARE = 6;
	public static final int POIDETAIL_BTN_ADD = 7;
	public static final int POIDETAIL_BTN_ERROR = 8;
	public static final int POIDETAIL_BTN_GO_HERE = 9;

	// POI详情视图
	public static final int PAGE_POI_DETAIL_VIEW = 11110;
	/**
	 * The actions for PAGE_POI_DETAIL_VIEW run from 1 to 4 and then jump to 6 for the hotel
	 * button. Nothing in this group holds 5.
	 */
	public static final int PAGE_POI_DETAIL_VIEW_DETAIL_BTN = 1;
	public static final int PAGE_POI_DETAIL_VIEW_ARROUND_SEARCH_BTN = 2;
	public static final int PAGE_POI_DETAIL_VIEW_ROUTE_BTN = 3;
	public static final int PAGE_POI_DETAIL_VIEW_NAVI_BTN = 4;
	public static final int PAGE_POI_DETAIL_VIEW_HOTEL_BTN = 6;

	// 非点击poi
	public static final int PAGE_SINGLE_POI_ON_MAP = 11107;

	// 出错纠错
	public static final int PAGE_SEARCH_ERROR = 11106;
	/**
	 * The actions under PAGE_SEARCH_ERROR run from 1 to 9 without gaps. From 4 on they come in
	 * policy and non-policy pairs. For example, the title click is 4 with the policy state and 5
	 * without it, and the back click is 8 and 9.
	 */
	public static final int PAGE_SEARCH_ERROR_CYRANO = 1;
	public static final int PAGE_SEARCH_ERROR_ADDPOI = 2;
	public static final int PAGE_SEARCH_ERROR_SUGGEST_CLICK = 3;
	public static final int PAGE_SEARCH_ERROR_SEARCH_TITLE_CLICK_POLICY = 4;
	public static final int PAGE_SEARCH_ERROR_SEARCH_TITLE_CLICK_NON_POLICY = 5;// 不具备国策区域状态下进入页面
	public static final int PAGE_SEARCH_ERROR_JUMP_SM_POLICY = 6;// 国策区域状态进入神马
	public static final int PAGE_SEARCH_ERROR_JUMP_SM_NON_POLICY = 7;
	public static final int PAGE_SEARCH_ERROR_SEARCH_BACK_CLICK_POLICY = 8;
	public static final int PAGE_SEARCH_ERROR_SEARCH_BACK_CLICK_NON_POLICY = 9;

	// 搜索列表页
	public static final int SEARCH_HOMEPAGE = 11102;
	/**
	 * Only 1, 5 and 6 are defined for SEARCH_HOMEPAGE. CATEGORY_SEARCH_HOMEPAGE_CLEARHIS and
	 * CATEGORY_SEARCH_HOMEPAGE_HIS further down use the same 5 and 6 for the same two actions.
	 */
	public static final int SEARCH_HOMEPAGE_SEARCHBTN = 1;
	public static final int SEARCH_HOMEPAGE_CLEARHIS = 5;
	public static final int SEARCH_HOMEPAGE_HIS = 6;

	// 结果列表页
	public static final int SEARCH_RES_MAP = 11101;
	/**
	 * Action numbers are scoped to their page, so 17 here under SEARCH_RES_MAP can also appear as
	 * SEARCH_TITLE_HISTORY_CLICK further down.
	 */
	public static final int SEARCH_RES_MAP_BTN_VISION_SEARCH = 17;

	// 更多列表页
	public static final int SEARCH_MORE_PAGE = 11103;
	/**
	 * SEARCH_MORE_PAGE has a single action, with the value 1.
	 */
	public static final int SEARCH_MORE_PAGE_ITEMCLICK = 1;

	// 搜索框
	public static final int SEARCH_BOX = 11104;
	public static final int SEARCH_BOX_SUG = 1;
	public static final int SEARCH_BOX_SUGHIS = 2;
	/**
	 * This holds 14, the same as FROM_ARROUND_SEARCH_WORD_SUGGESTION_ADD and
	 * CATEGORY_SEARCH_WORD_SUGGESTION_ADD. The suggestion-add action therefore carries one number
	 * across all three search groups.
	 */
	public static final int SEARCH_WORD_SUGGESTION_ADD = 14;
	// 词语匹配idq缓存命中率
	public static final int SEARCH_WORD_MATCH_IDQCACHE = 16;
	// 词语匹配可视化搜索点击
	public static final int SEARCH_WORD_VISION_SEARCH = 15;

	// 回调页
	public static final int PAGE_SEARCH_CALLBACK = 12404;
	/**
	 * The buttons on PAGE_SEARCH_CALLBACK run from 1 to 6 and then 8. No constant in this group
	 * holds 7.
	 */
	public static final int SEARCH_CALLBACK_INPUT = 1;
	public static final int SEARCH_CALLBACK_BTN_MYLOCATION = 2;
	public static final int SEARCH_CALLBACK_BTN_SAVE = 3;
	public static final int SEARCH_CALLBACK_BTN_SOUNDINPUT = 4;
	public static final int SEARCH_CALLBACK_BTN_MAPPOINT = 5;
	public static final int SEARCH_CALLBACK_BTN_HISTORY = 6;
	public static final int SEARCH_CALLBACK_BTN_BACK = 8;

	// 搜做历史页
	public static final int SEARCH_TITLE_HISTORY_CLICK = 17;
	// 搜做收藏页
	public static final int SEARCH_TITLE_COLLECT_CLICK = 18;
	// 搜索历史详情到这去次数
	public static final int SEARCH_HISTORY_ARRIVE_CLICK = 19;
	// 搜索历史详情删除按钮次数
	public static final int SEARCH_HISTORY_DELETE_CLICK = 20;
	// 搜索历史收藏按钮点击次数
	public static final int SEARCH_HISTORY_COLLECTED_CLICK = 21;
	// 搜索历史取消按钮点击次数
	public static final int SEARCH_HISTORY_CANCEL_CLICK = 22;
	// 搜索历史收藏列表点击
	public static final int SEARCH_COLLECT_POI_CLICK = 23;
	// 搜索历史收藏详情点到这去
	public static final int SEARCH_COLLECT_ARRIVE_CLICK = 24;
	// 搜索历史收藏详情删除
	public static final int SEARCH_COLLECT_DELETE_CLICK = 25;
	// 搜索历史收藏详情取消
	public static final int SEARCH_COLLECT_CANCEL_CLICK = 26;
	
	//搜索来源
	public static final int SEARCH_FROM_ARROUND = 10049;
	/**
	 * The actions for SEARCH_FROM_ARROUND are not declared in value order. CLEAR_CANCEL is 9 even
	 * though it follows CLEAR_CONFIREM at 5, and 10 is unused. The values 11 to 14 match the
	 * history and suggestion values of the CATEGORY_SEARCH_ group.
	 */
	public static final int FROM_ARROUND_BTN_CLEAR = 4;
	public static final int FROM_ARROUND_CLEAR_CONFIREM = 5;
	public static final int FROM_ARROUND_CLEAR_CANCEL = 9;
	public static final int FROM_ARROUND_HOMEPAGE_HIS = 6;
	public static final int FROM_ARROUND_BTN_BACK = 7;
	public static final int FROM_ARROUND_VOICE_BTN = 8;
	public static final int FROM_ARROUND_SEARCH_LIST_HISTORY = 11;
	public static final int FROM_ARROUND_SEARCH_WORD_SUGGESTION = 12;
	public static final int FROM_ARROUND_SEARCH_LIST_HISTORY_ADD = 13;
	public static final int FROM_ARROUND_SEARCH_WORD_SUGGESTION_ADD = 14;

	/**
	 * 离线语音包
	 */
	// 语音包主页
	public static final int OFFLINEVOICE_PAGE = 14003;
	/**
	 * The buttons under OFFLINEVOICE_PAGE are 1 to 4 and then 7 for continue, leaving 5 and 6
	 * unused. The OFFLINEMAP_ and OFFLINENAV_ groups also give 7 to continue.
	 */
	public static final int OFFLINEVOICE_BTN_ALLPAGE = 1;
	public static final int OFFLINEVOICE_BTN_DOWNLOADPAGE = 2;
	public static final int OFFLINEVOICE_ALLPAGE_BTN_DOWNLOAD = 3;
	public static final int OFFLINEVOICE_ALLPAGE_BTN_PAUSE = 4;
	public static final int OFFLINEVOICE_ALLPAGE_BTN_CONTINUNE = 7;

	// 离线地图页
	public static final int OFFLINEMAP_PAGE = 14001;
	/**
	 * The values 1 to 9 here mean the same actions as in the OFFLINENAV_ group below. These are:
	 * the all-page tab 1, the download page 2, download 3, update 4, pause 5, search 6, continue
	 * 7, continue all 8 and cancel all 9. The values 13 to 16 exist only for the map page, and 10
	 * to 12 are unused.
	 */
	public static final int OFFLINEMAP_BTN_ALLPAGE = 1;
	public static final int OFFLINEMAP_BTN_DOWNLOADPAGE = 2;
	public static final int OFFLINEMAP_ALLPAGE_BTN_DOWNLOAD = 3;
	public static final int OFFLINEMAP_ALLPAGE_BTN_UPDATE = 4;
	public static final int OFFLINEMAP_ALLPAGE_BTN_PAUSE = 5;
	public static final int OFFLINEMAP_ALLPAGE_BTN_SEARCH = 6;
	public static final int OFFLINEMAP_DOWNLOADPAGE_BTN_CONTINUNE = 7;
	public static final int OFFLINEMAP_DOWNLOADPAGE_BTN_ALLCONTINUNE = 8;
	public static final int OFFLINEMAP_DOWNLOADPAGE_BTN_ALLCANCEL = 9; // 全部取消
	/**
	 * The values 13 to 15 split downloads by level and kind: city navigation, province map and
	 * province navigation.
	 */
	public static final int OFFLINEMAP_ALLPAGE_CITIES_NAVDOWNLOAD = 13;
	public static final int OFFLINEMAP_ALLPAGE_PROVINCES_MAPDOWNLOAD = 14;
	public static final int OFFLINEMAP_ALLPAGE_PROVINCES_NAVDOWNLOAD = 15;
	public static final int OFFLINEMAP_DOWNLOADPAGE_DELET = 16;

	// 主页屏蔽对话框
	public static final int OFFLINE_MAINPAGE_DIALOG = 14004;

	// 离线导航页
	public static final int OFFLINENAV_PAGE = 14002;
	/**
	 * OFFLINENAV_PAGE reuses the OFFLINEMAP_ action numbers one for one. A given number means the
	 * same action on both pages, and the page ID (14002 here, 14001 for the map) is what separates
	 * them.
	 */
	public static final int OFFLINENAV_BTN_ALLPAGE = 1;
	public static final int OFFLINENAV_BTN_DOWNLOADPAGE = 2;
	public static final int OFFLINENAV_ALLPAGE_BTN_DOWNLOAD = 3;
	public static final int OFFLINENAV_ALLPAGE_BTN_UPDATE = 4;
	public static final int OFFLINENAV_ALLPAGE_BTN_PAUSE = 5;
	public static final int OFFLINENAV_ALLPAGE_BTN_SEARCH = 6;
	/**
	 * This constant is listed before 7 and 8 but keeps the value 9, the same as
	 * OFFLINEMAP_DOWNLOADPAGE_BTN_ALLCANCEL.
	 */
	public static final int OFFLINENAV_DOWNLOADPAGE_BTN_ALLCANCEL = 9; // 全部取消
	public static final int OFFLINENAV_DOWNLOADPAGE_BTN_CONTINUNE = 7;
	public static final int OFFLINENAV_DOWNLOADPAGE_BTN_ALLCONTINUNE = 8;

	// 网络切换页
	public static final int WIFI_AUTO_UPDATE_SWITCHBTN = 14005;
	/**
	 * Opening and closing the switch log different values, 1 and 2. The value itself therefore
	 * records which way the switch moved, not just that it was touched.
	 */
	public static final int WIFI_AUTO_UPDATE_SWITCHBTN_OPEN = 1;
	public static final int WIFI_AUTO_UPDATE_SWITCHBTN_CLOSE = 2;

	// 工具箱
	public static final int TOOLS_BOX = 14100;
	/**
	 * The entries under TOOLS_BOX run from 1 to 16 without gaps, including the two commented
	 * entries below. The next free number in this group is 17.
	 */
	public static final int TOOLS_BOX_SUBWAY = 1;
	public static final int TOOLS_BOX_ADDRESS = 2;
	public static final int TOOLS_BOX_FAVORITE = 3;
	public static final int TOOLS_BOX_MYTRACK = 4;
	public static final int TOOLS_BOX_ORDERS = 5;
	public static final int TOOLS_BOX_RULER = 6;
	public static final int TOOLS_BOX_SHARE_LOCATION = 7;
	public static final int TOOLS_BOX_CAIJI = 8;
	public static final int TOOLS_BOX_TRIP_PROTECTION = 9;
	public static final int TOOLS_BOX_TAXI = 10;
	public static final int TOOLS_BOX_ENLARGEMENT_DOG = 11;
	public static final int TOOLS_BOX_TRAFFIC_ALERT = 12;
	public static final int TOOLS_BOX_TOP_CONGESTION = 13;
	public static final int TOOLS_BOX_ILLEGAL_QUERY = 14;
	// 司机代驾
	public static final int TOOLS_BOX_CHAUFFEUR_DRIVE = 15;
	//盘金
	public static final int TOOLS_BOX_PAN_GOLD = 16;

	// 收藏
	public static final int PAGE_FAV = 14102;
	public static final int FAV_POINT = 1;
	public static final int FAV_ROUTE = 2;
	public static final int FAV_SYNCHNIZE = 3;

	// 设置
	public static final int PAGE_SETTING = 14104;
	/**
	 * SETTING_MAP_WIFI takes 4, after the three top-level entries, even though its name nests it
	 * under SETTING_MAP.
	 */
	public static final int SETTING_MAP = 1;
	public static final int SETTING_NAVI = 2;
	public static final int SETTING_ABOUT = 3;
	public static final int SETTING_MAP_WIFI = 4;

	// 我的钱包
	public static final int PAGE_RICHES = 14107;
	/**
	 * The wallet entries under PAGE_RICHES run from 1 to 5 in declaration order.
	 */
	public static final int MY_RICHES_PACKAGE = 1;
	public static final int MY_RICHES_COIN = 2;
	public static final int MY_RICHES_CARD = 3;
	public static final int MY_RICHES_ORDER = 4;
	public static final int MY_RICHES_LOTTORY = 5;

	// 常用地址
	public static final int PAGE_NORMAL_ADDRESS = 14106;
	/**
	 * Here home is 1 and company is 2. MAP_NAVI_GO_HOME and MAP_NAVI_GO_COMPANY further down use 2
	 * and 3 for the same pair, so these numbers do not carry over between groups.
	 */
	public static final int NORMAL_ADDRESS_HOME = 1;
	public static final int NORMAL_ADDRESS_COMPANY = 2;
	
	
	//行程保障
	public static final int PAGE_TRAFFIC_DESCRIPTION = 14109;
	/**
	 * This is the only action defined for PAGE_TRAFFIC_DESCRIPTION.
	 */
	public static final int TRAFFIC_DETAIL = 1;
	
	//导航保障
	public static final int PAGE_NAVI_PROTECTION = 14108;
	/**
	 * The actions under PAGE_NAVI_PROTECTION start at 2 and run to 10. No constant in this group
	 * holds 1.
	 */
	public static final int PAGE_NAVI_PROTECTION_NAVI_END_SHARE = 2;
	public static final int PAGE_NAVI_PROTECTION_NAVI_END_APPLY_FOR = 3;
	public static final int PAGE_NAVI_PROTECTION_APPLY_FOR_COMMITE = 4;
	public static final int PAGE_NAVI_PROTECTION_APPLY_RESULT_SHARE = 5;
	public static final int PAGE_NAVI_PROTECTION_PAY_FOR_LIST_INSTRUCTION = 6;
	public static final int PAGE_NAVI_PROTECTION_PAY_FOR_LIST_APPLY = 7;
	public static final int PAGE_NAVI_PROTECTION_HAS_BEEN_CLOSED = 8;
	public static final int PAGE_NAVI_PROTECTION_LOCATION_ERROR_AND_KNOW_CORRECT_LOCATION = 9;
	public static final int PAGE_NAVI_PROTECTION_LOCATION_ERROR_AND_UNKNOW_CORRECT_LOCATION = 10;
	
	
	//用户引导
	public static final int PAGE_USER_GUIDE = 14113;
	
	//用户引导-跳过
	public static final int USER_GUIDE_SKIP=1;
	
	//RDCAMERA_PAYMENT
	//进入保费申请列表页
    public static final String RDCAMERA_PAYMENT_APPLY_RECORD_PAGE = "P00138";

    /**
     * From here the string scheme is used. RDCAMERA_PAYMENT_APPLY_RECORD_PAGE is the page and B001
     * to B004 are its actions. Each payment page that follows restarts at B001, so B001 alone can
     * mean apply, type selection, commit or success, depending on the page.
     */
    public static final String RDCAMERA_PAYMENT_APPLY_RECORD_PAGE_APPLY = "B001";
    
    public static final String RDCAMERA_PAYMENT_APPLY_RECORD_PAGE_TO_NEXT_FRAME_ALREADY_LOGIN = "B002";
    
    public static final String RDCAMERA_PAYMENT_APPLY_RECORD_PAGE_POSITION_ADCODE = "B003";
    
    public static final String RDCAMERA_PAYMENT_APPLY_RECORD_PAGE_NAVIGATION_RECORD_COUNT = "B004";
    
    
    //保费申请-选择保费类型
    public static final String RDCAMERA_PAYMENT_TYPE_PAGE="P00139";
    
    public static final String RDCAMERA_PAYMENT_TYPE_PAGE_TYPE="B001";
    
    
    
    //保费申请-申请下一步
    public static final String RDCAMERA_PAYMENT_APPLY_PAGE="P00140";
    
    /**
     * These are the commit and back actions on RDCAMERA_PAYMENT_APPLY_PAGE.
     */
    public static final String RDCAMERA_PAYMENT_APPLY_PAGE_COMMIT="B001";
    
    public static final String RDCAMERA_PAYMENT_APPLY_PAGE_BACK="B002";
    
    
    //保费申请结果页
    public static final String RDCAMERA_PAYMENT_APPLY_RESULT_PAGE="P00141";
    
    public static final String RDCAMERA_PAYMENT_APPLY_RESULT_PAGE_APPLY_SUCCESS="B001";
    
    public static final String RDCAMERA_PAYMENT_APPLY_RESULT_PAGE_APPLY_AGIN="B002";
    
    public static final String RDCAMERA_PAYMENT_APPLY_RESULT_PAGE_SHARE="B003";
    
    //语音
	public static final String VOICE_MAIN_PAGE = "P00009";
	/**
	 * These are the voice page IDs. Their actions, the VOICE_MAIN_PAGE_, VOICE_RESULT_PAGE_ and
	 * VOICE_REQUEST_TWICE_PAGE_ constants, are declared much further down, away from the page IDs.
	 */
	public static final String VOICE_RESULT_PAGE = "P00010";
	public static final String VOICE_REQUEST_TWICE_PAGE = "P00012";

	// 路况提醒设置
	public static final int PAGE_ID_TRAFFIC_REMIND_SETTING = 12407;
	/**
	 * This page ID is an int despite its PAGE_ID_ prefix, so it pairs with int actions like this
	 * one rather than with B strings.
	 */
	public static final int TRAFFIC_REMIND_SETTING_SURE = 1;

	/**
	 * 系统主页
	 */
	public static final String PAGE_ID_MAIN_MAP = "P00001";

	/**
	 * 蒙层布点
	 */
	// 关键字搜索，语音搜索
	public static final String MAIN_MAP_SEARCH = "B002";
	/**
	 * On the main map, keyword search is B002 and voice search is B003. B001 on the same page is
	 * MAIN_MAP_USER, declared further down.
	 */
	public static final String MAIN_MAP_SEARCH_VOICE = "B003";

	// 出行
	public static final String MAIN_MAP_TRAVEL = "B005";

	/** 更多列表页 **/
	public static final String MORE_PAGE_MD5_ERROR_BUTTONID = "B031";
	/**
	 * PAGE_MORE is declared after its first action, MORE_PAGE_MD5_ERROR_BUTTONID at B031. The main
	 * page uses B067 for its own MD5 error action.
	 */
	public static final String PAGE_MORE = "P00034";

	public static final String MORE_DRIVE_PAGE_DETAIL = "B001";
	public static final String MORE_DRIVE_PAGE_CATEGORY = "B002";
	public static final String MORE_DRIVE_PAGE_FAVOURITE = "B003";

	public static final String MORE_DRIVE_DETAIL_PAGE_FAVOURITE = "B002";

	public static final String MORE_SUBWAY = "B005";

	/**
	 * The entries of the more page are scattered between B001 and B031 and are not declared in
	 * value order, so a free value can only be found by reading the whole run.
	 */
	public static final String MORE_USEFUL_ADDRESS = "B006";
	public static final String MORE_FAVORITE = "B004";
	public static final String MORE_TRAFFIC_ALERT = "B003";
	public static final String MORE_RULER = "B007";
	public static final String MORE_ENLARGEMENT_DOG = "B009";
	
	public static final String MORE_PROFILE = "B008";
	public static final String MORE_TRIP_INSURANCE = "B015";
	public static final String MORE_OFFLINE_DATA = "B019";
	public static final String MORE_OFFLINE_NAVI = "B013";
	public static final String MORE_OFFLINE_MAP = "B014";
	public static final String MORE_OFFLINE_VOICE = "B002";
	public static final String MORE_OFFLINE_ENLARGEMENT = "B001";
	public static final String MORE_LOGIN = "B010";
	public static final String MORE_MY_WEALTH = "B011";
	
	public static final String MORE_PERSONAL_INFORMATION="B018";
	public static final String MORE_MESSAGE = "B017";
	

	public static final String MORE_TOOLBOX = "B020";
	public static final String MORE_DRIVE_PAGE = "B030";

	public static final String MORE_FEEDBACK = "B025";

	public static final String MORE_WEEKEND_SPOT = "B021";
	public static final String MORE_TRAVEL_GUIDE = "B022";

	public static final String MORE_ACTIVITIES = "B023";
	public static final String MORE_SETTING = "B024";

	public static final String MORE_SPECIAL_THANKS = "B026";

	public static final String MORE_RETURN = "B016";

	// 离线数据更多页
	public static final String PAGE_OFFLINEDATA_MOREPAGE = "P00048";
	/**
	 * Submit on the offline-data more page, P00048, is B003.
	 */
	public static final String BTN_OFFLINEDATA_MOREPAGE_FEEDBACK_SUBMIT = "B003";
	
	/**
	 * 收藏夹&我的轨迹
	 */
	public static final String PAGE_SAVE_MAIN = "P00045";
	
	
	/**
	 * This is the sync action on PAGE_SAVE_MAIN. Going by their prefixes, the favourites area has
	 * seven further pages whose actions restart at B001: the point list, its edit mode, the point
	 * editor, the route list, its edit mode, the route editor and the duplicate prompt.
	 */
	public static final String SAVE_MAIN_SYNC = "B001";
	
	
	/**
	 * The point pages are P00053 to P00055 and the route pages are P00057 to P00059. The duplicate
	 * prompt, P00056, falls between them.
	 */
	public static final String PAGE_SAVE_MAIN_POINT = "P00053";
	public static final String PAGE_SAVE_MAIN_POINT_EDITMODE = "P00054"; 
	public static final String PAGE_SAVE_EDIT_POINT = "P00055";
	
	public static final String PAGE_SAVE_MAIN_ROUTE = "P00057"; 
	public static final String PAGE_SAVE_MAIN_ROUTE_EDITMODE = "P00058";
	public static final String PAGE_SAVE_EDIT_ROUTE = "P00059";
	
	public static final String PAGE_SAVE_DUPLICATE= "P00056";

	public static final String SAVE_DUPLICATE_POINT_SURE = "B001";
	
	/**
	 * 我的收藏
	 */
	public static final String SAVE_MAIN_CHECK_TAB_ROUTE="B001";
	
	public static final String SAVE_MAIN_CHECK_TAB_POINT="B002";
	
	/**
	 * The SAVE_MAIN_POINT_ actions take B002 to B006. No constant in that prefix holds B001.
	 */
	public static final String SAVE_MAIN_POINT_EDIT = "B002";
	
	public static final String SAVE_MAIN_POINT_SET_HOME = "B003";

	public static final String SAVE_MAIN_POINT_SET_COMPANY = "B004";
	
	public static final String SAVE_MAIN_POINT_ADD = "B005";
	
	public static final String SAVE_MAIN_POINT_SELECT_TAG = "B006";
	
	
	
	/**
	 * In the point list's edit mode, complete is B001, icon is B002 and delete is B003. The route
	 * edit mode below swaps the last two, with delete at B002 and icon at B003. The same action
	 * name therefore does not carry the same value in both edit modes.
	 */
	public static final String SAVE_MAIN_POINT_EDITMODE_COMPLETE = "B001";
	
	public static final String SAVE_MAIN_POINT_EDITMODE_EDIT_ICON="B002";
	
	public static final String SAVE_MAIN_POINT_EDITMODE_DELETE="B003";
	

	/**
	 * The point editor's actions are declared out of value order: B001, B002, B005, B003, B004,
	 * B007, B006. Together they still cover B001 to B007 with no gaps.
	 */
	public static final String SAVE_EDIT_POINT_BACK = "B001";
	
	public static final String SAVE_EDIT_POINT_SAVE="B002";
	
	public static final String SAVE_EDIT_POINT_EDIT_TAG="B005";
	
	public static final String SAVE_EDIT_POINT_SET_COMMON = "B003";
	
	public static final String SAVE_EDIT_POINT_CANCEL_COMMON="B004";
	
	public static final String SAVE_EDIT_POINT_DELETE = "B007";
	
	public static final String SAVE_EDIT_POINT_NAVI_SHORTCUT = "B006";
	
	
	
	
	public static final String SAVE_MAIN_ROUTE_EDITMODE_COMPLETE="B001";
	
	public static final String SAVE_MAIN_ROUTE_EDITMODE_DELETE="B002";
	
	public static final String SAVE_MAIN_ROUTE_EDITMODE_EDIT_ICON = "B003";
	
	/**
	 * In the route editor, back B001 and save B002 match the point editor. Delete, however, is
	 * B003 here and B007 there.
	 */
	public static final String SAVE_ROUTE_EDIT_BACK="B001";
	
	public static final String SAVE_ROUTE_EDIT_SAVE="B002";
	
	public static final String SAVE_ROUTE_EDIT_DELETE="B003";
	
	
	
	/**
	 * These further point actions take B007 to B013 and are declared out of order. They pick up
	 * where the SAVE_MAIN_POINT_ range of B002 to B006 stops.
	 */
	public static final String SAVE_POINT_FILTER="B010";
	
	public static final String SAVE_POINT_OTHER_POINT_EDIT = "B009";
	
	public static final String SAVE_POINT_HOME_EDIT ="B007"; 
	
	public static final String SAVE_POINT_COMPANY_EDIT = "B008";
	
	public static final String SAVE_POINT_VIEW = "B011";
	
	public static final String SAVE_POINT_SET_EXTRA ="B012";
	
	public static final String SAVE_POINT_EDIT="B013";
	
	public static final String SAVE_ROUTE_TAB_BTN = "B003";
	
	public static final String SAVE_MAIN_ROUTE_EDIT="B001";
	
	public static final String SAVE_ROUTE_MANAGE = "B005";
	


	

	/**
	 * 系统主页蒙层布点
	 */
	// 消息盒子 提示条样式
	public static final String MAIN_MSGBOX_TIP_DISP = "B074";
	/**
	 * The message box prompt has three styles, each with its own values. Display events sit at
	 * B073 to B075, while clicks and closes sit at B029 to B033, so one style's values are not
	 * adjacent. The bubble style has no close value.
	 */
	public static final String MAIN_MSGBOX_TIP_CLICK = "B029";
	public static final String MAIN_MSGBOX_TIP_CLOSE = "B030";
	// 消息盒子 弹窗样式
	public static final String MAIN_MSGBOX_POPUP_DISP = "B073";
	public static final String MAIN_MSGBOX_POPUP_CLICK = "B031";
	public static final String MAIN_MSGBOX_POPUP_CLOSE = "B032";
	// 消息中心 气泡样式
	public static final String MAIN_MSGBOX_BUBBLE_DISP = "B075";
	public static final String MAIN_MSGBOX_BUBBLE_CLICK = "B033";
	// 抢红包
	public static final String HONGBAO_CLICK = "B077";
	/**
	 * The red-packet prompt logs being shown at B076 and being clicked at B077. The expiry letter
	 * below has its own shown, destroy and open values: B081, B080 and B082.
	 */
	public static final String HONGBAO_SHOWN = "B076";

	// 红包失效信
	public static final String HONGBAO_MAIL_SHOWN = "B081";
	public static final String HONGBAO_MAIL_DESTROY = "B080";
	public static final String HONGBAO_MAIL_OPEN = "B082";


	// 路况按钮
	public static final String MAIN_MAP_TRAFFICCONDITION = "B014";

	// 室内图
	public static final String MAIN_IN_DOOR_MAP_TIP_CLICK = "B035";

	// gps框
	public static final String MAIN_MAP_GPS = "B028";
	public static final String MAIN_MAP_GPS_BTN_CLICK = "B046";
	public static final String MAIN_MAP_INDOOR_WIDGET_SHOW = "B050";

	// gps对话框
	public static final String GPS_DIALOG_SHOW = "B062";
	/**
	 * The GPS dialog logs being shown at B062. It then has one value for each way out: shut up
	 * B063, cancel B064 and setup B065. This tells which exit was taken.
	 */
	public static final String GPS_DIALOG_SHUTUP = "B063";
	public static final String GPS_DIALOG_CANCEL = "B064";
	public static final String GPS_DIALOG_SETUP = "B065";

	// 小米提示框
	public static final String MAIN_MIUI_TIPS_DIALOG_CLOSE = "B036";
	/**
	 * The MIUI tips take B036 to B040, one value per dialog or tip action. The locating-report tip
	 * continues the run at B041 and B042 below.
	 */
	public static final String MAIN_MIUI_TIPS_DIALOG_BUTTON_CLICK = "B037";
	public static final String MAIN_MIUI_TIPS_TIP_CLICK = "B038";
	public static final String MAIN_MIUI_TIPS_TIP_CLOSE = "B039";
	public static final String MAIN_MIUI_TIPS_TIP_DIALOG = "B040";

	// 常用功能
	public static final String MAIN_MAP_TOURISM = "B053";
	public static final String MAIN_MAP_TOURISM_ITEM = "B054";

	/**
	 * Creating a shortcut is B055, and B056 is the case where the name says the shortcut already
	 * exists.
	 */
	public static final String MAIN_MAP_SHORTCUT_CREATE = "B055";
	public static final String MAIN_MAP_SHORTCUT_EXSIT = "B056";
	
	public static final String MAIN_MAP_VOICE_GUIDE = "B057";

	// 定位纠错
	public static final String MAIN_MIUI_TIPS_TIP_LOCATING_REPORT_CLICK = "B041";
	public static final String MAIN_MIUI_TIPS_TIP_LOCATING_REPORT_CLOSE = "B042";
	public static final String MAIN_MAP_REPORT_LOCATION_ERROR = "B043";

	// 搜索提示
	public static final String MAIN_MAP_LOCAL_SEARCH_HINT = "B045";
	public static final String MAIN_MAP_INVIEW_SEARCH = "B044";

	// 压缩布点
	public static final String MAIN_MAP_COMPRESS = "B006";

	/**
	 * MAIN_MAP_USER holds B001, the lowest main-map action. The main-map actions reach B085 across
	 * the groups in this part of the class, and those groups are not in numeric order. A free
	 * value can only be found by checking all of them.
	 */
	public static final String MAIN_MAP_USER = "B001";
	public static final String MAIN_MAP_INDOOR = "B018";
	/**
	 * The indoor overlay click, B034, is separate from the indoor entry MAIN_MAP_INDOOR at B018
	 * and from the indoor tip click MAIN_IN_DOOR_MAP_TIP_CLICK at B035.
	 */
	public static final String MAIN_MAP_IN_DOOR_OVER_LAY_CLICK = "B034";
	// 所在楼层变化
	public static final String MAIN_MAP_ON_FLOOR_CHANGED = "B072";

	public static final String MAIN_MAP_LONGPRESS = "B021";
	public static final String MAIN_MAP_POITIP = "B020";
	
	
	
	// 交通事件
	public static final String MAIN_MAP_TRAFFICEVENT = "B047";
	public static final String MAIN_MAP_TRAFFIC_TIPS = "B048";
	
	
	
	
	// 交通事件上报、缩放
	public static final String MAIN_MAP_REPORT_TRAFFICEVEVT = "B015";
	/**
	 * Report, zoom in and zoom out on the main map take B015, B016 and B017 in sequence.
	 */
	public static final String MAIN_MAP_REPORT_ZOOMIN = "B016";
	public static final String MAIN_MAP_REPORT_ZOOMOUT = "B017";

	// 路况上报
	public static final String MAIN_MAP_TRAFFIC_REPORT = "P00037";
	/**
	 * Traffic reporting has two pages of its own. The report page is P00037, with its button at
	 * B002. The submit page is P00038, with actions B007 to B012. MAIN_MAP_TRAFFIC_REPORT_SUBMIT
	 * is a page ID despite its name, so the B values that follow are logged with it.
	 */
	public static final String MAIN_MAP_TRAFFIC_REPORT_BUTTON = "B002";
	public static final String MAIN_MAP_TRAFFIC_REPORT_SUBMIT = "P00038";
	public static final String MAIN_MAP_TRAFFIC_SUBMIT_BACK = "B007";
	public static final String MAIN_MAP_TRAFFIC_SUBMIT_DISMISS = "B008";
	public static final String MAIN_MAP_TRAFFIC_SUBMIT_EDIT = "B009";
	public static final String MAIN_MAP_TRAFFIC_SUBMIT_POI = "B010";
	public static final String MAIN_MAP_TRAFFIC_SUBMIT_PICTURE = "B011";
	public static final String MAIN_MAP_TRAFFIC_SUBMIT_BUTTON = "B012";

	// 交通事故上报
	public static final String MAIN_MAP_TRAFFIC_ALARM_SUBMIT = "P00142";
	/**
	 * The accident reporting page, P00142, numbers its actions from B001 to B005.
	 */
	public static final String MAIN_MAP_TRAFFIC_ALARM_BUTTON = "B001";
	public static final String MAIN_MAP_TRAFFIC_ALARM_TIP = "B002";
	public static final String MAIN_MAP_TRAFFIC_ALARM_HURT = "B003";
	public static final String MAIN_MAP_TRAFFIC_ALARM_REPORT_BUTTON = "B003";
	public static final String MAIN_MAP_TRAFFIC_ALARM_POI = "B004";
	public static final String MAIN_MAP_TRAFFIC_ALARM_PICTURE = "B005";

	// 路线
	public static final String MAIN_MAP_ROUTE = "B004";
	public static final String MAIN_MAP_TIP_POI_DETAIL = "B027";
	public static final String MAIN_MAP_TIP_ROUTE = "B024";
	public static final String MAIN_MAP_TIP_NAVI = "B025";
	public static final String MAIN_MAP_BUS_MAP = "B023";

	// 右侧按钮区
	public static final String MAIN_MAP_MAPMODE_2D = "B009";
	/**
	 * The map mode buttons take B009, B010 and B011 for 2D, 3D and satellite. The layer manager
	 * and nearby buttons take B008 and B007, just below them.
	 */
	public static final String MAIN_MAP_MAPMODE_3D = "B010";
	public static final String MAIN_MAP_MAPMODE_SATELLITE = "B011";
	public static final String MAIN_MAP_LAYERMANAGER = "B008";
	public static final String MAIN_MAP_NEARBY = "B007";

	// 保存为收藏
	public static final String MAIN_MAP_SAVE_FAV = "B013";

	// 上报按钮
	public static final String MAIN_MAP_REPORT = "B022";

	// MD5校验失败弹窗
	public static final String MAIN_PAGE_MD5_ERROR_BUTTONID = "B067";
	
	//引导图
	public static final String MAIN_MAP_GUIDE_MAP_SHOW="B070";
	
	/**
	 * The guide image logs being shown at B070 and being clicked at B071.
	 */
	public static final String MAIN_MAP_GUIDE_MAP_CLICK = "B071";
	
	//我的位置、选点 搜周边
	public static final String MAIN_LOCATION_SOU_ZHOU_BIAN="B084";
	
	/**
	 * Nearby search from my location is B084, and from a picked point it is B083. The my-location
	 * detail is B085.
	 */
	public static final String MAIN_LOCATION_DETAIL="B085";
	
	public static final String MAIN_XUANDIAN_SOU_ZHOU_BIAN="B083";

	/**
	 * 导航全程
	 */
	public static final String NAVIGATION_PAGE = "P00025";

	// 导航出错
	public static final String NAVI_ERROR_REPORT_TYPE = "B009";
	/**
	 * Navigation has its own traffic report pages: P00039, and P00040 for submitting. Both
	 * constants are page IDs despite their names. The two error values B008 and B009 sit under the
	 * NAVIGATION_PAGE heading. The same strings return on the submit page as back and dismiss.
	 */
	public static final String NAVI_ERROR_REPORT_BUTTON = "B008";
	public static final String NAVI_TRAFFIC_REPORT = "P00039";
	public static final String NAVI_TRAFFIC_REPORT_BUTTON = "B002";
	public static final String NAVI_TRAFFIC_REPORT_SUBMIT = "P00040";
	public static final String NAVI_TRAFFIC_REPORT_SUBMIT_BACK = "B008";

	/**
	 * The submit page's actions run from B008 to B014. The picture action is B013 even though it
	 * is declared after the submit button at B014. Opposite and same direction are B011 and B012.
	 */
	public static final String NAVI_TRAFFIC_REPORT_SUBMIT_DISMISS = "B009";
	public static final String NAVI_TRAFFIC_REPORT_SUBMIT_EDIT = "B010";
	public static final String NAVI_TRAFFIC_REPORT_SUBMIT_OPPOSITE = "B011";
	public static final String NAVI_TRAFFIC_REPORT_SUBMIT_SAME = "B012";
	public static final String NAVI_TRAFFIC_REPORT_SUBMIT_BUTTON = "B014";
	public static final String NAVI_TRAFFIC_REPORT_SUBMIT_PICTURE = "B013";

	/**
	 * 语音页面
	 */
	// 语音主页面
	public static final String VOICE_MAIN_PAGE_DO_MIC = "B001";
	/**
	 * These actions pair with VOICE_MAIN_PAGE, declared far above. The values reach B019 with
	 * gaps: B002, B003, B005 to B007, B010 and B012 have no constant in this group.
	 */
	public static final String VOICE_MAIN_PAGE_CLOSE = "B004";
	public static final String VOICE_MAIN_PAGE_HOME_COMPANY_SET = "B011";
	public static final String VOICE_MAIN_PAGE_SHARK_PHONE = "B008";
	public static final String VOICE_MAIN_PAGE_VOICE_TASK = "B009";
	public static final String VOICE_MAIN_PAGE_CHOOSE_DRIVE_MODE = "B014";
	public static final String VOICE_MAIN_PAGE_INTRODUCE = "B015";
	public static final String VOICE_MAIN_PAGE_DRIVE_MODE_BT = "B013";
	public static final String VOICE_MAIN_PAGE_SET_MODIFY_TIP_VISIVILE = "B017";
	public static final String VOICE_MAIN_PAGE_JUMP_MODIFY = "B016";

	public static final String VOICE_MAIN_PAGE_MODIFY_SEARCH = "B018";
	public static final String VOICE_MAIN_PAGE_MODIFY_SEARCH_BACK = "B019";
	// 提问页面
	public static final String VOICE_RESULT_PAGE_DO_VOICE_TITLE_MIC = "B001";
	/**
	 * On the voice result page, the mic is B001, close is B003, and listening and clicking a point
	 * are B004 and B005. No constant holds B002.
	 */
	public static final String VOICE_RESULT_PAGE_VOICE_TITLE_CLOSE = "B003";
	public static final String VOICE_RESULT_PAGE_FROM_TO_POINT_LISTEN = "B004";
	public static final String VOICE_RESULT_PAGE_FROM_TO_POINT_CLICK = "B005";

	// 继续提问
	public static final String VOICE_REQUEST_TWICE_PAGE_BT = "B001";

	// 语音引导
	public static final String PAGE_ID_AUDIO_GUIDE = "P00079";
	// 语音引导：打开
	public static final String AUDIO_GUIDE_OPEN = "B007";
	// 语音引导：分享
	public static final String AUDIO_GUIDE_SHARE = "B001";
	// 语音引导：切换引导页面按钮(前一个引导和后一个引导)
	public static final String AUDIO_GUIDE_PLAY_PREVIOUS_NEXT= "B010";
	// 语音引导：更改当前播音头语音
	public static final String AUDIO_GUIDE_CHANGE_TTS = "B009";
	// 语音引导：更改当前播音头按钮按下
	public static final String AUDIO_GUIDE_CHANGE_TTS_BUTTON_CLICK = "B008";
	// 语音引导：当前播音头语音
	public static final String AUDIO_GUIDE_CURRENT_TTS = "B003";
	// 语音引导：播放声音按键
	public static final String AUDIO_GUIDE_PLAY_AUDIO = "B004";
	// 语音引导：底部播音按钮点击
	public static final String AUDIO_GUIDE_BOTTOM_PLAY_BUTTON_CLICK = "B005";
	// 语音引导：底部地图比例放大按钮
	public static final String AUDIO_GUIDE_BOTTOM_VIEW_ZOOM = "B006";

	/**
	 * POI报错
	 */
	public static final String POI_ERROR_PAGE_ID = "P00052";
	public static final String POI_ERROR_PAGE_BUTTON_CLICK = "B003";
	/**
	 * POI_DETAIL_ERROR_REPORT holds P00052, the same string as POI_ERROR_PAGE_ID. Actions B002 and
	 * B003 logged under either name therefore land on one page.
	 */
	public static final String POI_DETAIL_ERROR_REPORT = "P00052";
	public static final String BUTTON_POI_DETAIL_ERROR_REPORT = "B002";

	// 添加POI
	public static final String MY_LOCATION_ADD = "P00049";
	/**
	 * There are three add-POI entry points, each with its own page: P00049, P00050 and P00051. All
	 * three use B002 for the add button, so only the page ID records where the add came from.
	 */
	public static final String BUTTON_MY_LOCATION_ADD = "B002";
	public static final String XY_POI_ADD = "P00050";
	public static final String BUTTON_XY_POI_ADD = "B002";
	public static final String SERACH_POI_ADD = "P00051";
	public static final String BUTTON_SERACH_POI_ADD = "B002";


	/**
	 * 实景街景
	 */
	public static final String REAL_SCENE_MAIN = "P00130";
	/**
	 * The street-scene main page, P00130, has its enter action. The top-list page, P00136, gives
	 * its three lists B002 to B004, and no constant holds B001 for that page.
	 */
	public static final String REAL_SCENE_MAIN_ENTER = "B001";
	public static final String REAL_SCENE_TOP_LIST = "P00136";
	public static final String REAL_SCENE_TOP_LIST_HOT_POI = "B002";
	public static final String REAL_SCENE_TOP_LIST_HOT_USER = "B003";
	public static final String REAL_SCENE_TOP_LIST_HOT_PIC = "B004";

	/**
	 * 个人设置
	 */
	public static final String PAGE_MAP_SETTING = "P00009";
	// 语音Tick
	public static final String SETTING_VOICE_SHARK_SWITCH = "B003";

	/**
	 * 驾车
	 */
	public static final String DRIVE_PAGE_ID = "P00061";
	public static final String DRIVE_DETAIL_PAGE_ID = "P00103";

	// 驾车收藏页
	public static final String DRIVE_FAVOURITE_PAGE_ID = "P00126";
	/**
	 * The driving favourites page uses B001 for select and B002 for back.
	 */
	public static final String DRIVE_FAVOURITE_PAGE_SELECT_ARTICLE = "B001";
	public static final String DRIVE_FAVOURITE_PAGE_BACK = "B002";

	/**
	 * 用户登录
	 */
	public static final String USERNAME_PASSWORD_LOGIN_PAGE = "P00160";
	/**
	 * Both login pages, P00160 and P00159, number their actions from B001, and their constants are
	 * interleaved below. As a result, the same string such as B004 appears as both
	 * USERNAME_LOGIN_BUTTON_CLICK and MOBILE_LOGIN_BUTTON_CLICK.
	 */
	public static final String USERNAME_EDIT_TEXT_CLICK = "B001";

	public static final String MOBILE_LOGIN_PAGE_ID = "P00159";

	public static final String PASSWORD_EDIT_TEXT_CLICK = "B002";
	public static final String PASSWORD_SHOW_TOGGLE = "B003";

	public static final String FORGOT_PASSWORD_BUTTON_CLICK = "B005";
	public static final String USERNAME_LOGIN_BUTTON_CLICK = "B004";

	public static final String USERNAME_PASSWORD_LOGIN_BUTTON_CLICK = "B005";
	public static final String MOBILE_NUMBER_EDIT_TEXT_CLICK = "B001";
	public static final String VERIFY_CODE_EDIT_TEXT_CLICK = "B002";
	public static final String OBTAIN_VERIFY_CODE_BUTTON_CLICK = "B003";
	public static final String MOBILE_LOGIN_BUTTON_CLICK = "B004";
	public static final String OTHER_TYPE_LOGIN_CLICK = "B007";

	// 进入注册
	public static final String REGISTER_PAGE = "P00161";
	/**
	 * REGISTER_BUTTON_CLICK at B006 continues the login-page numbering. The REGISTER_PAGE_ actions
	 * restart at B001 for P00161.
	 */
	public static final String REGISTER_BUTTON_CLICK = "B006";

	public static final String REGISTER_PAGE_CONFIRM_BUTTON_CLICK = "B004";
	public static final String REGISTER_PAGE_MOBILE_EDIT_TEXT_CLICK = "B001";
	public static final String REGISTER_PAGE_VERIFY_CODE_EDIT_TEXT_CLICK = "B002";
	public static final String REGISTER_PAGE_OBTAIN_VERIFY_CODE_BUTTON_CLICK = "B003";

	/**
	 * 全局安全信息
	 */
	public static final String PAGE_ID_SCOPEMSG = "P00120";
	/**
	 * This is the single action for the global security-message page, P00120.
	 */
	public static final String SCOPEMSG_TRIGER = "B005";

	/**
	 * scheme 调起
	 */
	public static final int SCHEME_PAGE = 4003;
	/**
	 * SCHEME_PAGE is an int page ID, and its single source value is 0. This and HTTP_HTTP are the
	 * only zero-valued actions in the class.
	 */
	public static final int SCHME_SOURCE_APPLICATION = 0;

	/**
	 * 全局登录提醒
	 */
	public static final int BUS_REMIND_LOGIN_CONFIRM = 5;
	/**
	 * These are the login-reminder actions. Unlike most groups here, they follow no page constant
	 * of their own.
	 */
	public static final int LOGIN_REMIND_LOGIN_CLICK = 1;

	/**
	 * 意见反馈
	 */
	public static final String PAGE_ID_FEEDBACK_COMMIT = "P00123";
	/**
	 * The commit page, P00123, and the list page, P00122, both use B001 for back and B002 for the
	 * main click. Only the page ID separates them.
	 */
	public static final String BUTTON_ID_FEEDBACK_COMMIT_CLICK = "B002";
	public static final String BUTTON_ID_FEEDBACK_COMMIT_BACK = "B001";

	public static final String PAGE_ID_FEEDBACK_LIST = "P00122";
	public static final String BUTTON_ID_FEEDBACK_LIST_CLICK = "B002";
	public static final String BUTTON_ID_FEEDBACK_LIST_BACK = "B001";

	
	/**
	 * This is a third feedback action, B003, following B001 and B002 on the pages above.
	 */
	public static final String BUTTON_ID_FEEDBACK_RDCAMERA_CAEMRA_ERROR="B003";
	/**
	 * 消息盒子
	 */
	public static final int PAGE_ID_MSGBOX_MAIN = 14110;
	/**
	 * The message box uses an int page ID, 14110, with item click 1. Its already-read page below
	 * uses the string scheme instead: P00065 with B003.
	 */
	public static final int MSGBOX_MAIN_ITEM_CLICK = 1;

	// 消息盒子已读页
	public static final String MESSAGE_BOX_ALREADY_READ_PAGE_ID = "P00065";
	public static final String MESSAGE_BOX_ALREADY_READ_BUTTON_CLICK = "B003";

	/**
	 * The feedback entrance page, P00121, completes the run P00121 to P00123 together with the
	 * list and commit pages above.
	 */
	public static final String PAGE_ID_FEEDBACK_ENTRANCE = "P00121";
	public static final String BUTTON_ID_FEED_BACK_ENTRANCE_CLICK = "B001";

	
	

	/**
	 * 用户反馈
	 */
	public static final String PAGE_USER_FEEDBACK ="P00110";

	/**
	 * This constant and PAGE_ID_LOGCONSTANT further down hold plain words rather than P or B
	 * codes, so not every ID in this class follows that pattern.
	 */
	public static final String BUTTON_ID_LOGCONSTANT_RESUME = "resume";

	// 反馈详情
	public static final String ERROR_FEEDBACK_CLICK_DETAIL = "B001";

	// 意见反馈列表页 详情页
	public static final String PAGE_FEEDBACK_ONLINE_LIST = "P00111";
	/**
	 * The online and offline feedback lists are P00111 and P00112, and the report page below is
	 * P00113. The list tabs use B001 and B002.
	 */
	public static final String PAGE_FEEDBACK_OFFLINE_LIST = "P00112";
	// 在线反馈列表页
	public static final String ERROR_FEEDBACK_ONLINE_TAB_CLICK = "B001";
	public static final String ERROR_FEEDBACK_OFFLINE_TAB_CLICK = "B002";
	public static final String ERROR_FEEDBACK_OFFLINE_CLICK = "B001";
	// 报错
	public static final String ERROR_FEEDBACK_REPORT_CLICK = "B001";

	public static final String PAGE_ERROR_FEEDBACK_REPORT = "P00113";

	/**
	 * 订单分类页
	 */
	public static final String PAGE_ID_ORDER_CATEGORY = "P00042";

	/**
	 * The order categories start at B004, so B001 to B003 have no constant under
	 * PAGE_ID_ORDER_CATEGORY. Queue follows at B008.
	 */
	public static final String ORDER_CATEGORY_HOTEL = "B004";
	public static final String ORDER_CATEGORY_VIEWPOINT = "B005";
	public static final String ORDER_CATEGORY_GROUP_BUY = "B006";
	public static final String ORDER_CATEGORY_TRAIN = "B007";
	
	public static final String ORDER_CATEGORY_QUEUE = "B008";

	/**
	 * 景点产品列表页
	 */
	public static final String PAGE_ID_ORDER_VIEWPOINT = "P00097";

	/**
	 * 银行
	 */
	public static final String PAGE_ID_BANK = "P00036";

	/**
	 * The bank page's actions cover B001 to B009 with none missing, but they are declared out of
	 * order. Route is B005, phone B006, other B007, more B008, and the business-hall detail B009.
	 */
	public static final String BANK_HEADER_TIP = "B001";
	public static final String BANK_COMMON = "B002";
	public static final String BANK_COMMON_BUSINESSHALL = "B003";
	public static final String BANK_COMMON_ATM = "B004";
	public static final String BANK__COMMON_BUSINESSHALL_DETAIL = "B009";

	public static final String BANK_ROUTE = "B005";
	public static final String BANK_TEL = "B006";
	public static final String BANK_OTHER_MORE = "B008";
	public static final String BANK_OTHER = "B007";

	/**
	 * 分享插件
	 */
	public static final String PAGE_ID_SHARE_PLUGIN = "P00106";

	/**
	 * The share plugin page defines only B007, the click on a specific channel.
	 */
	public static final String SHARE_PLUGIN_CLICK_SPECIFIC_CHANNEL = "B007";

	/**
	 * 闪屏页
	 */
	public static final String PAGE_ID_SPLASH_SCREEN = "P00119";
	/**
	 * The splash screen logs being shown at B001 and being clicked at B002, so clicks can be
	 * counted against showings.
	 */
	public static final String SHOW_SPLASH_SCREEN = "B001";
	public static final String CLICK_SPLASH_SCREEN = "B002";

	/**
	 * 桌面快捷方式
	 */
	public static final String SHORTCUT_PAGE_ID = "P00066";
	/**
	 * On the desktop shortcut page, the icon tap is B001 and being shown is B002.
	 */
	public static final String SHORTCUT_BTN_ICON = "B001";
	public static final String SHORTCUT_SHOW = "B002";

	/**
	 * 周边搜索
	 */
	public static final String PAGE_ID_NEARBY_SEARCH = "P00003";

	/**
	 * The actions for the nearby search page, P00003, span B001 to B008, with B006 unused. Back is
	 * B001 even though it is declared after search at B002.
	 */
	public static final String NEARBY_SEARCH_SEARCH = "B002";
	public static final String NEARBY_SEARCH_BACK = "B001";
	public static final String NEARBY_SEARCH_CLEAR_HISTORY = "B003";
	public static final String NEARBY_SEARCH_INPUT_HISTORY_TIP = "B004";

	public static final String NEARBY_SEARCH_START_VOICE = "B005";

	public static final String NEARBY_SEARCH_HISTORY_ADD = "B007";
	public static final String NEARBY_SEARCH_INPUT_ADD = "B008";

	/**
	 * 实时公交搜索
	 */
	public static final int PAGE_ID_REAL_TIME_BUS_SEARCH = 100077;

	/**
	 * 收藏夹
	 */
	public static final int PAGE_ID_SAVE_MAIN = 100045;

	/**
	 * 切换城市
	 */
	public static final String TRAVEL_GUIDE_PAGE = "P00080";
	/**
	 * This is the change-city action on the travel guide page, P00080.
	 */
	public static final String TRAVEL_GUIDE_CHANGE_CITY = "B001";

	/**
	 * 路况图
	 */
	public static final String TRAFFIC_VECTOR_PAGE_ID = "P00071";
	public static final String TRAFFIC_VECTOR_OPEN_MAP = "B001";

	/**
	 * 自动数据条
	 */

	public static final String CLICK_AUTO_DATA_BAR = "B005";
	/**
	 * Showing the auto data bar is B004 and clicking it is B005. No page constant sits with them.
	 */
	public static final String SHOW_AUTO_DATA_BAR = "B004";

	// 导航页
	public static final int PAGE_ID_NAVIGATION = 100062;

	/**
	 * 导航私家车
	 */
	// 弹窗报错
	public static final int POP_ERROR_BTN = 2;
	// 终点输入
	public static final int MAP_NAVI_DEST_INPUT = 1;
	public static final int MAP_NAVI_GO_HOME = 2;
	public static final int MAP_NAVI_GO_COMPANY = 3;
	public static final int MAP_NAVI_ADDR_EDIT = 4;
	public static final int MAP_NAVI_SERVER_ITEM = 5;

	// 导航结束页
	public static final int PAGE_ID_NAVI_END_PAGE = 12501;
	/**
	 * The actions for the navigation end page, 12501, run from 1 to 5 without gaps.
	 */
	public static final int PAGE_ID_NAVI_END_BACK = 1;
	public static final int PAGE_ID_NAVI_END_SHARE = 2;
	public static final int PAGE_ID_NAVI_END_REPORT_ERROR = 3;
	public static final int PAGE_ID_NAVI_END_EXIT = 4;
	public static final int PAGE_ID_NAVI_END_OTHER = 5;

	// 路线偏好
	public static final int PAGE_ID_CAR_PREFER = 12401;
	/**
	 * Values 1 to 3 are the three avoid options. Values 4 and 5 are the plate number and its
	 * input.
	 */
	public static final int CAR_PREFER_AVOID_JAM = 1;
	public static final int CAR_PREFER_AVOID_HIGHWAY = 2;
	public static final int CAR_PREFER_AVOID_FEE = 3;
	public static final int CAR_PREFER_CARNO = 4;
	public static final int CAR_PREFER_CARNO_INPUT = 5;

	// 反馈报错
	public static final int FEEDBACK_GOTO_REPORT = 4;

	// 路线详情页
	public static final int PAGE_ID_CAR_RESULT_DETAIL = 12403;
	/**
	 * The route detail actions cover 1 to 8 with none missing. Taxi is 5 even though it is
	 * declared last.
	 */
	public static final int CAR_RESULT_DETAIL_BACK = 1;
	public static final int CAR_RESULT_DETAIL_NAVI = 2;
	public static final int CAR_RESULT_DETAIL_SHARE = 3;
	public static final int CAR_RESULT_DETAIL_SAVE = 4;
	public static final int CAR_RESULT_DETAIL_ERROR = 6;
	public static final int CAR_RESULT_DETAIL_TAB = 7;
	public static final int CAR_RESULT_DETAIL_SIMULATE = 8;
	public static final int CAR_RESULT_DETAIL_TAXI = 5;

	// 私家车导航页
	public static final int PAGE_ID_CAR_NAVI_PAGE = 12500;
	/**
	 * The car navigation page's actions run from 1 to 18 without gaps. The PAGE_ID_CAR_SET_
	 * constants near the end of the class continue the sequence with 19 to 25.
	 */
	public static final int PAGE_ID_CAR_NAVI_PAGE_MAP_TOUCH = 1;
	public static final int PAGE_ID_CAR_NAVI_PAGE_MAP_LAYER = 2;
	public static final int PAGE_ID_CAR_NAVI_PAGE_TMC = 3;
	public static final int PAGE_ID_CAR_NAVI_PAGE_ZOOM_AND_VIEW = 4;
	public static final int PAGE_ID_CAR_NAVI_PAGE_EXIT = 5;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SETTING = 6;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SETTING_AVOID_TRAFFIC_JAM = 7;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SETTING_AVOID_CHARGE = 8;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SETTING_AVOID_HIGH_SPEED = 9;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SETTING_TRAFFIC_BROADCAST = 10;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SETTING_ELE_EYE_BROADCAST = 11;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SETTING_TMC = 12;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SETTING_HUD = 13;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SETTING_SEARCH_ALONG = 14;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SEARCH_ALONG_BUBBLE = 15;
	public static final int PAGE_ID_CAR_NAVI_PAGE_SEARCH_ALONG_BUBBLE_TIP = 16;
	public static final int PAGE_ID_CAR_NAVI_PAGE_ROAD_SWITCHING = 17;
	public static final int PAGE_ID_CAR_NAVI_SET_HOBBY = 18;

	public static final int NAVI_ERROR_REPORT = 10050;
	public static final int NAVI_FINISH_GOTO_REPORT = 3;

	// 历史记录页
	public static final int SEARCH_BTN = 1;

	// 搜索结果页
	public static final int CATEGORY_SEARCH_BTN = 1;
	/**
	 * Here 5 and 6 match SEARCH_HOMEPAGE_CLEARHIS and SEARCH_HOMEPAGE_HIS, and 11 to 14 match the
	 * FROM_ARROUND_ history and suggestion values. Values 7 to 10 are unused.
	 * CATEGORY_SEARCH_FROM_TIP, at 10300, stands apart from this run.
	 */
	public static final int CATEGORY_ANCHOR_FROM_TIP = 2;
	public static final int CATEGORY_AROUND_SEARCH_BTN_CLICK = 3;
	public static final int CATEGORY_ITEM_FROM_TIP = 4;
	public static final int CATEGORY_SEARCH_HOMEPAGE_CLEARHIS = 5;
	public static final int CATEGORY_SEARCH_HOMEPAGE_HIS = 6;
	public static final int CATEGORY_SEARCH_LIST_HISTORY = 11;
	public static final int CATEGORY_SEARCH_WORD_SUGGESTION = 12;
	public static final int CATEGORY_SEARCH_LIST_HISTORY_ADD = 13;
	public static final int CATEGORY_SEARCH_WORD_SUGGESTION_ADD = 14;
	public static final int CATEGORY_SEARCH_FROM_TIP = 10300;
	
	// 分类搜索更多页
	public static final String CATEGORY_SEARCH_MORE_PAGE = "P00102";
	/**
	 * On the category-more page, P00102, item is B001 and back is B002.
	 */
	public static final String CATEGORY_SEARCH_MORE_BACK = "B002";
	public static final String CATEGORY_SEARCH_MORE_ITEM = "B001";
	
	// 周边旅游频道
	public static final String NERABY_TRAVEL_CHANNEL = "P00035";
	// 推荐POI
	public static final String NERABY_TRAVEL_CHANNEL_RECOMMAND_POI_ITEM_CLICK = "B001";
	/**
	 * The travel channel's actions take B001 to B007 in declaration order, and then the banner
	 * takes B014. B008 to B013 have no constant here.
	 */
	public static final String NERABY_TRAVEL_CHANNEL_RECOMMAND_POI_MORE_CLICK = "B002";
	// 分类点击
	public static final String NERABY_TRAVEL_CHANNEL_CATEGORY_ITEM_CLICK = "B003";
	// 景点
	public static final String NEARBY_TRAVEL_CHANNEL_SCENE_ITEM_CLICK = "B004";
	public static final String NEARBY_TRAVEL_CHANNEL_SCENE_ALL_CLICK = "B005";
	// 主打城市
	public static final String NEARBY_TRAVEL_CHANNEL_GUIDE_CITY_ITEM_CLICK = "B006";
	// 地方特色
	public static final String NEARBY_TRAVEL_CHANNEL_LOCAL_FEATURE_ITEM_CLICK = "B007";
	// banner
	public static final String NEARBY_TRAVEL_CHANNEL_BANNER = "B014";

	// 旅游攻略 城市
	public static final int TRAVEL_CHANNEL_GUIDE = 13017;
	/**
	 * These city actions belong to TRAVEL_CHANNEL_GUIDE, an int page, unlike the string
	 * TRAVEL_GUIDE_PAGE P00080 above.
	 */
	public static final int TRAVEL_CHANNEL_GUIDE_CITY_CLICK = 1;
	public static final int TRAVEL_CHANNEL_GUIDE_CITY_ITEM_CLICK = 2;

	// 周末去哪儿
	public static final int WEEKEND_MAIN = 13008;
	/**
	 * The weekend main page has actions 1, 2, 4 and 6. Values 3 and 5 have no constant in this
	 * group, and 5 appears instead as WEEKEND_I_LIKE_CLICK in the detail group.
	 */
	public static final int WEEKEND_MAIN_CATEGORY_TAB_CLICK = 1;
	public static final int WEEKEND_MAIN_DISTINCT_TAB_CLICK = 2;
	public static final int WEEKEND_MAIN_ITEM_CLICK = 4;
	public static final int WEEKEND_MAIN_ITEM_I_LIKE_CLICK = 6;

	// weekend 详情
	public static final int WEEKEND_DETAIL = 13009;
	/**
	 * The detail page has actions 1 to 3 plus 5. Its like button is 2, while the main page's like
	 * click is 6.
	 */
	public static final int WEEKEND_DETAIL_SHARE = 1;
	public static final int WEEKEND_DETAIL_I_LIKE = 2;
	public static final int WEEKEND_DETAIL_MAP = 3;
	public static final int WEEKEND_I_LIKE_CLICK = 5;

	// 离线地图下载当前城市弹窗
	public static final int DOWNLOAD_CURRENTCITY_SURE_BTN = 1;
	public static final int DOWNLOAD_CURRENTCITY_CANCEL_BTN = 2;

	// 出错页
	public static final int ERROR_BTN = 1;

	// 订单中心
	public static final int ORDER_CENTER = 13004;
	/**
	 * In the order centre, 13004, the hotel entry is 1 and the phone search of hotel orders is 2.
	 */
	public static final int ORDER_CENTER_HOTEL = 1;
	public static final int HOTEL_ORDER_LIST_SEARCH_BY_PHONE = 2;

	// 地图选点页
	public static final int PAGE_ID_MAPPOINT_SELECT = 12109;
	/**
	 * Map point selection uses 1 for the start and 2 for the end.
	 */
	public static final int MAPPOINT_SELECT_BTN_START = 1;
	public static final int MAPPOINT_SELECT_BTN_END = 2;

	// 室内地图
	public static final int INDOOR_MARKET_DETAIL = 13021;
	public static final int INDOOR_MARKET_DETAIL_FLOOR = 1;
	public static final int INDOOR_MARKET_DETAIL_CLASSIFY = 2;

	// HTTP
	public static final int PAGE_ID_HTTP = 2000;
	/**
	 * The single value under PAGE_ID_HTTP is 0, as is the scheme source value above.
	 */
	public static final int HTTP_HTTP = 0;

	/**
	 * This item click, B012, is declared apart from MORE_ACTIVITIES at B023, even though the two
	 * share a prefix.
	 */
	public static final String MORE_ACTIVITIES_ITEM_CLICK = "B012";

	/**
	 * This holds the class's own simple name as a plain word rather than a P code.
	 */
	public static final String PAGE_ID_LOGCONSTANT = "LogConstant";
	/**
	 * These take 19 to 25, following on from 18, the last PAGE_ID_CAR_NAVI_PAGE_ value.
	 */
	public static final int PAGE_ID_CAR_SET_NAVI_MODE = 19;
	public static final int PAGE_ID_CAR_SET_NAVI_MODE_MODE = 20;
	public static final int PAGE_ID_CAR_SET_NAVI_VOICE = 21;
	public static final int PAGE_ID_CAR_SET_NAVI_HELP = 22;
	public static final int PAGE_ID_CAR_SET_HUD_BACK = 23;
	public static final int PAGE_ID_CAR_SET_HUD_MIRROR = 24;
	public static final int PAGE_ID_CAR_SET_GO = 25;

	/**
	 * More int page IDs: the bus station result is 12409, the traffic reminder notification is
	 * 12405 (its only action is a click at 1), and the error report is 14111.
	 */
	public static final int PAGE_ID_BUSLINE_STATION_RESULT = 12409;
	public static final int PAGE_ID_TRAFFIC_REMIND_NOTIFICATION = 12405;
	public static final int TRAFFIC_REMIND_NOTIFICATION_CLICK = 1;
	public static final int PAGE_ID_ERROE_REPORT = 14111;

	/**
	 * This is an int ID, kept separate from the string PAGE_ID_MAIN_MAP, P00001, which the
	 * main-map B values go with.
	 */
	public static final int PAGE_ID_MAIN_MAP_OLD = 10001;

	/**
	 * This is the int page ID for map navigation. It sits among the other 124xx page IDs declared
	 * above.
	 */
	public static final int PAGE_ID_MAP_NAVI = 12408;

}
