package unnamed;

/**
 * Paging and category filter shared by the search requests.
 */
public class BaseSearchParam {
    public int pagenum = 1;
    public int pagesize = 10;
    public String classify_data = null;
}
