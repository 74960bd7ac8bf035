/*
 * Singleton that turns sensor events into azimuth, pitch and roll for registered
 * OrientationListener objects, and keeps a coarse screen orientation code. start switches to
 * compass mode and registers for the orientation sensor type. In that mode each reading is
 * corrected for display rotation and passed on only when it moves at least 5 degrees. In the other
 * mode, accelerometer and magnetic readings are combined into a rotation matrix, smoothed element
 * by element, converted to angles, and the roll angle picks one of four orientation codes. stop
 * unregisters the sensors for the current mode, returns to auto mode and sets orientation to -1.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.plugin.PluginManager;

import java.util.HashSet;
import java.util.Set;

public final class OrientationManager implements SensorEventListener {

    /**
     * Created by the first getInstance call and shared by every caller afterwards.
     */
    private static OrientationManager instance;

    private Context context;
    private SensorManager sensorManager;
    /**
     * Starts as the configuration orientation; -1 after stop marks it unknown, which forces the
     * next auto reading to recompute it whatever the tilt.
     */
    private int orientation;
    private int mode = AUTO_MODE; //默认使用自动方向传感器
    public Set<Object> listeners;
    private static final int AUTO_MODE = 0; //使用自动方向传感器
    private static final int COMPASS_MODE = 1; //使用指南针
    /**
     * Last azimuth actually dispatched in compass mode; the 5 degree filter compares against it.
     */
    private float lastAzimuth = 0f;
    /**
     * stop resets it, so each new session drops its own first zero reading.
     */
    private boolean firstReading = false; //标识第一次获取的实际方向（北）是否是0，用来过滤第一次获取0度的问题
    /**
     * Running smoothed copy of the remapped rotation matrix, blended toward each new matrix in
     * onSensorChanged.
     */
    public float[] smoothMatrix = new float[]{0x3f800000, 0, 0, 0, 0, 0x3f800000, 0, 0, 0, 0, 0x3f800000, 0, 0, 0, 0, 0x3f800000};

    /**
     * If the sensor service lookup throws, sensorManager stays null and start, stop and
     * onSensorChanged do nothing.
     */
    private OrientationManager() {
        try {
            sensorManager = (SensorManager) PluginManager.getApplication().getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        context = PluginManager.getApplication();
        orientation = context.getResources().getConfiguration().orientation;
        listeners = new HashSet<Object>();
        orientationListeners = new HashSet<OrientationListener>();
    }

    public static OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }

        return instance;
    }

    /**
     * True only between start and stop; events arriving at any other time are ignored.
     */
    private boolean listening;

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void dispatchOrientation(float azimuth, float pitch, float roll) {
        for (OrientationListener o : orientationListeners) {
            o.sensorChanged(azimuth, pitch, roll);
        }
    }

    /**
     * Working matrices reused on every event instead of being allocated per reading.
     */
    float[] rotationMatrix = new float[]{0x3f800000, 0, 0, 0, 0, 0x3f800000, 0, 0, 0,
            0, 0x3f800000, 0, 0, 0, 0, 0x3f800000};
    float[] remappedMatrix = new float[16];
    public float[] orientationMatrix = new float[16];
    float[] inclinationMatrix = new float[16];
    private float[] accelerometerValues;
    private float[] magneticValues;


    float[] orientationAngles = new float[3];
    /**
     * Set by a magnetic reading and cleared on use, so the matrix is recomputed at most once per
     * magnetic event; accelerometer events alone never trigger it.
     */
    private boolean hasNewData;

    public final void onSensorChanged(SensorEvent event) {

        boolean orientationChanged = false;
        if (sensorManager != null && listening) {
            if (mode == COMPASS_MODE) {
                // In compass mode the event values are used directly as azimuth, pitch and roll in
                // degrees.
                float azimuth = event.values[0];
                float pitch = event.values[1];
                float roll = event.values[2];
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ORIENTATION:
                        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                        // first azimuth maybe 0
                        if (!firstReading) {
                            firstReading = true;
                            // Only the session's first reading is checked; a later azimuth of
                            // exactly 0 goes through.
                            if (azimuth == 0f) {
                                break;
                            }
                        }

                        //处理角度旋转
                        if (rotation == Surface.ROTATION_90) {
                            // Shifts the azimuth by the screen rotation: with ROTATION_90 a
                            // reading of 300 becomes 390, which the modulo below brings to 30.
                            azimuth = azimuth + 90;
                        } else if (rotation == Surface.ROTATION_180) {
                            azimuth = azimuth + 180;
                        } else if (rotation == Surface.ROTATION_270) {
                            azimuth = azimuth + 270;
                        }

                        // Adding 360 before the modulo keeps the result in the range 0 to 359 for
                        // any input from -360 up.
                        azimuth = (azimuth + 360) % 360;
                        // lastAzimuth moves only on dispatch, so slow drift builds up until it
                        // reaches 5 degrees: with last 30, readings of 33 and then 36 send only
                        // the 36.
                        if (Math.abs(lastAzimuth - azimuth) < 5.0F)
                            break;
                        lastAzimuth = azimuth;


                        dispatchOrientation(azimuth, pitch, roll);
                        break;
                    default:
                        break;
                }

            } else {
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        // Values are cloned because the framework may reuse SensorEvent objects
                        // and their arrays.
                        accelerometerValues = event.values.clone();
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        magneticValues = event.values.clone();
                        hasNewData = true;
                        break;
                    default:
                        break;
                }

                if (magneticValues != null && accelerometerValues != null && hasNewData) {
                    hasNewData = false;
                    SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues, magneticValues);
                    // Swaps axes so the angles match the device held in the layout this code
                    // expects, before smoothing.
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);

    				/* 记住这些数据并做些过滤来平滑他们 */
                    for (int i = 0; i < 16; i++) {
                        // Each element moves toward its new value with weight w = |delta|, raised
                        // to at least 0.005. Old 0.5 and new 0.7 give w = 0.2 and 0.5 * 0.9 + 0.7
                        // * 0.1 = 0.52, so large changes are followed faster than jitter.
                        float delta = remappedMatrix[i] - smoothMatrix[i];
                        if (!(delta > 0.0F)) {
                            delta = -delta;
                        }
                        float deltaFactor = delta;
                        if (0.005F > deltaFactor) {
                            deltaFactor = 0.005F;
                        }
                        if (delta > 2.0F) {
                            smoothMatrix[i] = remappedMatrix[i];
                        } else {
                            smoothMatrix[i] = smoothMatrix[i] * (2.0F - deltaFactor) / 2.0F
                                    + remappedMatrix[i] * deltaFactor / 2.0F;
                        }
                    }

                    /* 旋转坐标系统和得到方向值 */
                    SensorManager.remapCoordinateSystem(smoothMatrix,
                            SensorManager.AXIS_X, SensorManager.AXIS_Z, orientationMatrix);
                    SensorManager.getOrientation(orientationMatrix, orientationAngles);
                    // getOrientation returns radians; these convert to degrees, and pitch is also
                    // shifted down by 90.
                    orientationAngles[0] = (float) Math.toDegrees(orientationAngles[0]);
                    orientationAngles[1] = (float) Math.toDegrees(orientationAngles[1]) - 90F;
                    orientationAngles[2] = (float) Math.toDegrees(orientationAngles[2]);

                    /* 通知观察者们要更新方向了 */
                    for (OrientationListener o : orientationListeners) {
                        o.sensorChanged(orientationAngles[0], orientationAngles[1], orientationAngles[2]);
                    }

                    /* 当方向值取得之后，使用这个值来知道这个设备有无在调整*/
                    int degree = (int) orientationAngles[1];
                    int orientationNorth = (int) orientationAngles[2];
                    // The orientation code is recomputed only when it is unknown or the pitch is
                    // at least 30 degrees away from zero in either direction.
                    if (orientation == -1 || degree >= 30 || degree <= -30) {
                        int newOrientation = orientationNorth;

                /* 将角度提升到0-360，加45使我们达到我们想要的修正 */
                        newOrientation = (newOrientation + 360 + 45) % 360;
                        switch (newOrientation / 90) {
                            case 0:
                                newOrientation = 1;
                                break;
                            case 1:
                                newOrientation = 0;
                                break;
                            case 2:
                                newOrientation = 3;
                                break;
                            case 3:
                                newOrientation = 2;
                                break;
                            default:
                                newOrientation = 1;
                                break;
                        }

                    /* 检查我们的方向有无改变 */
                        orientationChanged = newOrientation != orientation;

                    /* 在这种情况下，更新我们的方向*/
                        if (orientationChanged) {
                            orientation = newOrientation;
                        }
                    }

                    if (orientationChanged) {
                        for (Object o : listeners) {
                        }
                    }
                }
            }
        }
    }

    public final void start() {
        // Repeated calls while listening, or calls without a sensor manager, change nothing.
        if (!listening && sensorManager != null) {
            mode = COMPASS_MODE;
            Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_NORMAL);
            listening = true;
        }
    }

    public final void stop() {
        // Reset even without a sensor manager, so the next session filters its first reading
        // again.
        firstReading = false;
        if (sensorManager != null) {
            // Unregisters the sensors that belong to the current mode; after start that is the
            // orientation sensor.
            if (mode == AUTO_MODE) {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                sensorManager.unregisterListener(this, accelerometer);
                sensorManager.unregisterListener(this, magnetometer);
            } else {
                Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                sensorManager.unregisterListener(this, orientation);
            }
            listening = false;
            orientation = -1;
            mode = AUTO_MODE;
        }
    }

    /**
     * Filled through addOrientationListener; as a HashSet it keeps one entry per equal listener.
     */
    public Set<OrientationListener> orientationListeners;

    public interface OrientationListener {
        public void sensorChanged(float azimuth, float pitch, float roll);
    }

    public final void addOrientationListener(OrientationListener listener) {
        // Null listeners are ignored, so dispatch never calls a null.
        if (listener != null) {
            orientationListeners.add(listener);
        }
    }

    public final void removeOrientationListener(OrientationListener listener) {
        if (listener != null) {
            orientationListeners.remove(listener);
        }
    }
}
