/*
 * Lists the alternative bus sections attached to a BusPathSection passed in the fragment
 * arguments, and lets the user open one as a bus line on the map. Tapping a row sends
 * BusLineRequester.requestBusLine with that section's bus and stop ids and shows a cancelable
 * progress dialog. AlterListResponser closes the dialog and, while the fragment is visible, either
 * starts BusLineToMapFragment with a one-line result or shows a tip. AlterListAdapter renders one
 * row per entry of sections and reuses row views through ViewHolder.
 */
package com.autonavi.map.route.extbus;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineToMapFragment;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.route.bus.model.Trip;
import com.autonavi.minimap.widget.ProgressDlg;

import unnamed.BusLineRequester;
import unnamed.BusLineResponse;
import unnamed.DurationFormatter;
import unnamed.ExtBusPathUtil;

@SuppressLint("InflateParams")
public class BusAlterListDlg extends NodeFragment {

	private View titleBtnLeft;
    BusPathSection selectedSection;
    /**
     * Taken from the argument section's alter_list; list positions index it directly, and it stays
     * null when no section argument is given.
     */
    BusPathSection[] sections;
    private AlterListAdapter adapter;
    private ListView alterList;
    /**
     * Origin sent with every bus-line request; onViewCreated ends up setting it from the section's
     * first coordinate.
     */
    POI fromPoi;
    /**
     * Dialog of the most recent request; an earlier one is dismissed before this field is
     * replaced.
     */
    ProgressDlg progressDlg;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.v4_from_to_bus_alertlist_dlg, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleBtnLeft = view.findViewById(R.id.title_btn_left);
		titleBtnLeft.setOnClickListener(new AvoidDoubleClickListener() {
			@Override
			public void onViewClick(View v) {
				finishFragment();
			}
		});
		view.findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
		TextView titleTV = (TextView) view.findViewById(R.id.title_text_name);
		titleTV.setText("更多信息");

