/*
 * Singleton that holds the signed-in user's driving reminder record in drivingInfo. The
 * constructor loads the record from the local car-owner store on a background task.
 * fetchDrivingInfo requests the record from the server, parses it into the same drivingInfo object
 * and saves it through saveDrivingInfo. uploadDrivingLicense and uploadAnnualInspection each
 * convert a user-entered Chinese-format date into the server format and post it with a reminder
 * switch in a signed JSON body. Their results reach the caller as strings. drivingInfo is written
 * from background tasks as well as network callbacks.
 */
package unnamed;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.autonavi.carowner.owner.net.CarAlertSettingInfoParam;
import com.autonavi.carowner.owner.net.DrivingLicenseReplaceUrlWrapper;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.builder.URLBuilderFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车提醒数据的获取、保存与上传
 */
public class DrivingRemindDataManager {

    // 单例
    private volatile static DrivingRemindDataManager instance;
    /**
     * Stays null until the load or a parse creates it. parseDrivingInfo fills this object in
     * place, so earlier holders of the reference see the new values.
     */
    public HappyItemEntity drivingInfo;
    private CarOwnerInfoManager database;

    /**
     * 获取单例
     */
    public static DrivingRemindDataManager getInstance() {
        // Double-checked locking: the volatile field makes the second check see an instance built
        // by another thread.
        if (instance == null) {
            synchronized (DrivingRemindDataManager.class) {
                if (instance == null) {
                    instance = new DrivingRemindDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构造方法，从数据库读取已登录用户的数据
     */
    private DrivingRemindDataManager() {
        CC.getApplication().getApplicationContext();
        database = CarOwnerInfoManager.getInstance();
        // 不要在UI线程进行数据库操作
        TaskManager.run(new Runnable() {
            public final void run() {
                // With no signed-in account nothing is loaded, and drivingInfo stays null until a
                // fetch fills it.
                if (CC.getAccount().isLogin()) {
                    List<HappyItemEntity> infoList = database.findCarOwners(CC
                            .getAccount().getUid());
                    // Only the first stored record for the uid is kept.
                    if (infoList != null && !infoList.isEmpty()) {
                        drivingInfo = database.findCarOwners(
                                CC.getAccount().getUid()).get(0);
                    }
                }
                Logs.d("DrivingRemindDataManager", "get DB " + drivingInfo);
            }
        });
    }

    /**
     * 请求服务器获取行车提醒设置数据
     */
    public final void fetchDrivingInfo(final Callback<HappyItemEntity> callback) {
        // The request carries the user's uid plus the device identifiers from NetworkParam.
        CarAlertSettingInfoParam request = new CarAlertSettingInfoParam();
        request.uid = CC.getAccount().getUid();

        request.diu = NetworkParam.getDiu();
        request.div = NetworkParam.getDiv();
        request.tid = NetworkParam.getTaobaoID();

        CC.get(new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject jsonObject) {
                Logs.d("DrivingRemindDataManager", jsonObject.toString()); // 打印log
                // The result is null when the response has no "data" or "data.ubi" object. In that
                // case nothing is saved, but the caller still receives null.
                HappyItemEntity result = parseDrivingInfo(jsonObject);
                Logs.d("DrivingRemindDataManager", "" + result);
                if (result != null) {
                    saveDrivingInfo(result);
                }
                if(callback!=null){
                    callback.callback(result);
                }
            }

            @Override
            public void error(Throwable throwable, boolean b) {
                Logs.d("DrivingRemindDataManager", "callbackError is " + b);
                ToastHelper.showToast(CC
                        .getApplication()
                        .getString(
                                R.string.ic_net_error_noresult_real_time_refresh_failed));
                if(callback!=null){
                    callback.error(throwable,b);
                }
            }
        }, request);
    }

    /**
     * 解析数据
     */
    private HappyItemEntity parseDrivingInfo(JSONObject jsonObject) {
        // Returns null without touching drivingInfo when either nested object is missing.
        // Otherwise it writes into drivingInfo, creating it first if needed, and returns that same
        // object.
        JSONObject tijOb = jsonObject.optJSONObject("data");
        if (tijOb == null) {
            return null;
        }
        JSONObject info = tijOb.optJSONObject("ubi");
        if (info == null) {
            return null;
        }
        if (drivingInfo == null) {
            drivingInfo = new HappyItemEntity();
        }
        // Only the exact string "1" counts as true; a missing key, "0" or any other value gives
        // false.
        drivingInfo.flagged = info.optString("license_d_flag", "").equals("1")
                ? true
                : false;
        drivingInfo.enabled = info.optString("license_v_flag", "").equals("1")
                ? true
                : false;
        // validityPeriod uses the year-month pattern. A missing, empty or unparseable value leaves
        // startTime at 0.
        String validityPeriod = info.optString("validityPeriod", "");
        if (!TextUtils.isEmpty(validityPeriod)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    DateUtils.FORMAT_YEAR_MONTH);
            try {
                drivingInfo.startTime = simpleDateFormat.parse(
                        validityPeriod).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                drivingInfo.startTime = 0L;
            }
        } else {
            drivingInfo.startTime = 0L;
        }
        // A parse failure is only logged, so time stays 0 and endTime becomes 0, as it does for an
        // empty value.
        String endTime = info.optString("DriverLicenseDate", "");
        if (!TextUtils.isEmpty(endTime)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    DateUtils.FORMAT_DATE);
            long time = 0;
            try {
                time = simpleDateFormat.parse(endTime).getTime();
            } catch (ParseException e) {
                Logs.e("DrivingRemindDataManager", e.toString());
            }
            drivingInfo.endTime = time;
        } else {
            drivingInfo.endTime = 0L;
        }

        // 车牌、车架号、发动机号
        JSONArray violations = tijOb.optJSONArray("violation");
        // Plate, frame and engine numbers come from the first "violation" entry when the array is
        // non-empty, and only that branch updates the deleted flag. Otherwise the three values
        // come from "ubi", and deleted keeps whatever value it had.
        if (violations != null && violations.length() > 0) {
            JSONObject violation = violations.optJSONObject(0);
            drivingInfo.deleted = violation.optString("subscribed", "")
                    .equals("1") ? true : false;
            drivingInfo.address = violation.optString("plateNum", "");
            drivingInfo.code = violation.optString("frameNumbe", "");
            drivingInfo.label = violation.optString("engineNumbe", "");
        } else {
            drivingInfo.address = info.optString("plateNum", "");
            drivingInfo.code = info.optString("frameNumbe", "");
            drivingInfo.label = info.optString("engineNumbe", "");
        }

        Logs.d("DrivingRemindDataManager", "" + drivingInfo);
        return drivingInfo;
    }

