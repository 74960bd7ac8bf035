/*
 * Mutable holder for one value, shareable and replaceable by reference.
 */
package unnamed;

public final class Wrapper<T> {

    public T value;

    public Wrapper(T value) {
        this.value = value;
    }
}
