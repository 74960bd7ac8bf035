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

    /** A page that hosts the cinema list view (the nearby cinemas page). */
    interface CinemaViewCallback {
    }

    /** A life page that hands its results back to the page that opened it (the weekend article). */
    interface HostPage {
    }

    /** A page that searches around a spot (the scenic guide's around search). */
    interface PoiSearchHost {
    }
}
