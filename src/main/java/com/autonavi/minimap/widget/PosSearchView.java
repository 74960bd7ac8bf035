/*
 * Text changes in the input drive the whole flow. Empty text cancels any pending suggestion
 * request and rebuilds the history rows. Other text hides the history and starts a suggestion
 * request whose answer fills the drop-down adapter and the tips list in the same order. A click,
 * the keyboard's search key or a history row ends in submit, which builds a SearchPoi, stores its
 * name under the history tag chosen by hisType and searchType, and hands it to onSubmit. The
 * listener and the toggled views are only used if the page sets them before the user types;
 * self_call must be set only around the page's own setText calls.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.history.HistoryCookie;
import com.autonavi.server.GetInputSuggestionResponser;
import com.autonavi.server.request.AosInputSuggestionParam;
import com.autonavi.server.request.NetRequestCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchPoi;
import unnamed.StationSearchListener;
import unnamed.StationSearchPanelImpl;

/**
 * The search box of the bus line, hotel and quick navigation pages: an input (id search_text) with
 * a clear button. While the user types it asks the server for suggestions and shows them under the
 * input; with the input empty it shows the search history of its kind in the history view the page
 * hands in. The keyboard's search key submits the text (the page's search button runs the page's
 * own handler), a tapped suggestion or history entry submits that entry; each submission is kept
 * in the history.
 */
public class PosSearchView extends LinearLayout {

    /**
     * Page callbacks. The two search-button callbacks fire only when usability actually changes,
     * never twice in a row with the same value.
     */
    public interface PosSearchViewEventListener {
        void onSuggListShow();

        void onSuggListHidden();

        void onSearchButtonUsable();

        void onSearchButtonDisable();

        void onSubmitClicked(SearchPoi poi);
    }

    /**
     * These are built here but never started by this class; each slides by one view width over 200
     * ms.
     */
    public Animation animRightIn;
    public Animation animRightOut;
    public Animation animLeftIn;
    public Animation animLeftOut;
    /** Set around text the page writes itself, so that text is not looked up. */
    public boolean self_call;

    private final AutoCompleteEdit searchEdit;
    private final Button clearButton;
    private final Button voiceButton;
    private View searchButton;
    private View suggestView;
    private View historyView;
    private View otherView;
    private NodeFragment fragment;
    private PosSearchViewEventListener listener;
    private GeoPoint center;
    private String citycode = "";
    private int searchType;
    private String category = "";
    private int fromPage;
    private int hisType;
    /**
     * On by default. When off, typing still cancels any pending request, but nothing new is asked
     * for or shown.
     */
    private boolean suggestionEnable = true;
    private boolean voiceSearch;
    private boolean searchUsable;
    /**
     * Holds at most one request in flight. It is cancelled and cleared before each new request, on
     * empty text and on submit.
     */
    private Callback.Cancelable suggestRequest;
    /**
     * Holds the TipItems behind the current drop-down rows in row order, so a clicked row's
     * position finds its suggestion.
     */
    private final List<TipItem> tips = new ArrayList<TipItem>();

    public PosSearchView(Context context) {
        this(context, null);
    }

