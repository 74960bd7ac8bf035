package unnamed;

import java.util.ArrayList;

/**
 * 团购券订单详情: the order's texts, the after-sales site (groupbuyName, tel), its vouchers and the
 * shops where they are used.
 */
public class VoucherDetailEntity {
    public String orderId;
    public String title;
    public String shopName;
    public String orderStatus;
    public String groupOrderUrl;
    public String tel;
    public String groupbuyName;
    public String detailHtml;
    public String content;
    public ArrayList<VoucherInfo> vouchers;
    public ArrayList<ShopInfo> shops;
}
