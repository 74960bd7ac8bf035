/*
 * Keeps listeners in the order added and calls each one whenever notifyChanged runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the favourites pages that saved POIs or tags changed.
 */
public class FavoriteChangeNotifier {

    public interface Listener {
        void onFavoritesChanged();
    }

    private final List<Listener> listeners = new ArrayList<Listener>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        // Iterating a copy lets a listener add or remove listeners during the call without a
        // ConcurrentModificationException.
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onFavoritesChanged();
        }
    }
}
