/*
 * Queue entry for AverageWindow: a value and the nanosecond interval that weights it.
 */
package unnamed;

final class TimedValue {
    long duration;
    double value;

    TimedValue(long duration, double value) {
        this.duration = duration;
        this.value = value;
    }
}
