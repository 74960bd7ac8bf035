/*
 * Shows one page at a time of a bus line keyword search result as a pull-to-refresh list, and
 * opens a line detail screen when a row is tapped. The result object comes in the fragment
 * arguments and is shared. It holds the current page, the total pages and the cached page arrays,
 * and showBusLines reads all three back into fields before it rebinds BusLineAdapter and calls
 * updateRefreshState to relabel the header and footer. Pulling down steps back one page from the
 * cache; pulling up reads the next page from the cache or, when it is absent, runs a keyword
 * search and appends the lines it returns. A tap runs an id search and passes the parsed result to
 * one of two detail fragments, chosen by the "from" argument, along with any same-named line on
 * the page.
 */
package com.autonavi.minimap.route.bus.busline.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchImpl;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.route.bus.realtimebus.callback.RealTimeBusSearchCallback;
import com.autonavi.minimap.route.bus.realtimebus.fragment.RealTimeBusLineDetailFragment;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.log.LogManager;

import java.util.Locale;

public class BusLineResultFragment extends NodeFragment implements LocationMode.LocationNone {
    /**
     * Picks the entry animation in updateRefreshState: true slides the list in from the top (set
     * by a pull-down), false slides it in from the bottom (set by a pull-up).
     */
    boolean animateFromTop = true;
    private ListView listView = null;
    PullToRefreshListView refreshListView;
    /**
     * Lines of the page on screen; showBusLines replaces a null page with an empty array, so after
     * it runs the tap handler sees an array.
     */
    Bus[] busLines = null;
    IBusLineResult busLineResult;
    /**
     * One-based page index kept in step with busLineResult's current page; the pull-up handler
     * raises it first and takes it back down when the fetch fails, is cancelled or returns no
     * lines.
     */
    int curPage = 1;
    int totalPages = 0;
    /**
     * The pull handlers post their page change through this handler with a 10 ms delay instead of
     * running it inside the refresh callback.
     */
    Handler handler = new Handler();
    private View footerView;
    private BusLineAdapter adapter;
    /**
     * Caller tag read from the arguments; only "RealTimeBusSearchFragment" sends taps to
     * RealTimeBusLineDetailFragment, and any other value opens BusLineDetailFragment.
     */
    private String from = "BusLineSearchFragment";
    /**
     * Optional adcode from the arguments, passed unchanged to the detail screen when it is set.
     */
    private String realTimeAdcode;

    /**
     * Caches the six text views of one row, so a recycled row is bound without searching its view
     * tree again.
     */
    static final class ViewHolder {
        public TextView mainDes;
        public TextView subDes;
        public TextView price;
        public TextView timeStart;
        public TextView timeEnd;
        public TextView statusDesc;

        private ViewHolder() {
        }
    }

    /**
     * Base for the page-fetch callback that adds the cancelled hook, so a cancelled request can
     * still end the refresh and roll the page back.
     */
    abstract class BusLineResultCallback<Result> extends BaseCallback<Result> implements Callback.CancelledCallback {
        private BusLineResultCallback() {
        }
    }

    /**
     * Binds an array of Bus to result rows; the fragment swaps busLines in place and calls
     * notifyDataSetChanged rather than building a new adapter for each page.
     */
    public static final class BusLineAdapter extends BaseAdapter {
        private Bus[] busLines;
        FragmentActivity activity;

        public BusLineAdapter(FragmentActivity activity, Bus[] busLines) {
            this.activity = activity;
            this.busLines = busLines;
        }

        public final int getCount() {
            // A null array counts as an empty list, so the adapter can exist before any page is
            // loaded.
            return this.busLines == null ? 0 : this.busLines.length;
        }

        public final Object getItem(int position) {
            return this.busLines[position];
        }

