/*
 * Shows one page of bus line search results in a pull-to-refresh list and opens the detail screen
 * for a tapped line. The result object from the arguments holds both the loaded lines and the
 * current page number. refreshBusLines reads the page from that object, fills the adapter and
 * updates the pull labels through updateRefreshState. A pull posts PullDownRunnable or
 * PullUpRunnable, which change currentPage, write it back to the result and call refreshBusLines.
 * A later page that is not yet loaded is fetched by keyword search, and its SearchResultCallback
 * rolls currentPage back on failure; pages hold 10 lines, so page n covers whole-list indices (n -
 * 1) * 10 to n * 10 - 1.
 */
package com.autonavi.map.busline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.minimap.route.bus.model.Bus;

import org.json.JSONException;
import org.json.JSONObject;

public class BusLineResultFragment extends NodeFragment {
    //各种变量定义区：
    public static final String ARG_BUS_LINE_RESULT = BusLineResultFragment.class.getName()
            + ".IBusLineResult";
    //标题
    private ImageButton titleLeftButton;//左按钮
    private ImageButton titleRightButton;//右按钮
    //公交列表页
    PullToRefreshListView pullToRefreshList;
    private View footerView; 	//下拉框的Footview
    private BusLineAdapter adapter;
    /**
     * Set true by PullDownRunnable and false by PullUpRunnable; updateRefreshState uses it to
     * choose whether the list slides in from the top or from the bottom.
     */
    boolean pullDown = true;	//向上翻页还是向下翻页
    /**
     * Holds every loaded page and the current page number; it is handed on unchanged to the detail
     * screen, so page and focus values written here are what that screen sees.
     */
    IBusLineResult busLineResult; 		//公交搜索结果数据
    private ListView listView = null;	//显示公交站点列表
    /**
     * The array for the page on screen; the adapter is given this same array, so the click
     * handler's bounds check and adapter lookups agree.
     */
    Bus[] busLines = null; 				//当前公交路线列表
    //分页查询与地图显示控制
    int currentPage = 1;		//当前任务要显示的页数
    /**
     * currentPage and totalPages are package-private because the pull runnables and
     * SearchResultCallback change them directly; currentPage counts from 1.
     */
    int totalPages = 0;		//当前公交总页数
    /**
     * PullRefreshListener posts the page changes through this Handler with a short delay.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.v4_busline_result_header, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //标题栏
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The page number lives on the result object itself, so leaving resets it to 1 for
                // whoever shows that result next; onBackPressed does the same.
                if (busLineResult != null) {
                    busLineResult.setCurPoiPage(1);
                }
                finishFragment();
            }
        });
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setText("公交查询");
        titleLeftButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        titleRightButton = (ImageButton) view.findViewById(R.id.title_btn_right);
        //公交结果列表配置
        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.busline_res_list);
        pullToRefreshList.a(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.j = false;
        pullToRefreshList.setVisibility(View.VISIBLE);
        listView = (ListView) pullToRefreshList.e;
        //设置加载更多Footer
        if (footerView == null) {
            // The footer view is taken from the list widget's own member, and the null check keeps
            // the first one when the view is created again.
            footerView = pullToRefreshList.m;
        }
        footerView.setVisibility(View.VISIBLE);
        pullToRefreshList.q.removeView(pullToRefreshList.p);
        // Added as a non-selectable footer before any adapter is set, which ListView requires on
        // older Android versions; setAdapter only happens later in refreshBusLines.
        listView.addFooterView(footerView, null, false);
        //设置监听器
        pullToRefreshList.a(new PullRefreshListener(this));
        //初始化已刷新的页数
        updateRefreshState(1, 1);
        //列表配置
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> arg0, View arg1,
                                          int arg2, long arg3) {
                // The handler treats list position 0 as no row: position 3 maps to busLines[2],
                // while 0 gives -1 and returns, as does any position past the current page.
                int itemId = arg2 - 1;
                if (busLines == null || itemId < 0
                        || itemId >= busLines.length) {
                    return;
                }

                JSONObject param_info = new JSONObject();
                try {
                    param_info.put("ItemId", itemId);
                    param_info.put("ItemName", busLines[itemId].name);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }

                Intent intent = new Intent();
                intent.putExtra("index", itemId);
                intent.putExtra("cur_pageNum", itemId);

                // indexOf searches all loaded lines rather than only this page, so the page is
                // worked out from the line's place in the whole list.
                Bus selectedBus = (Bus) adapter.getItem(itemId);
                int indexOfBusLine = busLineResult.getBuslines().indexOf(
                        selectedBus);
                // With 10 lines a page, index 23 gives 23 / 10 + 1 = 3; a line not found gives -1,
                // and -1 / 10 is 0 in Java, so page 1.
                int selectedBusLinePageNum = indexOfBusLine / 10 + 1;
                //注意——这里不能直接用itemId替换indexOfBusLine
                //因为如果有分页，itemId不能直接对应busLines -> busline里面的各个项

                busLineResult.setCurPoiPage(selectedBusLinePageNum);
                // The focus stored here is the row within the current page, not the index in the
                // whole list.
                busLineResult.setFocusBusLineIndex(itemId);

                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject(BusLineDetailFragment.BUS_LINE_RESULT_KEY, busLineResult);
                // The detail screen gets the same result object, carrying the page and focus just
                // set.
                startFragment(BusLineDetailFragment.class, bundle);
            }
        });
        //参数解析：
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        // Without arguments or without the key nothing is loaded and the list stays empty; with
        // the key but no IBusLineResult under it, a tip is shown and the screen closes.
        if (null != arguments) {
            if (arguments.containsKey(ARG_BUS_LINE_RESULT)) {
                Object busLineResultTemp = arguments.getObject(ARG_BUS_LINE_RESULT);
                if (busLineResultTemp != null && busLineResultTemp instanceof IBusLineResult) {
                    busLineResult = (IBusLineResult) busLineResultTemp;
                }
                if (busLineResult != null) {	//如果当前结果非空
                    refreshBusLines();
                } else {
                    CC.showTips("无公交路线数据");
                    finishFragment();
                }
            }
        }
    }

    /**
     * 刷新公交实体数据显示
     */
    final void refreshBusLines() {
        // Needs busLineResult to be non-null; the page comes from the result object, so callers
        // store it there with setCurPoiPage before calling.
        currentPage = busLineResult.getCurPoiPage();			//读取当前页号
        totalPages = busLineResult.getTotalPoiPage();			//读取总页数
        busLines = busLineResult.getBusLineArray(currentPage);	//读取公交数据列表
        // A page with no stored array becomes an empty array, so getCount returns 0 and no rows
        // from the old page remain.
        if (busLines == null) {
            busLines = new Bus[0];
        }

        // When the result has no array for this page, busLines is an empty array, so the list
        // shows no rows instead of the previous page's rows.
        if (busLines != null) {
            if (adapter == null) {
                adapter = new BusLineAdapter(getActivity(), busLines);
            } else {
                // One adapter is kept; only its array is swapped before notifyDataSetChanged.
                adapter.busLines = busLines;
            }
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        busLineResult.setFocusStationIndex(-1);
        // Focus moves to the first line of the page in whole-list terms: page 3 gives (3 - 1) * 10
        // = 20, and the station focus is cleared with -1.
        busLineResult.setFocusBusLineIndex((currentPage - 1) * 10);
        //设置更新状态
        updateRefreshState(currentPage, totalPages);
    }

    /**
     * 更新刷新状态
     *
     * @params currentPage 正在刷新第几页
     * @params maxPage 共有多少页
     */
    private void updateRefreshState(int currentPage, int maxPage) {
        // When currentPage is 0, only this first call on the list widget runs. Otherwise the
        // labels follow the page: on page 1 the pull-down labels say there is no previous page,
        // and on later pages they name currentPage - 1, while the pull-up labels name currentPage
        // + 1. For page 2 of 3, pulling down offers page 1 and pulling up offers page 3.
        // onViewCreated calls this with (1, 1) before any data, so the first screen counts as both
        // first and last page.
        pullToRefreshList.i();
        if (currentPage == 0) { //不用更新静态提示
        } else {
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
            pullToRefreshList.a(PullToRefreshBase.Mode.BOTH);
            pullToRefreshList.o.i = "加载中…";
            //根据状态设定上拉框内容
            if (currentPage == 1) { //第一页状态
                pullToRefreshList.k.l();
                pullToRefreshList.r = false;
                pullToRefreshList.a("当前第1页，没有上一页了",
                        "当前第1页，没有上一页了", "加载中…");
                pullToRefreshList.b(
                        "上拉加载第" + (currentPage + 1) + "页",
                        "松开刷新第" + (currentPage + 1) + "页", "加载中…");
            } else { //非第一页状态
                pullToRefreshList.k.m();
                pullToRefreshList.r = true;
                pullToRefreshList.a(
                        "下拉加载第" + (currentPage - 1) + "页",
                        "松开刷新第" + (currentPage - 1) + "页", "加载中…");
                pullToRefreshList.b(
                        "上拉加载第" + (currentPage + 1) + "页",
                        "松开刷新第" + (currentPage + 1) + "页", "加载中…");
            }
            //根据状态设定FooterView的内容
            if (currentPage >= maxPage) {
                // On the last page or beyond it, the pull-up labels are replaced with a text
                // saying there is no next page, and the mode passed becomes PULL_FROM_START
                // instead of BOTH; with totalPages 0 every page counts as last.
                pullToRefreshList.m.l();
                pullToRefreshList.b(
                        "当前第" + currentPage + "页，没有下一页了",
                        "当前第" + currentPage + "页，没有下一页了", "加载中…");
                pullToRefreshList.a(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshList.m.m();
            }
            //设置开始动画
            if (pullDown) {
                // Pulling down brings the earlier page, so it enters from the top; pulling up
                // brings the next page in from the bottom.
                listView.startAnimation(AnimationUtils.loadAnimation(
                        MapApplication.getContext(), R.anim.autonavi_top_in));
            } else {
                listView.startAnimation(AnimationUtils.loadAnimation(
                        MapApplication.getContext(), R.anim.autonavi_bottom_in));
            }
        }
    }

    /**
     * Caches a row's child views, so getView only calls findViewById when it inflates a new row.
     */
    final class ViewHolder {
        public TextView mainDesc; // 公交名称
        public TextView subDesc;
        public TextView timeStart;//开始时间
        public TextView timeEnd;//结束时间
        public ImageView timeBusIcon;//是否为实时公交
        public TextView price;
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        // Resets the page on the result object to 1, as the title back button does, so a later
        // screen using it starts on page 1.
        if (busLineResult != null) {
            busLineResult.setCurPoiPage(1);
        }
        return super.onBackPressed();
    }

    /**
     * Shows one page of lines; refreshBusLines swaps busLines in place rather than creating a new
     * adapter.
     */
    public final class BusLineAdapter extends BaseAdapter {
        FragmentActivity activity;
        Bus[] busLines;

        public BusLineAdapter(FragmentActivity context, Bus[] stations) {
            activity = context;
            this.busLines = stations;
        }

        @Override
        public final int getCount() {
            return busLines == null ? 0 : busLines.length;
        }

        @Override
        public final Object getItem(int item) {
            // There is no bounds check here; the click handler checks the index against the same
            // array first.
            return busLines[item];
        }

        @Override
        public final long getItemId(int id) {
            return id;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the holder stored in their tag; new rows are inflated and tagged
            // once.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.v4_busline_result_item, null);
                holder = new ViewHolder();
                holder.mainDesc = (TextView) convertView.findViewById(R.id.main_des);
                holder.subDesc = (TextView) convertView.findViewById(R.id.sub_des);
                holder.timeBusIcon = (ImageView) convertView.findViewById(R.id.timebus_icon);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.timeStart = (TextView) convertView.findViewById(R.id.timeStart);
                holder.timeEnd = (TextView) convertView.findViewById(R.id.timeEnd);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String desStation = busLines[position].startName + " → " + busLines[position].endName;
            holder.mainDesc.setText(busLines[position].key_name);
            holder.subDesc.setText(desStation);

            //设置起始公交时间
            if (busLines[position].startTime >= 0) {
                // Times are stored as hours * 100 + minutes: 530 becomes 5:30 and 2105 becomes
                // 21:05, with minutes under 10 padded to two digits; a negative value hides the
                // time.
                String minute = String.valueOf(busLines[position].startTime % 100);
                String time = (busLines[position].startTime / 100)
                        + ":"
                        + (Integer.parseInt(minute) < 10 ?
                        "0" + minute : minute);
                holder.timeStart.setText(" " + time);
                holder.timeStart.setVisibility(View.VISIBLE);
            } else {
                holder.timeStart.setVisibility(View.GONE);
            }

            //设置结束公交时间
            if (busLines[position].endTime >= 0) {
                String minute = String.valueOf(busLines[position].endTime % 100);
                String time = (busLines[position].endTime / 100)
                        + ":"
                        + (Integer.parseInt(minute) < 10 ?
                        "0" + minute : minute);
                holder.timeEnd.setText(" " + time);
                holder.timeEnd.setVisibility(View.VISIBLE);
            } else {
                holder.timeEnd.setVisibility(View.GONE);
            }
            //设置价格
            String strPrice = null;
            strPrice = busLines[position].getTicketDesc();
            // An empty or null ticket text hides the price view.
            if (TextUtils.isEmpty(strPrice)) {
                holder.price.setVisibility(View.GONE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(strPrice);
            }

            // Every field sets its visibility in both branches because a recycled row would
            // otherwise keep the previous line's state.
            if (busLines[position].isRealTime) {
                holder.timeBusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.timeBusIcon.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Combines BaseCallback with CancelledCallback so a search callback also hears about
     * cancellation; as an inner class, each instance needs an enclosing fragment, which is why
     * SearchResultCallback calls fragment.super().
     */
    abstract class BusLineResultCallback<Result> extends
            BaseCallback<Result> implements Callback.CancelledCallback {

    }

}
