package unnamed;

/**
 * 商户信息
 *
 */
public final class ShopInfo {
    /** 商户名称 */
    public String name;
    /** 商户地址 */
    public String address;
    /** 商户电话 */
    public String tel;
}
