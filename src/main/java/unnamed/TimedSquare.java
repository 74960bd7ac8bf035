/*
 * Queue entry for DeviationWindow: the value passed to add() and the nanoseconds before it.
 */
package unnamed;

final class TimedSquare {
    long duration;
    double squaredValue;

    TimedSquare(long duration, double squaredValue) {
        this.duration = duration;
        this.squaredValue = squaredValue;
    }
}
