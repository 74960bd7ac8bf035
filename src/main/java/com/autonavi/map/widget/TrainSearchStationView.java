/*
 * Input row for a train station name that pairs an EditText with a station search panel. Text the
 * user types is passed to the panel's search. The panel replies through onResults, which fills the
 * field. It can also reply through onNoResult, which, in trainFragment mode 1, focuses the blank
 * start or end field or runs a station search when both are filled. updatingText and hasResult
 * keep a filled-in result from triggering a new search.
 */
package com.autonavi.map.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.autonavi.map.train.TrainFragment;
import com.autonavi.minimap.custom.R;

import unnamed.StationSearchListener;
import unnamed.StationSearchPanel;
import unnamed.StationSearchPanelImpl;

public class TrainSearchStationView extends RelativeLayout implements
		View.OnClickListener, StationSearchListener {
	ImageButton clearButton;
	private Context context;
	private boolean hasResult;
	private RelativeLayout rootLayout;
	private EditText searchEditText;
	StationSearchPanel searchPanel;
	/**
	 * Must be assigned before the panel reports no result, because onNoResult reads it directly.
	 */
	public TrainFragment trainFragment;
	ImageButton submitButton;
	/**
	 * True only while onResults writes into the field, so the watcher ignores that text.
	 */
	public boolean updatingText;

	public TrainSearchStationView(Context context) {
		super(context);

		this.updatingText = false;
		initView(context);
	}

	public TrainSearchStationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.updatingText = false;
		initView(context);
	}

	private void initView(Context c) {
		context = c;
		searchPanel = new StationSearchPanelImpl(context);
		// Registers this view as the receiver of the panel's results.
		searchPanel.listener = this;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added with wrap_content size, so the layout parameters of
		// the XML root are ignored.
		rootLayout = (RelativeLayout) inflater.inflate(
				R.layout.train_search_station_input_view, null);

		searchEditText = (EditText) rootLayout.findViewById(R.id.search_text);
		submitButton = (ImageButton) rootLayout
				.findViewById(R.id.search_submit);
		submitButton.setOnClickListener(this);

		clearButton = (ImageButton) rootLayout.findViewById(R.id.search_clear);

		LayoutParams lytParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(rootLayout, lytParam);

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String keyword = editable.toString();

				// Returning here also leaves hasResult untouched, so the result flag survives the
				// programmatic setText.
				if (updatingText)
					return;
				// After a result, one edit that empties the field skips the search. For example,
				// choosing a station and then pressing clear does not search for "", while typing
				// any text does.
				if ((hasResult) && (!keyword.equals(""))) {
					searchPanel.search(keyword);
				} else if (!hasResult)
					searchPanel.search(keyword);
				// The flag is cleared after any user edit, so only that first edit is affected.
				hasResult = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		searchEditText.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (clearButton.equals(view)) {
			// setText triggers the watcher, which then decides whether this empty text is
			// searched.
			searchEditText.setText("");
		} else if (submitButton.equals(view)) {
			String keyword = searchEditText.getText().toString();

			// With an empty field, submit opens the panel; with text in the field, submit does
			// nothing.
			if (TextUtils.isEmpty(keyword)) {
				searchPanel.show();
			}
		}
	}

	@Override
	public void onNoResult() {
		// Does nothing unless trainFragment is in mode 1. With both fields non-blank, the start
		// field gets focus and a station search runs. If start is blank it takes focus, and
		// otherwise a blank end field does. The cursor is placed at the trimmed length, so
		// trailing spaces stay after it.
		if (trainFragment.mode == 1) {
			if ((trainFragment.startEditText.getText().toString().trim()
					.length() > 0)
					&& (trainFragment.endEditText.getText().toString().trim()
							.length() > 0)) {
				trainFragment.startEditText.requestFocus();
				trainFragment.startEditText.setSelection(trainFragment.startEditText.getText().toString().trim().length());
				trainFragment.searchByStation();
			} else if (trainFragment.startEditText.getText().toString()
					.trim().length() <= 0) {
				trainFragment.startEditText.requestFocus();
				trainFragment.startEditText.setSelection(trainFragment.startEditText.getText().toString().trim().length());
			} else if (trainFragment.endEditText.getText().toString().trim().length() <= 0) {
				trainFragment.endEditText.requestFocus();
				trainFragment.endEditText.setSelection(trainFragment.endEditText.getText().toString().trim().length());
			}
		}
	}

	@Override
	public void onResults(String value) {
		// setText runs between the flag changes so the watcher skips it. hasResult is then set so
		// the next user edit follows the rule in the watcher.
		updatingText = true;
		searchEditText.setText(value);
		updatingText = false;
		hasResult = true;
	}
}
