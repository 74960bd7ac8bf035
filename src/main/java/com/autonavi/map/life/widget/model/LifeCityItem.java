/*
 * Serializable city record that holds a type, a name and an area code for the CityInfo interface
 * and always reports a null version.
 */
package com.autonavi.map.life.widget.model;

import java.io.Serializable;

import unnamed.CityInfo;

public class LifeCityItem implements Serializable,CityInfo {
    /**
     * Fixed so that serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 146527710214055682L;
    private int mType;
    private String mName;
    private String mAdCode;

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void setType(int type) {
        mType = type;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getAdcode() {
        return mAdCode;
    }

    @Override
    public void setAdcode(String mAdCode) {
        this. mAdCode = mAdCode;
    }

    /** Life cities carry no data version. */
    @Override
    public String getVersion() {
        return null;
    }
}
