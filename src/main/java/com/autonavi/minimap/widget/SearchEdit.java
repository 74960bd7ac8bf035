/*
 * Every edit passes through one TextWatcher. It records the previous text, consumes the one-shot
 * mSelfCall flag and lets the page's afterTextChanged veto the default reaction before deciding
 * between suggestions and onClearEdit. Focus drives the keyboard: gaining focus queues a delayed
 * show on mHandler, and losing focus cancels that message and hides the keyboard. The listener
 * must be set before the user types, or nothing is reported. onDestory must be called when the
 * page goes away, so that no delayed keyboard show or callback reaches it afterwards.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.db.model.TipItem;

/**
 * Search box of the search pages: a text field with a clear button and a progress spinner. Typing
 * reports the text to the ISearchEditEventListener: a non-empty text hides the history and asks
 * for suggestions, an emptied one (typed away or cleared) calls onClearEdit, and focus on an empty
 * box shows the history; picks from the history or suggestion lists come back through
 * onItemEventListener. Text set with mSelfCall on is taken as set by the page and starts no
 * suggestion.
 */
public class SearchEdit extends LinearLayout {

    /** Callbacks of the box to its page. */
    public interface ISearchEditEventListener {
        void onShowHistory(int length);

        void onHideHistory();

        void onShowSugg(int length);

        void onHideSugg();

        boolean afterTextChanged(Editable s);

        void onItemClicked(TipItem item);

        void onItemLongClicked(TipItem item);

        void onRoute(TipItem item);

        void onClearEdit();
    }

    /** Picks from the history and suggestion lists. */
    public interface OnItemEventListener {
        void onItemClicked(TipItem item);

        void onItemLongClicked(TipItem item);

        void onRoute(TipItem item);
    }

    /**
     * The message code the handler uses to open the soft keyboard.
     */
    private static final int INPUT_METHOD_SHOW = 2001;

    /**
     * The flag covers one change only: the next afterTextChanged clears it, whatever that change
     * is.
     */
    public boolean mSelfCall = false;

    public Animation animRightIn;

    public Animation animRightOut;

    private EditText mEditText;

    private Button mClearButton;

    private ProgressBar mProgressBar;

    private ISearchEditEventListener mListener;

    private boolean mVoiceSearch = false;

    /**
     * Holds the text from before the latest change, taken in beforeTextChanged.
     */
    private String mOldKeyWord = "";

    private int mFromPage;

    private long mAdcode;

    private GeoPoint mCenterPoint;

    /**
     * Forwards list picks to the page listener, so adapters can be given this object. The picks
     * are dropped while no page listener is set.
     */
    public OnItemEventListener onItemEventListener = new OnItemEventListener() {
        @Override
        public void onItemClicked(TipItem item) {
            if (mListener != null) {
                mListener.onItemClicked(item);
            }
        }

        @Override
        public void onItemLongClicked(TipItem item) {
            if (mListener != null) {
                mListener.onItemLongClicked(item);
            }
        }

        @Override
        public void onRoute(TipItem item) {
            if (mListener != null) {
                mListener.onRoute(item);
            }
        }
    };

    /**
     * Opens the keyboard for the input when the delayed message arrives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INPUT_METHOD_SHOW) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mEditText, 0);
                }
            }
        }
    };

    public SearchEdit(Context context) {
        super(context);
        initViews(context);
    }

    public SearchEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mClearButton = new Button(context);
        mClearButton.setText("×");
        mClearButton.setVisibility(View.GONE);
        addView(mClearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Slides by one view width over 200 ms. The box builds these animations but does not start
        // them.
        animRightIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animRightIn.setDuration(200);
        animRightOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animRightOut.setDuration(200);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mOldKeyWord = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is read and cleared before any early return, so it never outlives this
                // one change.
                boolean selfCall = mSelfCall;
                mSelfCall = false;
                // Uses the untrimmed length, so spaces alone still show the clear button.
                setClearButtonVisibility(s.length() > 0);
                // The page consumes the change by returning true. With no listener, nothing is
                // reported.
                if (mListener == null || mListener.afterTextChanged(s) || selfCall) {
                    return;
                }
                // Whitespace-only text counts as empty and calls onClearEdit. onShowSugg gets the
                // untrimmed length, so "ab " gives 3.
                if (s.toString().trim().length() > 0) {
                    mListener.onHideHistory();
                    mListener.onShowSugg(s.length());
                } else {
                    mListener.onClearEdit();
                }
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus on an empty box shows the history. The keyboard is queued whether or
                    // not there is text.
                    if (getText().length() == 0) {
                        showHistory();
                    }
                    showInputMethod();
                } else {
                    // Losing focus also cancels a keyboard show that is still waiting.
                    hideInputMethod();
                }
            }
        });
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs afterTextChanged with empty text, so the page gets onClearEdit
                // unless mSelfCall is set.
                mEditText.setText("");
            }
        });
    }

    public void setSearchEditEventListener(ISearchEditEventListener listener) {
        mListener = listener;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public String getTextFromEditSearch() {
        return getText().trim();
    }

    public void setText(String text) {
        mEditText.setText(text);
        // Moves the cursor to the end of the new text. A null text leaves the selection alone.
        if (text != null) {
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    public String getHint() {
        CharSequence hint = mEditText.getHint();
        return hint == null ? "" : hint.toString();
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    /** The text before the last change. */
    public String getOldKeyWord() {
        return mOldKeyWord;
    }

    public void setSelfCall(boolean selfCall) {
        mSelfCall = selfCall;
    }

    public boolean isVoiceSearch() {
        return mVoiceSearch;
    }

    public void setVoiceSearch(boolean voiceSearch) {
        mVoiceSearch = voiceSearch;
    }

    public void setFromPage(int fromPage) {
        mFromPage = fromPage;
    }

    public void setAdcode(long adcode) {
        mAdcode = adcode;
    }

    public void setCenterPoint(GeoPoint centerPoint) {
        mCenterPoint = centerPoint;
    }

    public void setSuperIdBit1(String bit1) {
        SuperId.getInstance().reset();
        SuperId.getInstance().setBit1(bit1);
    }

    /** Hides the suggestions and asks the page to show the history. */
    public void showHistory() {
        if (mListener != null) {
            mListener.onHideSugg();
            // Passes the raw text length, including any spaces.
            mListener.onShowHistory(getText().length());
        }
    }

    public void setClearButtonVisibility(boolean visible) {
        mClearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressBarVisibility(boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void requestEditFocus() {
        mEditText.requestFocus();
    }

    /** Opens the soft keyboard 500 ms later, unless hideInputMethod comes first. */
    public void showInputMethod() {
        // Each call queues another message, and hideInputMethod removes all of them at once.
        mHandler.sendEmptyMessageDelayed(INPUT_METHOD_SHOW, 500);
    }

    public void hideInputMethod() {
        // The pending show is removed before hiding, otherwise the keyboard could reopen after
        // this call.
        mHandler.removeMessages(INPUT_METHOD_SHOW);
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * Speech input has no engine in this build; the box takes focus and opens the keyboard
     * instead.
     */
    public void showIatDialog() {
        requestEditFocus();
        showInputMethod();
    }

    public void onDestory() {
        // Drops the queued keyboard show and the listener, so no callback reaches the page
        // afterwards.
        mHandler.removeMessages(INPUT_METHOD_SHOW);
        mListener = null;
    }
}
