package unnamed;

import java.util.ArrayList;

/**
 * The one holder of the parties waiting on a check-in; its list is read and written under lock.
 */
public final class SignInManager {

    public static final Object lock = new Object();

    private static SignInManager instance;

    public ArrayList<Object> listeners = new ArrayList<Object>();

    private SignInManager() {
    }

    public static synchronized SignInManager getInstance() {
        if (instance == null) {
            instance = new SignInManager();
        }
        return instance;
    }
}
