/*
 * Binds a list of BusRouteSegment items to list rows, one segment per position. Each row is
 * inflated once, and its child views are cached in a BusResultHolder stored as the view tag, so
 * recycled rows skip the lookups. getView rebuilds every part of the row from the segment on each
 * call: the bold route summary, the bottom tip area, the real-time tip, the temporary-change
 * notice, the tag label, the traffic badge, the sub-description line, the boarding station and the
 * first or last bus tip. Each part is first hidden or cleared and then shown only when the segment
 * calls for it, because a recycled row still carries the previous segment's state. expandedStates
 * is the only state shared across calls: the notice's click listener writes it, and later getView
 * calls read it to restore the expanded or collapsed look.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.Locale;

/** 公交出行结果 Adapter */
@SuppressLint("InflateParams")
public final class BusResultAdapter extends BaseAdapter {
	/**
	 * Child views of one inflated row, looked up once when the row is created and reused for every
	 * later bind of that row.
	 */
	static final class BusResultHolder {
		TextView realBusView;
		/** 主描述. */
		LinearLayout mainDescView;
		/** 子描述. */
		TextView subDescView;
		/** 最xx标记. */
		TextView minTagView;
		/** TMC 数显. */
		TextView subTmcView;
		/** bus出行建议. */
		TextView subBusTipView;
		/** 站点信息. */
		LinearLayout subBusBottomView;
		/**
		 * Title label and text of the boarding station; getView shows or hides both together,
		 * depending on whether the segment has a boarding station.
		 */
		TextView subGetonTitleView;
		TextView subGetonDesView;
		/** bus出行应急方案 layout */
		View emergencyView;
	}
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BusRouteSegment> routes = null;
	
	/**
	 * Records, per list position, whether the temporary-change notice is expanded; a position
	 * never written reads as collapsed through the false default passed to get.
	 */
	private SparseBooleanArray expandedStates = new SparseBooleanArray();
	
