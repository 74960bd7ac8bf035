/*
 * Timer task that samples MotionTracker on each run. When the engine reports started, it forwards
 * acceleration, gyroscope and magnetic vectors to the engine's tbt. Acceleration is linear plus
 * gravity when both are available and raw otherwise, in g units. The snapshot is recorded through
 * the tracker's TrackRecorder only when check is true and the snapshot passes MotionRecord's
 * constructor checks.
 */
package unnamed;

import android.hardware.SensorManager;

import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.MotionVector3D;

import java.util.TimerTask;

public final class RecordTask extends TimerTask {
    final MotionTracker tracker;
    final boolean record;
    final boolean check;

    /**
     * Fixes record to true and check to false.
     */
    public RecordTask(MotionTracker tracker) {
        super();
        this.tracker = tracker;
        this.record = true;
        this.check = false;
    }

    @Override
    public final void run() {
        MotionSnapshot motionSnapshot = this.tracker.snapshot();

        float[] quaternion = new float[4];
        SensorManager.getQuaternionFromVector(quaternion, motionSnapshot.rotationVector.toFloatArray());
        double[] acc0;
        // Adding gravity back to linear acceleration restores total acceleration: (0, 0, 0.1) plus
        // (0, 0, 1.0) gives (0, 0, 1.1) g. Each sum is narrowed to float before being widened back
        // to double.
        if (!Vector3.isZero(motionSnapshot.linearAcceleration) && !Vector3.isZero(motionSnapshot.gravity)) {
            Vector3 motionAcc = new Vector3((float) (motionSnapshot.linearAcceleration.x + motionSnapshot.gravity.x), (float) (motionSnapshot.linearAcceleration.y + motionSnapshot.gravity.y), (float) (motionSnapshot.linearAcceleration.z + motionSnapshot.gravity.z));
            acc0 = motionAcc.toDoubleArray();
        } else {
            Vector3 motionAcc2 = new Vector3((float) motionSnapshot.acceleration.x, (float) motionSnapshot.acceleration.y, (float) motionSnapshot.acceleration.z);
            acc0 = motionAcc2.toDoubleArray();
        }
        double[] gyro = motionSnapshot.gyro.toDoubleArray();
        double[] mag = motionSnapshot.magnetic.toDoubleArray();
        // Milliseconds since boot from MotionTracker, passed on as a double.
        double timeStamp = motionSnapshot.timestamp;
        long nowTimeStamp = System.currentTimeMillis();

        MotionVector3D motionGyro = new MotionVector3D();
        MotionVector3D motionMag = new MotionVector3D();
        MotionVector3D motionAcc = new MotionVector3D();
        // Vectors are copied into the engine's types only when the engine reports started.
        if (AutoNaviEngine.getInstance().isStarted()) {
            motionAcc.x = (double) acc0[0];
            motionAcc.y = (double) acc0[1];
            motionAcc.z = (double) acc0[2];
            motionGyro.x = (double) gyro[0];
            motionGyro.y = (double) gyro[1];
            motionGyro.z = (double) gyro[2];
            motionMag.x = (double) mag[0];
            motionMag.y = (double) mag[1];
            motionMag.z = (double) mag[2];
            AutoNaviEngine.getInstance().tbt.setMotionData(motionAcc, motionGyro, motionMag, timeStamp);
        }
        if (this.check) {
            // Mirrors MotionRecord's constructor by excluding snapshots whose acceleration vectors
            // are both zero. It also excludes snapshots where linear acceleration is present but
            // gravity and raw acceleration are zero. recordMotion therefore does not throw from
            // those checks. record is passed as the calibrated flag.
            if ((!Vector3.isZero(motionSnapshot.acceleration) || !Vector3.isZero(motionSnapshot.linearAcceleration)) && (!Vector3.isZero(motionSnapshot.linearAcceleration) && !Vector3.isZero(motionSnapshot.gravity) || !Vector3.isZero(motionSnapshot.acceleration))) {
                this.tracker.recorder.recordMotion(motionSnapshot, this.record);
            }
        }
    }
}
