/*
 * Shows city traffic for a voice request, or a no-data screen when the result says the city is not
 * supported. init stores taskInfo.taskResult as the status and, only for a supported city, reads a
 * position and description strings from the "traffic" sub-object. onReset branches on the same
 * status value. playPendingTip either searches again with pending text or returns to the voice
 * task. cancel returns to the voice task only when the top page is not the voice main page.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.fragment.TrafficFragment;
import com.autonavi.map.voice.fragment.VoiceMainFragment;
import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.minimap.custom.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交通路况
 */
public final class TrafficVoiceTask extends VoiceTask {
    /**
     * Copy of taskInfo.taskResult. The value "CITY_NOT_SUPPORT" selects the no-data path in both
     * init and onReset and skips all parsing.
     */
    private String cityStatus;
    private double longitude;
    private double latitude;
    private String[] descriptions;

    @Override
    public void init() throws TaskInitException {
        cityStatus = taskInfo.taskResult;
        if (!"CITY_NOT_SUPPORT".equals(cityStatus)) {
            /* 交通路况 */
            JSONObject extraJson = taskInfo.getSubObject("traffic");
            if (extraJson == null) {
                // CHECKSTYLE:OFF
                throw new TaskInitException("Extra Json is null.");
                // CHECKSTYLE:ON
            }

            /* traffic data */
            // initial
            longitude = extraJson.optDouble("longitude");
            // optDouble yields NaN for a missing or non-numeric key, so a missing position is
            // passed on as NaN rather than failing init.
            latitude = extraJson.optDouble("latitude");

            // responses
            JSONArray jsonArray = extraJson.optJSONArray("descriptions");
            // descriptions stays null when the array is missing or empty, and that null is what
            // the traffic page receives.
            if (jsonArray != null && jsonArray.length() > 0) {
                descriptions = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    descriptions[i] = jsonArray.optString(i);
                }
            }
        }
    }

    @Override
    public void playPendingTip() {
        final String retryTip = taskInfo.voiceText;
        // Pending text is cleared on taskInfo before beginSearch and on controller.result after
        // it. With no pending text, the controller goes straight back to the voice task.
        if (!TextUtils.isEmpty(retryTip)) {
            // 清除状态
            taskInfo.voiceText = null;
            controller.beginSearch(retryTip);

            // 恢复状态
            controller.result.voiceText = null;
        } else {
            controller.switchToVoiceTask();
        }
    }

    @Override
    public void onReset() {
        // Unsupported city: no voice start is signalled, and the voice main page opens with a
        // no-data title and subtitle instead.
        if ("CITY_NOT_SUPPORT".equals(cityStatus)) {
            // CITY_NOT_SUPPORT
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putBoolean("voice_process", true);
            bundle.putString("title", context.getResources().getString(R.string.traffic_no_data_title));
            bundle.putString("subTitle",
                    context.getResources().getString(R.string.traffic_no_data_sub_tilte));
            CC.startFragment(VoiceMainFragment.class, bundle);

        } else {
            // 显示 路况页面
            String keyword = taskInfo.keyword;
            controller.notifyVoiceStarted();

            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putBoolean("voice_process", true);
            bundle.putString("voice_keyword", keyword);
            bundle.putObject("traffic_text", descriptions);
            bundle.putDouble("latitude", latitude);
            bundle.putDouble("longitude", longitude);

            CC.startFragment(TrafficFragment.class, bundle);
        }
    }

    @Override
    public void cancel() {
        NodeFragment lastFragment = CC.getLastFragment();
        // Cancelling with the voice main page on top, or with no page at all, does nothing.
        if (lastFragment != null && !(lastFragment instanceof VoiceMainFragment)) {
            controller.switchToVoiceTask();
            return;
        }
    }

}