    /**
     * A null key is filled from the current uid before the task is queued. The field is assigned
     * and the record written only when the background task runs, so the stored and in-memory
     * values change after this method returns.
     */
    public final void saveDrivingInfo(final HappyItemEntity drivingInfo) {
        if (drivingInfo.key == null) {
            drivingInfo.key = CC.getAccount().getUid();
        }
        Logs.d("DrivingRemindDataManager", "save DB " + drivingInfo);
        // 不要在UI线程进行数据库操作
        TaskManager.run(new Runnable() {
            public final void run() {
                // A SQLiteException from the write is logged and swallowed. The in-memory field
                // has already been replaced by then.
                DrivingRemindDataManager.this.drivingInfo = drivingInfo;
                try {
                    database.saveCarOwnerInfo(drivingInfo);
                } catch (SQLiteException e) {
                    Logs.e("DrivingRemindDataManager",e.toString());
                }
            }
        });
    }

    /**
     * Converts licenceDateStr from the Chinese date pattern to the plain date pattern. It sends
     * isReplaceReminder as "1" or "0". It adds driverLicenseDate only when the converted string is
     * non-empty. The returned Cancelable comes from CC.post.
     */
    public final Callback.Cancelable uploadDrivingLicense(
            String licenceDateStr, boolean isChecked,
            final Callback<Object> callback) {
        Logs.d("DrivingRemindDataManager", "uploadDrivingLicense licenceDateStr="
                + licenceDateStr + ", isChecked=" + isChecked + ", cb="
                + callback);
        long licenceDate = DateUtils.parseDate(licenceDateStr,
                DateUtils.FORMAT_DATE_CN);
        licenceDateStr = DateUtils.formatDate(licenceDate, DateUtils.FORMAT_DATE);
        DrivingLicenseReplaceUrlWrapper urlWrapper = new DrivingLicenseReplaceUrlWrapper();
        Map<String, Object> bodyMap = new HashMap<>();
        final JSONObject bodyParams = buildRequestParams();
        // The body map holds the JSON object itself under a null key, so fields added to
        // bodyParams afterwards are still part of the posted body.
        bodyMap.put(null, bodyParams);
        try {
            bodyParams.put("isReplaceReminder", isChecked?"1":"0");
            if(!TextUtils.isEmpty(licenceDateStr)){
                bodyParams.put("driverLicenseDate", licenceDateStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bodyMap.put(null, bodyParams);
        // The query string is the base URL, then "sign=" with the device-parameter signature, then
        // the wrapper's common parameters. Nothing is inserted between them.
        String baseUrl = URLBuilderFactory.build(urlWrapper, true).getUrl();
        String sign = RequestSigner.buildSignature();
        String url = baseUrl + "sign=" + sign
                + urlWrapper.getCommParam();
        // Success hands the caller the response's string form. Failure shows the save-failed toast
        // and then forwards the error to the caller.
        return CC.post(new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject jsonObject) {
                Logs.d("DrivingRemindDataManager",
                        "uploadDrivingLicense result is : " + jsonObject);
                if(callback!=null){
                    callback.callback(jsonObject.toString());
                }
            }

            @Override
            public void error(Throwable throwable, boolean b) {
                Logs.d("DrivingRemindDataManager",
                        "uploadDrivingLicense result is : callbackError " + b);
                throwable.printStackTrace();
                ToastHelper.showToast(CC
                        .getApplication()
                        .getString(R.string.traffic_remind_save_fail));
                if(callback!=null){
                    callback.error(throwable,b);
                }
            }
        }, url, bodyMap);
    }

    /**
     * Same flow as uploadDrivingLicense, but with year-month patterns. It sends isCheckReminder,
     * and validityPeriod in place of driverLicenseDate.
     */
    public final Callback.Cancelable uploadAnnualInspection(String licenceDateStr, boolean isChecked, final Callback<Object> callback) {
        Logs.d("DrivingRemindDataManager", "uploadAnnualInspection");
        long licenceDate = DateUtils.parseDate(licenceDateStr, DateUtils.FORMAT_YEAR_MONTH_CN);
        licenceDateStr = DateUtils.formatDate(licenceDate, DateUtils.FORMAT_YEAR_MONTH);
        DrivingLicenseReplaceUrlWrapper urlWrapper = new DrivingLicenseReplaceUrlWrapper();
        Map<String, Object> bodyMap = new HashMap<>();
        final JSONObject bodyParams = buildRequestParams();
        bodyMap.put(null, bodyParams);
        try {
            bodyParams.put("isCheckReminder", isChecked?"1":"0");
            if(!TextUtils.isEmpty(licenceDateStr)){
                bodyParams.put("validityPeriod", licenceDateStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bodyMap.put(null, bodyParams);
        String baseUrl = URLBuilderFactory.build(urlWrapper, true).getUrl();
        String sign = RequestSigner.buildSignature();
        String url = baseUrl + "sign=" + sign + urlWrapper.getCommParam();
        return CC.post(new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject jsonObject) {
                Logs.d("DrivingRemindDataManager", "uploadAnnualInspection result is : " + jsonObject);
                if(callback!=null){
                    callback.callback(jsonObject.toString());
                }
            }

            @Override
            public void error(Throwable throwable, boolean b) {
                Logs.d("DrivingRemindDataManager", "uploadAnnualInspection Bresult is : callbackError " + b);
                throwable.printStackTrace();
                ToastHelper.showToast(CC.getApplication().getString(R.string.traffic_remind_save_fail));
                if(callback!=null){
                    callback.error(throwable,b);
                }
            }
        }, url, bodyMap);
    }


    /**
     * Builds the fields shared by both upload bodies. "ts" and "sign" come from the same instant,
     * so the server sees a matching pair: for a time of 5999 ms, ts is 5 and sign is the MD5 of
     * "tinfo,5". uid is null when no account exists.
     */
    private static JSONObject buildRequestParams() {
        JSONObject ret = new JSONObject();
        long time = Calendar.getInstance().getTimeInMillis();
        try {
            ret.put("sign", RequestSigner.buildTinfoSign(time));
            ret.put("ts", time / 1000);
            ret.put("uid", RequestSigner.getCurrentUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
