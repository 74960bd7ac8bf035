package com.autonavi.minimap.basemap.errorback.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.minimap.net.NetworkParam;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseRequestParam;

/**
 * An error report or feedback posted to the AOS SNS feedback service: the entries of the report
 * (description, basic parameters, type, contact) with the common network parameters.
 */
public class AosSnsErrorReportRequestor extends BaseRequestParam {

    public Context context;

    public AosSnsErrorReportRequestor(Context context) {
        this.context = context;
    }

    @Override
    public String getBaseUrl() {
        return NetworkParam.getAosSnsUrl();
    }

    @Override
    public String getURL() {
        return getBaseUrl() + "ws/feedback/report/?";
    }

    /** Empty values are left out. */
    public void AddBasicParameter(String description, String basicParams, String type, String contact) {
        AddBasicParameter(description, basicParams, type, contact, null);
    }

    public void AddBasicParameter(String description, String basicParams, String type, String contact, String tel) {
        putIfSet("description", description);
        putIfSet("basic_params", basicParams);
        putIfSet("type", type);
        putIfSet("contact", contact);
        putIfSet("tel", tel);
    }

    private void putIfSet(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            addRequestEnity(key, value);
        }
    }

    /** The entries of the report, common network parameters included. */
    public Map<String, Object> GetParams() {
        Map<String, Object> params = getReuquestEnity();
        return params == null ? new HashMap<String, Object>(NetworkParam.getNetworkParamMap()) : params;
    }
}
