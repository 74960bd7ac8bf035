package unnamed;

/**
 * Fields shared by the order-center requests on aos_sns_url: the order type and source, the
 * signing time stamp and paging.
 */
public class SnsBaseParam {
    public String type = null;
    public String src_type = null;
    public String mobile = null;
    public String code = null;
    public String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    public int page_num = 1;
    public int page_size = 10;
}
