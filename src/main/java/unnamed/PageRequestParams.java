/*
 * Holds paging request parameters. The constructor starts on page 1 with SHOW_NUM_ONCE, which is
 * 20, entries per page, and sets every string field to empty rather than null.
 */
package unnamed;

/**
 * 分页请求参数
 */
public class PageRequestParams {
    public int pagenum;
    public int pagesize;
    public String type;
    public String src_type;
    public String mobile;
    public String code;
    public String timestamp;
    public static final int SHOW_NUM_ONCE = 20;

    public PageRequestParams() {
        pagenum = 1;
        pagesize = SHOW_NUM_ONCE;
        type = "";
        src_type = "";
        mobile = "";
        code = "";
        timestamp = "";
    }
}
