/*
 * Shows one train's timetable: a list header with the train number, end stations, type, duration,
 * time and four seat prices, then one row per stop. The response arrives in the argument bundle,
 * is stored in the inherited static trainResponse, and feeds both the header and StationAdapter.
 * Each row is a ViewSwitcher between stop times and stop prices. The two click listeners flag
 * which stop changed and refresh the list, and getView then animates that single row once. The
 * back button closes this screen and the right button calls finishAllFragmentsWithoutRoot.
 */
package com.autonavi.map.train;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import java.util.List;

import unnamed.TrainInfoResponse;

public class TrainInfoFragment extends TrainBaseFragment implements View.OnClickListener {

    private ListView listView;
    private TextView titleView;
    private ImageButton backButton2;
    private TextView departureTimeView;
    private TextView arrivalTimeView;
    private View headerView;

    /**
     * Adapter position of the row whose switch was just clicked, or -1 when there is none; getView
     * animates only that row and then resets this to -1.
     */
    private int selectedPosition = -1;
    private StationAdapter adapter;
    private ShowPriceClickListener showPriceListener;
    private HidePriceClickListener hidePriceListener;
    private TextView trainNumberView;
    private String fromStation;
    private ImageButton rightButton;


    /**
     * One instance of each listener is shared by every row; a row is identified through the view
     * tags, not through the listener.
     */
    public TrainInfoFragment(){
        super();
        this.showPriceListener = new ShowPriceClickListener();
        this.hidePriceListener = new HidePriceClickListener();
    }

    final class HidePriceClickListener implements View.OnClickListener {
        public final void onClick(View v) {
            // The clicked view's tag is the row's ViewSwitcher, and that switcher's tag is the row
            // position, both set in getView. For example, a click in row 3 marks it selected,
            // clears every price flag, and flags row 3 to switch with animation to child 0.
            ViewSwitcher viewSwitcher = (ViewSwitcher) v.getTag();
            if (viewSwitcher != null) {
                int position = (Integer) viewSwitcher.getTag();
                selectedPosition = position;
                adapter.hideAllPrices();
                StationInfo info = (StationInfo) adapter.getItem(position);
                info.isShowPrice  = false;
                info.isAnimShow = true;
                adapter.notifyDataSetChanged();
            }

        }
    }

    final class ShowPriceClickListener implements View.OnClickListener {
         public final void onClick(View v) {
            // Mirrors the hide listener but sets isShowPrice, so after hideAllPrices at most one
            // stop shows its prices. Clicking row 2 while row 5 shows prices clears row 5's flag
            // without an animation and animates row 2 to child 1.
            ViewSwitcher viewSwitcher = (ViewSwitcher) v.getTag();
            if (viewSwitcher != null) {
                int position = (Integer) viewSwitcher.getTag();
                selectedPosition = position;
                adapter.hideAllPrices();
                StationInfo info = (StationInfo) adapter.getItem(position);
                info.isShowPrice  = true;
                info.isAnimShow = true;
                adapter.notifyDataSetChanged();
            }

        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.train_info, null);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		headerView = mInflater.inflate(R.layout.train_info_listview_header, null);
		listView = (ListView) view.findViewById(R.id.list);
		// Added before setAdapter and not selectable; the list passes positions to getView without
		// counting the header, so row 0 is the first stop.
		listView.addHeaderView(headerView,null,false);

        backButton2 = (ImageButton) view.findViewById(R.id.title_btn_left);
        backButton2.setBackgroundResource(R.drawable.title_bar_back);
        backButton2.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.title_text_name);

		titleView.setTextColor(getContext().getResources().getColor(R.color.blue));
		
        rightButton = (ImageButton) view.findViewById(R.id.title_btn_right);
        rightButton.setOnClickListener(this);


