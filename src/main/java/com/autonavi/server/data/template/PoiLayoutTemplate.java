package com.autonavi.server.data.template;

import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;

/**
 * One element of a POI's layout template (the domain_list of a search answer): its id, name and
 * type, and the text value it shows.
 */
public class PoiLayoutTemplate implements Serializable {

    private int id;
    private String name;
    private String type;
    protected String value;
    private boolean enable = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnable() {
        return enable;
    }

    /** View.VISIBLE when there is a value to show, else View.GONE. */
    public int isShown() {
        return TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE;
    }
}
