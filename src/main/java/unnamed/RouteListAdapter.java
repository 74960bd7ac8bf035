/*
 * Binds saved routes to list rows, choosing the icon and two lines of text from each record's
 * route type. The public editMode flag switches rows between browsing and selecting. While
 * browsing, a row tap hands the record to a service looked up through CC. In edit mode each row's
 * check box stores its state in the record's extra field and reports to the shared
 * SavePointAdapter.SavePointListener, and the edit icon opens the note page on the held fragment.
 * editMode is read only when a row is bound, so a change shows once rows are rebound.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.DateTimeUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.favorites.page.AddRouteNoteFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IRoutePathManager;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;

import java.util.List;

public final class RouteListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Held by reference; getItem indexes it without a range check, so positions must come from
	 * getCount.
	 */
	List<RouteRecord> routes;
	SavePointAdapter.SavePointListener listener;
	NodeFragment fragment;
	public boolean editMode;

	/**
	 * The context comes from the plugin application rather than the fragment and is used only for
	 * inflating and reading resources.
	 */
	public RouteListAdapter(NodeFragment fragment, List<RouteRecord> routes, SavePointAdapter.SavePointListener listener) {
		this.fragment = fragment;
		this.routes = routes;
		this.context = PluginManager.getApplication();
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return routes != null ? routes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RouteViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.save_route_item, null);
			holder = new RouteViewHolder();
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.image_status);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.mainDesText = (TextView) convertView.findViewById(R.id.main_des);
			holder.subDesText = (TextView) convertView.findViewById(R.id.sub_des);
			holder.editIcon = (ImageView) convertView.findViewById(R.id.image_edit);
			holder.dividerPart = convertView.findViewById(R.id.view_divider_part);
			holder.dividerAll = convertView.findViewById(R.id.view_divider_all);
			holder.itemLayout = convertView.findViewById(R.id.layout_save_route_item);
			convertView.setTag(holder);
		} else {
			holder = (RouteViewHolder) convertView.getTag();
		}
		// Every row except the last gets the partial divider, and the last gets the full one. With
		// 3 routes, positions 0 and 1 are partial and 2 is full.
		if (position < routes.size() - 1) {
			holder.dividerPart.setVisibility(View.VISIBLE);
			holder.dividerAll.setVisibility(View.GONE);
		} else {
			holder.dividerPart.setVisibility(View.GONE);
			holder.dividerAll.setVisibility(View.VISIBLE);
		}
		final RouteRecord route = routes.get(position);

		// The provider is the default title, kept for type 3 and for any type the switch does not
		// match.
		String mainDesText = route.provider;
		
		String subDesText = "";
		// Default subtitle: type 0 appends the kilometre label to the raw priority, and other
		// types format priority with getLengDesc. Types 0, 1 and 2 may replace it below.
		if (route.routeType == 0) {
			subDesText = context.getResources().getString(R.string.fav_route_length) +
			route.priority +
			context.getResources().getString(R.string.fav_kilometer);
		} else {
			subDesText = context.getResources().getString(R.string.fav_route_length) +
			MapUtil.getLengDesc(route.priority);
		}
		// Type 0 reads a Bus, type 2 joins the start and end names and summarises a BusPath, type
		// 1 joins the names and adds length and time from a NavigationPath, and type 3 only sets
		// its icon.
		switch (route.routeType) {
		case 0:
			holder.statusIcon.setImageResource(R.drawable.ic_save_bus);
			mainDesText = NormalUtil.getMainDes((Bus) route.getRoute());
			subDesText = NormalUtil.getBusTimeDes((Bus) route.getRoute());
			break;
		case 2:
			holder.statusIcon.setImageResource(R.drawable.ic_save_bus);
			mainDesText = RouteNameUtil.joinWithArrow(route.getStartPoi().getName(), route.getEndPoi().getName());
			subDesText = RouteNameUtil.buildSectionSummary((BusPath) route.getRoute());
			break;
		case 1:
			holder.statusIcon.setImageResource(R.drawable.ic_save_car);
			mainDesText = RouteNameUtil.joinWithArrow(route.getStartPoi().getName(), route.getEndPoi().getName());
			NavigationPath navRoute = (NavigationPath) route.getRoute();
			if (navRoute != null) {
				// The subtitle is replaced only when both length and time are positive; otherwise
				// the default length text stays.
				if (navRoute.mPathlength > 0 && navRoute.mCostTime > 0) {
					NavigationPath path = (NavigationPath) route.getRoute();
					String[] lengthDesc = MapUtil.getLengDesc2(path.mPathlength);
					// The first two elements of the returned array are joined with no separator.
					String lengthSrt = lengthDesc[0] + lengthDesc[1];
					String timeStr = DateTimeUtil.getTimeStr(path.mCostTime);
					subDesText = lengthSrt + "  " + timeStr;
				}
			}

			break;
		case 3:
			holder.statusIcon.setImageResource(R.drawable.ic_save_foot);
			break;
		default:
			break;
		}
		// Reset first, because a recycled row may have been hidden by an earlier bind.
		holder.subDesText.setVisibility(View.VISIBLE);
		// Without a note, the title and subtitle show as computed, and the subtitle view hides
		// when its text is empty.
		if (TextUtils.isEmpty(route.extraJson)) {
			if (TextUtils.isEmpty(subDesText)) {
				holder.subDesText.setVisibility(View.GONE);
			} else {
				holder.subDesText.setText(subDesText);
			}
			holder.mainDesText.setText(mainDesText);
		} else {
			// A user note replaces the title; the usual texts move to the second line
			holder.mainDesText.setText(route.extraJson);
			if (!TextUtils.isEmpty(subDesText)) {
				// With title T and subtitle S, the second line becomes T, a newline, then S; with
				// an empty S it is just T.
				mainDesText = mainDesText + "\n" + subDesText;
			}
			if (TextUtils.isEmpty(mainDesText)) {
				holder.subDesText.setVisibility(View.GONE);
			} else {
				holder.subDesText.setText(mainDesText);
			}
		}
		// Cleared so a recycled row does not keep the handler set for another mode or record.
		holder.itemLayout.setOnClickListener(null);
		if (!editMode) {
			holder.editIcon.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (route != null) {
						// Type 1 records go to the path manager and any other type goes to the
						// route-history opener; if the service is absent the tap does nothing.
						if (route.routeType == 1) {
							IRoutePathManager service = CC.getService(IRoutePathManager.class);
							if (service != null) {
								service.showSaveRoute(route);
							}
						} else {
							IOpenRouteFragment service = CC.getService(IOpenRouteFragment.class);
							if (service != null) {
								service.openRouteHistory(route);
							}
						}
					}

				}
			});
		} else {
			holder.editIcon.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.editIcon.setTag(Integer.valueOf(position));

			boolean checked = false;
			Object extraData = route.extra;
			// extra counts as the selection only when it is a Boolean; null or any other value
			// reads as unchecked.
			if (extraData != null && Boolean.class.isInstance(extraData)) {
				checked = (Boolean) extraData;
			}
			// Detached before setChecked so restoring a recycled row's state does not fire the
			// listener left by an earlier bind and write into that row's record.
			holder.checkBox.setOnCheckedChangeListener(null);

			holder.checkBox.setChecked(checked);
			holder.editIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The record is read again by position when the click happens.
					RouteRecord route = (RouteRecord) getItem(position);
					if (route != null) {
						NodeFragmentBundle bl = new NodeFragmentBundle();
						bl.putObject("routeItem", route);
						fragment.startFragment(AddRouteNoteFragment.class, bl);
						LogManager.actionLogV2("P00058", "B003");
					}

				}
			});
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					RouteRecord route = (RouteRecord) getItem(position);
					if (route != null) {
						// The binding step above reads this value back on each rebind.
						route.extra = isChecked;
					}
					if (listener != null) {
						listener.onSelectionChanged();
					}
				}
			});
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// setChecked fires the check box listener, which stores the state and
					// notifies; the listener is then notified again here.
					holder.checkBox.setChecked(!holder.checkBox.isChecked());
					if (listener != null) {
						listener.onSelectionChanged();
					}
				}
			});

		}

		return convertView;
	}

	final class RouteViewHolder {

		ImageView statusIcon;
		CheckBox checkBox;
		TextView mainDesText;
		TextView subDesText;
		ImageView editIcon;
		View dividerPart;
		View dividerAll;
		View itemLayout;
	}

}
