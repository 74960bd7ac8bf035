/*
 * Input row for a train end station that pairs an EditText with a station search panel. User edits
 * are passed to the panel's search. The panel answers through onResults, which writes the chosen
 * name into the field. It can also answer through onNoResult, which moves focus between the start
 * and end fields of trainFragment or starts a station search there. The updatingText and hasResult
 * flags stop a name set from a result from starting another search.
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

public class TrainSearchEndStationView extends RelativeLayout implements
		View.OnClickListener, StationSearchListener {
	ImageButton clearButton;
	EditText searchEditText;
	StationSearchPanel searchPanel;
	ImageButton submitButton;
	private Context context;
	private boolean hasResult;
	private RelativeLayout rootLayout;
	/**
	 * Must be set before the panel can call onNoResult, which reads it directly.
	 */
	public TrainFragment trainFragment;
	/**
	 * Set true only for the duration of the setText in onResults, so the watcher skips that
	 * change.
	 */
	public boolean updatingText;

	public TrainSearchEndStationView(Context context) {
		super(context);

		this.updatingText = false;
		initView(context);
	}

	public TrainSearchEndStationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.updatingText = false;
		initView(context);
	}

	private void initView(Context c) {
		context = c;
		searchPanel = new StationSearchPanelImpl(context);
		// The panel reports results back to this view through this field.
		searchPanel.listener = this;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added with wrap_content size, so the layout parameters of
		// the XML root are ignored.
		rootLayout = (RelativeLayout) inflater.inflate(
				R.layout.train_search_end_station_input_view, null);

		searchEditText = (EditText) rootLayout
				.findViewById(R.id.search_end_text);

		submitButton = (ImageButton) rootLayout
				.findViewById(R.id.search_submit);
		submitButton.setOnClickListener(this);

		clearButton = (ImageButton) rootLayout.findViewById(R.id.search_clear);

		LayoutParams lytParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		this.addView(rootLayout, lytParam);

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String keyword = editable.toString();

				if (TrainSearchEndStationView.this.updatingText)
					return;
				// Right after a result, an edit that empties the field skips one search. For
				// example, picking a station and then pressing clear leaves the panel untouched,
				// while any non-empty edit still searches.
				if ((hasResult) && (!keyword.equals(""))) {
					searchPanel.search(keyword);
				} else if (!hasResult)
					searchPanel.search(keyword);
				// hasResult covers only the first edit after a result.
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

		this.searchEditText.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Clearing goes through setText, so the watcher runs and applies the hasResult rule.
		if (clearButton.equals(view)) {
			searchEditText.setText("");
		} else if (submitButton.equals(view)) {
			String keyword = searchEditText.getText().toString();

			// Submit only opens the panel when the field is empty; if the field has text, it does
			// nothing.
			if (TextUtils.isEmpty(keyword)) {
				searchPanel.show();
			}
		}
	}

	@Override
	public void onNoResult() {
		// Only mode 1 reacts. When both fields hold non-blank text, focus and cursor go to the
		// start field and a station search runs. Otherwise focus goes to the blank field, and the
		// start field is checked first. The cursor goes at the trimmed length, so for "Xian  " it
		// lands after "n".
		if (trainFragment.mode == 1) {
			if ((trainFragment.startEditText.getText().toString().trim()
					.length() > 0)
					&& (trainFragment.endEditText.getText().toString().trim()
							.length() > 0)) {
				trainFragment.startEditText.requestFocus();
				trainFragment.startEditText.setSelection(trainFragment.startEditText.getText().toString().trim().length());
				trainFragment.searchByStation();
			} else if (trainFragment.startEditText.getText().toString().trim().length() <= 0) {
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
		// The flag must be on during setText so the watcher returns before searching or clearing
		// hasResult. hasResult is then set so the next edit follows the rule above.
		updatingText = true;
		searchEditText.setText(value);
		updatingText = false;
		hasResult = true;
	}
}
