/*
 * Feeds an expandable list of cinema groups, where each group's children are CinemaItemEntity
 * rows. setGroups supplies the list and triggers a refresh. The list then asks for counts and
 * views, and getGroupView and getChildView reuse recycled rows through holder objects stored in
 * each row's tag. The listType string given at construction decides which summary line a child
 * shows: showtimes, film count, or nothing. The public notReleased flag picks the fallback text
 * when a cinema has no showtimes. Formatted distance and summary strings are written back onto the
 * entities while rows are bound.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.server.data.life.CinemaGroupEntity;
import com.autonavi.server.data.life.CinemaItemEntity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CinemaListAdapter extends BaseExpandableListAdapter {

	/**
	 * Set only by the two-argument constructor. The no-argument constructor leaves context and
	 * inflater null, so rows can only be built by an adapter created with a Context.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until setGroups gets a non-null list. Counts and views read it directly, so setGroups
	 * must run before the list queries the adapter.
	 */
	private List<CinemaGroupEntity> groups;
	/**
	 * Compared with three fixed strings in getChildView. Any other value leaves the session line
	 * as the recycled row had it.
	 */
	private String listType;
	/**
	 * Read only in movie-id mode when a cinema has no usable showtimes: true shows the
	 * not-released text, false the ended-for-today text.
	 */
	public boolean notReleased; 

	public CinemaListAdapter() {
		super();
	}

	public CinemaListAdapter(Context context, String listType) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listType = listType;
	}

	/**
	 * 返回指定的影院
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildView, this checks no bounds, so an out-of-range position throws.
		List<CinemaItemEntity> cinemaLists=groups.get(groupPosition).getCinemas();
		return cinemaLists.get(childPosition);
	}

	/**
	 * 返回影院Id
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Multiplies the one-based group index by the child index. For example, group 1, child 2
		// gives 2 × 2 = 4, and the first child of every group gets 0.
		return (groupPosition + 1L) * childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {		
		// Out-of-range positions return the recycled view unchanged instead of throwing.
		if(groupPosition >= groups.size())
			return convertView;
		List<CinemaItemEntity> cinemaLists=groups.get(groupPosition).getCinemas();
		if (cinemaLists.size() <= 0||childPosition>=cinemaLists.size()) {
            return convertView;
        }
        CinemaItemEntity entity = cinemaLists.get(childPosition);
        ChildViewHolder viewHolder;
        // The views are looked up and stored in a holder only when a row is first inflated.
        // Recycled rows read the holder back from the tag, so every field below must be reset on
        // each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.around_cinema_list_item_layout, null, false);//parent为null
           
            TextView cinemaNameText = (TextView) convertView.findViewById(R.id.cinema_name);
            ImageView groupSign = (ImageView) convertView.findViewById(R.id.grougby_sign);
            ImageView ticketSign = (ImageView) convertView.findViewById(R.id.ticket_sign);
            ImageView chairSign = (ImageView) convertView.findViewById(R.id.chair_sign);
            TextView locationText = (TextView) convertView.findViewById(R.id.location_str);
            TextView priceText = (TextView) convertView.findViewById(R.id.price);
            TextView priceQiText = (TextView) convertView.findViewById(R.id.price_qi);
            TextView sessionsText = (TextView) convertView.findViewById(R.id.sessions);
            TextView discountText = (TextView) convertView.findViewById(R.id.discount);
            TextView onSaleInfoText = (TextView) convertView.findViewById(R.id.onSaleInfo);
            TextView distanceText = (TextView) convertView.findViewById(R.id.distance_from_me);
            ImageView dividerView = (ImageView) convertView.findViewById(R.id.divider);
            viewHolder = new ChildViewHolder(cinemaNameText, groupSign, ticketSign, chairSign,
                    locationText, priceText, priceQiText, sessionsText,
                    distanceText, discountText, onSaleInfoText, dividerView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        TextView cinemaNameText = viewHolder.cinemaName;
        ImageView groupSign = viewHolder.groupSign;
        ImageView ticketSign = viewHolder.ticketSign;
        ImageView chairSign = viewHolder.chairSign;
        TextView locationText = viewHolder.locationText;
        TextView priceText = viewHolder.priceText;
        TextView priceQiText = viewHolder.priceQiText;
        TextView sessionText = viewHolder.sessionsText;
        TextView distanceText = viewHolder.distanceText;
        ImageView dividerView = viewHolder.dividerView;
        
        TextView discountText = viewHolder.discountText;
        TextView onSaleInfoText = viewHolder.onSaleInfoText;
        //影院名称
        cinemaNameText.setText(entity.getCinemaName());
       
        //影院地址
        if (!TextUtils.isEmpty(entity.getAddress())) {
            // Visibility changes only when it differs, but the text is always rewritten, so a
            // recycled row never keeps the previous cinema's address.
            if (locationText.getVisibility() !=View.VISIBLE) {
            	locationText.setVisibility(View.VISIBLE);
            }
            locationText.setText(entity.getAddress());
        }else{
        	if (locationText.getVisibility() !=View.GONE) {
        		locationText.setVisibility(View.GONE);
            }
			locationText.setText("");
        }
        // The movie-id list always hides the address, whatever the entity holds.
        if(listType.equals("SHOW_CINEMA_LIST_VIEW_MOVIEID")){
			locationText.setVisibility(View.GONE);
		}
        // 底价 收费信息
        String priceString = entity.getPriceLowest();
        // A lowest price of "0" counts as missing. The two price views are made visible together
        // only when priceText was not already visible.
        if (!TextUtils.isEmpty(priceString) && !"0".equals(priceString)) {
        	if (priceText.getVisibility() !=View.VISIBLE) {
				priceText.setVisibility(View.VISIBLE);
				priceQiText.setVisibility(View.VISIBLE);
            }
        	priceText.setText("\uFFE5" + priceString);
        }else{
        	if (priceText.getVisibility() !=View.GONE) {
        		priceQiText.setVisibility(View.GONE);
            }
        	priceText.setVisibility(View.GONE);
        	priceText.setText("");
        }
        //距离
        if( entity.getFormatDistance() == null){
        	double distance = entity.getDistance();
        	String fdistance = "";
        	if(distance < 0){
        		// 负距离不显示
        	}else if( distance >= 0 && distance < 1000){
        		// Below one kilometre the distance is rounded to whole metres, e.g. 500.6 gives
        		// 501 followed by the metre string.
        		fdistance = Math.round(distance) + context.getString(R.string.life_movie_meter);
    		}else if(distance >= 1000){
        		// Whole kilometres plus one tenths digit, bumped up when the tens digit exceeds 5.
        		// For 2345: kilometer 2, droppingPoint 3, tens digit 4, giving 2, the point
        		// symbol, 3 and the kilometre unit. For 2965: droppingPoint 9, tens digit 6, so
        		// droppingPoint becomes 10 and rolls over to 3 kilometres with no decimal.
        		int kilometer = (int) (distance/1000);
        		int droppingPoint = (int) ((distance%1000)/100);
        		if((int)((distance%100)/10) > 5)
        			droppingPoint++;
        		if( droppingPoint > 10 ){
        			kilometer++;
        			droppingPoint = droppingPoint%10;
        			fdistance = kilometer+context.getResources().getString(R.string.life_movie_symbol_point)+droppingPoint+context.getString(R.string.life_movie_kilometer);
        		}else if(droppingPoint == 10){
        			kilometer++;
        			fdistance = kilometer+context.getString(R.string.life_movie_kilometer);
        		}else if(droppingPoint > 0 && droppingPoint < 10){
        			fdistance = kilometer+context.getResources().getString(R.string.life_movie_symbol_point)+droppingPoint+context.getString(R.string.life_movie_kilometer);
        		}else{
        			fdistance = kilometer+context.getString(R.string.life_movie_kilometer);
        		}
        	}
        	entity.setFormatDistance( fdistance );
        }
        // An empty cached distance clears the text but leaves the view visible.
        if(!TextUtils.isEmpty(entity.getFormatDistance())){
        	distanceText.setText(entity.getFormatDistance());
        }else{
        	distanceText.setText("");
        }
						//显示影院信息视图
		if (listType == "SHOW_CINEMA_LIST_VIEW_MOVIEID"
				|| "SHOW_CINEMA_LIST_VIEW_MOVIEID".equals(listType)) {
			String progress = entity.getlatest_time_item();
			String remain = entity.getMovieRemains();
			if (!TextUtils.isEmpty(progress) && !"0".equals(progress)
					&& !"[]".equals(progress)) {
				String times = extractShowTimes(progress);
				// The session format string takes the remaining count first and the
				// space-separated time list second.
				entity.setFormatRemains(String.format(context.getString(R.string.life_movie_sessionInfo), remain, times));
			} else {
				if(notReleased){
					entity.setFormatRemains(context.getString(R.string.life_movie_notReleased));
				}else{
					entity.setFormatRemains(context.getString(R.string.life_movie_endReleasedToday));
				}
			}
			// The summary is rebuilt on every bind, so it reflects the current notReleased value
			// rather than one cached earlier.
			if (!TextUtils.isEmpty(entity.getFormatRemains())) {
				if (sessionText.getVisibility() != View.VISIBLE) {
					sessionText.setVisibility(View.VISIBLE);
				}

				sessionText.setText(entity.getFormatRemains());
			} else {
				if (sessionText.getVisibility() !=View.GONE) {
					sessionText.setVisibility(View.GONE);
                }
			}
		} else if (listType == "SHOW_CINEMA_LIST_VIEW"
				|| "SHOW_CINEMA_LIST_VIEW"
						.equals(listType)) {
			// 上映影片
			String rel = entity.getFileCount();
			// Cinema-list mode: the film count is formatted only when it is non-empty and not "0".
			// Otherwise an empty cached value hides the session line.
			if (!TextUtils.isEmpty(rel) && !TextUtils.isEmpty(rel)
					&& !"0".equals(rel)) {
				entity.setFormatFileCount(String.format(
						context.getString(R.string.life_movie_inReleasedCount), rel));
			}else{
				entity.setFormatFileCount("");
			}
			if (!TextUtils.isEmpty(entity.getFormatFileCount())) {
				if (sessionText.getVisibility() != View.VISIBLE) {
					sessionText.setVisibility(View.VISIBLE);
				}
				sessionText.setText(entity.getFormatFileCount());
			} else {
				if (sessionText.getVisibility() !=View.GONE) {
					sessionText.setVisibility(View.GONE);
	            }
				sessionText.setText("");
			}
		}else if (listType == "SHOW_CINEMA_LIST_VIEW_KEYWORD_SEARCH_RESULT"
				|| "SHOW_CINEMA_LIST_VIEW_KEYWORD_SEARCH_RESULT"
						.equals(listType)) {
			// 上映影片
			String rel = entity.getFileCount();
			// Keyword-search mode formats and shows the film count exactly as cinema-list mode
			// does.
			if (!TextUtils.isEmpty(rel) && !TextUtils.isEmpty(rel)
					&& !"0".equals(rel)) {
				entity.setFormatFileCount(String.format(
						context.getString(R.string.life_movie_inReleasedCount), rel));
			}else{
				entity.setFormatFileCount("");
			}
			if (!TextUtils.isEmpty(entity.getFormatFileCount())) {
				if (sessionText.getVisibility() != View.VISIBLE) {
					sessionText.setVisibility(View.VISIBLE);
				}
				sessionText.setText(entity.getFormatFileCount());
			} else {
				if (sessionText.getVisibility() !=View.GONE) {
					sessionText.setVisibility(View.GONE);
	            }
				sessionText.setText("");
			}
		}
		
		// Runs after the mode branches, so the address shows only when neither the session line
		// nor the price is visible.
		if(sessionText.getVisibility() == View.VISIBLE || priceText.getVisibility() == View.VISIBLE){
			if (locationText.getVisibility()!=View.GONE) {
				locationText.setVisibility(View.GONE);
            }
		}
		//团购
        if (entity.isGroupBuy()) {
            if (groupSign.getVisibility() != View.VISIBLE) {
            	groupSign.setVisibility(View.VISIBLE);
            }
        } else {
            if (groupSign.getVisibility() != View.GONE) {
            	groupSign.setVisibility(View.GONE);
            }
        }
        //代金券
        if (entity.isJuan()) {
            if (ticketSign.getVisibility() != View.VISIBLE) {
            	ticketSign.setVisibility(View.VISIBLE);
            }
        } else {
            if (ticketSign.getVisibility() != View.GONE) {
            	ticketSign.setVisibility(View.GONE);
            }
        }
        //优选座位
        if (entity.isZou()) {
            if (chairSign.getVisibility() != View.VISIBLE) {
            	chairSign.setVisibility(View.VISIBLE);
            }
        } else {
            if (chairSign.getVisibility() != View.GONE) {
            	chairSign.setVisibility(View.GONE);
            }
        }
        // The discount badge depends on getBoolean's reading of the entity's discount value.
        if (entity.getBoolean(entity.getIsDiscount())) {
            if (discountText.getVisibility() != View.VISIBLE) {
            	discountText.setVisibility(View.VISIBLE);
            }
        } else {
            if (discountText.getVisibility() != View.GONE) {
            	discountText.setVisibility(View.GONE);
            }
        }
        // The discount message line is shown only for a non-empty message. Otherwise it is hidden
        // and cleared.
        if (!TextUtils.isEmpty(entity.getDiscountMsg())) {
        	onSaleInfoText.setVisibility(View.VISIBLE);
        	onSaleInfoText.setText(entity.getDiscountMsg());
        }else {
        	onSaleInfoText.setVisibility(View.GONE);
        	onSaleInfoText.setText("");
        }
        
        // Only the last child of a group shows its divider. The others set it to 4, which is
        // View.INVISIBLE and keeps its space. Both branches use the same background.
        if (childPosition == groups.get(groupPosition).getCinemas().size() - 1) {
            convertView.setBackgroundResource(R.drawable.groupbuy_homepage_item_selector);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(4);
            convertView.setBackgroundResource(R.drawable.groupbuy_homepage_item_selector);
        }
        return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getCinemas().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Bounds check as in getChildView: an out-of-range group returns the recycled view
		// untouched.
		if(groupPosition >= groups.size()) 
			return convertView;
		CinemaGroupEntity group = groups.get(groupPosition);
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.around_cinema_list_group_layout, parent, false);
            TextView groupNameText = (TextView) convertView.findViewById(R.id.group_name);
            TextView childCountText = (TextView) convertView.findViewById(R.id.child_count);
            ImageView indicatorView = (ImageView) convertView.findViewById(R.id.indicator);
            ImageView bottomDividerView = (ImageView) convertView.findViewById(R.id.bottomdivider);
            View internalContainer = convertView.findViewById(R.id.group_internal_container);
            viewHolder = new GroupViewHolder(groupNameText, childCountText, indicatorView, bottomDividerView,internalContainer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        TextView groupNameText = viewHolder.groupNameText;
        TextView childCountText = viewHolder.childCountText;
        ImageView indicatorView = viewHolder.indicatorView;
        ImageView bottomDividerView = viewHolder.bottomDividerView;
        View internalContainer = viewHolder.internalContainer;
        // A null group or an empty name gives empty text. With a null group the count text keeps
        // whatever the recycled row had.
        if(group != null && !TextUtils.isEmpty(group.getGroupName())){
        	groupNameText.setText(group.getGroupName());
        }else{
        	groupNameText.setText("");
        }
        StringBuilder builder = new StringBuilder();
        // When isNeedShowCinemaCount is false, the bracketed count is the number of loaded
        // entries. When it is true, the group's own getCount value is used. For example, 3 loaded
        // entries and a count of 25 show 3 in the first case and 25 in the second.
        if(group != null && !group.isNeedShowCinemaCount()){
        	childCountText.setText(builder.append(String.format(context.getString(R.string.life_movie_symbol_bracket), String.valueOf(group.getCinemas().size()))).toString());
        }else if(group != null)
        	childCountText.setText(builder.append(String.format(context.getString(R.string.life_movie_symbol_bracket), group.getCount())).toString());
        
        // The expanded look needs at least one child, so an expanded empty group is drawn
        // collapsed. group must not be null here.
        if (isExpanded && group.getCinemas().size() > 0) {
            bottomDividerView.setVisibility(View.INVISIBLE);
            internalContainer.setBackgroundResource(R.drawable.groupbuy_homepage_item_selector);
            indicatorView.setImageResource(R.drawable.v4_common_group_indicator_expand);
        } else {
            bottomDividerView.setVisibility(View.VISIBLE);
            internalContainer.setBackgroundResource(R.drawable.groupbuy_homepage_item_selector);
            indicatorView.setImageResource(R.drawable.v4_common_group_indicator_collapse);
        }
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	/**
	 * Collects every two-digit 24-hour HH:MM time in the text, each followed by a space, and drops
	 * everything else. For example, "10:30,25:00,13:45" gives "10:30 13:45 ". Text with no
	 * matching time gives an empty string.
	 */
	private static String extractShowTimes(String progress){
		StringBuffer sb = new StringBuffer();  
		Pattern pattern = Pattern.compile("(20|21|22|23|[0-1][0-9]):[0-5][0-9]");   
		Matcher matcher = pattern.matcher(progress);  
		while (matcher.find()) {  
			sb.append(matcher.group()+" ");  
		}  
		return sb.toString();
	}

	/**
	 * Holds one child row's views in that row's tag. The constructor's dateText parameter fills
	 * sessionsText.
	 */
	static final class ChildViewHolder {
        TextView cinemaName, locationText,
                priceText, priceQiText,sessionsText,distanceText,discountText,onSaleInfoText;
        ImageView groupSign, ticketSign, chairSign,dividerView;

        public ChildViewHolder(TextView cinemaName, ImageView groupSign, ImageView ticketSign, ImageView chairSign,
                               TextView locationText, TextView priceText, TextView priceQiText, TextView dateText,
                               TextView distanceText, TextView discountText, TextView onSaleInfoText,
                               ImageView dividerView) {
            this.cinemaName = cinemaName;
            this.groupSign = groupSign;
            this.ticketSign = ticketSign;
            this.chairSign = chairSign;
            this.locationText = locationText;
            this.priceText = priceText;
            this.priceQiText = priceQiText;
            this.sessionsText = dateText;
            this.distanceText = distanceText;
            this.discountText = discountText;
            this.onSaleInfoText = onSaleInfoText;
            this.dividerView = dividerView;
        }
    }

	/**
	 * Holds one group row's views in that row's tag, filled once when the row is inflated.
	 */
	static final class GroupViewHolder {
        TextView groupNameText, childCountText;
        ImageView indicatorView, bottomDividerView;
        View internalContainer;

        public GroupViewHolder(TextView groupNameText, TextView childCountText,
                               ImageView indicatorView, ImageView bottomDividerView,
                               View internalContainer) {
            this.groupNameText = groupNameText;
            this.childCountText = childCountText;
            this.indicatorView = indicatorView;
            this.bottomDividerView = bottomDividerView;
            this.internalContainer = internalContainer;
        }
    }

	/**
	 * 设置分组内容
	 */
	public final void setGroups(List<CinemaGroupEntity> groups) {
		// A null list is ignored, keeping the current groups and skipping the refresh. The list is
		// stored as given, so later changes to it need another notifyDataSetChanged.
		if (groups != null) {
			this.groups= groups;
			notifyDataSetChanged();	
		}
	}


}
