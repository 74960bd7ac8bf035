package unnamed;

/**
 * Roles that pages take towards shared widgets. Listener: a page that lists cities by group (the
 * city switch page).
 */
public interface CinemaListHost {

    interface Listener {
    }

    /** A page that takes navigation events (car navigation, voice, bus line search). */
    interface NaviEventListener {
    }
}
