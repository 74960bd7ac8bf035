package unnamed;

/**
 * Holds one value that a callback replaces, such as the newest request of a chain.
 */
public class ResultHolder<T> {
    public T value;
}
