package unnamed;

/**
 * The fields every order-list request carries: order type, source type, the bound mobile with
 * its verify code, and the request time in seconds.
 */
public class BaseOrderParam {
	public String type = "";
	public String src_type = "";
	public String mobile = "";
	public String code = "";
	public String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
}
