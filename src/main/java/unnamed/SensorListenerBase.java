/*
 * No-op SensorEventListener, so subclasses such as SwingDetector override only the callbacks they
 * need.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class SensorListenerBase implements SensorEventListener {
    public void onSensorChanged (SensorEvent event) {}
    public void onAccuracyChanged (Sensor sensor, int accuracy) {}
}