    public PosSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchEdit = new AutoCompleteEdit(context);
        searchEdit.setId(R.id.search_text);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Once an adapter is set, one typed character is enough for the drop-down to be allowed
        // open.
        searchEdit.setThreshold(1);
        // A zero width with weight 1 gives the input all the width the two buttons leave free.
        addView(searchEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        clearButton = new Button(context);
        clearButton.setText("×");
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        voiceButton = new Button(context);
        voiceButton.setText("语音");
        voiceButton.setVisibility(GONE);
        addView(voiceButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        animRightIn = slide(1, 0);
        animRightOut = slide(0, 1);
        animLeftIn = slide(-1, 0);
        animLeftOut = slide(0, -1);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged with empty text, which cancels the
                // request and shows the history.
                searchEdit.setText("");
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showIatDialog();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action or a raw Enter key event, for example from
                // a hardware keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // A hardware Enter arrives as a down event and then an up event. Only the down
                    // event submits, so one press submits once, while returning true consumes
                    // both.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submit(null, searchEdit.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the position is past tips, the row text is submitted as typed text with no
                // TipItem.
                submit(position < tips.size() ? tips.get(position) : null, String.valueOf(parent.getItemAtPosition(position)));
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the trimmed text decides the search state. For "  ", the clear button shows
                // (length 2), but search is not usable and the history appears.
                String text = s.toString().trim();
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                setSearchUsable(text.length() > 0);
                // The clear button and search state have already been updated, so text the page
                // writes still enables or disables search without starting a lookup.
                if (self_call) {
                    return;
                }
                if (text.length() == 0) {
                    cancelSuggestNetWork();
                    showHistory();
                } else {
                    // Hides the history before requesting, so it does not stay under the incoming
                    // suggestions.
                    toggle(historyView, false);
                    requestSuggestions(text);
                }
            }
        });
    }

    /**
     * Offsets are fractions of the view's own width. For example, slide(1, 0) starts one width to
     * the right and ends in place.
     */
    private static Animation slide(float from, float to) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        return animation;
    }

    public void setFragment(NodeFragment fragment) {
        this.fragment = fragment;
    }

    public void setPosSearchViewEventListener(PosSearchViewEventListener listener) {
        this.listener = listener;
    }

    /** The page's search button, usable only while there is text; its click stays the page's own. */
    public void setSearchButton(View button) {
        searchButton = button;
        if (button != null) {
            // Applies the current state at once, because setSearchUsable only touches the button
            // when the state changes.
            button.setEnabled(searchUsable);
        }
    }

    /** The views shown for suggestions, for the history and otherwise; any may be null. */
    public void setTogleView(View suggest, View history, View other) {
        suggestView = suggest;
        historyView = history;
        otherView = other;
    }

    /**
     * Sets where and what is searched: the centre, the city code, the search type (1 bus lines,
     * 3 hotels), the categories asked for and the id actions are logged under.
     */
    public void initPosSearch(NodeFragment fragment, GeoPoint center, String citycode, int searchType, String category,
                              int logId) {
        this.fragment = fragment;
        this.center = center;
        // A null city code becomes "", so the suggestion parameters never receive null here.
        this.citycode = citycode != null ? citycode : "";
        this.searchType = searchType;
        this.category = category != null ? category : "";
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode != null ? citycode : "";
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public void setHisType(int hisType) {
        this.hisType = hisType;
    }

    public void setSuggestionEnable(boolean enable) {
        suggestionEnable = enable;
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
    }

    public void setSuperIdBit1(String bit1) {
        SuperId.getInstance().reset();
        SuperId.getInstance().setBit1(bit1);
    }

    public void showVoiceBtn(boolean show) {
        voiceButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showSearchClearBtn(boolean show) {
        // The clear button shows only when asked for and the input holds at least one character.
        clearButton.setVisibility(show && searchEdit.length() > 0 ? VISIBLE : GONE);
    }

    /** Lets the user speak the text; what is recognised is written into the input and looked up. */
    public void showIatDialog() {
        // The panel is given the current text, and its result listener is set before it is shown.
        StationSearchPanelImpl panel = new StationSearchPanelImpl(getContext());
        panel.search(searchEdit.getText().toString());
        panel.listener = new StationSearchListener() {
            @Override
            public void onResults(String value) {
                // Writing the result runs afterTextChanged with self_call off, so a spoken word
                // starts a suggestion request like typed text.
                voiceSearch = true;
                searchEdit.setText(value);
                // Puts the cursor at the end of the recognised text.
                searchEdit.setSelection(value.length());
            }

            @Override
            public void onNoResult() {
                searchEdit.requestFocus();
            }
        };
        panel.show();
    }

    /** The history of this kind of search: bus lines, hotels or plain keywords. */
    private String historyTag() {
        // hisType 1 takes priority: with searchType 3 and hisType 1, the bus line history is used,
        // not the hotel one.
        if (hisType == 1 || searchType == 1) {
            return HistoryCookie.BUSLINE_HISTORY_COOKIE_TAG;
        }
        return searchType == 3 ? HistoryCookie.ORDER_HOTEL_HISTORY_COOKIE_TAG : HistoryCookie.KEYWORD_HISTORY_COOKIE_TAG;
    }

    /** Fills the history view with the stored entries, newest first; tapping one submits it. */
    public void showHistory() {
        // Closes the drop-down and the suggestion view first, so only one list is visible.
        searchEdit.dismissDropDown();
        toggle(suggestView, false);
        if (listener != null) {
            listener.onSuggListHidden();
        }
        // If the history view is not a ViewGroup, it is shown as is, without rows; a null view
        // changes nothing.
        if (!(historyView instanceof ViewGroup)) {
            toggle(historyView, true);
            return;
        }
        ViewGroup container = (ViewGroup) historyView;
        // Rows are rebuilt on every call, so repeated calls do not stack duplicates.
        container.removeAllViews();
        for (final String entry : new HistoryCookie(getContext()).getHistoryList(historyTag())) {
            if (TextUtils.isEmpty(entry)) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(entry);
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // self_call keeps afterTextChanged from starting a lookup for the written
                    // entry. It is reset before submit so later typing behaves normally.
                    self_call = true;
                    searchEdit.setText(entry);
                    self_call = false;
                    submit(null, entry);
                }
            });
            container.addView(row);
        }
        // The history and the other view are exclusive: a history with no non-empty entries shows
        // the other view instead.
        toggle(historyView, container.getChildCount() > 0);
        toggle(otherView, container.getChildCount() == 0);
    }

    public void cancelSuggestNetWork() {
        if (suggestRequest != null) {
            suggestRequest.cancel();
            suggestRequest = null;
        }
    }

    private void requestSuggestions(final String keyword) {
        // Cancels first, so at most one request is ever pending, even when suggestions are
        // disabled.
        cancelSuggestNetWork();
        if (!suggestionEnable) {
            return;
        }
        // Without a centre, a fresh GeoPoint supplies the coordinates.
        GeoPoint point = center != null ? center : new GeoPoint();
        AosInputSuggestionParam param = new AosInputSuggestionParam(keyword, citycode, "", citycode, category, "",
                searchType == 1, null, point.x, point.y);
        suggestRequest = CC.get(new NetRequestCallback<GetInputSuggestionResponser>(new GetInputSuggestionResponser(),
                new Callback<GetInputSuggestionResponser>() {
                    @Override
                    public void callback(GetInputSuggestionResponser result) {
                        // Drops answers to outdated text. After typing "ab" and then "abc", a late
                        // answer for "ab" no longer matches and is ignored.
                        if (keyword.equals(searchEdit.getText().toString().trim())) {
                            showSuggestions(result.tipItems);
                        }
                    }

                    @Override
                    public void error(Throwable ex, boolean isCallbackError) {
                        // On failure, the list is emptied and hidden whatever the current text.
                        showSuggestions(null);
                    }
                }), param);
    }

    private void showSuggestions(List<TipItem> items) {
        // tips is replaced before the adapter, so row positions and tips agree.
        tips.clear();
        if (items != null) {
            tips.addAll(items);
        }
        List<String> names = new ArrayList<String>();
        for (TipItem tip : tips) {
            names.add(tip.name);
        }
        searchEdit.setAdapter(new Suggestions(getContext(), names));
        // Opens the drop-down only while the input is attached to a window and there is at least
        // one name.
        boolean shown = !names.isEmpty() && searchEdit.getWindowToken() != null;
        if (shown) {
            searchEdit.showDropDown();
        } else {
            searchEdit.dismissDropDown();
        }
        toggle(suggestView, shown);
        if (listener != null) {
            if (shown) {
                listener.onSuggListShow();
            } else {
                listener.onSuggListHidden();
            }
        }
    }

    private void setSearchUsable(boolean usable) {
        // Repeated calls with the same value notify neither the button nor the listener.
        if (usable == searchUsable) {
            return;
        }
        searchUsable = usable;
        if (searchButton != null) {
            searchButton.setEnabled(usable);
        }
        if (listener != null) {
            if (usable) {
                listener.onSearchButtonUsable();
            } else {
                listener.onSearchButtonDisable();
            }
        }
    }

    /** Hands the entry (a suggestion, or the text typed) to the page and keeps it in the history. */
    private void submit(TipItem tip, String text) {
        // Null text is treated as "", and surrounding spaces are dropped.
        String keyword = text != null ? text.trim() : "";
        cancelSuggestNetWork();
        searchEdit.dismissDropDown();
        SearchPoi poi = new SearchPoi();
        poi.keyword = keyword;
        // Uses the suggestion's name when it has one, otherwise the typed keyword.
        poi.name = tip != null && tip.name != null ? tip.name : keyword;
        if (tip != null) {
            poi.poiId = tip.poiid;
            poi.adcode = tip.adcode;
            poi.district = tip.district;
            poi.addr = tip.addr;
            poi.x = tip.x;
            poi.y = tip.y;
        }
        // Only non-empty names are stored. Searching on "   " gives the keyword "", stores
        // nothing, and is still handed to onSubmit.
        if (!TextUtils.isEmpty(poi.name)) {
            new HistoryCookie(getContext()).saveHistory(poi.name, historyTag());
        }
        onSubmit(tip, poi);
    }

    /** Hands a submission to the page; tip is the suggestion chosen, or null for typed text. */
    protected void onSubmit(TipItem tip, SearchPoi poi) {
        if (listener != null) {
            listener.onSubmitClicked(poi);
        }
    }

    /** The server's suggestions as they came: the input's own prefix filter is not applied to them. */
    private static final class Suggestions extends ArrayAdapter<String> {
        private final List<String> names;

        Suggestions(Context context, List<String> names) {
            // The base adapter gets its own copy of the list, while names is kept for the filter
            // results.
            super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(names));
            this.names = names;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    results.values = names;
                    results.count = names.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Only notifies; the adapter's list is left as it was built.
                    notifyDataSetChanged();
                }
            };
        }
    }

    /**
     * A null view is skipped, so pages may leave any toggled view unset.
     */
    private static void toggle(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
