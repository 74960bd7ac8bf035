// Stands in for android.support.v4.util.SparseArrayCompat of the Android support library (newer than the r7 jar on Maven Central): the platform's SparseArray under the support name.
package android.support.v4.util;

import android.util.SparseArray;

public class SparseArrayCompat<E> extends SparseArray<E> {
    public SparseArrayCompat() {
        super();
    }

    public SparseArrayCompat(int initialCapacity) {
        super(initialCapacity);
    }
}
