/*
 * Listens to Android motion sensors and location updates. Sensor callbacks keep the latest
 * non-zero reading of each type under the object lock. snapshot() copies those readings for tasks
 * such as RecordTask, scaling acceleration and gravity to g. Location fixes go straight to the
 * TrackRecorder singleton. stop() unregisters everything, finishes the recorder and resets the
 * timing fields.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Timer;

public class MotionTracker implements SensorEventListener, LocationListener {
    private static final String TAG = MotionTracker.class.getSimpleName();

    private Context context;

    public SensorManager sensorManager;
    public LocationManager locationManager;

    /**
     * stop() cancels timer and clears running, so timer must be non-null when stop() runs.
     */
    public boolean running;
    public Timer timer;

    TrackRecorder recorder = null;

    /**
     * Shared by accelerometer and linear-acceleration events, so it holds the accuracy of
     * whichever of the two arrived last.
     */
    private int accuracy;
    private int magneticAccuracy;
    private float[] accelerometer = new float[3];
    private float[] linearAcceleration = new float[3];
    private float[] gravity = new float[3];
    private float[] gyroscope = new float[3];
    private float[] magnetometer = new float[3];
    /**
     * elapsedRealtime, in milliseconds, of the last accepted sensor event. It is 0 before any
     * event and after stop().
     */
    private long lastEventTime = 0;

    /**
     * snapshot() reads only the first three rotation values, even though a cloned event array may
     * be longer.
     */
    private float[] rotationVector = new float[3];
    private float heading = 0;
    public long baseTime = 0;

    public MotionTracker(Context context) {
        this.context = context;
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        recorder = TrackRecorder.getInstance();
    }

    /**
     * Cancels the timer and unregisters this listener from both managers before finishing the
     * recorder. A SecurityException from removeUpdates is printed and ignored, so the recorder is
     * still finished.
     */
    public final void stop() {
        this.timer.cancel();
        sensorManager.unregisterListener(this);
        try {
            locationManager.removeUpdates(this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // finish() writes out buffered records and closes the writer, after any flush still
        // running.
        recorder.finish();
        lastEventTime = 0;
        heading = 0;
        this.baseTime = 0;
        this.running = false;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        // Drops events that are null, have no sensor, or have their first three values all zero,
        // leaving the stored readings and lastEventTime as they were. Because && binds tighter
        // than ||, the values are read only after the null checks pass.
        if (event == null || event.sensor == null || event.values[0] == 0 && event.values[1] == 0 && event.values[2] == 0) {
            return;
        }

        // Uses elapsedRealtime milliseconds rather than the event's nanosecond timestamp.
        lastEventTime = SystemClock.elapsedRealtime();

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Cloning keeps a private copy of the event's values array.
                accelerometer = event.values.clone();
                accuracy = event.accuracy;
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                linearAcceleration = event.values.clone();
                accuracy = event.accuracy;
                break;
            case Sensor.TYPE_GRAVITY:
                gravity = event.values.clone();
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                rotationVector = event.values.clone();
                break;
            case Sensor.TYPE_GYROSCOPE:
                gyroscope = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magnetometer = event.values.clone();
                magneticAccuracy = event.accuracy;
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Holds the same lock as onSensorChanged, so no reading changes while it is copied.
     * Acceleration, linear acceleration and gravity are divided by GRAVITY_EARTH, so 9.80665 m/s²
     * becomes 1.0. Gyroscope, magnetic and rotation values stay in sensor units.
     */
    synchronized final MotionSnapshot snapshot() {
        MotionSnapshot snapshot = new MotionSnapshot();
        float[] acc = accelerometer.clone();
        float[] laf = linearAcceleration.clone();
        int acc_accuracy = accuracy;
        float[] grav = gravity.clone();
        float[] gyro = gyroscope.clone();
        float[] mag = magnetometer.clone();
        int mag_accuracy = magneticAccuracy;
        float[] rotVect = rotationVector.clone();

        snapshot.acceleration = new Vector3(acc[0]/SensorManager.GRAVITY_EARTH, acc[1]/SensorManager.GRAVITY_EARTH, acc[2]/SensorManager.GRAVITY_EARTH);
        snapshot.linearAcceleration = new Vector3(laf[0]/SensorManager.GRAVITY_EARTH, laf[1]/SensorManager.GRAVITY_EARTH, laf[2]/SensorManager.GRAVITY_EARTH);
        snapshot.accelAccuracy = acc_accuracy;
        snapshot.gyro = new Vector3(gyro[0], gyro[1], gyro[2]);
        snapshot.magnetic = new Vector3(mag[0], mag[1], mag[2]);
        snapshot.magneticAccuracy = mag_accuracy;
        snapshot.gravity = new Vector3(grav[0]/SensorManager.GRAVITY_EARTH, grav[1]/SensorManager.GRAVITY_EARTH, grav[2]/SensorManager.GRAVITY_EARTH);
        snapshot.rotationVector = new Vector3(rotVect[0], rotVect[1], rotVect[2]);
        snapshot.heading = heading;
        snapshot.timestamp = lastEventTime;
        return snapshot;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are skipped; every other fix becomes a LocationRecord in the recorder's
        // buffer.
        if (location != null) {
            recorder.recordLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
