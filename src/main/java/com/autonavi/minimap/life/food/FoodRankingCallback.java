/*
 * Turns a food ranking answer string into a FoodRankingInfo through FoodRankingParser in prepare.
 * callback then tells the bound FoodDataListener that loading ended and either hands over the
 * ranking or reports an error. The listener must be set through setBindDataController before the
 * answer arrives; with none, the result is dropped silently.
 */
package com.autonavi.minimap.life.food;

import com.autonavi.common.Callback;
import com.autonavi.minimap.life.food.data.FoodRankingInfo;

import unnamed.FoodDataListener;
import unnamed.FoodRankingParser;

/** Food ranking answer: parsed off the main thread, then handed to the listener. */
public class FoodRankingCallback implements Callback.PrepareCallback<String, FoodRankingInfo> {
    private FoodDataListener listener;

    public void setBindDataController(FoodDataListener listener) {
        this.listener = listener;
    }

    @Override
    public FoodRankingInfo prepare(String raw) {
        return FoodRankingParser.parseRankingInfo(raw);
    }

    @Override
    public void callback(FoodRankingInfo info) {
        if (listener == null) {
            return;
        }
        // onLoaded comes before the outcome on every path, including error, so the listener can
        // end its loading state first.
        listener.onLoaded();
        if (info == null || info.code != 1) {
            listener.onError();
        } else {
            listener.onRankingSelected(info);
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        if (listener != null) {
            listener.onLoaded();
            listener.onError();
        }
    }
}
