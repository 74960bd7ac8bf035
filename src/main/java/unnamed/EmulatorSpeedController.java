/*
 * Turns a speed level code into an emulator speed pushed to the engine singleton's tbt, and
 * reports the speed for the stored level: 101 gives 60, 102 gives 120 and 103 gives 180. A static
 * helper pauses or resumes navigation, but only once the engine is initialized and navigation has
 * started.
 */
package unnamed;

import com.autonavi.common.utils.PlayNaviSoundUtils;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;

public final class EmulatorSpeedController {

    private int speedLevel;

    public void setSpeedLevel(int speedLevel) {
        // The level is stored before the initialization check, so getSpeed reflects it even when
        // nothing could be sent to the engine.
        this.speedLevel = speedLevel;

        AutoNaviEngine engine = AutoNaviEngine.getInstance();
        if (!engine.isInitialized()) {
            return;
        }
        switch (speedLevel) {
            case 101:
                engine.tbt.setEmulatorSpeed(60);
                break;
            case 102:
                engine.tbt.setEmulatorSpeed(120);
                break;
            case 103:
                engine.tbt.setEmulatorSpeed(180);
                break;
            // Any other level leaves the engine's current emulator speed unchanged.
            default:
                break;
        }
    }

    public int getSpeed() {
        // 101 and any unknown level report 60. For example, level 0 gives 60 even though
        // setSpeedLevel sent nothing for it.
        int speed = 60;
        switch (speedLevel) {
            case 102:
                speed = 120;
                break;
            case 103:
                speed = 180;
                break;
            default:
                break;
        }
        return speed;
    }

    public static void setPaused(boolean paused) {
        if (paused) {
            AutoNaviEngine engine = AutoNaviEngine.getInstance();
            if (engine.isInitialized() && engine.naviStarted) {
                engine.tbt.pauseNavi();
            }
            // Sounds are cleared on pause even when the engine is not initialized or navigation
            // has not started.
            PlayNaviSoundUtils.clear();
        } else {
            AutoNaviEngine engine = AutoNaviEngine.getInstance();
            if (engine.isInitialized() && engine.naviStarted) {
                engine.tbt.resumeNavi();
            }
        }
    }
}