        NodeFragmentBundle arg = getNodeFragmentArguments();
        // Without arguments no adapter is set, so no stops are listed and the header fields keep
        // their layout text.
        if (null != arg) {
            // This writes the static field shared with the other train screens. The adapter's
            // getView reads stops from it, so it must hold the same response as the adapter's
            // list.
            trainResponse = (TrainInfoResponse) arg.getObject("trainResponser");
            // The first station is kept so getView can hide the interval-ticket control on its
            // row, matched case-insensitively.
            fromStation = trainResponse.startStation;
			
			titleView.setText(trainResponse.startStation + "-" +trainResponse.endStation);

			departureTimeView = (TextView)headerView.findViewById(R.id.shifa_time);
			arrivalTimeView = (TextView)headerView.findViewById(R.id.daoda_time);

			trainNumberView = (TextView)headerView.findViewById(R.id.train_number);
			trainNumberView.setText(trainResponse.trainNo);
			trainNumberView.getPaint().setFakeBoldText(true);

			((TextView) headerView.findViewById(R.id.shifa)).setText(trainResponse.startStation);
			((TextView) headerView.findViewById(R.id.zhongdian)).setText(trainResponse.endStation);

			TextView typeView = ((TextView) headerView.findViewById(R.id.type));
			typeView.setText(trainResponse.type);
			typeView.getPaint().setFakeBoldText(true);

			((TextView) headerView.findViewById(R.id.xingcheng)).setText(trainResponse.duration);
			((TextView) headerView.findViewById(R.id.time)).setText(trainResponse.time);

			((TextView) headerView.findViewById(R.id.yzprice)).setText(trainResponse.hardSeatPrice+"元");
			((TextView) headerView.findViewById(R.id.rzprice)).setText(trainResponse.softSeatPrice + "元");
			((TextView) headerView.findViewById(R.id.ywprice)).setText(trainResponse.hardSleeperPrice + "元");
			((TextView) headerView.findViewById(R.id.rwprice)).setText(trainResponse.softSleeperPrice + "元");
			
			adapter = new StationAdapter(getContext(), trainResponse);
	        listView.setAdapter(adapter);
        }

        
    }

	@Override
    public void onClick(View v) {
        if (v == backButton2) {
			finishFragment();							
        } else if(v.equals(rightButton)) {
            finishAllFragmentsWithoutRoot();
		}

	}

	final class StationAdapter extends BaseAdapter {

        private Animation slideInAnimation;
        private Animation slideOutAnimation;
        private Animation stationInAnimation;
        private Animation stationOutAnimation;
        /**
         * Taken from the response at construction. getCount and getItem use this list, and the
         * price flags that the listeners set on its items persist across refreshes.
         */
        List<StationInfo> stations;

         public StationAdapter(Context context,TrainInfoResponse train_info) {
             stations = train_info.stations;
             slideInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
             slideOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
             stationInAnimation = AnimationUtils.loadAnimation(context, R.anim.train_station_in);
             stationOutAnimation = AnimationUtils.loadAnimation(context, R.anim.train_station_out);
         }

         public final int getCount() {
             return stations.size();
         }

         /**
          * Clears only isShowPrice; isAnimShow is left as it is, so no other row animates on the
          * next refresh.
          */
         public final void hideAllPrices() {
             for (StationInfo station : stations)
                 station.isShowPrice = false;
         }

         public final Object getItem(int itemPosition) {
             return stations.get(itemPosition);
         }

         public final long getItemId(int first) {
             return first;
         }

         public final View getView(int position, View convertView, ViewGroup parent) {
             // The stop is read from the static response, which must be the list in stations or
             // positions may not match getCount.
             StationInfo station = TrainBaseFragment.trainResponse.stations.get(position);

			 // The header's departure time is the first stop's departure; the arrival time is the
			 // last stop's arrival, set again on each call.
			 if(position == 0) {
				 departureTimeView.setText(station.cftime);
			 }
			 arrivalTimeView.setText(TrainBaseFragment.trainResponse.stations.get(stations.size()-1).ddtime);
			 
             if (null == convertView) {
                 convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                 			inflate(R.layout.train_list_item_station,null,true);
             }
             ViewSwitcher viewSwitcher = (ViewSwitcher) convertView.findViewById(R.id.view_switcher);
             // The row position goes on the switcher and the switcher goes on the clickable price
             // views, so a click can recover its row even when convertView is reused for another
             // position.
             viewSwitcher.setTag(position);

             View stationInfoLayout = convertView.findViewById(R.id.layout_station_info);
             View stationPriceLayout = convertView.findViewById(R.id.layout_station_price);
             View intervalTicketLayout = convertView.findViewById(R.id.interval_ticket);

             ((TextView) convertView.findViewById(R.id.station_no)).setText(String.valueOf(position+1));
             
             stationInfoLayout.setOnClickListener(hidePriceListener);
             stationPriceLayout.setOnClickListener(hidePriceListener);
             intervalTicketLayout.setOnClickListener(showPriceListener);
             stationInfoLayout.setOnClickListener(null);

             // isAnimShow is cleared here, so the animation plays on one refresh only. Only the
             // selected row switches children: to child 1 for prices with the stop-specific
             // animations, or to child 0 for times with the system slide animations.
             // selectedPosition then returns to -1, so a later redraw of the same row does not
             // animate again.
             if (station.isAnimShow) {
                 station.isAnimShow = false;
                 if (selectedPosition == position) {
                     selectedPosition = -1;
                     if (station.isShowPrice){
                         viewSwitcher.setInAnimation(stationInAnimation);
                         viewSwitcher.setOutAnimation(stationOutAnimation);
                         viewSwitcher.setDisplayedChild(1);
                     } else {
                         viewSwitcher.setInAnimation(slideInAnimation);
                         viewSwitcher.setOutAnimation(slideOutAnimation);
                         viewSwitcher.setDisplayedChild(0);
                     }
                 }
             }else if (station.isShowPrice) {
                 stationInfoLayout.setVisibility(View.GONE);
                 stationPriceLayout.setVisibility(View.VISIBLE);
             }else {
                 stationInfoLayout.setVisibility(View.VISIBLE);
                 stationPriceLayout.setVisibility(View.GONE);
             }


             // Visibility is set from isShowPrice on every call, including an animated one, so a
             // reused convertView never keeps the previous row's layout.
             if (station.isShowPrice) {
                 stationInfoLayout.setVisibility(View.GONE);
                 stationPriceLayout.setVisibility(View.VISIBLE);
             }else {
                 stationInfoLayout.setVisibility(View.VISIBLE);
                 stationPriceLayout.setVisibility(View.GONE);
             }

             stationPriceLayout.setTag(viewSwitcher);
             intervalTicketLayout.setTag(viewSwitcher);

             ((TextView) convertView.findViewById(R.id.station)).setText(station.station);

             ((TextView) convertView.findViewById(R.id.ddtime)).setText(station.ddtime);
             ((TextView) convertView.findViewById(R.id.cftime)).setText(station.cftime);
             ((TextView) convertView.findViewById(R.id.yz)).setText("硬座:"+station.yingzuo+"元");
             ((TextView) convertView.findViewById(R.id.rz)).setText("软座:"+station.ruanzuo+"元");
             ((TextView) convertView.findViewById(R.id.yw)).setText("硬卧:"+station.yingwo_s+"元");
             ((TextView) convertView.findViewById(R.id.rw)).setText("软卧:"+station.ruanwo_s+"元");

			 // The first station's row hides the interval-ticket control and its separator with
			 // INVISIBLE, which keeps their space in the row; every other row shows them.
			 if(station.station.equalsIgnoreCase(fromStation)) {
				 intervalTicketLayout.setVisibility(View.INVISIBLE);
				 convertView.findViewById(R.id.train_info_separate).setVisibility(View.INVISIBLE);
             }else {
				 intervalTicketLayout.setVisibility(View.VISIBLE);
				 convertView.findViewById(R.id.train_info_separate).setVisibility(View.VISIBLE);
			 }
	
             return convertView;
         }
     }

}
