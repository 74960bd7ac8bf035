/*
 * Builds the train query screen, which switches between a station-pair form and a train-number
 * form and starts the matching search in the base class. The mode field selects the form:
 * updateTabs shows that form's fields and tab colours. The confirm button, the Enter key in any
 * field and onKeyDown all dispatch to searchByStation or searchByTrainNo according to mode, and
 * those methods check the input, hide the keyboard and call searchStations or searchTrainNo. A
 * Handler message opens the keyboard half a second after a tab switch, and hiding the keyboard
 * cancels it.
 */
package com.autonavi.map.train;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.map.widget.TrainSearchEndStationView;
import com.autonavi.map.widget.TrainSearchStationView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.TrainSearchNoView;

public class TrainFragment extends TrainBaseFragment implements View.OnClickListener {

    private TrainSearchStationView startStationView;
    private TrainSearchEndStationView endStationView;
    private ImageButton titleBackButton;
    public EditText startEditText;
    public EditText endEditText;
    public EditText trainNoEditText;
    private View trainNoTab;
    private View stationTab;
    private TextView stationTitleView;
    private TextView noTitleView;
    private TrainSearchNoView trainNoView;

    /**
     * Mode codes compared against mode. The mode field stays 0 until onViewCreated sets it to
     * stationMode, and while it is 0 the confirm button and Enter do nothing.
     */
    private int stationMode = 1;
    private int trainNoMode = 2;
    public int mode = 0;

    /**
     * Sends the title bar's right button to the search for whichever form is active.
     */
    private View.OnClickListener confirmClickListener = new AvoidDoubleClickListener() {
        public final void onViewClick(View view) {
            if (mode == stationMode) {
                searchByStation();
            } else if (mode == trainNoMode) {
                searchByTrainNo();
            }
        }
    };

