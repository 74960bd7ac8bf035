/*
 * Builds a road voice-feedback report request from a RouteErrorReportData. fillRequest adds the
 * optional attachment, endpoint names, passing-point and map-point strings, category and picture.
 * It then adds the inherited basic parameter block built by buildBasicParams, fixed report codes,
 * the logged-in user's bound phone, and plate and truck details from DriveUtil. It returns false
 * for null data, or when an attachment path is given but is not an existing file, which is checked
 * before anything is added.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.util.DriveUtil;
import com.autonavi.minimap.basemap.errorback.requestor.AosSnsErrorReportRequestor;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceFeedbackRequestor extends AosSnsErrorReportRequestor {
    public VoiceFeedbackRequestor(Context context) {
        super(context);
    }

    /**
     * Returns true whenever data is given and any named attachment exists; a missing picture is
     * skipped without failing.
     */
    public final boolean fillRequest(RouteErrorReportData routeErrorReportData) {
        boolean valid = true;
        if (routeErrorReportData != null) {
            String attachmentPath = routeErrorReportData.attachmentPath;
            // The attachment and unique_id are sent together, and an empty path skips both.
            if (!TextUtils.isEmpty(attachmentPath)) {
                File file = new File(attachmentPath);
                if (file.exists() && file.isFile()) {
                    addRequestEnity("attachment", file);
                    addRequestEnity("unique_id", routeErrorReportData.uniqueId);
                } else {
                    return false;
                }
            }
            if (routeErrorReportData.startPoi != null) {
                addRequestEnity(
                        "startpoint",
                        routeErrorReportData.startPoi
                                .getName());
            }
            if (routeErrorReportData.endPoi != null) {
                addRequestEnity(
                        "endpoint",
                        routeErrorReportData.endPoi.getName());
            }
            // Each passing point becomes "lon,lat" plus a "|", and a null POI leaves an empty
            // slot, so [A, null] gives "lonA,latA||".
            if (routeErrorReportData.passingPoints != null) {
                int bufSize = routeErrorReportData.passingPoints.size();
                if (bufSize > 0) {
                    StringBuilder passingPointString = new StringBuilder();
                    for (int i = 0; i < bufSize; i++) {
                        POI poi = routeErrorReportData.passingPoints
                                .get(i);
                        if (poi != null) {
                            passingPointString.append(poi.getPoint().getLongitude())
                                    .append(",")
                                    .append(poi.getPoint().getLatitude());
                        }
                        passingPointString.append("|");
                    }
                    addRequestEnity(
                            "passing_points",
                            passingPointString.toString());
                }
            }

            // Built only when a click point exists, as four "|"-separated slots of start, end,
            // first passing point and click point, with empty slots for missing ones; only start
            // and click give "lon,lat|||lon,lat".
            if (routeErrorReportData.clickPoint != null) {
                StringBuilder pointBuilder = new StringBuilder();

                if (routeErrorReportData.startPoi != null) {
                    pointBuilder.append(routeErrorReportData.startPoi.getPoint().getLongitude())
                            .append(",")
                            .append(routeErrorReportData.startPoi.getPoint().getLatitude());
                }
                pointBuilder.append("|");
                if (routeErrorReportData.endPoi != null) {
                    pointBuilder.append(routeErrorReportData.endPoi.getPoint().getLongitude())
                            .append(",")
                            .append(routeErrorReportData.endPoi.getPoint().getLatitude());
                }
                pointBuilder.append("|");

                // only the first passing point is sent
                if (routeErrorReportData.passingPoints != null
                        && routeErrorReportData.passingPoints.size() > 0
                        && routeErrorReportData.passingPoints.get(0) != null) {
                    pointBuilder.append(routeErrorReportData.passingPoints.get(0).getPoint().getLongitude())
                            .append(",")
                            .append(routeErrorReportData.passingPoints.get(0).getPoint().getLatitude());
                }
                pointBuilder.append("|");

                if (routeErrorReportData.clickPoint != null) {
                    pointBuilder.append(routeErrorReportData.clickPoint.getLongitude())
                            .append(",")
                            .append(routeErrorReportData.clickPoint.getLatitude());
                }
                addRequestEnity("points",
                        pointBuilder.toString());
            }

            if (!TextUtils.isEmpty(routeErrorReportData.category)) {
                addRequestEnity("category",
                        routeErrorReportData.category);
            }

            // Unlike the attachment, a missing picture file is silently left out.
            String picturePath = routeErrorReportData.picturePath;
            if (!TextUtils.isEmpty(picturePath)) {
                File picFile = new File(picturePath);
                if (picFile.exists() && picFile.isFile()) {
                    addRequestEnity("picture", picFile);
                }
            }

            // add basicParameter
            AddBasicParameter(null,
                    buildBasicParams(),
                    "4010",
                    null,
                    null);

            // Fixed codes for this report kind; the subtype text matches the one inside
            // buildBasicParams.
            addRequestEnity("sourcepage", "10");
            addRequestEnity("errortype", "0");
            addRequestEnity("subtype", "道路语音反馈");
            addRequestEnity("error_id", "1014");
            // content_options is "1" when avoiding limited paths and "0" otherwise; the truck flag
            // read here selects the branch below.
            boolean isAvoidLimited = DriveUtil.isAvoidLimitedPath();
            boolean isTruck = DriveUtil.isTruckAvoidLimitedPath();
            addRequestEnity("content_options", isAvoidLimited ? "1" : "0");

            // A contact is added only for a logged-in account with a non-empty bound mobile.
            if (CC.getAccount().isLogin()) {
                String phone = CC.getAccount().getBindingMobile();
                if (!TextUtils.isEmpty(phone)) {
                    addRequestEnity("contact", phone);
                }
            }

            // Trucks send extra_info with height and load, where 0 becomes an empty string and
            // other values their String.valueOf text, and always send the truck plate; cars send a
            // plate only when it is non-empty.
            if (isTruck) {
                JSONObject extraInfo = new JSONObject();
                try {
                    extraInfo.put("truck_navi_option", "1");
                    extraInfo.put("max_height",
                            DriveUtil.getTruckHeight() == 0 ? "" : String.valueOf(DriveUtil
                                    .getTruckHeight()));
                    extraInfo.put("load",
                            DriveUtil.getTruckLoad() == 0 ? "" : String.valueOf(DriveUtil
                                    .getTruckLoad()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addRequestEnity("extra_info", extraInfo);
                String plateNumber = DriveUtil.getTruckCarPlateNumber();
                addRequestEnity("plate", plateNumber);
            } else {
                String plateNumberString = DriveUtil.getCarPlateNumber();
                if (!TextUtils.isEmpty(plateNumberString)) {
                    addRequestEnity("plate", plateNumberString);
                }
            }
        } else {
            valid = false;
        }

        return valid;
    }

    /**
     * Returns JSON text with an empty uDes, a reDes object carrying type 4010, the subtype and the
     * current time in milliseconds, and an empty editDes, so each call yields a different time.
     */
    private static String buildBasicParams() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("uDes", "");

            JSONObject reDesObject = new JSONObject();
            reDesObject.put("type", "4010");
            reDesObject.put("subtype", "道路语音反馈");
            reDesObject.put("time", "" + System.currentTimeMillis());
            jo.put("reDes", reDesObject);

            jo.put("editDes", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
