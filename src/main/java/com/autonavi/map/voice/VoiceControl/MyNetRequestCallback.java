/*
 * Handles the byte response of a voice search request for one session. The body is parsed as JSON
 * and the session's pending callback and request references are cleared. A successful response is
 * parsed into the session result and used to derive the next task. Other responses reset the
 * session through handleNoResult, event 22 or error(). error records the keyword to history,
 * clears the result and flag 4, builds a new task and posts event 23.
 */
package com.autonavi.map.voice.VoiceControl;

import android.text.TextUtils;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.search.voice.model.VoiceRequestParams;
import com.autonavi.map.voice.model.VoiceSharedPref;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResetVoiceTask;
import unnamed.VoiceEvent;
import unnamed.VoiceSearchSession;

public class MyNetRequestCallback implements Callback<byte[]> {
    private final String mKeyWord;
    private VoiceRequestParams mParams;
    private VoiceSearchSession mVoiceSearchManager = null;

    public MyNetRequestCallback(VoiceSearchSession voiceSearchManager, String keyWord, VoiceRequestParams voiceRequestParams) {
        this.mVoiceSearchManager = voiceSearchManager;
        this.mKeyWord = keyWord;
        this.mParams = voiceRequestParams;
    }

    @Override
    public void callback(byte[] data) {
        // Only code 7 fills voiceResult, so for code 1 it stays null and the parse below reads
        // "voice_result" from the response again.
        JSONObject voiceResult = null;
        System.currentTimeMillis();
        // If the session has no activity, the response is dropped and the pending request fields
        // are left untouched.
        if (this.mVoiceSearchManager.getActivity() != null) {
            this.mVoiceSearchManager.netCallback = null;
            this.mVoiceSearchManager.request = null;
            JSONObject response;
            // A body that is not valid JSON goes to error(e, false), so the session is reset the
            // same way as a failed request.
            try {
                response = new JSONObject(new String(data));
            } catch (JSONException e) {
                error(e, false);
                return;
            }
            // optInt gives 0 when "code" is missing, and 0 falls into the branch that clears the
            // result.
            int optInt = response.optInt("code");
            // Code 7 continues only when "route_not_found" is exactly "1". For example "0" or an
            // empty value sends the session to handleNoResult.
            if (optInt == 7) {
                voiceResult = response.optJSONObject("voice_result");
                String optString = voiceResult.optString("route_not_found");
                if (TextUtils.isEmpty(optString) || !optString.equals("1")) {
                    this.mVoiceSearchManager.handleNoResult();
                    return;
                }
            } else if (optInt != 1) {
                this.mVoiceSearchManager.result.clear();
                this.mVoiceSearchManager.eventBus.post(VoiceEvent.of(22));
                return;
            }
            if (voiceResult != null) {
                this.mVoiceSearchManager.result.parse(voiceResult);
            } else {
                this.mVoiceSearchManager.result.parse(response.optJSONObject("voice_result"));
            }
            // The current task builds its successor from the raw response bytes, and the session's
            // task field is replaced by it.
            this.mVoiceSearchManager.task = this.mVoiceSearchManager.task.createTask(this.mVoiceSearchManager.getActivity(),
                    this.mVoiceSearchManager, this.mParams, data);
            // Only a task that needs no confirmation clears flag 4 and publishes the parsed result
            // as event 10 on the default bus.
            if (!this.mVoiceSearchManager.task.needsConfirm()) {
                this.mVoiceSearchManager.clearFlag(4);
                EventBus.getDefault().post(VoiceEvent.ofObject(10, this.mVoiceSearchManager.result));
            }
            // A ResetVoiceTask successor is treated as no result. Any other successor clears the
            // no-result counter and is reset.
            if (this.mVoiceSearchManager.task instanceof ResetVoiceTask) {
                this.mVoiceSearchManager.handleNoResult();
            } else {
                VoiceSharedPref.clearNoResultTimes();
                this.mVoiceSearchManager.task.onReset();
            }
        }
    }

    @Override
    public void error(Throwable throwable, boolean callbackError) {
        VoiceUtils.recordToHistory(mVoiceSearchManager.getAppContext(), this.mKeyWord);
        this.mVoiceSearchManager.request = null;
        this.mVoiceSearchManager.clearFlag(4);
        this.mVoiceSearchManager.result.clear();
        this.mVoiceSearchManager.task = this.mVoiceSearchManager.task.newTask(this.mVoiceSearchManager.getAppContext(), this.mVoiceSearchManager);
        EventBus.getDefault().post(VoiceEvent.of(23));
        Logs.i("VoiceSearchManager", "search exception:" + throwable);
    }
}
