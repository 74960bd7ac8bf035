/*
 * Runs the search screen for the current indoor building: two category grids built from the
 * building's shop and public categories, plus a result panel with a keyword field laid over them.
 * IndoorSearchData is created in onViewCreated. If its data is not ready, a blocking progress
 * dialog stays up until the data object sends message 1000 to the handler, which calls initView to
 * build the grids. Business categories and keywords fill the in-panel result list. Public
 * categories and result-list taps return their data to the calling fragment through setResult and
 * close this one. Back first closes the result panel before leaving the fragment.
 */
package com.autonavi.map.indoor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.indoor.widget.IndoorEditText;
import com.autonavi.map.indoor.widget.IndoorGridView;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IndoorCategory;
import unnamed.IndoorDataCenter;
import unnamed.IndoorSearchAdapter;
import unnamed.IndoorSearchData;
import unnamed.KeyboardUtil;
import unnamed.Logger;
import unnamed.SearchTextWatcher;

public class IndoorSearchFragment extends NodeFragment implements OnClickListener, OnTouchListener {
    ImageButton clearButton;
    TextView resultTipView;
    ListView resultListView;
    IndoorEditText searchEditText;
    Context context;
    IndoorSearchAdapter resultAdapter = null;
    /**
     * Created once per view in onViewCreated and destroyed and set to null in onDestroyView.
     */
    IndoorSearchData searchData;
    private ProgressDialog loadingDialog;
    /**
     * Receives message 1000 from searchData when loading ends and builds the category grids.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    IndoorSearchFragment.this.initView();
                    break;
            }
        }
    };
    private LinearLayout businessLayout, serviceLayout;
    private TextView businessTextView;
    private IndoorGridView businessGridView, serviceGridView;
    private ImageButton backButton;
    private View searchResultView;
    private View rootView;
    private ImageButton resultBackButton;
    private TextView categoryTextView; // Search Bar
    /**
     * Grid items are maps built in initView, where "type" is the lower-cased category type and
     * "icon" a drawable id. If searchData is null the panel opens with the list unchanged, and the
     * tap is logged whether or not results exist.
     */
    private OnItemClickListener mBunsinessItemClickListener = new OnItemClickListener() { // business item click
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) parent.getAdapter().getItem(position);
            String type;
            int iconId;
            if (hashMap != null && hashMap.get("type") != null) {
                iconId = ((Integer) hashMap.get("icon")).intValue();
                type = hashMap.get("type").toString();
                searchResultView.setVisibility(View.VISIBLE);
                if (IndoorSearchFragment.this.searchData != null) {
                    List indoorSearchResults = IndoorSearchFragment.this.searchData.selectBySndtType(type);
                    // An empty result shows a short toast instead of the list.
                    if (indoorSearchResults != null && indoorSearchResults.size() > 0) {
                        IndoorSearchFragment.this.resultAdapter.setCategoryResults(iconId, indoorSearchResults);
                        IndoorSearchFragment.this.resultListView.setSelection(0);
                        IndoorSearchFragment.this.resultListView.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(IndoorSearchFragment.this.context, "\u672a\u67e5\u8be2\u5230\u7ed3\u679c", Toast.LENGTH_SHORT).show();
                    }
                }
                JSONObject logData = new JSONObject();
                try {
                    logData.put("indoor_search_category", type);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLog(10101, 1, logData);
            }
        }
    };
    /**
     * Returns the matching list and a search object flagged as coming from a public category to
     * the caller, then closes. A failing lookup counts as no list, so the fragment stays open, but
     * an empty non-null list is still returned.
     */
    private OnItemClickListener mServiceItemClickListener = new OnItemClickListener() {
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) parent.getAdapter().getItem(position);
            List list;
            if (hashMap != null && hashMap.get("type") != null) {
                IndoorSearchResult searchResult = new IndoorSearchResult();
                searchResult.mSndtType = hashMap.get("type").toString();
                searchResult.isFromSearchPubBack = true;
                try {
                    list = IndoorSearchFragment.this.searchData.selectBySndtType(searchResult.mSndtType);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("mServiceItemClickListener", "selectBySNDTType");
                    list = null;
                }
                if (list != null) {
                    NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                    fragmentBundle.putObject("SELECT_LIST", list);
                    fragmentBundle.putObject("SEARCH_OBJ", searchResult);
                    setResult(NodeFragment.ResultType.OK, fragmentBundle);
                    finishFragment();
                }

                JSONObject logData = new JSONObject();
                try {
                    logData.put("indoor_search_category", searchResult.mSndtType);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLog(10101, 1, logData);
            }
        }
    };
    /**
     * The list adapter's items are IndoorSearchResult objects; isFromSearchPubBack is set false
     * here and true on the service path, which tells the caller where the result came from.
     */
    private OnItemClickListener mResultItemClickListener = new OnItemClickListener() {
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            IndoorSearchResult searchResult = (IndoorSearchResult) parent.getAdapter().getItem(position);
            searchResult.isFromSearchPubBack = false;
            NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
            fragmentBundle.putObject("SEARCH_OBJ", searchResult);
            setResult(NodeFragment.ResultType.OK, fragmentBundle);
            finishFragment();
            JSONObject logData = new JSONObject();
            try {
                logData.put("indoor_search_list_click", searchResult.mNaviId);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            LogManager.actionLog(10101, 3, logData);
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.indoor_view_search, null);
    }

    /**
     * A later view builds a new IndoorSearchData because onViewCreated creates one only when the
     * field is null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup
        if (searchData != null) {
            searchData.destroy();
            searchData = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        rootView = view;
        backButton = (ImageButton) rootView.findViewById(R.id.indoor_search_category_btn_back);
        backButton.setOnClickListener(this);

        categoryTextView = (TextView) rootView.findViewById(R.id.indoor_search_category_textview);
        categoryTextView.setOnClickListener(this);

        searchResultView = getView().findViewById(R.id.indoor_search_result_view);
        resultBackButton = (ImageButton) searchResultView.findViewById(R.id.indoor_search_result_btn_back);
        resultBackButton.setOnClickListener(this);

        searchEditText = (IndoorEditText) searchResultView.findViewById(R.id.indoor_search_edittext);
        // actionId 3 is EditorInfo.IME_ACTION_SEARCH. The search action is consumed even when the
        // trimmed text is blank, while other actions pass through.
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String key = null;
                if (actionId == 3) {
                    if (!TextUtils.isEmpty(IndoorSearchFragment.this.searchEditText.getText().toString().trim())) {
                        key = IndoorSearchFragment.this.searchEditText.getText().toString().trim();
                        List list;
                        if (IndoorSearchFragment.this.searchData != null) {
                            list = IndoorSearchFragment.this.searchData.searchByKeyword(key);
                            // A null list shows the tip but leaves the result list's visibility as
                            // it was.
                            if (list != null) {
                                IndoorSearchFragment.this.resultAdapter.setKeywordResults(key, list);

                                if (list.size() == 0) {
                                    IndoorSearchFragment.this.resultTipView.setVisibility(View.VISIBLE);
                                    IndoorSearchFragment.this.resultListView.setVisibility(View.GONE);
                                } else {
                                    IndoorSearchFragment.this.resultTipView.setVisibility(View.GONE);
                                    IndoorSearchFragment.this.resultListView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                IndoorSearchFragment.this.resultTipView.setVisibility(View.VISIBLE);
                            }
                        }
                        KeyboardUtil.hideSoftInput(IndoorSearchFragment.this.context, v);
                    }
                    return true;
                }
                return false;
            }
        });

        // Runs a keyword search on every change while the field has focus, so results update as
        // the user types.
        searchEditText.searchTextWatcher = new SearchTextWatcher() {
            private int editStart;
            private int editEnd;

            @Override
            public final void afterTextChanged(Editable editable) {

                editStart = searchEditText.getSelectionStart();
                editEnd = searchEditText.getSelectionEnd();
                // Input is capped at 20 characters by deleting the character just before the
                // cursor, e.g. typing a 21st character at the end gives delete(20, 21).
                if (editable.length() > 20) { // max length
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editEnd;
                    searchEditText.setText(editable);
                    searchEditText.setSelection(tempSelection);
                } else if (editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else if (editable.length() == 0) { // hide
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public final void onTextChanged(CharSequence charSequence) {
                String key = charSequence.toString().trim();
                // Blank input hides the list but not the tip, and only while the field is focused,
                // so programmatic resets when unfocused change nothing.
                if ("".equals(key)) {
                    if (searchEditText.isFocused()) {
                        resultListView.setVisibility(View.GONE);
                    }
                } else if (searchEditText.isFocused()) {
                    List list;
                    if (searchData != null) {
                        list = searchData.searchByKeyword(key);
                        if (list != null) {
                            resultAdapter.setKeywordResults(key, list);
                            if (list.size() == 0) {
                                resultTipView.setVisibility(View.VISIBLE);
                                resultListView.setVisibility(View.GONE);
                            } else {
                                resultTipView.setVisibility(View.GONE);
                                resultListView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            resultTipView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };

        clearButton = (ImageButton) searchResultView.findViewById(R.id.indoor_search_edittext_clear_btn);
        clearButton.setOnClickListener(this);

        resultTipView = (TextView) searchResultView.findViewById(R.id.indoor_search_result_tip);
        resultListView = (ListView) searchResultView.findViewById(R.id.indoor_search_result_list);
        // The touch listener hides the keyboard when the list is touched, while the item listener
        // returns the tapped result.
        resultListView.setOnTouchListener(this);
        resultListView.setOnItemClickListener(this.mResultItemClickListener);

        // set adapter
        this.resultAdapter = new IndoorSearchAdapter(this.context);
        this.resultListView.setAdapter(this.resultAdapter);

        // init data
        if (this.searchData == null) {
            this.searchData = new IndoorSearchData();
            this.searchData.setHandler(this.handler);
            if (!this.searchData.isDataReady()) {
                this.loadingDialog = ProgressDialog.show(getActivity(), null, "\u6b63\u5728\u52a0\u8f7d\u641c\u7d22\u6570\u636e...");
                this.loadingDialog.setCancelable(false);

                this.searchData.open();
                this.searchData.prepareData();
                this.searchData.startLoading();
            } else {
                this.searchData.open();
                initView();
            }
        }
    }

    /**
     * Both grids are built from the current building's categories. A category is shown only if a
     * drawable named indoor_ plus its lower-cased type exists, e.g. type FOOD needs indoor_food,
     * because getIdentifier returns 0 otherwise.
     */
    private void initView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Business category
        businessLayout = (LinearLayout) rootView.findViewById(R.id.indoor_bussiness_layout);
        businessTextView = (TextView) rootView.findViewById(R.id.indoor_bussiness_textview);
        businessGridView = (IndoorGridView) rootView.findViewById(R.id.indoor_business_gridview);

        List categories = IndoorDataCenter.getInstance().getCurrentBuilding().mShopCategory;
        // If every category lacks a drawable, the layout is still shown with an empty grid.
        if (categories != null && categories.size() > 0) {
            SimpleAdapter adapter = null;
            List<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();

            for (int i = 0; i < categories.size(); i++) {
                IndoorCategory category = (IndoorCategory) categories.get(i);
                String imageName = category.getType().toLowerCase();
                String itemName = category.getName();
                // get image resource
                int imageId = this.context.getResources().getIdentifier(
                        "indoor_" + imageName, "drawable",
                        this.context.getPackageName());
                if (imageId > 0) {
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("icon", imageId);
                    item.put("name", itemName);
                    item.put("type", imageName);
                    itemList.add(item);
                }
            }

            adapter = new SimpleAdapter(this.context, itemList,
                    R.layout.indoor_gridview_item, new String[]{"icon", "name"},
                    new int[]{R.id.gridview_item_image, R.id.gridview_item_text});

            // set adapter
            this.businessGridView.setAdapter(adapter);
            businessGridView.setOnItemClickListener(this.mBunsinessItemClickListener);

            // Title
            if (IndoorDataCenter.getInstance().getCurrentBuilding().mAutoNaviType / 10000 == 6) { // Change category title
                businessTextView.setText("\u7cbe\u54c1\u5546\u5bb6");
            } else {
                businessTextView.setText("\u670d\u52a1\u5206\u7c7b");
            }

            // Show
            businessLayout.setVisibility(View.VISIBLE);
        } else {
            businessLayout.setVisibility(View.GONE);
        }

        // Public category
        this.serviceLayout = (LinearLayout) rootView.findViewById(R.id.indoor_service_layout);
        this.serviceGridView = (IndoorGridView) rootView.findViewById(R.id.indoor_service_gridview);
        categories = IndoorDataCenter.getInstance().getCurrentBuilding().mPubCategory;
        // Public categories follow the same icon rule but use mServiceItemClickListener, which
        // returns to the caller instead of filling the panel.
        if (categories != null && categories.size() > 0) {
            SimpleAdapter adapter = null;
            List<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();

            for (int i = 0; i < categories.size(); i++) {
                IndoorCategory category = (IndoorCategory) categories
                        .get(i);
                // image name
                String imageName = category.getType().toLowerCase();
                String itemName = category.getName();
                // get image resource
                int imageId = this.context.getResources().getIdentifier(
                        "indoor_" + imageName, "drawable",
                        this.context.getPackageName());
                if (imageId > 0) {
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("icon", imageId);
                    item.put("name", itemName);
                    item.put("type", imageName);
                    itemList.add(item);
                }
            }

            adapter = new SimpleAdapter(this.context, itemList,
                    R.layout.indoor_gridview_item, new String[]{"icon", "name"},
                    new int[]{R.id.gridview_item_image, R.id.gridview_item_text});

            // set adapter
            this.serviceGridView.setAdapter(adapter);
            this.serviceGridView.setOnItemClickListener(this.mServiceItemClickListener);

            // show
            this.serviceLayout.setVisibility(View.VISIBLE);
        } else {
            this.serviceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.indoor_search_category_btn_back:
                finishFragment();
                break;

            // Opens the result panel with the list hidden and focuses the field; the keyboard is
            // requested 100 ms later, after focus has been requested.
            case R.id.indoor_search_category_textview:
                this.searchResultView.setVisibility(View.VISIBLE);
                this.resultListView.setVisibility(View.GONE);
                this.searchEditText.setFocusable(true);
                this.searchEditText.setFocusableInTouchMode(true);
                this.searchEditText.requestFocus();
                new Handler().postDelayed(new Runnable() {
                    public final void run() {
                        // auto show keyboard
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(IndoorSearchFragment.this.searchEditText, 0);
                    }
                }, 100L);
                break;

            // Text is cleared while the field is still focused, so onTextChanged hides the list
            // before the panel itself is hidden.
            case R.id.indoor_search_result_btn_back:
                IndoorSearchFragment.this.searchEditText.setText("");
                KeyboardUtil.hideSoftInput(IndoorSearchFragment.this.context, IndoorSearchFragment.this.searchEditText);
                IndoorSearchFragment.this.searchResultView.setVisibility(View.GONE);
                IndoorSearchFragment.this.resultTipView.setVisibility(View.GONE);
                break;

            case R.id.indoor_search_edittext_clear_btn:
                this.searchEditText.setText("");
                this.clearButton.setVisibility(View.GONE);
                break;

            default:

                break;
        }
    }

    /**
     * Returns false so the list still scrolls and receives item clicks after the keyboard is
     * hidden.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.indoor_search_result_list &&
                event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideSoftInput(IndoorSearchFragment.this.context, view);
        }
        return false;
    }

    /**
     * While the result panel is visible, back only empties the adapter lists, resets the field,
     * hides the keyboard and closes the panel, returning TYPE_IGNORE so the fragment stays;
     * otherwise the default handling applies.
     */
    @Override
    public ON_BACK_TYPE onBackPressed() {
        // dismiss search view
        if (this.searchResultView.getVisibility() == View.VISIBLE) {
            if (this.resultAdapter != null) {
                if (this.resultAdapter.resultList != null) {
                    this.resultAdapter.resultList.clear();
                }
                if (this.resultAdapter.cachedList != null) {
                    this.resultAdapter.cachedList.clear();
                }
            }

            this.searchEditText.setText("");
            KeyboardUtil.hideSoftInput(this.context, this.searchEditText);
            this.searchResultView.setVisibility(View.GONE);
            this.resultTipView.setVisibility(View.GONE);
            return ON_BACK_TYPE.TYPE_IGNORE;
        } else {
            return super.onBackPressed();
        }
    }
}
