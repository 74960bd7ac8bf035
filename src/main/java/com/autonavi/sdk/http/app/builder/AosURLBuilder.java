package com.autonavi.sdk.http.app.builder;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.net.Sign;
import com.autonavi.sdk.http.app.ConfigerHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a request of the AOS servers: the URL is the base URL of the Path's host key followed by
 * its path; the parameters are the entity's public fields that are set, the common device
 * parameters, and "sign", the signature of the values of the Path's sign fields (then those of
 * its option_sign fields that are set), in the order given.
 */
public class AosURLBuilder implements URLBuilder {

    private String url;
    private Map<String, Object> params;

    /** Host key used when the Path names none. */
    protected String defaultHost() {
        return "aos_url";
    }

    /** bare: only the entity's own fields, with no common parameters and no signature. */
    void parse(ParamEntity entity, Path path, boolean bare) {
        String host = path.host().length() > 0 ? path.host() : defaultHost();
        String base = ConfigerHelper.getInstance().getKeyValue(host);
        if (base == null) {
            throw new IllegalArgumentException("no server setting for host key " + host);
        }
        String relative = path.url();
        if (base.endsWith("/") && relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        url = base + relative;
        params = new LinkedHashMap<String, Object>();
        for (Field field : entity.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(entity);
                if (value != null) {
                    params.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!bare) {
            for (Map.Entry<String, String> entry : NetworkParam.getNetworkParamMap().entrySet()) {
                if (!params.containsKey(entry.getKey())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            StringBuilder signed = new StringBuilder();
            for (String name : path.sign()) {
                Object value = params.get(name);
                signed.append(value != null ? value : "");
            }
            for (String name : path.option_sign()) {
                Object value = params.get(name);
                if (value != null && value.toString().length() > 0) {
                    signed.append(value);
                }
            }
            params.put("sign", Sign.getSign(signed.toString()));
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }
}
