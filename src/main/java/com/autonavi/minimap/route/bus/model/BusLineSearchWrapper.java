package com.autonavi.minimap.route.bus.model;

import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * A bus line search request (by keyword or by line id); its public fields are the query
 * parameters. pagenum is 1-based and is turned in place to fetch another page.
 */
public abstract class BusLineSearchWrapper implements ParamEntity {
    public String city;
    public String scenceId;
    public int pagenum = 1;
    public int pagesize = 10;

    /** The parameters, as the cache key of the request. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        for (java.lang.reflect.Field field : getClass().getFields()) {
            try {
                sb.append('&').append(field.getName()).append('=').append(field.get(this));
            } catch (IllegalAccessException e) {
                // public fields are always readable
            }
        }
        return sb.toString();
    }
}
