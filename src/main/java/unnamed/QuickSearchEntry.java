package unnamed;

/**
 * One entry of the cached "more" quick-search list.
 */
public class QuickSearchEntry {
    public Long id;
    public String name;
    public String data;

    public QuickSearchEntry() {
    }
}
