package com.autonavi.minimap.life.audioguide;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.audioguide.fragment.AudioGuideMapFragment;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import org.json.JSONObject;

import unnamed.BankPoiResult;

/**
 * Opens the audio guide of a scenic POI: asks the server for the scenic spot and its child spots
 * and shows them on AudioGuideMapFragment. The id may be the scenic spot or one of its children;
 * a child is focused first (subtitle).
 */
public final class AudioGuideManager {

    @URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"poiid"}, url = "ws/mapapi/poi/audioguide/?")
    public static final class AudioGuideWrapper implements ParamEntity {
        public String poiid;
    }

    private AudioGuideManager() {
    }

    public static Callback.Cancelable openAudioGuide(final String poiId) {
        if (TextUtils.isEmpty(poiId)) {
            return null;
        }
        AudioGuideWrapper wrapper = new AudioGuideWrapper();
        wrapper.poiid = poiId;
        return CC.get(new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                BankPoiResult model = parse(result, poiId);
                if (model == null) {
                    ToastHelper.showToast(PluginManager.getApplication().getString(R.string.life_common_net_error));
                    return;
                }
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject(AudioGuideMapFragment.KEY_AUDIO_GUIDE_RESPONSE_MODEL, model);
                CC.startFragment(AudioGuideMapFragment.class, bundle);
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                ToastHelper.showToast(PluginManager.getApplication().getString(R.string.life_common_net_error));
            }
        }, wrapper);
    }

    /** The guide of the answer, or null when the answer failed or holds no spot to read. */
    public static BankPoiResult parse(JSONObject json, String poiId) {
        if (json == null || json.optInt("code") != 1) {
            return null;
        }
        BankPoiResult model = new BankPoiResult();
        if (!BankPoiResult.parsePoi(json.optJSONObject("poi"), model.poi)) {
            return null;
        }
        model.parsePois(json.optJSONArray("poi_list"));
        if (model.poiList.isEmpty()) {
            return null;
        }
        model.title = model.poi.dataSource;
        model.subtitle = poiId;
        return model;
    }
}
