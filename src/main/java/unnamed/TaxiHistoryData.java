package unnamed;

import com.autonavi.server.data.TaxiHisOrder;

/**
 * What the taxi order history page holds: the orders loaded so far, and its state (2 once an
 * order was picked to go back to).
 */
public class TaxiHistoryData {
	public TaxiHisOrder orderHistory = new TaxiHisOrder();
	public int state = 0;
}
