/*
 * Keeps one process-wide copy of the order-food shipping addresses read from AddressStore and
 * tells registered pages when they change. prepare creates the store on first use, and every
 * reader calls it first. select writes the new default through the store, rereads the list and
 * notifies the listeners. Listeners are keyed by class name, so only one instance per class is
 * kept.
 */
package unnamed;

import com.autonavi.map.life.orderfood.model.ShippingAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The take-out addresses of the order food pages, and the pages told when they change (one listener a page class). */
public final class AddressManager {
    private static AddressManager instance;
    public AddressStore store;
    public List<ShippingAddress> addresses = new ArrayList<ShippingAddress>();
    public final HashMap<String, Listener> listeners = new HashMap<String, Listener>();

    public interface Listener {
        void onAddressesLoaded(List<ShippingAddress> list);
    }

    public static synchronized AddressManager getInstance() {
        if (instance == null) {
            instance = new AddressManager();
        }
        return instance;
    }

    /** Opens the store (once). */
    public synchronized void prepare() {
        if (store == null) {
            store = new AddressStore();
            addresses = store.getAll();
        }
    }

    public void open() {
        prepare();
    }

    /** Reads the addresses again from the store. */
    public void load() {
        prepare();
        // Reloads the CookieStore from disk before copying, so entries saved by another
        // AddressStore show up.
        store.storage.load();
        addresses = store.getAll();
    }

    public List<ShippingAddress> getAddresses() {
        prepare();
        return addresses;
    }

    /**
     * Returns the first address flagged as default, or null when none is flagged or the list is
     * empty.
     */
    public ShippingAddress getSelectedAddress() {
        for (ShippingAddress address : getAddresses()) {
            if (address.isDefault) {
                return address;
            }
        }
        return null;
    }

    public void select(int index) {
        prepare();
        store.select(index);
        addresses = store.getAll();
        notifyListeners(addresses);
    }

    public void register(Listener listener) {
        // A second listener of the same class replaces the first.
        listeners.put(listener.getClass().toString(), listener);
    }

    public void addListener(Listener listener) {
        register(listener);
    }

    public void notifyListeners(List<ShippingAddress> list) {
        // Iterates over a copy, so a listener can register other listeners while it is being
        // notified.
        for (Listener listener : new ArrayList<Listener>(listeners.values())) {
            listener.onAddressesLoaded(list);
        }
    }

    public void updateAddresses(List<ShippingAddress> list) {
        notifyListeners(list);
    }
}
