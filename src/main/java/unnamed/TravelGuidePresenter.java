/*
 * Turns a TravelBundle into the travel home sections on a TravelGuideView. showHomeData shows the
 * guide items when isResident is "0" and the theme items in either case. When isResident is "1" it
 * instead builds a combined city grid from labelled rows. It then calls showScenicSection and
 * finally shows two or four spots, with an optional more button. Each section has its own checks,
 * so any of them can be skipped independently. The static log helpers pass straight to LogManager.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class TravelGuidePresenter implements MvpPresenter {
    /**
     * Both labels are read when the class loads, so PluginManager must already hold the
     * application.
     */
    private static final String currentCityLabel = PluginManager.getApplication().getString(R.string.travel_guide_current_city);
    private static final String nearbyCityLabel = PluginManager.getApplication().getString(R.string.travel_guide_nearby_city);
    TravelGuideView view;

    @Override
    public void attachView(BaseView view) {
        this.view = (TravelGuideView) view;
    }

    @Override
    public void detachView(boolean retainInstance) {
    }

    public final void showHomeData(TravelBundle travelBundle) {
        // Returns early only when the bundle is null or has neither guide nor POI list; a bundle
        // with just one still fills the sections that depend on it.
        if (travelBundle == null || (travelBundle.guide == null && travelBundle.pois == null)) {
            return;
        }
        TravelGuide travelGuide = travelBundle.guide;
        PoiList2 poiResult = travelBundle.pois;
        // The size checks reduce to at least four guide items, of which exactly the first four are
        // shown; with three or fewer the current city section is skipped.
        if (travelGuide != null && TextUtils.equals(travelGuide.isResident, "0") && travelGuide.currentCity != null && travelGuide.guideItems != null && Collections.unmodifiableList(travelGuide.guideItems).size() > 0 && Collections.unmodifiableList(travelGuide.guideItems).size() >= 4) {
            this.view.showCurrentCity(travelGuide.currentCity, Collections.unmodifiableList(travelGuide.guideItems).subList(0, 4));
        }
        // Theme items follow the same rule regardless of isResident: four or more are needed, and
        // the first four are shown.
        if (travelGuide != null && travelGuide.themeItems != null && Collections.unmodifiableList(travelGuide.themeItems).size() > 0 && Collections.unmodifiableList(travelGuide.themeItems).size() >= 4) {
            this.view.showNearbyCities(Collections.unmodifiableList(travelGuide.themeItems).subList(0, 4));
        }
        if (travelGuide != null && TextUtils.equals(travelGuide.isResident, "1")) {
            List<CityItem> currentCityItem = null;
            if (travelGuide.currentCity != null) {
                // The current city row is a label cell, then the city cell carrying the adcode as
                // subtitle and the label as code, then empty cells up to three cells.
                currentCityItem = new ArrayList();
                CityItem currentLabel = new CityItem();
                currentLabel.code = "";
                currentLabel.name = currentCityLabel;
                currentLabel.selected = false;
                currentLabel.textColor = -6710887;
                currentCityItem.add(currentLabel);
                CityItem cityItem = new CityItem();
                cityItem.code = currentCityLabel;
                cityItem.subtitle = travelGuide.currentCity.adcode;
                cityItem.name = travelGuide.currentCity.name;
                cityItem.selected = true;
                cityItem.textColor = -10066330;
                currentCityItem.add(cityItem);
                // Pad the current city row with empty cells up to three
                for (int i = currentCityItem.size(); i < 3; i++) {
                    CityItem emptyItem = new CityItem();
                    emptyItem.code = "";
                    emptyItem.name = "";
                    emptyItem.selected = false;
                    emptyItem.textColor = -10066330;
                    currentCityItem.add(emptyItem);
                }
            }
            List<CityItem> nearbyCityItem = null;
            // For example, four nearby cities give a label plus four cells, which the three-cell
            // limit below cuts to the label and the first two cities; null entries are skipped
            // before that limit.
            if (travelGuide.nearbyCities != null && Collections.unmodifiableList(travelGuide.nearbyCities).size() > 0) {
                nearbyCityItem = new ArrayList();
                CityItem nearbyLabel = new CityItem();
                nearbyLabel.code = "";
                nearbyLabel.name = nearbyCityLabel;
                nearbyLabel.selected = false;
                nearbyLabel.textColor = -6710887;
                nearbyCityItem.add(nearbyLabel);
                for (int i = 0; i < Collections.unmodifiableList(travelGuide.nearbyCities).size(); i++) {
                    CityLocation cityLocation = (CityLocation) Collections.unmodifiableList(travelGuide.nearbyCities).get(i);
                    if (cityLocation != null) {
                        CityItem nearbyCity = new CityItem();
                        nearbyCity.code = nearbyCityLabel;
                        nearbyCity.name = cityLocation.name;
                        nearbyCity.subtitle = cityLocation.adcode;
                        nearbyCity.selected = true;
                        nearbyCity.textColor = -10066330;
                        nearbyCityItem.add(nearbyCity);
                    }
                }
                if (nearbyCityItem.size() > 3) {
                    nearbyCityItem = nearbyCityItem.subList(0, 3);
                }
            }
            // The current row comes first, so with both rows present the list holds up to six
            // cells.
            if (currentCityItem != null || nearbyCityItem != null) {
                List<CityItem> cityItemList = new ArrayList();
                if (currentCityItem != null) {
                    cityItemList.addAll(currentCityItem);
                }
                if (nearbyCityItem != null) {
                    cityItemList.addAll(nearbyCityItem);
                }
                this.view.showCityList(cityItemList);
            }
        }
        showScenicSection(travelGuide);
        // Spots need at least two POIs: two or three show the first two, exactly four show all
        // four, and more than four show the first four, so the count shown is always two or four.
        if (poiResult != null && poiResult.pois != null && poiResult.pois.size() >= 2) {
            if (poiResult.pois.size() < 4) {
                this.view.showSpots(poiResult.pois.subList(0, 2));
            } else if (poiResult.pois.size() > 4) {
                this.view.showSpots(poiResult.pois.subList(0, 4));
            } else {
                this.view.showSpots(poiResult.pois);
            }
            // The more button depends on the reported total, not the list size, so it can appear
            // with only two spots shown.
            if (poiResult.total >= 6) {
                this.view.showMoreButton();
            }
        }
    }

    public static void logAction(String page, String actionId) {
        LogManager.actionLogV2(page, actionId);
    }

    public static void logActionWithExtra(String page, String actionId, JSONObject extra) {
        LogManager.actionLogV2(page, actionId, extra);
    }

    /**
     * Shows the scenic list when at least one block is non-null and has two or more POIs; the view
     * then receives every block from the guide, not only those counted.
     */
    private void showScenicSection(TravelGuide travelGuide) {
        if (travelGuide == null || travelGuide.blocks == null || Collections.unmodifiableList(travelGuide.blocks).size() <= 0) {
            return;
        }
        List<TravelBlock> secenicBlockList = new ArrayList();
        for (int i = 0; i < Collections.unmodifiableList(travelGuide.blocks).size(); i++) {
            TravelBlock travelBlock = (TravelBlock) Collections.unmodifiableList(travelGuide.blocks).get(i);
            if (!(travelBlock == null || travelBlock.pois == null || Collections.unmodifiableList(travelBlock.pois).size() < 2)) {
                secenicBlockList.add(travelBlock);
            }
        }
        if (secenicBlockList.size() > 0) {
            this.view.showScenicList(Collections.unmodifiableList(travelGuide.blocks));
        }
    }
}
