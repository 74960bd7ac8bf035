/*
 * Shows a list of nearby business POIs for the POI and search info passed in the fragment
 * arguments, loading further pages by pull-up. onActivityCreated binds views, reads the arguments
 * into mPOI and mSearchInfo, and either starts a search through BusinessSearchController with this
 * fragment as the callback or, when the passed list already has ten or more entries, shows it
 * directly. prepare parses the response bytes with the shared AroundBusinessParser, while callback
 * and error only post REFRESH_DATA or NET_ERROR to MessageHandler, which does all view work.
 * onStop and a cancelled progress dialog both cancel the pending request.
 */
package com.autonavi.map.nearby.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.nearby.info.AroundSearchInfo;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.widget.ProgressDlg;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import unnamed.AroundBusinessParser;
import unnamed.BusinessListAdapter;
import unnamed.BusinessSearchController;

public class AroundBusinessMoreFragment extends NodeFragment
        implements View.OnClickListener, com.autonavi.common.Callback.PrepareCallback<byte[], AroundSearchInfo> {
    /**传递过来的key */
    public static final String POI_KEY = "poi_key";
    /**
     * Argument key for the AroundSearchInfo whose list, counts and page number drive the first
     * request.
     */
    public static final String SEARCH_INFO_KEY = "search_info_key";

    /** 父页面 */
    private View mParentView;
    /** 返回按钮 */
    private View mBtnBack;
    /** activity中的控制器 */
    private BusinessSearchController mController;
    /** 解析数据的类 */
    private AroundBusinessParser mParser;
    /** 传递过来的POI */
    private POI mPOI;
    /** title右边按钮 */
    private View mBtTitleRight;
    /** 加载等待数据 */
    private ProgressBar mPorProgressBar;
    /** 加载等待数据 dialog */
    private ProgressDlg mProgressDlg;
    /** 显示数据的listview */
    private PullToRefreshListView mListView;
    /** listview 的数据适配器 */
    private BusinessListAdapter mPOIListAdapter;
    /** 取消网络操作的对象  */
    private com.autonavi.common.Callback.Cancelable mCancelable;
    /** 数据 */
    private AroundSearchInfo mSearchInfo;
    /** 显示的标题 */
    private TextView mTvTitle;
    /** 在自定义的handler中处理 */
    private MessageHandler mHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These must exist before onActivityCreated, since setData writes to mParser and
        // startNetWork may post to mHandler; the handler is bound to the looper of the thread that
        // attaches the fragment.
        mController = new BusinessSearchController();
        mParser = new AroundBusinessParser();
        mHandler = new MessageHandler();
        mProgressDlg = initProgressDlg();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView=inflater.inflate(R.layout.around_bis_more_layout,null);
        return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: findView must run before startNetWork toggles the progress bar and list,
        // and setData must fill mPOI and mSearchInfo before the request and the title use them.
        super.onActivityCreated(savedInstanceState);
        findView();
        initTitle();
        setData();
        mCancelable = startNetWork(mPOI,mSearchInfo);
        setTitleData();
        setLisener();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels a request started here or by a pull-up, and onRefreshComplete resets any pull-up
        // indicator still showing.
        cancNetWork();
        mListView.onRefreshComplete();
        super.onStop();
    }

    /**
     * 找到各个可能要用的控件
     */
    private void findView() {
        mTvTitle = (TextView) mParentView.findViewById(R.id.title_text_name);
        mBtTitleRight = mParentView.findViewById(R.id.title_btn_right);
        mPorProgressBar = (ProgressBar) mParentView.findViewById(R.id.around_bis_more_progressBar);
        mBtnBack = mParentView.findViewById(R.id.title_btn_left);
        mListView = (PullToRefreshListView) mParentView.findViewById(R.id.arround_bis_more_searchList);
        // Pull-up stays disabled until setPullToRefreshFooter sees more results than are loaded.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 初始化Title
     */
    private void initTitle() {
        mBtTitleRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置相关的监听事件
     */
    private void setLisener() {
        mListView.setOnRefreshListener(new PullUpRefreshListener());
        mBtnBack.setOnClickListener(this);
    }

    /**
     * 设置相关的业务数据
     */
    public void setData() {
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        mPOI = (POI)bundle.getSerializable(POI_KEY);
        mSearchInfo = (AroundSearchInfo) bundle.getSerializable(SEARCH_INFO_KEY);
        // The parser starts from the passed search info, and prepare returns whatever
        // parser.searchInfo holds after parsing.
        mParser.searchInfo =  mSearchInfo;
    }

    /**
     * 开始网络请求
     * @param poi 点
     */
    private com.autonavi.common.Callback.Cancelable startNetWork(POI poi, AroundSearchInfo info){
        com.autonavi.common.Callback.Cancelable cancelable = null;
        // A request is made when no list exists or it has fewer than 10 entries; otherwise the
        // passed data is shown through the handler.
        if(info.businessPOIList == null || 10 > info.businessPOIList.size()){
            mPorProgressBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.INVISIBLE);
            int pageNum = info.businessPageNum;
            // This test repeats the outer one, so pageNum is always 0 here and the request asks
            // for page 1; for example a passed list of 4 entries fetches page 1 with businessCount
            // as the total.
            if(info.businessPOIList == null || 10 > info.businessPOIList.size()){
                pageNum = 0;
            }
            cancelable = mController.search(this, poi.getPoint(), mSearchInfo.timeOpt,pageNum+1, info.businessCount,
                    mSearchInfo.iconMD5);
        }else{
            mHandler.sendEmptyMessage(MessageHandler.REFRESH_DATA);
        }
        return cancelable;
    }

    /**
     * 设置标题
     */
    private void setTitleData() {
        mTvTitle.setText(mSearchInfo.businessName);
    }
    /**
     * 设置数据
     * @param searchInfo 周边搜索数据
     */
    private void setListData(AroundSearchInfo searchInfo) {
        // Example: businessCount 25 with 10 entries loaded enables PULL_FROM_END; 10 of 10
        // disables pull-up.
        setPullToRefreshFooter(searchInfo.businessCount,
                searchInfo.businessPOIList.size());
        mListView.setVisibility(View.VISIBLE);
        // A new adapter is built for page 1 or when none exists; later pages only call
        // notifyDataSetChanged, so new rows appear only if the existing adapter's list already
        // holds them.
        if(mPOIListAdapter != null && 1 != searchInfo.businessPageNum){
            mPOIListAdapter.notifyDataSetChanged();
        }else {
            mPOIListAdapter = new BusinessListAdapter(this,searchInfo.businessPOIList);
            mListView.setAdapter(mPOIListAdapter);
        }
    }

    /**
     * 设置 下拉刷新的footer
     * @param count 数据总数
     * @param dataNumber 当前数据数量
     */
    private void setPullToRefreshFooter(int count, int dataNumber) {
        if (count > dataNumber){
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }


    @Override
    public void onClick(View v) {
        if(v == mBtnBack){
            CC.closeTop();
        }
    }
    @Override
    public AroundSearchInfo prepare(byte[] data) {
        // Parsing errors are only printed; searchInfo stays null when mParser is null or parsing
        // throws.
        AroundSearchInfo searchInfo = null;
        try {
            if (mParser != null) {
                mParser.parser(data);
                searchInfo = mParser.searchInfo;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchInfo;
    }

    @Override
    public void callback(AroundSearchInfo res) {
        // Success is judged by the errorCode left by the last parse: 1 stores the result and
        // refreshes, any other value is treated like a network error.
        if(mParser.errorCode == 1){
            mSearchInfo = res;
            //刷新页面
            mHandler.sendEmptyMessage(MessageHandler.REFRESH_DATA);
        }else {
            //显示提示
            mHandler.sendEmptyMessage(MessageHandler.NET_ERROR);
        }
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        // Any request failure takes the same path as a non-1 errorCode.
        mHandler.sendEmptyMessage(MessageHandler.NET_ERROR);
    }

    /**
     * 关闭进度条
     */
    private void dismissProgress() {
        // Shared by both handler cases; NET_ERROR afterwards hides the list again.
        mListView.setVisibility(View.VISIBLE);
        mPorProgressBar.setVisibility(View.GONE);
        mProgressDlg.dismiss();
        mListView.onRefreshComplete();
    }

    /**
     * @return 网络请求提示框
     */
    private ProgressDlg initProgressDlg() {
        ProgressDlg  mProgressDlg;
        // A cancelled dialog also cancels the network request through CancelListener.
        mProgressDlg = new ProgressDlg(getActivity(), getContext()
                .getString(R.string.ic_net_proc_querydata));
        mProgressDlg.setCancelable(true);
        mProgressDlg.setOnCancelListener(new CancelListener());
        return mProgressDlg;
    }

    /**
     * 取消网络请求
     */
    private void cancNetWork() {
        if(mCancelable != null){
            mCancelable.cancel();
        }
    }

    /**
     * 监听器
     */
    final class PullUpRefreshListener implements PullToRefreshBase.OnPullRefreshListener<ListView> {
        @Override
        public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A new page is requested only while businessCount exceeds the loaded entries; cached
            // data first resets the page to 0, so e.g. a cache at page 3 fetches page 1 instead of
            // page 4.
            if (mSearchInfo.businessCount > mSearchInfo.businessPOIList.size()) {
                if(mSearchInfo.isCache){
                    mSearchInfo.isCache = false;
                    mSearchInfo.businessPageNum = 0;
                }
                int nextPage = mSearchInfo.businessPageNum + 1;
                // The new Cancelable replaces the old one, so onStop and the dialog cancel only
                // the latest request.
                mCancelable = mController.search(AroundBusinessMoreFragment.this,
                        mPOI.getPoint(), mSearchInfo.timeOpt,
                        nextPage, mSearchInfo.businessCount,
                        mSearchInfo.iconMD5);
            } else {
                CC.showTips("没有下一页了");
            }
        }
    }

    final class CancelListener implements DialogInterface.OnCancelListener{
        @Override
        public final void onCancel(DialogInterface dialog) {
            cancNetWork();
        }
    }
    /**
     * 处理handler
     */
    final class MessageHandler extends Handler {
        static final int REFRESH_DATA = 0;
        static final int NET_ERROR = 1;
        @Override
        public final void handleMessage(Message msg) {
            // Any other what value is ignored.
            switch(msg.what){
                case REFRESH_DATA:
                    dismissProgress();
                    mListView.onRefreshComplete();
                    setListData(mSearchInfo);
                    break;
                case NET_ERROR:
                    dismissProgress();
                    // On error the list is hidden after dismissProgress made it visible, leaving
                    // only the tip shown.
                    mListView.setVisibility(View.GONE);
                    CC.showTips(getContext().getString(R.string.net_error_message));
                    break;
            }
        }
    }

}
