/*
 * Turns the accelerometer z axis into four outputs. These are the raw value, a time-weighted
 * moving average of it, a moving average of that average, and the energy of their difference
 * accumulated since the difference last turned positive. The difference also feeds a
 * DeviationWindow. Everything runs under the object lock, and OrientationTracker reads outputs
 * right after each call.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

public final class SwingDetector extends SensorListenerBase {
    float[] outputs;
    /**
     * Whether outputs[1] was above outputs[2] on the previous event. It starts false, so the first
     * positive difference counts as a rising edge.
     */
    private boolean lastAbove;
    private boolean risingEdge;
    private AverageWindow[] windows;
    private EnergyAccumulator energy;
    private DeviationWindow deviationWindow;

    @Override
    public final synchronized void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long timestamp = sensorEvent.timestamp;
            // Only the z component is used.
            float current = sensorEvent.values[2];

            outputs[0] = current;
            int i;

            // windows[1] averages the raw value and windows[2] averages the output of windows[1],
            // because current becomes each window's output.
            for (i = 1; i < 3; ++i) {
                float previous = current;
                AverageWindow window = this.windows[i];
                double value = (double) previous;

                // A window's first event only records its time and leaves its average unchanged.
                if (window.lastTimestamp == 0L) {
                    window.lastTimestamp = timestamp;
                } else {
                    // Drops the oldest samples while the span exceeds maxWindow, subtracting each
                    // one's value×duration before polling it.
                    for (; window.windowSpan > window.maxWindow; window.windowSpan -= ((TimedValue) window.samples.poll()).duration) {
                        window.weightedSum -= ((TimedValue) window.samples.peek()).value * ((TimedValue) window.samples.peek()).duration;
                    }

                    // Each value is weighted by the time since the previous event: 9.8 for 20 ms
                    // followed by 10.2 for 20 ms averages to 10.0.
                    long duration = timestamp - window.lastTimestamp;
                    if (window.samples.offer(new TimedValue(duration, value))) {
                        window.weightedSum += value * (double) duration;
                        window.windowSpan += duration;
                        window.average = window.weightedSum / (double) window.windowSpan;
                        window.lastTimestamp = timestamp;
                    }
                    else throw new RuntimeException("value not inserted");
                }

                outputs[i] = (float) this.windows[i].average;
                current = outputs[i];
            }

            // risingEdge is true only on the event where outputs[1] moves from not above to above
            // outputs[2].
            boolean above = outputs[1] > outputs[2];
            this.risingEdge = false;
            if (above != this.lastAbove) {
                this.lastAbove = above;
                if (this.lastAbove) {
                    this.risingEdge = true;
                }
            }

            this.deviationWindow.add(timestamp, (double) (outputs[1] - outputs[2]));
            EnergyAccumulator energyAccumulator = this.energy;
            double value = (double) (outputs[1] - outputs[2]);

            if (energyAccumulator.lastTime == 0L) {
                energyAccumulator.lastTime = timestamp;
            } else {
                double duration = (double) (timestamp - energyAccumulator.lastTime);

                // Adds the squared difference times elapsed seconds; a difference of 0.5 over 0.02
                // s adds 0.005.
                energyAccumulator.energy += value * value * (duration / EnergyAccumulator.NANOS_PER_SECOND);
                energyAccumulator.lastTime = timestamp;
            }

            // outputs[3] is taken before the reset. On a rising edge it therefore holds the total
            // for the cycle just ended, and the next event starts from zero.
            outputs[3] = (float) this.energy.energy;
            if (this.risingEdge) {
                this.energy.energy = 0.0D;
            }
        }

    }
}
