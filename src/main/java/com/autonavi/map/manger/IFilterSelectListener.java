/*
 * Callback that receives a chosen filter's index, value and condition, optionally with extra
 * string parameters.
 */
package com.autonavi.map.manger;

import com.autonavi.server.data.Condition;

import java.util.Map;

public interface IFilterSelectListener {
    void onSelected(int index, String value, Condition condition);

    void onSelected(int index, String value, Condition condition, Map<String, String> params);
}
