package unnamed;

import java.io.Serializable;

/**
 * One wallet trade: what it was, the amount (negative for money going out) and when.
 */
public class TradeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String amount;
	public String time;
}