        alterList = (ListView) view.findViewById(R.id.alter_list);
        alterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps straight into sections because the adapter has one row per
                // array entry.
                selectedSection = sections[position];
                // The request is started before the dialog is built, so its Cancelable handle can
                // be captured by the cancel listener.
                final Callback.Cancelable callback = BusLineRequester.requestBusLine(selectedSection.bus_id, selectedSection.start_id, selectedSection.end_id, fromPoi, new AlterListResponser());
                // Dismisses the dialog from an earlier tap before the field is overwritten, which
                // would otherwise leave it showing with no reference to it.
                dismissProgress();
                progressDlg = new ProgressDlg(getActivity(),"","");
                progressDlg.setCancelable(true);
                // Cancelling the dialog, for example with the back key, also cancels the pending
                // request.
                progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.cancel();
                    }
                });
                progressDlg.show();
            }
        });

        NodeFragmentBundle arguments = getNodeFragmentArguments();
        // Without a BusPathSection argument no adapter is attached and the list shows nothing.
        if(arguments.containsKey("BusPathSection")){
            BusPathSection section = (BusPathSection) arguments.getObject("BusPathSection");
            sections = section.alter_list;

            if(arguments.containsKey("fromPOI")){
                fromPoi = (POI) arguments.getObject("fromPOI");
            }

            // Built from the section's first coordinate pair with an empty name; this assignment
            // replaces any fromPOI argument read just above.
            fromPoi = POIFactory.createPOI("", new GeoPoint(section.mXs[0], section.mYs[0]));
            // Reuses the adapter if the view is recreated, refreshes its data and attaches it to the new list.
            if(adapter == null){
                adapter = new AlterListAdapter();
            }else{
                adapter.notifyDataSetChanged();
            }
            alterList.setAdapter(adapter);
        }
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes this fragment and consumes the event.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			finishFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    final void dismissProgress(){
        if(progressDlg != null){
            progressDlg.dismiss();
        }
    }
    class AlterListResponser implements Callback<BusLineResponse> {
        @Override
        public void callback(BusLineResponse busLineResponse) {
            // Dismissed before the visibility check, so a response arriving after the screen is
            // hidden still closes the dialog.
            dismissProgress();
            if(!isVisible()){
                return;
            }
            // An errorCode of 1 takes the success path; any other code shows errorMessage as a
            // tip.
            if (busLineResponse.errorCode == 1) {
                IBusLineResult result = new BusLineSearchResultImpl();
                result.addBusLine(busLineResponse.busLine, true);
                result.setFocusBusLineIndex(0);
                result.setCurPoiPage(1);
                result.setFocusStationIndex(-1);
                result.setTotalPoiSize(1);
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject(BusLineToMapFragment.KEY_BUS_LINE_RESULT, result);
                startFragment(BusLineToMapFragment.class, bundle);
            }else{
                CC.showLongTips("" + busLineResponse.errorMessage);
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            // Same order as callback: the dialog is closed every time, and the tip is shown only
            // while the fragment is visible.
            dismissProgress();
            if(isVisible()){
                CC.showLongTips("请求失败，请稍后重试");
            }
        }
    }
    final class AlterListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while sections is null.
            return (sections == null) ? 0 : sections.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the section; the click handler reads sections
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated once and its child views are cached in a ViewHolder tag; recycled
            // rows reuse them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.v4_from_to_bus_alertlist_item, null);
                holder.sectionNameDes = (TextView) convertView.findViewById(R.id.section_name_des);
                holder.realTimeDes = (TextView) convertView.findViewById(R.id.section_real_time_des);
                holder.stationsDes = (TextView) convertView.findViewById(R.id.stations_des);
                holder.startTimeView = (TextView) convertView.findViewById(R.id.timeStart);
                holder.endTimeView = (TextView) convertView.findViewById(R.id.timeEnd);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusPathSection section = sections[position];
            String sectionName = ExtBusPathUtil.formatSectionName(section.mSectionName);
            // The count shown is mStationNum minus one; for example, 6 gives (共5站).
            sectionName += "(共" + (section.mStationNum - 1) + "站)";
            holder.sectionNameDes.setText(sectionName);
            String des = "";
            // Real-time text comes from the first trip only: station_left 0 gives 即将到站, 3 gives
            // 还有3站, and a non-empty formatted arrival is appended after /约.
            if(section.tripList != null && section.tripList.size() > 0){
                Trip trip = section.tripList.get(0);
                if(trip != null){
                    String time = DurationFormatter.formatDuration(trip.arrival);
                    if (trip != null) {
                        if (trip.station_left == 0) {
                            des += "即将到站";
                        } else {
                            des += "还有" + trip.station_left + "站";
                        }
                        if (!TextUtils.isEmpty(time)) {
                            des += "/约" + time;
                        }
                    }
                    holder.realTimeDes.setVisibility(View.VISIBLE);
                    holder.realTimeDes.setText(des);
                }else{
                    // Both no-trip branches hide and clear the field, so a recycled row does not
                    // keep another section's arrival text.
                    holder.realTimeDes.setVisibility(View.GONE);
                    holder.realTimeDes.setText("");
                }
            }else{
                holder.realTimeDes.setVisibility(View.GONE);
                holder.realTimeDes.setText("");
            }
            holder.stationsDes.setText(section.getAlertStationDes());
            // Start and end times are hidden when missing and made visible again when present, so
            // a recycled row gets the right visibility for its new section.
            if (section.start_time == null || section.start_time.length() == 0) {
                holder.startTimeView.setVisibility(View.GONE);
            } else {
                holder.startTimeView.setText(section.start_time);
                holder.startTimeView.setVisibility(View.VISIBLE);
            }
            if (section.end_time == null || section.end_time.length() == 0) {
                holder.endTimeView.setVisibility(View.GONE);
            } else {
                holder.endTimeView.setText(section.end_time);
                holder.endTimeView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Child views of one list row, stored as that row's tag.
     */
    static final class ViewHolder {
        public TextView sectionNameDes;
        public TextView realTimeDes;
        public TextView stationsDes;
        public TextView startTimeView;
        public TextView endTimeView;
    }
}
