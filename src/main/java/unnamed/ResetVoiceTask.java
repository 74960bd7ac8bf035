/*
 * A voice task whose reset does nothing and whose pending tip only pauses the session. It takes
 * its task info and controller from the given session.
 */
package unnamed;

import android.content.Context;

import com.autonavi.map.voice.task.VoiceTask;

public final class ResetVoiceTask extends VoiceTask {

    public ResetVoiceTask() {
    }

    public ResetVoiceTask(final Context context,
            final VoiceSearchSession session) {
        this.context = context;
        this.taskInfo = session.result;
        this.controller = session;
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void playPendingTip() {

        controller.pauseSession();
    }

}