        public final long getItemId(int position) {
            return (long) position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and tagged with its holder only when no recycled view is
            // offered; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(R.layout.v4_busline_result_item, null);
                holder = new ViewHolder();
                holder.mainDes = (TextView) convertView.findViewById(R.id.main_des);
                holder.subDes = (TextView) convertView.findViewById(R.id.sub_des);
                holder.statusDesc = (TextView) convertView.findViewById(R.id.busline_result_status_desc);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.timeStart = (TextView) convertView.findViewById(R.id.timeStart);
                holder.timeEnd = (TextView) convertView.findViewById(R.id.timeEnd);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Second line shows the route as start stop, arrow, end stop.
            String sub_des = this.busLines[position].startName + " → " + this.busLines[position].endName;
            holder.mainDes.setText(this.busLines[position].key_name);
            holder.subDes.setText(sub_des);
            // Times are stored as hhmm integers, and a negative value hides the view. For example,
            // 530 splits into 5 and 30 and prints "5:30", while for 605 the minute 5 is below 10,
            // so it is padded and prints "6:05".
            if (this.busLines[position].startTime >= 0) {
                int start_time = this.busLines[position].startTime;
                sub_des = start_time / 100 + ":" + ((start_time % 100) < 10 ? "0" + String.valueOf(start_time % 100) : String.valueOf(start_time % 100));
                holder.timeStart.setText(" " + sub_des);
                holder.timeStart.setVisibility(View.VISIBLE);
            } else {
                holder.timeStart.setVisibility(View.GONE);
            }
            if (this.busLines[position].endTime >= 0) {
                int end_time = this.busLines[position].endTime;
                sub_des = end_time / 100 + ":" + ((end_time % 100) < 10 ? "0" + String.valueOf(end_time % 100) : String.valueOf(end_time % 100));
                holder.timeEnd.setText(" " + sub_des);
                holder.timeEnd.setVisibility(View.VISIBLE);
            } else {
                holder.timeEnd.setVisibility(View.GONE);
            }
            // The fare text is hidden when getTicketDesc gives null or an empty string.
            String price = this.busLines[position].getTicketDesc();
            if (TextUtils.isEmpty(price)) {
                holder.price.setVisibility(View.GONE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(price);
            }
            // Hidden first because a recycled row keeps the previous row's badge. A real-time line
            // then shows the real-time label, and a status other than 1 shows the badge again,
            // with 0, 2 and 3 each putting in their own status text.
            holder.statusDesc.setVisibility(View.GONE);
            if (this.busLines[position].isRealTime) {
                // Uses the nine-patch background on devices whose lower-cased brand contains the
                // given string, or on API level 16 or lower; other devices keep the background
                // from the layout.
                if (Build.BRAND.toLowerCase(Locale.getDefault()).contains("xiaomi") || Build.VERSION.SDK_INT <= 16) {
                    holder.statusDesc.setBackgroundResource(R.drawable.busline_result_status_bkg_nine);
                }
                holder.statusDesc.setVisibility(View.VISIBLE);
                holder.statusDesc.setText(this.activity.getResources().getString(R.string.real_time_bus));
            }
            if (this.busLines[position].status != 1) {
                if (Build.BRAND.toLowerCase(Locale.getDefault()).contains("xiaomi") || Build.VERSION.SDK_INT <= 16) {
                    holder.statusDesc.setBackgroundResource(R.drawable.busline_result_status_bkg_nine);
                }
                holder.statusDesc.setVisibility(View.VISIBLE);
                if (this.busLines[position].status == 0) {
                    holder.statusDesc.setText(this.activity.getResources().getString(R.string.busline_result_status_outage));
                } else if (this.busLines[position].status == 2) {
                    holder.statusDesc.setText(this.activity.getResources().getString(R.string.busline_result_status_planning));
                } else if (this.busLines[position].status == 3) {
                    holder.statusDesc.setText(this.activity.getResources().getString(R.string.busline_result_status_under_construction));
                }
            }
            return convertView;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestScreenOrientation(1);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v4_busline_result_header, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title back button leaves the shared result at page 1 before closing, the same as
        // onBackPressed.
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (BusLineResultFragment.this.busLineResult != null) {
                    BusLineResultFragment.this.busLineResult.setCurPoiPage(1);
                }
                BusLineResultFragment.this.finishFragment();
            }
        });
        ((TextView) view.findViewById(R.id.txtTitle)).setText(getString(R.string.busline_line_search));
        this.refreshListView = (PullToRefreshListView) view.findViewById(R.id.busline_res_list);
        // Both pull directions start enabled; updateRefreshState narrows this to pull-down only on
        // the last page.
        this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.refreshListView.setFootershowflag(false);
        this.refreshListView.setVisibility(View.VISIBLE);
        this.listView = (ListView) this.refreshListView.getRefreshableView();
        // The footer is built only once and kept if the view is recreated; the library's own
        // loading view is taken out of its frame, and the footer is added as a row that cannot be
        // selected.
        if (this.footerView == null) {
            this.footerView = this.refreshListView.changeFooter();
        }
        this.footerView.setVisibility(View.VISIBLE);
        this.refreshListView.mLvFooterLoadingFrame.removeView(this.refreshListView.mFooterLoadingView);
        this.listView.addFooterView(this.footerView, null, false);
        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                BusLineResultFragment.this.handler.postDelayed(new Runnable() {
                    public final void run() {
                        BusLineResultFragment.this.animateFromTop = true;
                        BusLineResultFragment.this.refreshListView.onRefreshComplete();
                        // On page 1 the pull only completes the refresh; otherwise the previous
                        // page is read from the shared result's cache and the list is rebuilt by
                        // showBusLines.
                        if (BusLineResultFragment.this.curPage > 1) {
                            BusLineResultFragment.this.curPage = BusLineResultFragment.this.curPage - 1;
                            BusLineResultFragment.this.busLineResult.setCurPoiPage(BusLineResultFragment.this.curPage);
                            BusLineResultFragment.this.busLines = BusLineResultFragment.this.busLineResult.getBusLineArray(BusLineResultFragment.this.curPage);
                            if (BusLineResultFragment.this.busLines != null) {
                                BusLineResultFragment.this.showBusLines();
                            }
                        }
                    }
                }, 10L);
            }

            public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                BusLineResultFragment.this.handler.postDelayed(new Runnable() {
                    public final void run() {
                        BusLineResultFragment.this.animateFromTop = false;
                        // Only runs below the last page, for example page 2 of 5 becomes page 3; a
                        // cached page is shown at once, and a missing page is fetched from the
                        // server.
                        if (BusLineResultFragment.this.curPage < BusLineResultFragment.this.totalPages) {
                            BusLineResultFragment.this.curPage = BusLineResultFragment.this.curPage + 1;
                            if (BusLineResultFragment.this.curPage > BusLineResultFragment.this.totalPages) {
                                BusLineResultFragment.this.curPage = BusLineResultFragment.this.curPage - 1;
                            } else {
                                BusLineResultFragment.this.busLineResult.setCurPoiPage(BusLineResultFragment.this.curPage);
                                Bus[] buses = BusLineResultFragment.this.busLineResult.getBusLineArray(BusLineResultFragment.this.curPage);
                                if (buses != null) {
                                    BusLineResultFragment.this.busLines = buses;
                                    BusLineResultFragment.this.showBusLines();
                                } else {
                                    // page not loaded yet: fetch it from the server
                                    String keyword = BusLineResultFragment.this.busLineResult.getSearchKeyword();
                                    String citycode = BusLineResultFragment.this.busLineResult.getCityCode();
                                    // Asynchronous keyword search for page curPage in the same
                                    // city. Every outcome ends the refresh, and the cancel, error
                                    // and empty-result paths subtract one to undo the increment.
                                    BusLineSearchImpl.startKeywordSearch(keyword, BusLineResultFragment.this.curPage, citycode, new BusLineResultCallback<IBusLineSearchResult>() {
                                        public void onCancelled() {
                                            if (BusLineResultFragment.this.refreshListView != null) {
                                                BusLineResultFragment.this.refreshListView.onRefreshComplete();
                                            }
                                            BusLineResultFragment.this.curPage = BusLineResultFragment.this.curPage - 1;
                                        }

                                        public void callback(IBusLineSearchResult busLineResult) {
                                            BusLineResultFragment.this.refreshListView.onRefreshComplete();
                                            // The fetched lines are appended to the shared result,
                                            // not put in place of it. The page is set before
                                            // showBusLines because showBusLines reads the page
                                            // back from the result.
                                            BusLineResultFragment.this.busLineResult.addBusLineArray(busLineResult.getBuslines(), false);
                                            BusLineResultFragment.this.busLineResult.setCurPoiPage(BusLineResultFragment.this.curPage);
                                            // A total size of zero or less counts as no result: a
                                            // toast is shown, the page steps back by one and the
                                            // previous page is drawn again.
                                            if (busLineResult.getTotalPoiSize() <= 0) {
                                                ToastHelper.showToast(CC.getApplication().getString(R.string.ic_net_error_noresult));
                                                BusLineResultFragment.this.curPage = BusLineResultFragment.this.curPage - 1;
                                                BusLineResultFragment.this.busLineResult.setCurPoiPage(BusLineResultFragment.this.curPage);
                                                BusLineResultFragment.this.showBusLines();
                                                return;
                                            }
                                            BusLineResultFragment.this.showBusLines();
                                        }

                                        public void error(ServerException e) {
                                            BusLineResultFragment.this.curPage = BusLineResultFragment.this.curPage - 1;
                                            BusLineResultFragment.this.refreshListView.onRefreshComplete();
                                            ToastHelper.showLongToast(e.getMessage());
                                        }
                                    });
                                }
                            }
                        }
                        // The library's footer spinner is hidden after every pull-up run, whether
                        // the page came from the cache or a fetch is still pending.
                        BusLineResultFragment.this.refreshListView.mFooterLoadingView.setVisibility(View.GONE);
                    }
                }, 10L);
            }
        });
        // Before any data, page 1 of 1 gives a "no previous page" header and a last-page footer,
        // so only pull-down works; showBusLines later puts in the real counts.
        updateRefreshState(1, 1);
        // Choice mode 0 is the Android constant for no checked rows, so a tap does not leave the
        // row marked.
        this.listView.setChoiceMode(0);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                // the first list row is the pull-to-refresh header
                final int selectedPosition = position - 1;
                if (BusLineResultFragment.this.busLines != null && selectedPosition >= 0 && selectedPosition < BusLineResultFragment.this.busLines.length) {
                    final Bus bus = (Bus) BusLineResultFragment.this.adapter.getItem(selectedPosition);
                    // The line is looked up again by id and areacode, and the detail screen opens
                    // only from the parse-done callback with the full result.
                    BusLineSearchImpl.startIdSearch(bus.id, bus.areacode, new RealTimeBusSearchCallback() {
                        public void onResultParseDoneCallback(IBusLineSearchResult result) {
                            NodeFragmentBundle arguments = new NodeFragmentBundle();
                            arguments.putObject("BusLineDetailFragment.IBusLineResult", result);
                            if (BusLineResultFragment.this.realTimeAdcode != null) {
                                arguments.putString("real_time_bus_adcode", BusLineResultFragment.this.realTimeAdcode);
                            }
                            // Scans the current page for another line with the same key_name at a
                            // different index; if several match, the id and areacode of the last
                            // one found are passed on.
                            Bus[] buses = BusLineResultFragment.this.adapter.busLines;
                            if (!(buses == null || bus == null)) {
                                for (int i = 0; i < buses.length; i++) {
                                    Bus item = buses[i];
                                    if (item.key_name.equals(bus.key_name) && i != selectedPosition) {
                                        arguments.putString("bus_return_id", item.id);
                                        arguments.putString("bus_return_areacode", item.areacode);
                                    }
                                }
                            }
                            if (BusLineResultFragment.this.from.equals("RealTimeBusSearchFragment")) {
                                BusLineResultFragment.this.startFragment(RealTimeBusLineDetailFragment.class, arguments);
                                return;
                            }
                            BusLineResultFragment.this.startFragment(BusLineDetailFragment.class, arguments);
                        }
                    });
                    LogManager.actionLogV2("P00115", "B001");
                }
            }
        });
        // Arguments are read only when the result key is present. "from" and the adcode are read
        // first, an object that is not an IBusLineResult is ignored, and no result means a toast
        // and the fragment closes.
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments != null && arguments.containsKey("BusLineResultFragment.IBusLineResult")) {
            if (arguments.containsKey("from")) {
                this.from = (String) arguments.get("from");
            }
            if (arguments.containsKey("real_time_bus_adcode")) {
                this.realTimeAdcode = arguments.getString("real_time_bus_adcode");
            }
            Object busLineResult = arguments.getObject("BusLineResultFragment.IBusLineResult");
            if (busLineResult != null && busLineResult instanceof IBusLineResult) {
                this.busLineResult = (IBusLineResult) busLineResult;
            }
            if (this.busLineResult != null) {
                showBusLines();
            } else {
                ToastHelper.showToast(getString(R.string.busline_no_busline_data));
                finishFragment();
            }
        }
    }

    /**
     * Reads the page, the total and the lines from busLineResult, so callers must set the result's
     * current page before calling it.
     */
    final void showBusLines() {
        this.curPage = this.busLineResult.getCurPoiPage();
        this.totalPages = this.busLineResult.getTotalPoiPage();
        this.busLines = this.busLineResult.getBusLineArray(this.curPage);
        if (this.busLines == null) {
            this.busLines = new Bus[0];
        }
        if (this.busLines != null) {
            if (this.adapter == null) {
                this.adapter = new BusLineAdapter(getActivity(), this.busLines);
            } else {
                this.adapter.busLines = this.busLines;
            }
            // The adapter is set on the list again on each call and then notified, so the list
            // redraws from the first row of the new page.
            this.listView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
        // Clears the focused stop and points the focused line at the first line of the page: page
        // 3 gives (3 - 1) * 10 = 20.
        this.busLineResult.setFocusStationIndex(-1);
        this.busLineResult.setFocusBusLineIndex((this.curPage - 1) * 10);
        updateRefreshState(this.curPage, this.totalPages);
    }

    /**
     * Rewrites the pull labels and modes for the given page; a page of 0 only ends the refresh and
     * leaves the labels as they were.
     */
    private void updateRefreshState(int curPage, int totalPages) {
        this.refreshListView.onRefreshComplete();
        if (curPage != 0) {
            if (this.footerView != null) {
                this.footerView.setVisibility(View.VISIBLE);
            }
            this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            this.refreshListView.mHeaderLoadingView.setRefreshingLabel(getString(R.string.busline_loading));
            // Page 1 has no previous page, so the header arrow is hidden, pull-down refreshing is
            // turned off and the header text says this is the first page.
            if (curPage == 1) {
                this.refreshListView.hideImageHead();
                this.refreshListView.setNeedRefreshing(false);
                this.refreshListView.setHeaderText(getString(R.string.busline_now_is) + curPage + getString(R.string.busline_no_prev_page), getString(R.string.busline_now_is) + curPage + getString(R.string.busline_no_prev_page), getString(R.string.busline_loading));
                this.refreshListView.setFooterText(getString(R.string.busline_pull_up_to_load) + (curPage + 1) + getString(R.string.busline_page), getString(R.string.busline_release_to_refesh) + (curPage + 1) + getString(R.string.busline_page), getString(R.string.busline_loading));
            } else {
                this.refreshListView.showImageHead();
                this.refreshListView.setNeedRefreshing(true);
                this.refreshListView.setHeaderText(getString(R.string.busline_pull_down_to_load) + (curPage - 1) + getString(R.string.busline_page), getString(R.string.busline_release_to_refesh) + (curPage - 1) + getString(R.string.busline_page), getString(R.string.busline_loading));
                this.refreshListView.setFooterText(getString(R.string.busline_pull_up_to_load) + (curPage + 1) + getString(R.string.busline_page), getString(R.string.busline_release_to_refesh) + (curPage + 1) + getString(R.string.busline_page), getString(R.string.busline_loading));
            }
            // On the last page, for example page 5 of 5, the footer says there are no more pages
            // and the mode drops to PULL_FROM_START, which turns off pull-up; otherwise the footer
            // offers page curPage + 1.
            if (curPage >= totalPages) {
                this.refreshListView.hideImageFoot();
                this.refreshListView.setFooterText(getString(R.string.busline_now_is) + curPage + getString(R.string.busline_no_more_page), getString(R.string.busline_now_is) + curPage + getString(R.string.busline_no_more_page), getString(R.string.busline_loading));
                this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                this.refreshListView.showImageFoot();
            }
            if (this.animateFromTop) {
                this.listView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.autonavi_top_in));
            } else {
                this.listView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.autonavi_bottom_in));
            }
        }
    }

    /**
     * Leaves the shared result at page 1 before the default back handling runs.
     */
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        if (this.busLineResult != null) {
            this.busLineResult.setCurPoiPage(1);
        }
        return super.onBackPressed();
    }
}
