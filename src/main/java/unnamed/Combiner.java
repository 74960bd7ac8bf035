/*
 * Merges the two values loaded by CombinedSource into one result.
 */
package unnamed;

public interface Combiner<T1, T2, R> {
    R combine(T1 first, T2 second);
}
