/*
 * Plain copy of MotionTracker's latest readings, filled by snapshot() and read by RecordTask and
 * MotionRecord.
 */
package unnamed;

public final class MotionSnapshot {
    Vector3 acceleration;
    Vector3 linearAcceleration;
    int accelAccuracy;
    Vector3 gravity;
    Vector3 magnetic;
    int magneticAccuracy;
    Vector3 gyro;
    Vector3 rotationVector;
    double heading;
    long timestamp;
}
