package unnamed;

/**
 * An item of the real-scene photo lists: a photo card or a loading/tip row.
 */
public interface ListItem {
}