    View.OnKeyListener startKeyListener = new View.OnKeyListener() {
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean res = true;
            // 66 and action 1 are Android's KEYCODE_ENTER and ACTION_UP, so the search runs once,
            // when Enter is released. Back released while this field has focus clears the focus
            // and is passed to onKeyDown, which hands it to the parent class. Any other key
            // returns false so the field handles it normally.
            if ((keyCode == 66) && (event.getAction() == 1)) {
                if (mode == stationMode) {
                    searchByStation();
                } else if (mode == trainNoMode) {
                    searchByTrainNo();
                }
            } else if ((keyCode == 4) && (event.getAction() == 1) && TrainFragment.this.startEditText.hasFocus()) {
                TrainFragment.this.startEditText.clearFocus();
                TrainFragment.this.onKeyDown(keyCode, event);
            }else {
                res = false;
            }
            return res;
        }
    };

    View.OnKeyListener endKeyListener = new View.OnKeyListener() {
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean res = true;
            // Same rules as the start field's listener, applied to the arrival field.
            if ((keyCode == 66) && (event.getAction() == 1)) {
                if (mode == stationMode) {
                    searchByStation();
                } else if (mode == trainNoMode) {
                    searchByTrainNo();
                }
            } else if ((keyCode == 4) && (event.getAction() == 1) && TrainFragment.this.endEditText.hasFocus()) {
                TrainFragment.this.endEditText.clearFocus();
                TrainFragment.this.onKeyDown(keyCode, event);
            }else {
                res = false;
            }
            return res;
        }
    };


    View.OnKeyListener trainNoKeyListener = new View.OnKeyListener() {
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean res = true;
            // Enter here always runs the number search whatever the mode, since updateTabs only
            // shows this field in number mode.
            if ((keyCode == 66) && (event.getAction() == 1)) {
                searchByTrainNo();
            }else if ((keyCode == 4) && (event.getAction() == 1) && TrainFragment.this.trainNoEditText.hasFocus()) {
                TrainFragment.this.trainNoEditText.clearFocus();
                TrainFragment.this.onKeyDown(keyCode, event);
            } else {
                res = false;
            }
            return res;
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.train, null);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		// Station mode is the starting form; updateTabs below hides the number view and schedules
		// the keyboard for the start field.
		this.mode = stationMode;
		View rightBtn = view.findViewById(R.id.title_btn_right);
		rightBtn.setOnClickListener(this.confirmClickListener);

		TextView title = (TextView) view.findViewById(R.id.title_text_name);
        title.setText("列车查询");

        stationTab = view.findViewById(R.id.btnStation);
		trainNoTab = view.findViewById(R.id.btnNo);
		
		noTitleView = (TextView) view.findViewById(R.id.no_title);
		stationTitleView = (TextView) view.findViewById(R.id.station_title);
		
		startStationView = ((TrainSearchStationView) view.findViewById(R.id.train_search_startStation));
		endStationView = ((TrainSearchEndStationView) view.findViewById(R.id.train_search_endStation));
		trainNoView  = ((TrainSearchNoView) view.findViewById(R.id.train_search_no));
        startStationView.trainFragment = this;
        endStationView.trainFragment = this;
		this.startEditText = (EditText) this.startStationView.findViewById(R.id.search_text);
		this.startEditText.requestFocus();
		this.startEditText.setOnKeyListener(this.startKeyListener);
		this.endEditText = (EditText) this.endStationView.findViewById(R.id.search_end_text);
		this.endEditText.setOnKeyListener(this.endKeyListener);
		// The number view's field shares the id search_text with the start field, so each lookup
		// is scoped to its own parent view.
		this.trainNoEditText = (EditText) this.trainNoView.findViewById(R.id.search_text);
		this.trainNoEditText.setOnKeyListener(this.trainNoKeyListener);
		
		this.startEditText.setHint(getContext().getResources().getString(R.string.train_start_hint));
		this.endEditText.setHint(getContext().getResources().getString(R.string.train_end_hint));
		this.trainNoEditText.setHint(getContext().getResources().getString(R.string.train_no_hint));

		titleBackButton = (ImageButton) view.findViewById(R.id.title_btn_left);
		titleBackButton.setBackgroundResource(R.drawable.title_bar_back);
		titleBackButton.setOnClickListener(this);

		stationTab.setEnabled(false);
		trainNoTab.setEnabled(true);
		stationTitleView.setTextColor(getContext().getResources().getColor(R.color.blue));
		noTitleView.setTextColor(getContext().getResources().getColor(R.color.font_gray));
		stationTab.setOnClickListener(this);
		trainNoTab.setOnClickListener(this);

		updateTabs();

    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        
        // Enter starts the search for the current mode and is reported as handled. Every other
        // key, including Back forwarded by the field listeners, goes to the parent class's
        // handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (this.mode == stationMode) {
				this.searchByStation();
            } else if (this.mode == trainNoMode) {
				this.searchByTrainNo();
            }
		} else {
			res = super.onKeyDown(keyCode, event);
		}
        
        return res;	
	}

	@Override
    public void onClick(View v) {
		if (v == this.stationTab) {
			this.mode = stationMode;
			this.updateTabs();
        } else if (v == this.trainNoTab) {
			this.mode = trainNoMode;
			this.updateTabs();
        }else if (v == this.titleBackButton) {
            this.startEditText.setText("");
            this.endEditText.setText("");
            this.trainNoEditText.setText("");
            hideInputMethod(this.startStationView);
			finishFragment();			
        }
	}

	/**
	 * Checks run in order and stop at the first tip: empty start, empty end, then the same station
	 * after trimming. For example, "Beijing " and "Beijing" are rejected as equal. Emptiness is
	 * tested without trimming, so a field holding only spaces passes those two checks.
	 */
	public final void searchByStation() {
        String start = this.startEditText.getText().toString();
        String end = this.endEditText.getText().toString();
        if (TextUtils.isEmpty(start)) {
            CC.showTips("出发城市或站点不能为空");
        } else if (TextUtils.isEmpty(end)) {
            CC.showTips("到达城市或站点不能为空");
        } else if (start.trim().equals(end.trim())) {
            CC.showTips("出发站和目的站相同,请重新输入");
        }else {
            // Hiding the keyboard first also cancels a pending delayed show, so the keyboard does
            // not reopen over the result screen.
            hideKeyboard(this.startEditText);
            super.searchStations(start,end);
        }
	}

	public final void searchByTrainNo() {
		String no = this.trainNoEditText.getText().toString();
		// Only emptiness is checked here; the number text is sent untrimmed.
		if (TextUtils.isEmpty(no)) {
            CC.showTips("车次名称不能为空");
        } else {
            hideKeyboard(this.trainNoEditText);
            super.searchTrainNo(no);
        }
	}
	
	/**
	 * The active tab is disabled and the other enabled, so tapping the tab already shown sends no
	 * click. The active tab's title turns blue and the other grey, only that mode's fields stay
	 * visible, and the keyboard is then scheduled for its field.
	 */
	private void updateTabs() {
		if (mode == stationMode) {
			stationTab.setEnabled(false);
			trainNoTab.setEnabled(true);
			trainNoView.setVisibility(View.GONE);
			startStationView.setVisibility(View.VISIBLE);
			endStationView.setVisibility(View.VISIBLE);
			stationTitleView.setTextColor(getContext().getResources().getColor(R.color.blue));
			noTitleView.setTextColor(getContext().getResources().getColor(R.color.font_gray));
			showKeyboardDelayed(startEditText);

		} else if (mode == trainNoMode) {
			stationTab.setEnabled(true);
			trainNoTab.setEnabled(false);
			trainNoView.setVisibility(View.VISIBLE);
			startStationView.setVisibility(View.GONE);
			endStationView.setVisibility(View.GONE);
			noTitleView.setTextColor(getContext().getResources().getColor(R.color.blue));
			stationTitleView.setTextColor(getContext().getResources().getColor(R.color.font_gray));
			showKeyboardDelayed(trainNoEditText);
        }
	}

	/**
	 * Holds the handler made by the latest showKeyboardDelayed call; hideKeyboard uses it to
	 * cancel the pending message.
	 */
	Handler mHandler;
	private void showKeyboardDelayed(final EditText editText) {
        // A new handler is created on each call and replaces the field. It captures the target
        // field, so the message it receives focuses that field and shows the keyboard for it.
        mHandler = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 2001:
                        editText.setFocusable(true);
                        editText.requestFocus();
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
                        break;
                }
            }
        };
        Message message = new Message();
        message.what = 2001;
        // The keyboard opens 500 ms later, and only if hideKeyboard has not first removed message
        // 2001 from this handler.
        this.mHandler.sendMessageDelayed(message, 500L);
    }

	/**
	 * Removing message 2001 first stops a queued delayed show from reopening the keyboard just
	 * after it is hidden; the window token comes from the given field.
	 */
	private void hideKeyboard(final EditText editText) {
		if (mHandler != null) {
			mHandler.removeMessages(2001);
		}
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getApplicationWindowToken(),0);
    }

}
