/*
 * Captures one MotionSnapshot as float arrays plus a quaternion, choosing which acceleration
 * source to keep, and serializes it as a one-line JSON object tagged "mo". For calibrated records,
 * each vector is passed through the SensorFilter for its sensor type at serialization time. Time
 * comes from the snapshot's milliseconds, stored as seconds.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONStringer;

public final class MotionRecord extends FormattedValue {
    private final float[] linearAcc;
    private final float[] gravity;
    private final int accelAccuracy;
    private final float[] magnetic;
    private final int magneticAccuracy;
    private final float[] gyro;
    private final float[] quaternion = new float[4];
    private boolean calibrated;
    private final NumberFormat formatter;

    /**
     * Keeps linear acceleration plus gravity when both are non-zero; otherwise keeps raw
     * acceleration with zero gravity. It throws IllegalArgumentException when both acceleration
     * vectors are zero. It throws IllegalStateException when linear acceleration is present but
     * gravity and raw acceleration are both zero.
     */
    public MotionRecord(@NonNull MotionSnapshot motionSnapshot, boolean calibration) {
        // Snapshot timestamps are elapsedRealtime milliseconds, so 5000 becomes 5.0 seconds.
        super(motionSnapshot.timestamp / 1000.0);
        Vector3 acc = motionSnapshot.acceleration;
        Vector3 laf = motionSnapshot.linearAcceleration;
        Vector3 mag = motionSnapshot.magnetic;
        Vector3 grav = motionSnapshot.gravity;
        Vector3 gyro = motionSnapshot.gyro;
        Vector3 rotVect = motionSnapshot.rotationVector;
        this.calibrated = calibration;

        if (Vector3.isZero(acc) && Vector3.isZero(laf)) {
            throw new IllegalArgumentException("No acceleration data.");
        } else if (!Vector3.isZero(laf) && !Vector3.isZero(grav)) {
            this.linearAcc = laf.toFloatArray();
            this.gravity = grav.toFloatArray();
            this.accelAccuracy = motionSnapshot.accelAccuracy;
        } else if (Vector3.isZero(acc)) {
            throw new IllegalStateException("Linear Acc is not null but Gravity is null?");
        } else {
            this.linearAcc = acc.toFloatArray();
            this.gravity = new float[]{0.0F, 0.0F, 0.0F};
            this.accelAccuracy = motionSnapshot.accelAccuracy;
        }

        // Missing magnetometer data is written as zeros with accuracy 0; a missing gyroscope is
        // written as zeros.
        if (!Vector3.isZero(mag)) {
            this.magnetic = mag.toFloatArray();
            this.magneticAccuracy = motionSnapshot.magneticAccuracy;
        } else {
            this.magnetic = new float[]{0.0F, 0.0F, 0.0F};
            this.magneticAccuracy = 0;
        }

        if (!Vector3.isZero(gyro)) {
            this.gyro = gyro.toFloatArray();
        } else {
            this.gyro = new float[]{0.0F, 0.0F, 0.0F};
        }

        // getQuaternionFromVector fills w, x, y, z in that order. With a zero rotation vector the
        // quaternion stays all zeros.
        if (!Vector3.isZero(rotVect)) {
            SensorManager.getQuaternionFromVector(this.quaternion, rotVect.toFloatArray());
        }

        this.formatter = NumberFormat.getNumberInstance(Locale.US);
        this.formatter.setGroupingUsed(false);
        this.formatter.setMaximumFractionDigits(20);
    }

    /**
     * Writes t, q, a, aa, gr, m, ma and g inside v. The two accuracies go out as JSON numbers and
     * every float as a formatted string. Returns the empty string if JSONStringer throws.
     */
    @Override
    protected final String formatValue() {
        String json = "";
        try {
            JSONStringer motionEvent = new JSONStringer();
            motionEvent.object();
            motionEvent.key("k").value("mo");
            motionEvent.key("v").object();
            motionEvent.key("t");
            motionEvent.value(this.formatter.format(this.value));
            motionEvent.key("q").array();
            // Writes indices 1, 2, 3 and then 0, so the array reads x, y, z, w.
            motionEvent.value(this.formatter.format(this.quaternion[1])).value(this.formatter.format(this.quaternion[2])).value(this.formatter.format(this.quaternion[3])).value(this.formatter.format(this.quaternion[0]));
            motionEvent.endArray();
            motionEvent.key("a").array();
            // The accelerometer-type filter is applied whichever acceleration source the
            // constructor kept.
            if (this.calibrated) {
                float[] filtered_linear_acc = SensorFilter.getInstance(Sensor.TYPE_ACCELEROMETER).filter(this.linearAcc);
                motionEvent.value(this.formatter.format(filtered_linear_acc[0])).value(this.formatter.format(filtered_linear_acc[1])).value(this.formatter.format(filtered_linear_acc[2]));
            } else {
                motionEvent.value(this.formatter.format(this.linearAcc[0])).value(this.formatter.format(this.linearAcc[1])).value(this.formatter.format(this.linearAcc[2]));
            }
            motionEvent.endArray();
            motionEvent.key("aa");
            motionEvent.value(this.accelAccuracy);
            motionEvent.key("gr");
            motionEvent.array();
            if (this.calibrated) {
                float[] filtered_gravity = SensorFilter.getInstance(Sensor.TYPE_GRAVITY).filter(this.gravity);
                motionEvent.value(this.formatter.format(filtered_gravity[0])).value(this.formatter.format(filtered_gravity[1])).value(this.formatter.format(filtered_gravity[2]));
            } else {
                motionEvent.value(this.formatter.format(this.gravity[0])).value(this.formatter.format(this.gravity[1])).value(this.formatter.format(this.gravity[2]));
            }
            motionEvent.endArray();

            // The magnetic field and the gyroscope follow the same calibrated/raw split, each
            // using the filter for its own sensor type.
            motionEvent.key("m").array();
            if (this.calibrated) {
                float[] filtered_mag = SensorFilter.getInstance(Sensor.TYPE_MAGNETIC_FIELD).filter(this.magnetic);
                motionEvent.value(this.formatter.format(filtered_mag[0])).value(this.formatter.format(filtered_mag[1])).value(this.formatter.format(filtered_mag[2]));
            } else {
                motionEvent.value(this.formatter.format(this.magnetic[0])).value(this.formatter.format(this.magnetic[1])).value(this.formatter.format(this.magnetic[2]));
            }
            motionEvent.endArray();
            motionEvent.key("ma").value(this.magneticAccuracy);
            motionEvent.key("g").array();
            if (this.calibrated) {
                float[] filtered_gyro = SensorFilter.getInstance(Sensor.TYPE_GYROSCOPE).filter(this.gyro);
                motionEvent.value(this.formatter.format(filtered_gyro[0])).value(this.formatter.format(filtered_gyro[1])).value(this.formatter.format(filtered_gyro[2]));
            } else {
                motionEvent.value(this.formatter.format(this.gyro[0])).value(this.formatter.format(this.gyro[1])).value(this.formatter.format(this.gyro[2]));
            }
            motionEvent.endArray();
            motionEvent.endObject();
            motionEvent.endObject();
            json = motionEvent.toString();
        } catch (JSONException e) {
        }

        return json;
    }
}
