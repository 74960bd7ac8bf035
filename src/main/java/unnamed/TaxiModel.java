package unnamed;

import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.TaxiOverlayItem;
import com.autonavi.server.data.Taxi;
import com.autonavi.server.data.TaxiHisOrder;
import com.autonavi.server.data.Vacant;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.Serializable;
import java.util.List;

/**
 * The state of a taxi order shared by the taxi map and the order form: where from and to, when,
 * the order and its status, the driver who took it, and the vacant taxis around.
 */
public class TaxiModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 0 vacant taxis shown, 1 waiting for a driver, 2 a driver took the order. */
	public int status = 0;
	/** 0 now, 1 booked for boardTime. */
	public int orderType = 0;
	public int boardTimeFlag = 0;
	public String boardTime;
	public String startAddress;
	public String startPoiName;
	public String endPoiName;
	public String destName;
	public String destDesc;
	public String mark;
	public String remark;
	public String serviceType = "0";
	public String areaCode;
	public String orderId;
	public int orderCount = 0;
	public int pollCount = 0;
	public boolean queryingStatus = false;
	public long waitStartTime = 0;
	/** -1 until the user or the server chose one. */
	public int taxiType = -1;
	public Taxi taxi;
	public TaxiHisOrder orderHistory = new TaxiHisOrder();
	public List<Vacant> vacantList;

	/** Shows the driver's taxi as the only marker; skipped while its position is unknown. */
	public final void showDriverOnMap(GLMapView mapView, BasePointOverlay overlay) {
		if (taxi != null && taxi.point != null && taxi.point.x != 0 && taxi.point.y != 0) {
			overlay.clear();
			overlay.addItem(new TaxiOverlayItem(taxi.point, 0, OverlayMarker.createIconMarker(mapView, 10060, 5)));
		}
	}
}
