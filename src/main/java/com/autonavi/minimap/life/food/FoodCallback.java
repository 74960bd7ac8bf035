package com.autonavi.minimap.life.food;

import com.autonavi.common.Callback;
import com.autonavi.minimap.life.food.data.FoodInfo;

import unnamed.FoodDataListener;
import unnamed.FoodInfoParser;

/**
 * Food circle / recommendation answer: parsed off the main thread, then the recommendation and
 * the circles go to the listener; a failed answer is an error.
 */
public class FoodCallback implements Callback.PrepareCallback<String, FoodInfo> {
    private FoodDataListener listener;

    public void setBindDataController(FoodDataListener listener) {
        this.listener = listener;
    }

    @Override
    public FoodInfo prepare(String raw) {
        return FoodInfoParser.parseFoodInfo(raw);
    }

    @Override
    public void callback(FoodInfo info) {
        if (listener == null) {
            return;
        }
        listener.onLoaded();
        if (info == null || info.code != 1) {
            listener.onError();
            return;
        }
        if (info.recommend_area != null) {
            listener.onRecommendSelected(info.recommend_area);
        }
        if (info.food_area != null) {
            listener.onCircleSelected(info.food_area);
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
