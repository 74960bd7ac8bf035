package unnamed;

/**
 * 打车状态信息
 */
public final class TaxiStatusInfo {
	/**
	 * 状态码
	 */
	public int code;
	/**
	 * 副标题
	 */
	public String subtitle;
	/**
	 * 文字
	 */
	public String text;

	/**
	 * 标题
	 */
	public String title;
	/**
	 * 跳转URL
	 */
	public String url;
}
