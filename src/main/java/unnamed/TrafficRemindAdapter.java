package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.impl.RoutePathManagerImpl;
import com.autonavi.minimap.route.car.traffic.TrafficJamManager;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.minimap.traffic.UrlWrapperBookTraffic;

import java.util.ArrayList;

public final class TrafficRemindAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stays the same list object for the adapter's lifetime. reloadItems refills it in place, and
     * both callbacks reach it through the adapter.
     */
    public ArrayList<TrafficSubscribeItem> items;
    /**
     * Optional; when it is null, edit requests and data-change notices go nowhere.
     */
    public OnItemActionListener listener;
    private FragmentActivity activity = null;

    private TrafficRouteImageLoader imageLoader;

    /**
     * Every completed image load rebinds all rows, so getView re-reads each item's trafficResult
     * and mapCrop.
     */
    private TrafficRouteImageLoader.ImageLoadCallback refreshCallback = new TrafficRouteImageLoader.ImageLoadCallback() {
        @Override
        public final void onLoaded() {
        	notifyDataSetChanged();
        }
    };

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public TrafficRemindAdapter(LayoutInflater inflater,
            ArrayList<TrafficSubscribeItem> items, MapInteractiveFragment page) {
        this.inflater = inflater;
        this.items = items;

        imageLoader = new TrafficRouteImageLoader(page);
        this.activity = page.getActivity();
    }

    /** Takes the stored subscriptions again (the list object stays the same). */
    public final void reloadItems() {
        // Does not call notifyDataSetChanged; callers must rebind after reloading.
        ArrayList<TrafficSubscribeItem> stored = TrafficRemindHelper.loadSortedSubscribeRecord(CC.getApplication());
        this.items.clear();
        this.items.addAll(stored);
    }

    /** Stores the subscriptions as the list now holds them. */
    public final void saveItems() {
        try {
            // Failures are printed and swallowed, and the list in memory stays as it is.
            TrafficRemindHelper.saveSubscribeRecord(CC.getApplication(), this.items);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    public final void enableImageLoading() {
        // Only sets the loader's cancelled flag; unlike disableImageLoading, no rebind follows.
        imageLoader.cancelled = true;
    }

    public final void disableImageLoading() {
        imageLoader.cancelled = false;
        // Rebinding runs getView, which calls loadTrafficImage for each visible row whose
        // trafficResult is still null.
        notifyDataSetChanged();
    }

    private static void setDrawableLeft(Context context, int resId, TextView tv) {
		try {
			if (context != null) {
				Drawable drawable = context.getResources().getDrawable(resId);
				// setCompoundDrawables uses the drawable's own bounds, so they are set to its
				// minimum size; without them the icon would have zero size. A null context leaves
				// the text view's drawables as they were.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv.setCompoundDrawables(drawable, null, null, null);
			}
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}

    @Override
    public final int getCount() {
        return this.items.size();
    }

    public final TrafficSubscribeItem getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are positions, so they shift whenever an item is removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final TrafficSubscribeItem item = getItemAt(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.listitem_traffic_remind, null);
            holder = new ViewHolder();

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.tmcBar = (ImageView) convertView.findViewById(R.id.traffic_tmc_bar);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.loading);
            holder.remindTimeText = (TextView) convertView.findViewById(R.id.tvRemindTime);
            holder.fromToTitle = (TextView) convertView.findViewById(R.id.fromtoTitle);
            holder.itemBottom = convertView.findViewById(R.id.itembottom);
            holder.costInfo = (TextView) convertView.findViewById(R.id.cost_info);
            holder.roadInfo = (TextView) convertView.findViewById(R.id.road_info);
            holder.naviButton = convertView.findViewById(R.id.btn_navi);
            holder.editButton = convertView.findViewById(R.id.btn_edit);
            holder.retryButton = convertView.findViewById(R.id.btn_retry);
            holder.itemBody = convertView.findViewById(R.id.itembody);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Handlers read these tags at click time to find their item. They are reset on every bind
        // because a recycled row may now show another position.
        holder.naviButton.setTag(Integer.valueOf(position));
        holder.editButton.setTag(Integer.valueOf(position));
        holder.tmcBar.setTag(Integer.valueOf(position));
        holder.itemBody.setTag(Integer.valueOf(position));

        holder.naviButton.setOnClickListener(this.deleteClickListener);
        // A new listener on every bind keeps it tied to this row's check box.
        holder.editButton.setOnClickListener(new RemindTimeClickListener(holder.checkBox));
        holder.tmcBar.setOnClickListener(this.mapClickListener);
        holder.itemBody.setOnClickListener(this.mapClickListener);
        holder.fromToTitle.setText(item.getFromtoTitle());
        holder.remindTimeText.setText(item.getPushTime());
        // Cleared first, so the setChecked calls below do not fire the previous binding's listener
        // and send a request.
        holder.checkBox.setOnCheckedChangeListener(null);
        // A rate of 0 leaves the check box unchecked and not clickable. This runs on every bind,
        // so a reused row follows its new item; the alarm dialog updates it later.
        if (item.rate == 0) {
        	holder.checkBox.setChecked(false);
        	holder.checkBox.setClickable(false);
        } else {
        	holder.checkBox.setClickable(true);
        }

        // Status 1 and 2 both count as switched on; any other value shows as off.
        if (item.status == 1 || item.status == 2) {
        	setDrawableLeft(inflater.getContext(), R.drawable.traffic_remind_icon_open, holder.remindTimeText);
            holder.checkBox.setChecked(true);
        } else {
        	setDrawableLeft(inflater.getContext(), R.drawable.traffic_remind_icon_close, holder.remindTimeText);
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton v, boolean checked) {
                // Works on a clone, so the listed item keeps its old status until SaveCallback
                // reports success and copies the clone in.
                TrafficSubscribeItem clone = item.clone();
                if (checked) {
                    clone.status = 1;
                } else {
                    clone.status = 0;
                }

                TrafficJamManager manager = TrafficJamManager.getInstance();
                CC.getTopActivity();
                SaveCallback callback = new SaveCallback(TrafficRemindAdapter.this, clone, checked);

                // booking action sent to the server: 2 when enabled, 0 when disabled
                int state = checked ? 2 : 0;
                UrlWrapperBookTraffic urlWrapper = TrafficJamManager.createBookTraffic(state, clone);
                TrafficJamManager.TrafficRemindActionCallback actionCallback =
     					new TrafficJamManager.TrafficRemindActionCallback(clone,
     							new TrafficJamManager.ResultRelayCallback(manager, callback));
                CC.get(actionCallback, urlWrapper);
            }
        });

        final ImageView tmcBarView = holder.tmcBar;
        holder.retryButton.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public final void onViewClick(View v) {
                // Clearing the result puts the row back into its loading state on the rebind.
                item.trafficResult = null;
                notifyDataSetChanged();
                imageLoader.loadTrafficImage(item, tmcBarView, refreshCallback);
            }
        });

        // Three display states follow. With no result yet, the row shows the loading bar and
        // starts a load. A result with an image shows the image with cost and road text. A result
        // without an image shows the retry button while the body stays hidden.
        holder.itemBody.setVisibility(View.INVISIBLE);
        if (item.trafficResult != null) {
            holder.loadingBar.setVisibility(View.GONE);
            holder.itemBottom.setVisibility(View.VISIBLE);

            if (item.mapCrop != null) {
                holder.tmcBar.setImageBitmap(item.mapCrop);

                if (item.trafficResult != null) {
                	String costInfo = item.trafficResult.getCostInfo();
            		String roadInfo = item.trafficResult.getRoadInfo();
            		holder.costInfo.setText(costInfo);
            		holder.roadInfo.setText(roadInfo);
                }

                holder.retryButton.setVisibility(View.GONE);
                holder.itemBody.setVisibility(View.VISIBLE);
            } else {
                holder.retryButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.loadingBar.setVisibility(View.VISIBLE);
            // Starts a load on every bind while the result is null; refreshCallback rebinds once
            // it completes.
            this.imageLoader.loadTrafficImage(item, holder.tmcBar, refreshCallback);

            holder.itemBottom.setVisibility(View.INVISIBLE);
            holder.retryButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Views of one row, kept as the row's tag so a recycled row skips the findViewById calls.
     */
    static final class ViewHolder {
        public View itemBody;
        public ImageView tmcBar;
        public TextView costInfo;
        public TextView roadInfo;
        public TextView fromToTitle;
        public View naviButton;
        public View editButton;
        public TextView remindTimeText;
        public ProgressBar loadingBar;
        public View retryButton;
        public View itemBottom;
        public CheckBox checkBox;
    }
    
    /**
     * onItemEdit is fired by mapClickListener, and onDataChanged by DeleteCallback after a
     * removal.
     */
    public interface OnItemActionListener {
        void onItemEdit(TrafficSubscribeItem item);
        void onDataChanged();
    }

    /**
     * Opens the alarm dialog for the tapped row just above its check box. It turns the dialog's
     * time, rate and delete actions into server requests.
     */
    final class RemindTimeClickListener extends AvoidDoubleClickListener {
		/**
		 * The check box of the row this listener was bound with. Its clickable state is updated
		 * when a rate is set.
		 */
		private View checkBox;

		public RemindTimeClickListener(View checkBox) {
			this.checkBox = checkBox;
		}

		@Override
		public final void onViewClick(View v) {
			final int position = (Integer) v.getTag();
			// A clone, so edits in the dialog leave the listed item alone until SaveCallback
			// copies them in. Every callback of this dialog reuses the same clone.
			final TrafficSubscribeItem item = getItemAt(position).clone();
			int[] location = new int[2];
			checkBox.getLocationInWindow(location);
			int viewLocationY = location[1];

			Rect outRect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

			final AlarmClockDialog alarmDialog = new AlarmClockDialog(activity);
			Window window = alarmDialog.getWindow();
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int def_dyResId = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, activity.getResources().getDisplayMetrics());

			// place the dialog just above the row's check box
			WindowManager.LayoutParams param = window.getAttributes();
			param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			// Worked example: a check box at window y 600, a visible frame top of 72 and 9 dp at
			// density 2 (18 px) give y = 600 - 72 - 18 = 510, measured from the top.
			param.y = viewLocationY - outRect.top - def_dyResId;
			alarmDialog.onWindowAttributesChanged(param);

			alarmDialog.listener = new AlarmClockDialog.AlarmClockListener() {
				@Override
				public boolean onTimeSet(int time, int rate) {
					boolean saveNeeded = false;

					// Starts from the clone's current on/off state. A rate of 0 forces it off and
					// makes the row's check box unclickable.
					boolean isChecked = item.status == 1 || item.status == 2;
					if (rate == 0) {
						isChecked = false;
						checkBox.setClickable(false);
					} else {
						checkBox.setClickable(true);
					}

					final boolean wasChecked = item.status == 1 || item.status == 2;
					// A request is sent only if time, rate or on/off state differ from the clone.
					// The clone is updated either way, so setting the same values a second time in
					// this dialog sends nothing.
					if (item.time != time || item.rate != rate || wasChecked != isChecked) {
						saveNeeded = true;
					}
					item.time = time;
					item.rate = rate;

					if (saveNeeded) {
						if (isChecked) {
							// The switched-on status stored here is 2, while the check box toggle
							// uses 1.
							item.status = 2;
						} else {
							item.status = 0;
						}

						TrafficJamManager manager = TrafficJamManager.getInstance();
		                CC.getTopActivity();
		                SaveCallback callback = new SaveCallback(TrafficRemindAdapter.this, item, isChecked);

		                int state = isChecked ? 2 : 0;
		                UrlWrapperBookTraffic urlWrapper = TrafficJamManager.createBookTraffic(state, item);
		                TrafficJamManager.TrafficRemindActionCallback actionCallback =
		     					new TrafficJamManager.TrafficRemindActionCallback(item,
		     							new TrafficJamManager.ResultRelayCallback(manager, callback));
		                CC.get(actionCallback, urlWrapper);
		            }
					// Returns true on every path.
					return true;
				}

				@Override
				public void onDelete() {
					// The alarm dialog is dismissed, not discarded; ReshowDialogListener shows
					// this same instance again if the user cancels.
					alarmDialog.dismiss();
					NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(activity);
					builder.setTitle(R.string.traffic_remind_delete_route);
					builder.setPositiveButton(activity.getString(R.string.Ok)
							, new DeleteConfirmListener(TrafficRemindAdapter.this, activity, position, item));
					builder.setNegativeButton(activity.getString(R.string.cancel)
							, new ReshowDialogListener(TrafficRemindAdapter.this, alarmDialog));

					CC.startAlertDialogFragment(builder);
				}
			};

			// Opens the dialog with the clone's current time and rate.
			alarmDialog.showWithTime(item.time, item.rate);
		}
     }

	 /**
	  * Bound to each row's navi button. It shows the stored car route when one exists; otherwise
	  * it starts route planning between the item's start and end coordinates.
	  */
	 private AvoidDoubleClickListener deleteClickListener = new AvoidDoubleClickListener() {
	    @Override
	    public final void onViewClick(View v) {
	        int position = (Integer) v.getTag();
	        TrafficSubscribeItem item = getItemAt(position);
	        if (item.trafficResult != null && item.trafficResult.carRouteResult != null) {
	        	RoutePathManagerImpl.showCarRouteResult(activity, item.trafficResult.carRouteResult, false);
	        } else {
	        	POI startPoint = POIFactory.createPOI(item.start, new GeoPoint(item.startX, item.startY));
	        	POI endPoint = POIFactory.createPOI(item.end, new GeoPoint(item.endX, item.endY));
	        	RoutePathManagerImpl.startRoutePlanning(CC.getTopActivity(), startPoint, null, endPoint);
	        }
		}
	};

	/**
	 * Bound to the row body and the traffic image. It passes the item to onItemEdit only once a
	 * map image exists, so taps before the image loads do nothing.
	 */
	private AvoidDoubleClickListener mapClickListener = new AvoidDoubleClickListener() {
	    @Override
	    public final void onViewClick(View v) {
	        final int position = (Integer) v.getTag();
	        final TrafficSubscribeItem item = getItemAt(position);
	        if (TrafficRemindAdapter.this.listener != null && item.mapCrop != null) {
                TrafficRemindAdapter.this.listener.onItemEdit(item);
            }
	    }
	};
}
