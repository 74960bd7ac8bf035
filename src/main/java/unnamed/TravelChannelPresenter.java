package unnamed;

import com.autonavi.map.life.travel.model.TravelChannelDataService;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONObject;

/** Drives the travel channel home page from the channel data (TravelChannelPresenter$1 / $2 take the answers). */
public final class TravelChannelPresenter {
    public TravelChannelView view;
    public TravelChannelDataSource dataService = new TravelChannelDataService();

    /** An action of the travel channel page (page 13011). */
    public static void logAction(int action, JSONObject json) {
        LogManager.actionLog(13011, action, json);
    }
}
