/*
 * Answers a spoken "where am I" request. It first tells the controller that voice handling has
 * started. If no position has been fixed yet, it asks the user to turn on GPS; otherwise it opens
 * MyLocationFragment with the spoken keyword. Cancelling switches the controller back to its voice
 * task.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.fragment.MyLocationFragment;
import com.autonavi.map.voice.task.VoiceTask;

/**
 * "我在哪？"
 * 
 */
public final class LocateMeTask extends VoiceTask {

    @Override
    public final void onReset() {

        controller.notifyVoiceStarted();

        // 是否已定位成功
        if (CC.getLatestPosition() == null) {
            // 没有定位，提示打开GPS
            final NodeFragment currentFragment = CC.getLastFragment();
            // Without a current fragment there is no activity to host the dialog, so the GPS
            // prompt is skipped.
            if (currentFragment != null) {
                VoiceUtils.showOpenGpsDialog(currentFragment.getActivity(), null);
            }

        } else {

            final String keyword = taskInfo.keyword;

            controller.notifyVoiceStarted();

            final NodeFragmentBundle bundle = new NodeFragmentBundle();

            // These flags tell the location page it was opened by the voice flow.
            bundle.putBoolean("voice_process", true);
            // 语音请求
            bundle.putString("voice_keyword", keyword);

            CC.startFragment(MyLocationFragment.class, bundle);
        }
    }

    @Override
    public final void cancel() {
        controller.switchToVoiceTask();
    }

}
