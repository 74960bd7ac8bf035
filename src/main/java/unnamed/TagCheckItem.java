package unnamed;

/**
 * A row of the tag picker: the tag and whether it is ticked.
 */
public class TagCheckItem {
    public final String tag;
    public boolean checked;

    public TagCheckItem(String tag) {
        this.tag = tag;
    }
}
