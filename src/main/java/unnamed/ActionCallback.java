package unnamed;

/**
 * Listener a view calls when one of its actions happens, with the object acted on.
 */
public interface ActionCallback<T> {
    void onCallback(T obj);
}
