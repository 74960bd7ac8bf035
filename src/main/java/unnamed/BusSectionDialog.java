/*
 * Shows a list dialog of alternative bus sections for one leg of a bus path, anchored to the
 * bottom of the screen, and applies the one the user taps. onCreate turns the sections into row
 * models (name, first and last times, a real-time or interval tag, a marker flag), and
 * SectionAdapter renders them. A tap either switches buses locally through AlterBusesManager or
 * starts a network request behind a cancelable progress dialog. The outcome goes out through
 * SelectionListener. Row models and sections share indexes, so row i always describes section i.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.localbus.uitl.AlterBusesManager;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.Trip;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;

public final class BusSectionDialog extends AlertDialog {
    Activity activity;
    /**
     * Row models built in onCreate, one per entry of sections and in the same order; the adapter
     * holds this same list, so it is cleared and refilled rather than replaced.
     */
    ArrayList<BusRouteInfo> items;
    private SectionAdapter adapter;

    private ListView sectionList;

    BusPath busPath;

    ArrayList<BusPathSection> sections;
    int requestType;
    /**
     * Index and section of the last tapped row; the index is also sent along with a network
     * request.
     */
    int selectedIndex;
    BusPathSection selectedSection;

    /**
     * Exists only while a network request for an alternative bus is pending; the request callbacks
     * dismiss it and null the field.
     */
    ProgressDlg progressDialog;
    SelectionListener listener;
    /**
     * Map point the dialog was opened from, passed as the origin of a network request.
     */
    GeoPoint origin;

    /**
     * type is passed unchanged to AlterBusesManager on both the local and the network path; sbTemp
     * must not be null because onCreate reads its size, and an empty list gives an empty dialog.
     */
    public BusSectionDialog(Activity activity, BusPath bp, GeoPoint clickGeoPoint,
                            ArrayList<BusPathSection> sbTemp, int type, SelectionListener l) {
        super(activity);
        this.activity = activity;
        this.busPath = bp;
        this.sections = sbTemp;
        this.requestType = type;
        this.listener = l;
        this.origin = clickGeoPoint;
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v4_fromto_bus_result_alertlist_dlg);

        sectionList = (ListView) findViewById(R.id.bus_result_alert_List);
        sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null entries in sections are ignored by the tap handler, leaving the selection
                // and the row flags unchanged.
                selectedSection = sections.get(position);

                if (selectedSection != null) {
                    selectedIndex = position;

                    // Moves the expanded flag, which drives the marker image, so only the tapped
                    // row carries it.
                    for (int index = 0; index < items.size(); index++) {
                        BusRouteInfo routingInfo = items.get(index);
                        if (index == position) {
                            routingInfo.expanded = true;
                        } else {
                            routingInfo.expanded = false;
                        }
                    }

                    // result stays false on the request path; there the real outcome arrives later
                    // through onResult.
                    boolean result = false;
                    AlterBusesManager mMgr = new AlterBusesManager(busPath);
                    // Sections that need no request are applied synchronously, and alterBuses
                    // reports success directly.
                    if (!selectedSection.isNeedRequest) {
                        result = mMgr.alterBuses(selectedSection, requestType);
                    } else {
                        // The request is issued first so its Cancelable exists before the progress
                        // dialog's cancel listener captures it; cancelling the dialog then cancels
                        // this request.
                        final Callback.Cancelable cancelable = mMgr.requestAlterBuses(origin,
                                selectedSection.bus_id, selectedSection.start_id, selectedSection.end_id,
                                requestType, selectedIndex, sections, new AlterBusesManager.OnAlterBusListener() {
                                    @Override
                                    public void onResult(AlterBusResult result, boolean needSendLog) {
                                        // Reports the completed request as a non-request
                                        // selection, with needSendLog passed as the second
                                        // argument.
                                        if (listener != null) {
                                            listener.onSelected(false, needSendLog);
                                        }
                                    }

                                    // On failure the spinner is dismissed and a network-error
                                    // toast is shown; no selection is reported.
                                    @Override
                                    public void onFailed() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                        ToastHelper.showLongToast(activity.getString(R.string.network_error_message));
                                    }

                                    @Override
                                    public void onFinished() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                    }
                                });
                        progressDialog = new ProgressDlg(activity, "", "");
                        // Cancelable, so the back key can abort a slow request through the
                        // listener below.
                        progressDialog.setCancelable(true);
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (cancelable != null) {
                                    cancelable.cancel();
                                }
                            }
                        });
                        progressDialog.show();
                    }

                    // Fires on both paths right after the tap, with isNeedRequest telling the
                    // listener whether a later onResult may follow; a request tap can therefore
                    // reach onSelected a second time.
                    if (listener != null) {
                        LogManager.actionLogV2("P00019", "B012");
                        listener.onSelected(selectedSection.isNeedRequest, result);
                    }
                }
            }
        });

        // Reuses the list when onCreate runs again, so an existing adapter, which holds the same
        // list, sees the rebuilt rows.
        if (items == null) {
            items = new ArrayList<BusRouteInfo>();
        } else {
            items.clear();
        }

        for (int i = 0; i < sections.size(); i++) {
            BusPathSection item = sections.get(i);
            BusRouteInfo nameInfo = new BusRouteInfo();
            // The section name becomes the title, start and end times feed the time line, and
            // isRealTime picks the tag colour.
            nameInfo.title = item.mExactSectionName;
            nameInfo.subtitle = item.start_time;
            nameInfo.description = item.end_time;

            nameInfo.selected = item.isRealTime;

            boolean realtime = false;
            // Real-time text comes only from the first section's trip list: a trip whose lindID
            // equals this section's bus_id supplies the tag, e.g. a real-time section whose bus_id
            // matches the second trip uses that trip's description.
            BusPathSection first = sections.get(0);
            if (item.isRealTime && first != null &&
                    first.tripList != null && first.tripList.size() > 0) {
                for (int k = 0; k < first.tripList.size(); k++) {
                    Trip trip = first.tripList.get(k);
                    if (trip != null && trip.lindID.equals(item.bus_id)) {
                        nameInfo.tag = trip.getRealBusDes(false, false);
                        realtime = true;
                        break;
                    }
                }
            }

            // Falls back to the interval text when the section is not real-time or no trip
            // matched.
            if (!realtime) {
                nameInfo.tag = item.getIntervalDesc();
            }

            // Only the first row starts with the marker shown.
            if (i == 0) {
                nameInfo.expanded = true;
            } else {
                nameInfo.expanded = false;
            }

            items.add(nameInfo);
        }

        // The adapter is created once; on a repeat onCreate the refilled shared list only needs a
        // change notification.
        if (adapter == null) {
            adapter = new SectionAdapter(items);
            sectionList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // A transparent background, bottom gravity, full width and content height make the dialog
        // sit as a sheet along the bottom edge.
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Returning true reports the event as fully populated, so the dialog's default content is not
     * added to accessibility events.
     */
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }

    /**
     * isRequest is true when the selection still waits on a network request; mResult is the local
     * switch result, or the log flag when called from onResult.
     */
    public interface SelectionListener {
        void onSelected(boolean isRequest, boolean mResult);
    }

    /**
     * Renders each row model as a title, a combined first and last time line, a coloured tag and
     * the marker image.
     */
    final class SectionAdapter extends BaseAdapter {
        private ArrayList<BusRouteInfo> items = null;

        public SectionAdapter(ArrayList<BusRouteInfo> i) {
            this.items = i;
        }

        public final int getCount() {
            return items == null ? 0 : items.size();
        }

        public final Object getItem(int position) {
            return items.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BusRouteInfo item = items.get(position);
            // A null row model yields no view.
            if (item == null) {
                return null;
            }

            ViewHolder holder;
            // Inflates the row and caches its subviews in a ViewHolder only for new views;
            // recycled views reuse the holder stored in their tag.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.v4_fromto_bus_result_alertlist_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.bus_result_main_name_textview);
                holder.timeView = (TextView) view.findViewById(R.id.bus_result_detail_alertlistitem_time_textview);
                holder.intervalView = (TextView) view.findViewById(R.id.bus_result_detail_alertlistitem_interval_textview);
                holder.markerView = (ImageView) view.findViewById(R.id.bus_result_list_selector_imgview);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(item.title);

            // Blank times are skipped but the separating space is always added; e.g. subtitle
            // "06:00" with a blank description gives the first-time label, "06:00" and a trailing
            // space.
            StringBuilder builder = new StringBuilder();
            if (item.subtitle != null && !item.subtitle.trim().equals(""))
                builder.append(activity.getString(R.string.route_bus_detail_bus_firsttime) + item.subtitle);
            builder.append(" ");
            if (item.description != null && !item.description.trim().equals(""))
                builder.append(activity.getString(R.string.route_bus_detail_bus_endtime) + item.description);
            holder.timeView.setText(builder.toString());

            holder.intervalView.setText(item.tag);
            // selected mirrors isRealTime, so real-time tags get their own colour list.
            if (item.selected) {
                holder.intervalView.setTextColor(activity.getResources().getColorStateList(R.color.fromto_bus_realtime_des_text_color));
            } else {
                holder.intervalView.setTextColor(activity.getResources().getColorStateList(R.color.fromto_bus_sub_text_color));
            }

            // GONE rather than INVISIBLE, so unmarked rows keep no space for the marker.
            if (item.expanded) {
                holder.markerView.setVisibility(View.VISIBLE);
            } else {
                holder.markerView.setVisibility(View.GONE);
            }

            return view;
        }

        final class ViewHolder {
            public TextView titleView;
            public TextView timeView;
            public TextView intervalView;
            public ImageView markerView;
        }
    }
}
