package unnamed;

/** Helper the hotel booking form creates when it opens with a fix of the current position. */
public final class HotelHelper {
}
