package com.autonavi.server.request;

import com.autonavi.minimap.net.NetworkParam;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * Old-style request: builds its own URL, the base URL, the path and the parameters, with the
 * common device parameters at the end.
 */
public abstract class AosRequestor {

    /** The request's signature, sent as "sign" with the common parameters. */
    public String signature;

    public abstract String getURL();

    /** The URL of the request described by obj's QueryURL and its Parameter fields. */
    public String getURL(Object obj) {
        StringBuilder sb = new StringBuilder(getBaseUrl());
        QueryURL query = obj.getClass().getAnnotation(QueryURL.class);
        if (query != null) {
            sb.append(query.url());
        }
        try {
            for (Field field : obj.getClass().getFields()) {
                Parameter parameter = field.getAnnotation(Parameter.class);
                OptionalParameter optional = field.getAnnotation(OptionalParameter.class);
                Object value = field.get(obj);
                if (parameter != null) {
                    sb.append('&').append(parameter.key()).append('=').append(utf8Encode(String.valueOf(value)));
                } else if (optional != null && value != null && String.valueOf(value).length() > 0) {
                    sb.append('&').append(optional.key()).append('=').append(utf8Encode(String.valueOf(value)));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return sb.append(getCommParam()).toString();
    }

    public String getBaseUrl() {
        return NetworkParam.getAosServerUrl();
    }

    /** The common device parameters, each as "&name=value". */
    public String getCommParam() {
        return NetworkParam.getNetworkParam();
    }

    /** The signature, when there is one, and the common parameters, for the SNS server. */
    public String getCommSnsParam() {
        return (signature != null ? "&sign=" + signature : "") + NetworkParam.getNetworkParam();
    }

    /** The common device parameters by name, for a POST body. */
    public java.util.Map<String, String> getCommonParamMap() {
        return NetworkParam.getNetworkParamMap();
    }

    /** Adds the signature and the common parameters to a POST body. */
    public void addHttpPostCommParam(java.util.Map<String, Object> params) {
        if (signature != null && !params.containsKey("sign")) {
            params.put("sign", signature);
        }
        for (java.util.Map.Entry<String, String> entry : NetworkParam.getNetworkParamMap().entrySet()) {
            if (!params.containsKey(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static String utf8Encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
