/*
 * Mutable three-component double vector with float and double array copies and an exact-zero test.
 */
package unnamed;

public final class Vector3 {
    public double x;
    public double y;
    public double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final float[] toFloatArray() {
        return new float[]{(float)this.x, (float)this.y, (float)this.z};
    }

    public final double[] toDoubleArray() {
        return new double[]{this.x, this.y, this.z};
    }

    /**
     * OR-ing the Double.compare results gives zero only when each component equals 0.0. Since -0.0
     * compares below 0.0 and NaN above it, either value makes the vector non-zero.
     */
    public static boolean isZero(Vector3 vector) {

        return (Double.compare(vector.x, 0.0D) | Double.compare(vector.y, 0.0D) | Double.compare(vector.z, 0.0D)) == 0;
    }

}
