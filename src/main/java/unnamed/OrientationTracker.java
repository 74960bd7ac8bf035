/*
 * Drives ActivityClassifier from accelerometer events. Each event runs SwingDetector and
 * transforms its four outputs with offsets and gains. It then reports slopes and values against a
 * phase that advances by step per event and wraps at period; step is 100 divided by the measured
 * event rate. The whole body runs under the object lock, and any exception is caught and dropped,
 * ending that event's processing.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class OrientationTracker implements SensorEventListener {
    public SensorManager sensorManager;
    public ActivityClassifier classifier;
    public boolean enabled;

    private SwingDetector swingDetector;
    private SampleRateTracker rateTracker;
    /**
     * Transformed values from the previous event at indices 0..3, used as the start points of the
     * next slopes.
     */
    private float[] smoothed;
    private float period;
    /**
     * Phase increment per event; it keeps its previous value until a non-zero rate is measured.
     */
    private float step;
    private float phase;
    private String activity;
    private float[] gains;
    private float[] offsets;

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        synchronized (this) {
            try {
                // Created lazily, before the type check, so the first event of any type creates
                // it.
                if (this.rateTracker == null) {
                    this.rateTracker = new SampleRateTracker();
                }

                if (sensorEvent.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                    return;
                }

                swingDetector.onSensorChanged(sensorEvent);
                SwingDetector detector = this.swingDetector;
                // The outputs are raw z acceleration, the two cascaded averages and the energy
                // since the last rising edge, copied into a new array.
                Quaternion motionQuat = new Quaternion(new float[]{detector.outputs[0], detector.outputs[1], detector.outputs[2], detector.outputs[3]});
                float oldStep = this.step;
                // newStep is this event's phase. With the previous phase as the start point, every
                // slope divides by step.
                float newStep = this.phase + oldStep;

                // Negates the first three outputs and keeps the fourth.
                float[] q = {-motionQuat.values[0], -motionQuat.values[1], -motionQuat.values[2], motionQuat.values[3]};

                // Raw z acceleration feeds the classifier's running mean, which accepts only
                // values inside ±20.
                classifier.addSample(motionQuat.values[0]);

                float tmp = this.offsets[1] + q[3] * this.gains[2];
                // Slope of the transformed fourth output: going from 1.0 to 5.0 with step 2 gives
                // 2.0, and updatePeak keeps its integer part.
                double slope = computeRatio((double) this.phase, (double)this.smoothed[3], (double) newStep, (double) tmp);
                classifier.updatePeak(slope);
                this.smoothed[3] = tmp;

                // Only index 0 reports to updateExtremes, with its slope on X and its value on Y;
                // indices 1 and 2 are only stored.
                for (int i = 0; i < 3; i++) {
                    tmp = this.offsets[i] + q[i] * this.gains[0];
                    if (i == 0) {
                        slope = computeRatio((double) this.phase, (double) this.smoothed[0], (double) newStep, (double) tmp);
                        classifier.updateExtremes(slope, tmp);
                    }
                    this.smoothed[i] = tmp;
                }

                // Advances the phase, restarting at 0 once it reaches period.
                this.phase += this.step;
                if (this.phase >= this.period) {
                    this.phase = 0;
                }

                this.activity = classifier.getResult();

                // samples per second over the queued timestamps
                SampleRateTracker tracker = this.rateTracker;
                long timestamp = sensorEvent.timestamp;
                // The rate uses the queue size before this timestamp is added. n queued timestamps
                // plus the current one span n intervals, so 10 queued over 0.5 s gives 20 per
                // second. A full queue drops its oldest entry first.
                int size = tracker.samples.size();
                if (size > 0) {
                    long oldest = (Long) tracker.samples.peek();
                    if (size == tracker.capacity) {
                        tracker.samples.poll();
                        size--;
                    }
                    tracker.rate = size / ((timestamp - oldest) / SampleRateTracker.NANOS_PER_SECOND);
                }
                // The current timestamp is queued after the rate is computed, so the first event
                // leaves rate at 0.
                boolean offered = tracker.samples.offer(timestamp);
                if (!SampleRateTracker.assertionsDisabled && !offered) {
                    throw new AssertionError();
                }

                float rate = (float) this.rateTracker.rate;
                // step is 100 / rate, for example 2 at 50 events per second; a rate of 0 leaves
                // step unchanged.
                if (rate != 0) {
                    this.step = 100.0F / rate;
                }

                if (this.phase >= this.period) {
                    this.phase = 0;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Slope between two points. Equal phases divide a double by zero, giving infinity or NaN
     * rather than an exception.
     */
    private static double computeRatio(double startPhase, double startValue, double endPhase, double endValue) {
        return (endValue - startValue) / (endPhase - startPhase);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
