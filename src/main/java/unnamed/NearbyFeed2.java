/*
 * Holds paging values and the parsed card list for the nearby feed. ChannelResponse fills it field
 * by field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边信息流
 * 
 */
public final class NearbyFeed2 {
    /**
     * 内容数目
     */
    public int count;
    /**
     * 当前请求页
     */
    public int pageNum;
    /**
     * 分页大小
     */
    public String pageSize;
    /**
     * 请求reqid
     */
    public String reid;
    /**
     * 周边信息流card列表
     */
    public List<BaseDoc> cards;

    /**
     * The list exists from construction, so cards can be appended without a null check.
     */
    public NearbyFeed2() {
        cards = new ArrayList<BaseDoc>();
    }
}
