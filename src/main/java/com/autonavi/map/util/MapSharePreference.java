/*
 * Wraps one named Android SharedPreferences file behind typed getters and setters keyed by two
 * enums: SharePreferenceName picks the file and SharePreferenceKeyEnum picks the key, each stored
 * under the constant's name. The constructor opens the file and creates one Editor that the
 * instance keeps for its whole life. Every put or remove stages its change on that editor and then
 * calls commit(), so each change is persisted right away. edit() hands out that same editor, so
 * changes staged through it are written by the next commit() or put.
 */
package com.autonavi.map.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.autonavi.plugin.PluginManager;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;

@KeepName
@KeepPublicClassMemberNames
public class MapSharePreference {
    /**
     * Opened once in the constructor and read directly by every getter, so a getter sees a value
     * written with apply() at once, even before the disk write finishes.
     */
    private SharedPreferences preferences;
    /**
     * A single editor reused for every write on this instance rather than a fresh one per call, so
     * anything staged on it goes out together at the next commit().
     */
    private SharedPreferences.Editor editor;

    /**
     * Each constant's name becomes the preferences file name, so renaming a constant points it at
     * a different file that starts out empty.
     */
    public static enum SharePreferenceName {
        MAP, ROUTE, TRAVEL, SharedPreferences, indoor_config, user_route_method_info, OFFLINEDATA, wifiUpdateVersion, log_config, appDownloadUrl, DoorAddressUpload, poi_version, MessageBox, DigGiveupDateRecords, Stickers, SplashEvents, search_history, real_scene, CAR_OWNER, spring_activities
    }

    /**
     * Keys are written as the constant's name because toString() is not overridden, so renaming a
     * constant strands any value stored under the old name, while reordering constants changes
     * nothing.
     */
    public static enum SharePreferenceKeyEnum {
        satellite, indoor_map_first_show, traffic_ugc, isSaveOverLay, traffic, is3DMode, lockMapHover, spot_guid_resident_adcode, spot_guid_cur_adcode, spot_guid_cur_city, sopt_guid_update_time, X, Y, Z, C, D, myX, myY, Disclaimer, showAccurate, confirmTrafficReport, last_adcode, MIUI_V6_SHOW_TIMES, showzoombtn, lockMapAngle, pushEnabled, wifiEnabled, wifiAutoUpdateEnabled, MapRoadStatus, errorReport, screenon, Travel_trips_md5, CAR_PLATE_SETTING_NOTICE, CAR_PLATE_SETTING_NOTICE_PHASE, CAR_PLATE_OPEN_AVOID_LIMITED_PATHS_NOTICE, CAR_PLATE_OPEN_AVOID_LIMITED_PATHS_NOTICE_PHASE, NAVIGATION_TTS_VERSION, VEHICLE_VERSION, indoor_switch, show_map_indoor_guide, show_guide_map, guide_map_widget, indoor_building_poiid, show_tourism, tourism_switch, show_guidemap_tip, show_scene, spring_clipboard, spring_hongbao, spring_guide_list, spring_guide_list_finish, spring_guide_start_time, spring_guide_end_time, spring_guide_displayed, spring_guide_bg, spring_dialog_has_shown, spring_guide_id, show_car_result_tips, open_car_no, truck_open_car_no, car_no, truck_car_no, truck_car_no_des_shown, truck_height, truck_load, truck_switch, truck_support_city, show_car_limit_flag, car_method, bus_method, last_route_type, last_realbus_position_is_attention, realbus_position_attention_need_roaledDB, realbus_position_bluetip_show, banner_offlinemap, Version, log_state, isDownload, mDownloadUrl, SplashAppUrl, UpdateAmapUrl, UpdateAppUrl, DoorAddressUploadType, is_new, MapMode_Default, MapMode_Bus, isLayerTipShown, ShortCut_Create, shortcut_triphelper, shortcut_icon_md5, scopemsg_adcode, scopemsg_scopever, scopemsg_notifi_time, scopemsg_notifi_count, NewFeatureTriggerMorePage, NewFeatureTriggerMainPage, MsgboxOfflineDataVer, MsgboxRouteEnlargeVer, MsgboxNaviTtsVer, LoginCredit, stickers_date, leakcanary_switch, drive_page_categories, splash_events, splash_rule, splash_cache, log_test_mode, log_test_manufacturers_mode, current_display_history_count, max_display_history_count, show_audio_guide_user_guide_page, show_audio_guide_user_guide_bubble, diggerEntranceTitle, diggerEntranceUrl, eyeEntranceUrl, eyeEntranceTitle, real_scene_photo_config, NewFeatureTriggerMainPage756, isShow_alarm_tip, thirdPartyNotification, is_launched
    }

    /**
     * Uses the application object from PluginManager as the context, for callers that have no
     * Context at hand.
     */
    public MapSharePreference(SharePreferenceName name) {
        this(PluginManager.getApplication(), name);
    }

    public MapSharePreference(Context context, SharePreferenceName name) {
        this.preferences = context.getSharedPreferences(name.toString(), 0);
        this.editor = this.preferences.edit();
    }

    /**
     * Like every getter here, returns the passed default when the key is absent from the file.
     */
    public int getIntValue(SharePreferenceKeyEnum key, int keyValue) {
        return this.preferences.getInt(key.toString(), keyValue);
    }

    public void putIntValue(SharePreferenceKeyEnum key, int keyValue) {
        this.editor.putInt(key.toString(), keyValue);
        commit();
    }

    public boolean getBooleanValue(SharePreferenceKeyEnum key, boolean defValue) {
        return this.preferences.getBoolean(key.toString(), defValue);
    }

    public void putBooleanValue(SharePreferenceKeyEnum key, boolean defValue) {
        this.editor.putBoolean(key.toString(), defValue);
        commit();
    }

    public float getFloatValue(SharePreferenceKeyEnum key, float keyValue) {
        return this.preferences.getFloat(key.toString(), keyValue);
    }

    public void putFloatValue(SharePreferenceKeyEnum key, float keyValue) {
        this.editor.putFloat(key.toString(), keyValue);
        commit();
    }

    public long getLongValue(SharePreferenceKeyEnum key, long keyValue) {
        return this.preferences.getLong(key.toString(), keyValue);
    }

    public void putLongValue(SharePreferenceKeyEnum key, long keyValue) {
        this.editor.putLong(key.toString(), keyValue);
        commit();
    }

    public String getStringValue(SharePreferenceKeyEnum key, String keyValue) {
        return this.preferences.getString(key.toString(), keyValue);
    }

    public void putStringValue(SharePreferenceKeyEnum key, String keyValue) {
        this.editor.putString(key.toString(), keyValue);
        commit();
    }

    public void remove(SharePreferenceKeyEnum key) {
        this.editor.remove(key.toString());
        commit();
    }

    /**
     * Returns the shared editor, not a new one; changes made through it are saved only when
     * commit() or any put or remove method later runs on this instance.
     */
    public SharedPreferences.Editor edit() {
        return this.editor;
    }

    public SharedPreferences sharedPrefs() {
        return this.preferences;
    }

    @TargetApi(9)
    public void commit() {
        // From API level 9, apply() queues the disk write in the background and returns at once;
        // below that apply() does not exist, so the blocking commit() is used and its boolean
        // result is dropped.
        if (Build.VERSION.SDK_INT >= 9) {
            this.editor.apply();
        } else {
            this.editor.commit();
        }
    }
}
