package unnamed;

/**
 * One word of the cached "more" quick-search list: its group, the word (name, highlight, type,
 * the keyword it searches or the page it opens) and the bucket and md5 of the list it came in.
 */
public class QuickSearchEntry {
    public Long id;
    public String name;
    public String bucket;
    public String md5;
    public String groupType;
    public String highlight;
    public String wordType;
    public String queryKeyword;
    public String url;

    public QuickSearchEntry() {
    }
}