	/**
	 * The list is kept by reference and read directly by getCount, getItem and getView, so it must
	 * be non-null before the adapter is attached.
	 */
	public BusResultAdapter(Context context, ArrayList<BusRouteSegment> routes) {
		this.context = context;
		this.routes = routes;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a row slot rather than a particular
		// segment.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    BusRouteSegment item = routes.get(position);
		BusResultHolder holder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder filled; otherwise the holder saved in the tag is reused as is.
		if (convertView == null) {
			holder = new BusResultHolder();
			convertView = inflater.inflate(R.layout.v4_fromto_bus_result_item, null);
			holder.realBusView = (TextView) convertView.findViewById(R.id.real_bus);
			holder.mainDescView = (LinearLayout) convertView
					.findViewById(R.id.main_des);
			holder.subDescView = (TextView) convertView
					.findViewById(R.id.sub_des);
			holder.minTagView = (TextView) convertView
					.findViewById(R.id.min_tag);
			holder.subTmcView = (TextView) convertView
					.findViewById(R.id.sub_tmc_des);
			holder.subBusTipView = (TextView) convertView
					.findViewById(R.id.sub_bus_tip);
			holder.subBusBottomView = (LinearLayout) convertView
					.findViewById(R.id.sub_bus_bottom_ll);
			holder.subGetonTitleView = (TextView) convertView
					.findViewById(R.id.sub_geton_station_title);
			holder.subGetonDesView = (TextView) convertView
					.findViewById(R.id.sub_geton_station_des);
			holder.emergencyView = convertView.findViewById(R.id.emergency);
			//处理xiaomi机器站点信息周边框的样式
			if (Build.BRAND.toLowerCase(Locale.getDefault()).contains("xiaomi") || Build.VERSION.SDK_INT <= 16) {
				holder.subGetonDesView.setBackgroundResource(R.drawable.bus_result_item_text_bkg_for_mi);
				holder.subGetonDesView.setPadding((int)(3*context.getResources().getDisplayMetrics().density), 0, (int)(3*context.getResources().getDisplayMetrics().density), 0);
			}
			convertView.setTag(holder);
		} else {
			holder = (BusResultHolder) convertView.getTag();
		}
		//主标题 设置每一段的公交名称
    	LinearLayout summaryView = holder.mainDescView;
		// The summary TextView is added dynamically on each bind, so clearing first stops a
		// recycled row from collecting one summary per bind.
		summaryView.removeAllViews();
		if (item != null) {
			String route = item.routeDesc;
			if (route != null) {
				route = route.trim();
				if (!TextUtils.isEmpty(route)) {
					// routeDesc and routeColors are both '>'-separated. The summary is built only
					// when they split into the same number of parts, and only that count of colour
					// parts is used here; on a mismatch the summary stays empty.
					String[] seg = route.split(">");
					String desc = item.routeColors;
					if (!TextUtils.isEmpty(desc)) {
						desc = desc.trim();
						if (!TextUtils.isEmpty(desc)) {
							String[] colorSeg = desc.split(">");
							// 两个字符串切分后的段数一致时才显示
							if(colorSeg != null && colorSeg.length > 0 && seg != null && seg.length == colorSeg.length){
								TextView segText = new TextView(context);
								segText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
								Typeface typeface = segText.getTypeface();
								segText.setTypeface(typeface, Typeface.BOLD);
								// Sets a compound drawable padding of 8dp and a left padding of
								// minus half a dp, both rounded to whole pixels; at density 2.0
								// these are 16 px and -1 px.
								segText.setCompoundDrawablePadding(Math
										.round(8
												* context.getResources()
														.getDisplayMetrics().density));
								segText.setPadding(
										-Math.round(0.5f
												* context.getResources()
														.getDisplayMetrics().density),
										0, 0, 0);
								segText.setTextColor(context.getResources()
										.getColor(R.color.fromto_bus_main_text_color));
								summaryView.addView(segText);

								// Joins the shortened parts with a full-width greater-than sign
								// padded by spaces, so 'A>B>C' becomes 'A ＞ B ＞ C'; only the last
								// part gets no trailing separator.
								StringBuffer routeSb = new StringBuffer();
								for (int j = 0; j < seg.length; j++) {
									if (j != seg.length - 1) {
										String shortSeg = shortenText(seg[j]);
										routeSb.append(shortSeg + " \uFF1E ");
									} else {
										String shortSeg = shortenText(seg[j]);
										routeSb.append(shortSeg);
									}
								}
								segText.setText(routeSb.toString());
							}
						}
					}
				}
			}
		}
		// 公交出行建议底部，如果都不显示，则隐藏
		if ( (!TextUtils.isEmpty(item.realBusTip) && item.tipType == 0) || item.tipType != 0 || item.emergencyType == 1) {
			holder.subBusBottomView.setVisibility(View.VISIBLE);
		} else {
			holder.subBusBottomView.setVisibility(View.GONE);
		}
        // 公交实时 出行建议
		holder.realBusView.setVisibility(View.GONE);
        // The view was hidden just above and is shown only for tipType 0 with a non-empty tip, so
        // a recycled row never keeps an old tip.
        if (!TextUtils.isEmpty(item.realBusTip) && item.tipType == 0) {
            holder.realBusView.setVisibility(View.VISIBLE);
            SpannableString str = new SpannableString(item.realBusTip);
            // aboutLoc is one past the start of the route_about text, and it becomes 0 when that
            // text is absent because indexOf returns -1. afterLoc is where the
            // arrive_after_arrived text begins. When both are found, the characters between them
            // are coloured.
            int aboutLoc = item.realBusTip.indexOf(context.getString(R.string.route_about)) + 1;
            int afterLoc = item.realBusTip.indexOf(context.getString(R.string.arrive_after_arrived));
            if(aboutLoc!=0 && afterLoc!=-1){
                ForegroundColorSpan span = new ForegroundColorSpan(0xfff86b26);
                str.setSpan(span,aboutLoc,afterLoc,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                // If the two markers are not both found, a tip ending with the
                // about_to_arriving_in_station text has that trailing phrase coloured instead; a
                // tip that matches neither pattern stays plain.
                String temp = holder.realBusView.getResources().getString(R.string.about_to_arriving_in_station);
                if(item.realBusTip.endsWith(temp)){
                    ForegroundColorSpan span = new ForegroundColorSpan(0xfff86b26);
                    str.setSpan(span,item.realBusTip.indexOf(temp),item.realBusTip.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
            holder.realBusView.setText(str);
        }
	
		// 公交临时变更
		holder.emergencyView.setVisibility(View.GONE);
		
        if (item.emergencyType == 1) { // 公交临时变更
        	holder.emergencyView.setVisibility(View.VISIBLE);
        	final View emergency = holder.emergencyView;
        	final TextView emergencyText = (TextView) emergency.findViewById(R.id.bus_temporary_change_text);
        	final ImageView emergencyMore = (ImageView) emergency.findViewById(R.id.bus_temporary_change_more);
        	emergencyText.setText(item.emergencyDesc);
        	Paint paint = new Paint();
        	paint.setTextSize(13*emergency.getResources().getDisplayMetrics().density);
        	// Estimates whether the description overflows one line by measuring it with a Paint
        	// sized 13 times the density, against the screen width minus 60dp. At density 2.0 on a
        	// 1080 px screen the limit is 1080 - 120 = 960 px.
        	boolean bEllipsized = paint.measureText(item.emergencyDesc) > emergency.getResources().getDisplayMetrics().widthPixels - 60 * emergency.getResources().getDisplayMetrics().density;
        	if (bEllipsized) {
        		emergencyMore.setVisibility(View.VISIBLE);
        		// Restores the state saved for this position, because a previous bind may have
        		// left the recycled TextView in the other state.
        		if (expandedStates.get(position, false)) {
					emergencyText.setSingleLine(false);
					emergencyMore.setImageResource(R.drawable.bus_temporary_change_up);
					emergency.requestLayout();
				} else {
					emergencyText.setSingleLine(true);
					emergencyText.setEllipsize(TextUtils.TruncateAt.END);
					emergencyMore.setImageResource(R.drawable.bus_temporary_change_down);
				}
				
        		emergency.requestLayout();
        		// The listener captures this row's views and its position, so each tap updates
        		// both the visible row and the saved state for that position.
        		emergency.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				LogManager.actionLogV2("P00018", "B019");
        				// A single rendered line is taken as collapsed. Expanding lifts the
        				// single-line limit and shows the up arrow; collapsing restores one line
        				// with an end ellipsis and the down arrow. Either way, the new state is
        				// stored for later binds.
        				if (emergencyText.getLineCount() == 1) {
        					emergencyText.setSingleLine(false);
        					emergencyMore.setImageResource(R.drawable.bus_temporary_change_up);
        					emergency.requestLayout();
        					expandedStates.put(position, true);
        				} else {
        					emergencyText.setSingleLine(true);
        					emergencyText.setEllipsize(TextUtils.TruncateAt.END);
        					emergencyMore.setImageResource(R.drawable.bus_temporary_change_down);
        					emergency.requestLayout();
        					expandedStates.put(position, false);
        				}
        			}
        		});
        	} else {
        		// A description that fits gets no arrow, and any listener left on a recycled row
        		// is removed, so tapping does nothing.
        		emergencyMore.setVisibility(View.GONE);
        		emergency.setOnClickListener(null);
        		emergency.setClickable(false);
        	}
        }
        
		holder.minTagView.setVisibility(View.GONE);
		// Only tags 1, 2, 4, 7 and 8 show a label, each with its own string resource; any other
		// value leaves the label hidden by the line above.
		switch(item.methodTag) {
    		case 1:
    			holder.minTagView.setVisibility(View.VISIBLE);
    			holder.minTagView.setText(context.getString(R.string.route_bus_method_leasttime));
    			break;
    		case 2:
    			holder.minTagView.setVisibility(View.VISIBLE);
    			holder.minTagView.setText(context.getString(R.string.route_bus_method_leastwalk));
    			break;
    		case 4:
    			holder.minTagView.setVisibility(View.VISIBLE);
    			holder.minTagView.setText(context.getString(R.string.route_bus_method_fleastexchange));
    			break;
    		case 7:
    			holder.minTagView.setVisibility(View.VISIBLE);
    			holder.minTagView.setText(context.getString(R.string.route_bus_method_best));
    			break;
    		case 8:
    			holder.minTagView.setVisibility(View.VISIBLE);
    			holder.minTagView.setText(context.getString(R.string.route_bus_method_nonstop));
    			break;
		}
        holder.subTmcView.setVisibility(View.GONE);
        // Traffic statuses 1 and 2 each get their own badge and text, while 3 and 4 share one; any
        // other value keeps the badge hidden.
        switch (item.trafficStatus) {
            case 1:
            	holder.subTmcView.setVisibility(View.VISIBLE);
            	holder.subTmcView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bus_result_item_traffic_good));
            	holder.subTmcView.setText(R.string.route_timetag_traffic_flow);
                break;
            case 2:
            	holder.subTmcView.setVisibility(View.VISIBLE);
            	holder.subTmcView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bus_result_item_traffic_slowly));
            	holder.subTmcView.setText(R.string.route_bus_timetag_traffic_slowly);
                break;
            case 3:
            case 4:
            	holder.subTmcView.setVisibility(View.VISIBLE);
            	holder.subTmcView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bus_result_item_traffic_jam));
            	holder.subTmcView.setText(R.string.route_bus_timetag_traffic_jam);
                break;
        }
		StringBuilder subDesSb = new StringBuilder();
		
		// The three sub-description parts are always joined with ' | ', even when a part is empty.
		// The extra part is appended only when showSubDescExtra is set and it is non-empty, giving
		// 'a | b | c | d'.
		subDesSb.append(item.subDescFirst).append(" | ");
		subDesSb.append(item.subDescSecond).append(" | ");
		subDesSb.append(item.subDescThird);
		if(item.showSubDescExtra && !TextUtils.isEmpty(item.subDescExtra)){
			subDesSb.append(" | ");
			subDesSb.append(item.subDescExtra);
		}
		holder.subDescView.setTextColor(context.getResources().getColor(R.color.fromto_bus_result_item_sub_text));
		holder.subDescView.setText(subDesSb.toString());
		
		// 上车站点
		if(item.getOnStation != null && !"".equals(item.getOnStation)){
			holder.subGetonTitleView.setVisibility(View.VISIBLE);
			holder.subGetonDesView.setVisibility(View.VISIBLE);
			holder.subGetonDesView.setText(item.getOnStation);
		}else{
			// The text is cleared as well as hidden, so no station name from a recycled row
			// lingers.
			holder.subGetonTitleView.setVisibility(View.GONE);
			holder.subGetonDesView.setVisibility(View.GONE);
			holder.subGetonDesView.setText("");
		}
		
		holder.subBusTipView.setVisibility(View.GONE);
		// tipType 1 and 3 append the last or first bus time after a colon, as '<text>:<time>', but
		// only when that time and routeDesc are non-empty and showBusTime is set; otherwise they
		// show the text alone. tipType 2 shows fixed text, and any other value keeps the tip
		// hidden.
		switch (item.tipType) {
	    		case 1:
                    holder.subBusTipView.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(item.lastBusTime) && !TextUtils.isEmpty(item.routeDesc) && item.showBusTime) {
                        String tag = item.lastBusTime;
                        String value = context.getString(R.string.route_bus_maybe_miss_lastbus) + ":" + tag;
                        holder.subBusTipView.setText(value);
                    } else {
                        holder.subBusTipView.setText(context.getString(R.string.route_bus_maybe_miss_lastbus));
                    }
	    			break;
	    		case 2:
	    			holder.subBusTipView.setVisibility(View.VISIBLE);
	    			holder.subBusTipView.setText(context.getString(R.string.route_bus_notin_operationtime));
	    			break;
	    		case 3:
                    holder.subBusTipView.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(item.firstBusTime) && !TextUtils.isEmpty(item.routeDesc) && item.showBusTime){
                        String tag = item.firstBusTime;
                        String value = context.getString(R.string.route_bus_firstbus_not_setout) + ":" + tag;
                        holder.subBusTipView.setText(value);
                    }else{
                        holder.subBusTipView.setText(context.getString(R.string.route_bus_firstbus_not_setout));
                    }
	    			break;
		}
		return convertView;
	}
	/**
	 * 超过25个字符时截断为省略号的形式。
	 */
	private static String shortenText(String longSeg) {
		// Trims the part and, when it is longer than 25 characters, keeps the first 25 and appends
		// '...', so a 30-character part becomes 28 characters; null or empty input returns an
		// empty string.
		String shortSeg = "";
		if (!TextUtils.isEmpty(longSeg)) {
			longSeg = longSeg.trim();
			if (longSeg.length() > 25) {
				shortSeg = longSeg.substring(0, 25) + "...";
			} else {
				shortSeg = longSeg;
			}
		}
		return shortSeg;
	}
}
