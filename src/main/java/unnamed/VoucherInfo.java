package unnamed;

/**
 * 卡券信息
 *
 */
public final class VoucherInfo {
    /**
     * 卡券号
     */
    public String number;
    /** 密码 */
    public String password;
    /** 卡券状态 */
    public String status;
    /** 到期时间 */
    public String expireTime;
    /** 卡券类型 */
    public String couponType;
    /** 卡券标题 */
    public String title;
}
