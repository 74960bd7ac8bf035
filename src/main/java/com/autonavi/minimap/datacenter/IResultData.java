package com.autonavi.minimap.datacenter;

/**
 * A result kept under a key: whether it holds data, its reset, and the save and restore of its
 * state; getClassType names the class that holds it.
 */
public interface IResultData {
    void saveData();

    void restoreData();

    void reset();

    boolean hasData();

    String getKey();

    void setKey(String key);

    Class<?> getClassType();
}
