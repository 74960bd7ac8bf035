/*
 * Builds a compound search box by inflating a layout into this RelativeLayout and wiring its edit
 * field and clear button. Gaining focus on the edit field calls showHistory and requests the soft
 * keyboard after a delay; losing focus hides the keyboard. The keyboard request goes through
 * mHandler as an INPUT_METHOD_SHOW message posted 500 ms later, and hideInputMethod removes any
 * pending one first, so a quick focus loss cancels the show. Clicking the empty focused field or
 * the clear button also routes to showHistory, which calls readHistoryFromDb with type 0.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.minimap.custom.R;

public class SearchInputView extends RelativeLayout {

    /**
     * Edit field found by the search_text id; initListeners sets its focus listener, IME option
     * and click listener.
     */
    private AutoCompleteEdit mEditSearch;

    private ImageButton mBtnVoice;

    private ImageButton mBtnSearchClear;

    private View input_progressbar;

    public enum HistoryType {
        SearchHistory, NaviHistory
    };

    /**
     * Defaults to SearchHistory and is changed only through setShowHistoryType.
     */
    private HistoryType mLoadHistoryType = HistoryType.SearchHistory;

    public SearchInputView(Context context) {
        super(context);
        initViews(context);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SearchInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * All three constructors call this. Inflating with attachToRoot true makes the layout's
     * children children of this view, so findViewById on this works afterwards; initListeners must
     * run after the lookups because it dereferences mEditSearch and mBtnSearchClear.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_input_view, this, true);
        input_progressbar = findViewById(R.id.input_progressbar);
        mEditSearch = (AutoCompleteEdit) findViewById(R.id.search_text);
        mBtnVoice = (ImageButton) findViewById(R.id.btn_voice);
        mBtnSearchClear = (ImageButton) findViewById(R.id.search_clear);
        initListeners();
    }

    /**
     * 刷新历史记录界面
     */
    public final static int MSG_REFRASH_HIS_UI = 0;
    /**
     * 刷新输入提示
     */
    public final static int MSG_REFRASH_TIP_UI = 1;

    public void injectViews() {

    }

    public void setShowHistoryType(HistoryType historyType) {
        mLoadHistoryType = historyType;
    }

    private void initListeners() {
        this.mEditSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showHistory();
                    // 弹出输入法
                    showInputMethod();
                } else {
                    // 关闭输入法
                    hideInputMethod();
                }
            }
        });
        // Makes the keyboard's action key show as a search action; no editor action listener is
        // attached in this class.
        this.mEditSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        this.mEditSearch.setOnClickListener(mSearchClickListener);

        this.mBtnSearchClear.setOnClickListener(mClearClickListener);
    }

    public void showHistory() {
        readHistoryFromDb(0);
    }

    public void readHistoryFromDb(final int type) {
    }

    /**
     * Does not show the keyboard directly; it queues a message that mHandler handles later on this
     * thread.
     */
    private void showInputMethod() {
        // 开启输入法
        Message msg = new Message();
        msg.what = INPUT_METHOD_SHOW;
        // Delayed by 500 ms; if focus leaves within that time, hideInputMethod removes this
        // message and the keyboard never appears.
        mHandler.sendMessageDelayed(msg, 500);
    }

    public void hideInputMethod() {
        // Cancels a pending delayed show so the keyboard does not pop up after focus has already
        // moved away.
        mHandler.removeMessages(INPUT_METHOD_SHOW);
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditSearch.getApplicationWindowToken(), 0);
    }

    /**
     * Message code that mHandler matches; only the delayed keyboard show uses it.
     */
    private static final int INPUT_METHOD_SHOW = 2001;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case INPUT_METHOD_SHOW:
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Requests the keyboard for the edit field with no flags.
                imm.showSoftInput(mEditSearch, 0);
                break;
            }
        }
    };

    private OnClickListener mSearchClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            // Only an empty, already focused field reopens history on click; a first tap is
            // handled by the focus listener instead, and a field holding text is left alone.
            if (mEditSearch.isFocused() && (mEditSearch.getText().length() == 0)) {
                showHistory();
            }
        }
    };

    private OnClickListener mClearClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            // Clearing the text is followed by showHistory so the now empty field lists history
            // again.
            mEditSearch.setText("");
            showHistory();
        }
    };

    /**
     * Callback contract with one method for showing suggestions and one for history; nothing in
     * this class calls it.
     */
    public interface SearchInputViewListener {

        /**
         * 显示搜索建议列表
         */
        void showSuggestList();

        /**
         * 显示历史记录列表
         */
        void showHistoryList();
    };
}
