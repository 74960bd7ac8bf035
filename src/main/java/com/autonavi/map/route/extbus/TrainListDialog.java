/*
 * Shows a paged list of trains between two stations whose ids come from the fragment arguments
 * ("sstid", "tstid"), sortable by start time, end time or travel time. onViewCreated resets the
 * sort and paging state and starts the first request. requestTrains debounces a server query built
 * from the shared pageNum and sortOrder fields. CallBack appends each returned page to pathList,
 * which TrainAdapter renders. Tapping a row closes the fragment; when "ShowForResult" was passed,
 * it first hands back the chosen path together with the incoming PathIndex and ListPos.
 */
package com.autonavi.map.route.extbus;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.ExTrainPath;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.server.aos.request.TrainParam;
import com.autonavi.server.aos.response.AosTrainResponser;

import java.util.ArrayList;
import java.util.List;

import unnamed.DurationFormatter;

public class TrainListDialog extends NodeFragment implements View.OnClickListener {
    private ListView listView;
    private View footerView;
    /**
     * Holds every page fetched so far for the current sort order; a sort change clears it and
     * later pages are appended to it, and it is the adapter's only data source.
     */
    private final List<ExTrainPath> pathList = new ArrayList<>();
    /**
     * Page number the next request will ask for; it starts at 1 and is advanced only by a full
     * page in CallBack.
     */
    private int pageNum = 1;
    private TrainAdapter adapter = null;
    // 1/2: start time up/down, 3/4: end time up/down, 5/6: travel time up/down
    private int sortOrder = 1;
    /**
     * Row chosen in the list; it is written just before the fragment closes.
     */
    ExTrainPath selectedPath;
    /**
     * Copied from the arguments and returned unchanged in the result bundle; it stays 0 when
     * "ShowForResult" is absent.
     */
    int pathIndex;
    int listPos;
    private RelativeLayout startTimeLayout;
    private TextView startTimeView;
    private RelativeLayout endTimeLayout;
    private TextView endTimeView;
    private RelativeLayout takeTimeLayout;
    private TextView takeTimeView;
    private NodeFragmentBundle nodeArguments;
    /**
     * When true, a row tap sets an OK result before finishing; when false, the tap only closes the
     * fragment.
     */
    Boolean showForResult = false;
    /**
     * Gates the "load more" footer: it shows only when this value is above 9, so the default of -1
     * keeps it hidden even when more pages exist.
     */
    private int alterSize;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v4_fromto_trainlist, null);
    }

    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer starts hidden and is shown only after a response returns a full page.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_listview_footer_more, null);
        footerView.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.listView1);
        listView.addFooterView(this.footerView);
        View closeImg = view.findViewById(R.id.title_btn_left);
        closeImg.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.title_text_name);
        title.setText("选择其它车次");
        this.startTimeLayout = (RelativeLayout) view.findViewById(R.id.linearLayoutStartTime);
        this.endTimeLayout = (RelativeLayout) view.findViewById(R.id.linearLayoutEndTime);
        this.takeTimeLayout = (RelativeLayout) view.findViewById(R.id.linearLayoutTakeTime);
        this.startTimeLayout.setOnClickListener(this);
        this.endTimeLayout.setOnClickListener(this);
        this.takeTimeLayout.setOnClickListener(this);
        this.startTimeView = (TextView) view.findViewById(R.id.txtStartTime);
        this.endTimeView = (TextView) view.findViewById(R.id.txtEndTime);
        this.takeTimeView = (TextView) view.findViewById(R.id.txtTakeTime);
        // Read here but stored in nodeArguments only after the list is wired up; the sort handlers
        // reuse the stored copy for later requests.
        NodeFragmentBundle arguments = this.getNodeFragmentArguments();
        this.adapter = new TrainAdapter();
        // View creation resets the list, the page and the sort to start time ascending (order 1),
        // so the header styling below must match order 1.
        this.pathList.clear();
        this.pageNum = 1;
        this.sortOrder = 1;
        this.startTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_order_up, 0);
        this.endTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.takeTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.startTimeView.setTextColor(Color.WHITE);
        this.endTimeView.setTextColor((Color.BLACK));
        this.takeTimeView.setTextColor((Color.BLACK));
        this.startTimeLayout.setBackgroundColor(Color.rgb(123, 129, 132));
        this.endTimeLayout.setBackgroundColor(Color.rgb(247, 247, 247));
        this.takeTimeLayout.setBackgroundColor(Color.rgb(247, 247, 247));
        footerView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The footer is added with no data object, so tapping it gives a null item
                    // here and the tap is ignored.
                    Object item = adapterView.getAdapter().getItem(i);
                    if (item != null) {
                        TrainListDialog.this.selectedPath = (ExTrainPath) item;
                        NodeFragmentBundle bundle = null;
                        TrainListDialog dialog = TrainListDialog.this;
                        // The result carries the path plus the caller's PathIndex and ListPos, so
                        // the caller can tell which slot to replace; ListPos goes in as a boxed
                        // object, not through putInt.
                        if (dialog.showForResult) {
                            bundle = new NodeFragmentBundle();
                            bundle.putInt("PathIndex", dialog.pathIndex);
                            bundle.putObject("ExtTrain", dialog.selectedPath);
                            bundle.putObject("ListPos", dialog.listPos);
                        }

                        if (bundle != null) {
                            TrainListDialog.this.setResult(NodeFragment.ResultType.OK, bundle);
                        }

                        // Finishes on every valid row tap, whether or not a result was set.
                        TrainListDialog.this.finishFragment();
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }

            }
        });
        this.nodeArguments = arguments;
        if (arguments != null) {
            if (arguments.containsKey("ShowForResult")) {
                this.showForResult = arguments.getBoolean("ShowForResult", false);
                // These extras are read only when "ShowForResult" is present; otherwise pathIndex
                // and listPos stay 0 and alterSize stays 0, which still keeps the footer hidden.
                this.pathIndex = arguments.getInt("PathIndex", -1);
                this.listPos = arguments.getInt("ListPos", -1);
                this.alterSize = arguments.getInt("AlterSize", -1);
            }
        }

        // The first page is requested after the arguments are parsed, because the footer logic in
        // CallBack reads alterSize.
        this.requestTrains(arguments);
    }

    /**
     * Replaced by each request; CallBack dismisses whichever dialog is current at the time the
     * response arrives.
     */
    ProgressDlg progressDlg;
    private Runnable pendingRequest;

    /**
     * Debounces requests: any runnable still waiting is removed, and a new one is posted 300 ms
     * later. Rapid header taps therefore send only the last request. Removing and posting both go
     * through startTimeView so they use the same queue.
     */
    private void requestTrains(final NodeFragmentBundle arguments) {
        this.startTimeView.removeCallbacks(this.pendingRequest);
        this.pendingRequest = new Runnable() {
            public final void run() {
                // With no arguments, or without either station id, the runnable does nothing, so
                // no request is sent and no progress dialog appears.
                if (arguments != null && arguments.containsKey("sstid") && arguments.containsKey("tstid")) {
                    String sstId = arguments.getString("sstid");
                    String tstId = arguments.getString("tstid");
                    // pageNum and sortOrder are read when the runnable runs, not when it is
                    // posted, so a later header tap within the 300 ms window decides what is sent.
                    String pageNum = "" + TrainListDialog.this.pageNum;
                    String order = "" + TrainListDialog.this.sortOrder;
                    CallBack callback = new CallBack();
                    TrainParam param = new TrainParam();
                    param.sstid = sstId;
                    param.tstid = tstId;
                    param.pagenum = pageNum;
                    // Page size is fixed at 10; CallBack compares the returned count against this
                    // same 10 to decide whether another page may exist.
                    param.pagesize = "10";
                    param.order = order;
                    final Callback.Cancelable cancelable = CC.get(new AosTrainResponser.TrainRequestCallBack(callback), param);
                    progressDlg = new ProgressDlg(TrainListDialog.this.getActivity(), "正在查询，请稍候...");
                    // Cancelling the progress dialog cancels the request itself, so no callback
                    // should then append stale rows.
                    progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public final void onCancel(DialogInterface dialogFragment) {
                            if (cancelable != null) {
                                cancelable.cancel();
                            }

                        }
                    });
                    progressDlg.show();
                }
            }
        };
        this.startTimeView.postDelayed(this.pendingRequest, 300L);
    }

    /**
     * Each sort header toggles between ascending and descending if it is already the active
     * column, and otherwise starts ascending. For example, start time at order 2 goes to 1, and
     * end time tapped while order is 1 goes to 3. Each change clears the list and restarts from
     * page 1.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            this.finishFragment();
        } else if (id == R.id.linearLayoutStartTime) {
            this.pathList.clear();
            // Clearing and notifying before the request removes the old rows right away, instead
            // of leaving them up during the 300 ms delay and the server round trip.
            this.adapter.notifyDataSetChanged();
            this.pageNum = 1;
            // Only order 1 flips to 2; order 2 or any other column's order sets start time
            // ascending.
            if (this.sortOrder == 1) {
                this.startTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_order_down, 0);
                this.sortOrder = 2;
            } else {
                this.startTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_order_up, 0);
                this.sortOrder = 1;
            }

            this.endTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.takeTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.startTimeView.setTextColor(Color.WHITE);
            this.endTimeView.setTextColor((Color.BLACK));
            this.takeTimeView.setTextColor((Color.BLACK));
            this.startTimeLayout.setBackgroundColor(Color.rgb(123, 129, 132));
            this.endTimeLayout.setBackgroundColor(Color.rgb(247, 247, 247));
            this.takeTimeLayout.setBackgroundColor(Color.rgb(247, 247, 247));
            this.requestTrains(this.nodeArguments);
        } else if (id == R.id.linearLayoutEndTime) {
            this.pathList.clear();
            this.adapter.notifyDataSetChanged();
            this.pageNum = 1;
            this.startTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Only order 3 flips to 4; orders 1, 2, 4, 5 and 6 all give end time ascending.
            if (this.sortOrder == 3) {
                this.endTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_order_down, 0);
                this.sortOrder = 4;
            } else {
                this.endTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_order_up, 0);
                this.sortOrder = 3;
            }

            this.takeTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.startTimeView.setTextColor(Color.BLACK);
            this.endTimeView.setTextColor((Color.WHITE));
            this.takeTimeView.setTextColor((Color.BLACK));
            this.startTimeLayout.setBackgroundColor(Color.rgb(247, 247, 247));
            this.endTimeLayout.setBackgroundColor(Color.rgb(123, 129, 132));
            this.takeTimeLayout.setBackgroundColor(Color.rgb(247, 247, 247));
            this.requestTrains(this.nodeArguments);
        } else if (id == R.id.linearLayoutTakeTime) {
            this.pathList.clear();
            this.adapter.notifyDataSetChanged();
            this.pageNum = 1;
            this.startTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.endTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Only order 5 flips to 6; any other order gives travel time ascending.
            if (this.sortOrder == 5) {
                this.takeTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_order_down, 0);
                this.sortOrder = 6;
            } else {
                this.takeTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_order_up, 0);
                this.sortOrder = 5;
            }

            this.startTimeView.setTextColor(Color.BLACK);
            this.endTimeView.setTextColor((Color.BLACK));
            this.takeTimeView.setTextColor((Color.WHITE));
            this.startTimeLayout.setBackgroundColor(Color.rgb(247, 247, 247));
            this.endTimeLayout.setBackgroundColor(Color.rgb(247, 247, 247));
            this.takeTimeLayout.setBackgroundColor(Color.rgb(123, 129, 132));
            this.requestTrains(this.nodeArguments);
        }

    }

    /**
     * Handles server replies for requestTrains. Both paths dismiss the current progress dialog
     * first, then act only while the fragment is visible, so replies that arrive after it is
     * hidden change nothing.
     */
    class CallBack implements Callback<AosTrainResponser> {
        @Override
        public void error(Throwable throwable, boolean b) {
            if (TrainListDialog.this.progressDlg != null && TrainListDialog.this.progressDlg.isShowing()) {
                TrainListDialog.this.progressDlg.dismiss();
            }
            if (TrainListDialog.this.isVisible()) {
                CC.showTips("查询失败，请稍后重试");
            }
        }

        @Override
        public void callback(AosTrainResponser aosTrainResponser) {
            if (TrainListDialog.this.progressDlg != null && TrainListDialog.this.progressDlg.isShowing()) {
                TrainListDialog.this.progressDlg.dismiss();
            }

            if (TrainListDialog.this.isVisible()) {
                // An errorCode of 1 is treated as success; any other code shows the server's
                // errorMessage and leaves the list unchanged.
                if (aosTrainResponser.errorCode == 1) {
                    TrainListDialog.this.pathList.addAll(aosTrainResponser.a);
                    // A page of exactly 10 suggests more may follow, so pageNum advances. For
                    // example, with 25 trains, pages 1 and 2 bring 10 each (pageNum becomes 3),
                    // and page 3 brings 5, which hides the footer and leaves pageNum at 3.
                    if (aosTrainResponser.a.size() == 10) {
                        TrainListDialog.this.pageNum++;
                        if (TrainListDialog.this.alterSize > 9) {
                            TrainListDialog.this.footerView.setVisibility(View.VISIBLE);
                        } else {
                            TrainListDialog.this.footerView.setVisibility(View.GONE);
                        }

                        // The listener is replaced on every full page. Each tap disables the
                        // footer for 1000 ms and requests the page number that was already
                        // advanced above.
                        TrainListDialog.this.footerView.setOnClickListener(new AvoidDoubleClickListener() {
                            public final void onViewClick(View v) {
                                TrainListDialog.this.footerView.setEnabled(false);
                                TrainListDialog.this.footerView.postDelayed(new Runnable() {
                                    public final void run() {
                                        TrainListDialog.this.footerView.setEnabled(true);
                                    }
                                }, 1000L);
                                TrainListDialog.this.requestTrains(TrainListDialog.this.nodeArguments);
                            }
                        });
                    } else {
                        TrainListDialog.this.footerView.setVisibility(View.GONE);
                    }

                    // The adapter is normally created in onViewCreated; the fallback only builds
                    // and attaches one if it is missing.
                    if (TrainListDialog.this.adapter != null) {
                        TrainListDialog.this.adapter.notifyDataSetChanged();
                    } else {
                        TrainListDialog.this.adapter = new TrainAdapter();
                        TrainListDialog.this.listView.setAdapter(TrainListDialog.this.adapter);
                    }
                } else {
                    CC.showTips(aosTrainResponser.errorMessage);
                }

            }
        }
    }

    /**
     * Exposes pathList directly, with positions as ids. It does not include the footer, which
     * ListView adds on its own.
     */
    public final class TrainAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return TrainListDialog.this.pathList.size();
        }

        public final Object getItem(int index) {
            return TrainListDialog.this.pathList.get(index);
        }

        public final long getItemId(int position) {
            return (long) position;
        }

        public final View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled row view when one is given, and inflates the item layout only
            // when none is.
            if (view == null) {
                view = LayoutInflater.from(TrainListDialog.this.getContext()).inflate(R.layout.v4_fromto_trainlist_item, null);
            }

            TextView nameTxt = (TextView) view.findViewById(R.id.txtName);
            TextView startTimeTxt = (TextView) view.findViewById(R.id.txtStartStationTime);
            TextView startNameTxt = (TextView) view.findViewById(R.id.txtStartStationName);
            TextView endTimeTxt = (TextView) view.findViewById(R.id.txtEndtStationTime);
            TextView endNameTxt = (TextView) view.findViewById(R.id.txtEndtStationName);
            TextView takeTimeTxt = (TextView) view.findViewById(R.id.txtTime);
            TextView priceTxt = (TextView) view.findViewById(R.id.priceView);
            ExTrainPath tp = (ExTrainPath) TrainListDialog.this.pathList.get(position);
            nameTxt.setText(tp.name);
            startTimeTxt.setText(tp.sint);
            startNameTxt.setText(tp.sst);
            endTimeTxt.setText(tp.tout);
            endNameTxt.setText(tp.tst);
            // The duration is shown only when the value's string form is all digits, so a form
            // with any other character, such as a minus sign, gives an empty cell. Otherwise it is
            // multiplied by 60 before formatting; for example, 95 is passed on as 5700.
            if (TextUtils.isDigitsOnly("" + tp.time)) {
                takeTimeTxt.setText(DurationFormatter.format(tp.time * 60));
            } else {
                takeTimeTxt.setText("");
            }

            priceTxt.setText(tp.getPriceStr());
            return view;
        }
    }
}
