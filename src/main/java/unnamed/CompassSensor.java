/*
 * Shares one orientation sensor registration among many listeners. register() attaches the
 * singleton to the default orientation sensor, and each sensor event goes to every joined
 * listener. Adding a listener does not register the sensor, so callers need register() as well;
 * removing the last listener unregisters it.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.autonavi.common.CC;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's heading: the orientation sensor's azimuth, pitch and roll, handed to every listener
 * while the sensor is registered.
 */
public final class CompassSensor implements SensorEventListener {

    public interface CompassListener {
        void sensorChanged(float azimuth, float pitch, float roll);
    }

    private static final CompassSensor INSTANCE = new CompassSensor();
    /**
     * Copy-on-write, so onSensorChanged can loop over the listeners while another thread adds or
     * removes one.
     */
    private final CopyOnWriteArrayList<CompassListener> listeners = new CopyOnWriteArrayList<CompassListener>();
    /**
     * Guarded by the instance lock that register and removeListener take.
     */
    private boolean registered;

    public static CompassSensor getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        if (registered) {
            return;
        }
        SensorManager manager = (SensorManager) CC.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            // Holds what registerListener returned, so a missing sensor or a failed registration
            // leaves it false and a later register() tries again.
            registered = manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void addListener(CompassListener listener) {
        // addIfAbsent keeps a listener added twice from being called twice per event.
        listeners.addIfAbsent(listener);
    }

    /** The sensor is let go once nobody listens. */
    public synchronized void removeListener(CompassListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered) {
            SensorManager manager = (SensorManager) CC.getApplication().getSystemService(Context.SENSOR_SERVICE);
            manager.unregisterListener(this);
            registered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        for (CompassListener listener : listeners) {
            // For the orientation sensor, values 0, 1 and 2 are azimuth, pitch and roll in
            // degrees.
            listener.sensorChanged(event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
