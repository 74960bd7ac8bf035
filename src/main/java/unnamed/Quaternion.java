/*
 * Wraps a four-float array without copying it, so the caller's array is shared.
 */
package unnamed;

public final class Quaternion {
    protected float[] values;

    Quaternion(float[] values) {
        this.values = values;
    }
}
