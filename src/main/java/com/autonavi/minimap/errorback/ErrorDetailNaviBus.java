/*
 * Error form for a bus route. From the bundle's "bus_path", which is either one BusPath or each
 * BusPath inside an ExtBusPath, it builds matching lists of line names and their station names. A
 * line selector shows the names; when its selection changes, the stations of each chosen line are
 * loaded into the station selector, which is collapsed and rebuilt. The form is filled once both
 * selectors report valid, and toJson describes the first chosen line and the first chosen station.
 * A locate button asks the listener for a place, which setPoi keeps and save stores as
 * "select_poi".
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.errorback.data.BusLinesData;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.ExtBusPath;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BusRouteSummary;
import unnamed.LineSelector;

/**
 * 公交导航错误纠错 Layout
 */
public class ErrorDetailNaviBus extends ErrorDetailView implements View.OnClickListener, LineSelector.Listener {
    private final TextView locateText;
    private LineSelector lineSelector;
    private LineSelector stationSelector;
    private POI selectedPoi;
    /**
     * busLineNames.get(i) and busStations.get(i) describe the same section, which lets
     * onSelectionChanged map a line index to its stations.
     */
    BusLinesData busLinesData;

    public ErrorDetailNaviBus(Context context) {
        super(context, R.color.transparent);
        inflate(context, R.layout.error_detail_navi_bus, this);
        findViewById(R.id.correct_locate).setOnClickListener(this);
        this.locateText = (TextView) findViewById(R.id.correct_locate);
        this.locateText.setText(R.string.correct_locate);
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        this.bundle = bundle;

        // Any other object, or none, leaves both lists empty, so the line selector starts with no
        // lines.
        Serializable serializableObject = this.bundle.getSerializable("bus_path");
        this.busLinesData = new BusLinesData();
        if (serializableObject instanceof BusPath) {
            addBusPath((BusPath) serializableObject);
        } else if (serializableObject instanceof ExtBusPath) {
            ExtBusPath extBusPath = (ExtBusPath) serializableObject;
            for (int i = 0; i < extBusPath.getBusPathList().size(); i++) {
                BusRouteSummary busPathSegment = extBusPath.getBusPathList().get(i);
                if (busPathSegment instanceof BusPath) {
                    BusPath busPath = (BusPath) busPathSegment;
                    addBusPath(busPath);
                }
            }
        }

        lineSelector = new LineSelector(this, R.id.error_line_layout, busLinesData.busLineNames,
                getResources().getString(R.string.select_bus_navi_line_error));
        // Only the line selector reports selections to this form; the station selector gets no
        // selection listener.
        lineSelector.expandable = true;
        lineSelector.selectionListener = this;

        // The station selector starts with no items until a line is chosen.
        stationSelector = new LineSelector(this, R.id.error_station_layout, null, getResources()
                .getString(R.string.select_bus_navi_station_error));
        stationSelector.expandable = true;
    }

    private void addBusPath(BusPath busPath) {
        // Each section adds exactly one line name and one station list, so three sections add
        // three entries even when names repeat.
        for (int j = 0; j < busPath.mPathSections.length; j++) {
            BusPathSection busPathSection = busPath.mPathSections[j];
            String name = busPathSection.mSectionName;
            int index = busPathSection.mSectionName.indexOf("(");
            if (index < 0) {
                index = busPathSection.mSectionName.indexOf("（");
            }

            if (index > 0) {
                name = busPathSection.mSectionName.substring(0, index);
            }

            this.busLinesData.busLineNames.add(name);

            ArrayList<String> stationsArrayList = new ArrayList<String>();
            for (int m = 0; m < busPathSection.mStations.length; m++) {
                stationsArrayList.add(busPathSection.mStations[m].mName);
            }
            this.busLinesData.busStations.add(stationsArrayList);
        }
    }

    @Override
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject job = new JSONObject();
        try {
            ArrayList<String> lineSelectedItems = lineSelector.getSelectedItems();
            ArrayList<String> sationSelectedItems = stationSelector.getSelectedItems();
            // Only the first selected line and the first selected station are used: lines [A,B]
            // with station [S] give "A-S" plus the fixed suffix. If either list is empty, an empty
            // object is still appended to "reDes".
            if (lineSelectedItems.size() > 0 && sationSelectedItems.size() > 0) {
                job.put("des", lineSelectedItems.get(0) + "-" + sationSelectedItems.get(0)
                        + "有误");
            }

            jsonArray.put(job);
            jsonObject.put("reDes", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public final boolean isFilled() {
        return this.stationSelector.isValid() && this.lineSelector.isValid();
    }

    @Override
    public final boolean canSubmit() {
        return isFilled();
    }

    @Override
    public final void onSelectionChanged(boolean[] selection) {
        // Nothing changes when no station lists were built.
        if (this.busLinesData.busStations != null && this.busLinesData.busStations.size() != 0) {
            this.busLinesData.currentStations.clear();
            for (int i = 0; i < selection.length; i++) {
                if (selection[i]) {
                    ArrayList<String> tempArrayList = (ArrayList<String>) this.busLinesData.busStations.get(i);
                    for (int j = 0; j < tempArrayList.size(); j++) {
                        this.busLinesData.currentStations.add(tempArrayList.get(j));
                    }
                }
            }
            if (this.stationSelector == null) {
                this.stationSelector = new LineSelector(this, R.id.error_station_layout,
                        this.busLinesData.currentStations, getResources().getString(
                        R.string.select_bus_navi_station_error));
                this.stationSelector.expandable = true;
            } else {
                LineSelector selector = this.stationSelector;
                ArrayList<String> currentStations = this.busLinesData.currentStations;
                // The selector is collapsed and its old item views removed before the new stations
                // are added, so the previous line's stations are dropped.
                if (selector.itemContainer != null) {
                    // 收起并用新的站点列表重建
                    selector.itemContainer.removeAllViews();
                    selector.expanded = false;
                    selector.arrowImage.setImageResource(R.drawable.favorite_down);
                    selector.itemContainer.setVisibility(View.GONE);
                    selector.divider.setVisibility(View.GONE);
                    selector.addItems(selector.itemContainer, currentStations);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.correct_locate:
                if (this.listener != null)
                    this.listener.requestSelectPoi();
                break;

            default:
                break;
        }
    }

    @Override
    public final void setPoi(POI poi) {
        this.selectedPoi = poi;
        this.locateText.setText("已标记该站点正确位置");
        this.listener.onPoiSelected();
        this.notifyChanged();
    }

    @Override
    public final void save() {
        // The base save runs first, and then the chosen place is added if there is one.
        super.save();
        if (this.selectedPoi != null) {
            this.bundle.putObject("select_poi", this.selectedPoi);
        }
    }
}
