/*
 * Base view for a one-tap error report: a two-column grid of option radio buttons, an area showing
 * an extra view for the chosen option, and a description field. Subclasses supply labels,
 * per-option views and hints through createOptions, createOptionViews and createHints; the last
 * two run 50 ms after construction, together with sizing of the grid. Picking an option or editing
 * text calls notifyChanged, and isFilled and canSubmit require both a selection and non-blank
 * text. toJson packs the description and the chosen label for submission.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorReportOneKey extends ErrorDetailView implements TextWatcher {

    private GridView optionGrid;
    private LinearLayout detailContainer;
    private View dividerLine;
    protected EditText descriptionEdit;
    /**
     * Per-option extra views and hints, indexed like options; both stay null until the delayed
     * setup runs, and a null entry means none for that option.
     */
    private View[] optionViews;
    private String[] hints;
    /**
     * One full-size params object, shared by whichever option view is placed in the container.
     */
    ViewGroup.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    /**
     * Tapping the container forwards its first child, the current option view, to the
     * onContainerChildClick hook.
     */
    private View.OnClickListener containerClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (v == ErrorReportOneKey.this.detailContainer) {
                ErrorReportOneKey.this.onContainerChildClick(ErrorReportOneKey.this.detailContainer.getChildAt(0));
            }
        }
    };
    /**
     * Index of the chosen option, -1 before the first pick.
     */
    int selectedIndex = -1;
    /**
     * Click handler bound to every grid button; the button's tag holds its adapter position.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            int position = ((Integer) v.getTag()).intValue();
            // A new choice unchecks the old button, clears the container and records the index
            // before notifyChanged, so listeners see the new selection.
            if (ErrorReportOneKey.this.selectedIndex != position) {
                RadioButton lastCheck = (RadioButton) ErrorReportOneKey.this.optionGrid.getChildAt(ErrorReportOneKey.this.selectedIndex);
                if (lastCheck != null) {
                    lastCheck.setChecked(false);
                }
                ErrorReportOneKey.this.detailContainer.removeAllViews();
                ErrorReportOneKey.this.selectedIndex = position;
                ErrorReportOneKey.this.notifyChanged();
                if (!(ErrorReportOneKey.this.hints == null || ErrorReportOneKey.this.hints[ErrorReportOneKey.this.selectedIndex] == null)) {
                    ErrorReportOneKey.this.descriptionEdit.setHint(ErrorReportOneKey.this.hints[ErrorReportOneKey.this.selectedIndex]);
                }
                // Without a view for this option the container and divider are hidden; otherwise
                // the view is placed full size and both are shown.
                if (ErrorReportOneKey.this.optionViews == null || ErrorReportOneKey.this.optionViews[ErrorReportOneKey.this.selectedIndex] == null) {
                    ErrorReportOneKey.this.detailContainer.setVisibility(8);
                    ErrorReportOneKey.this.dividerLine.setVisibility(8);
                } else {
                    ErrorReportOneKey.this.optionViews[ErrorReportOneKey.this.selectedIndex].setLayoutParams(ErrorReportOneKey.this.childLayoutParams);
                    ErrorReportOneKey.this.detailContainer.addView(ErrorReportOneKey.this.optionViews[ErrorReportOneKey.this.selectedIndex]);
                    ErrorReportOneKey.this.detailContainer.setVisibility(0);
                    ErrorReportOneKey.this.dividerLine.setVisibility(0);
                }
                // Returning here skips the re-check below, which applies only when the tapped
                // option was already selected, keeping it checked.
                return;
            }
            ((RadioButton) v).setChecked(true);
        }
    };
    private String[] options;


    public ErrorReportOneKey(Context context) {
        this(context, null);
    }

    public ErrorReportOneKey(Context context, String[] options) {
        super(context, R.color.transparent);
        inflate(context, R.layout.error_report_one_key, this);
        this.optionGrid = (GridView) findViewById(R.id.gv_error_fast);
        this.detailContainer = (LinearLayout) findViewById(R.id.contioner_error_fast);
        this.dividerLine = findViewById(R.id.contioner_line);
        this.descriptionEdit = (EditText) findViewById(R.id.description);
        this.descriptionEdit.addTextChangedListener(this);
        this.detailContainer.setOnClickListener(this.containerClickListener);
        // A null options argument lets a subclass provide labels through createOptions; if that
        // also gives null the grid stays empty.
        if (options == null) {
            options = createOptions();
        }
        this.options = options;
        final OptionGridAdapter adapter = new OptionGridAdapter(this.options);
        this.optionGrid.setAdapter(adapter);
        // 延迟初始化子view，并按两列计算GridView高度
        this.optionGrid.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ErrorReportOneKey.this.optionViews = ErrorReportOneKey.this.createOptionViews();//初始化所有子view
                ErrorReportOneKey.this.hints = ErrorReportOneKey.this.createHints();

                int count = adapter.getCount();
                // With no options there is nothing to measure, so the grid keeps its layout
                // height.
                if (count == 0) {
                    return;
                }
                // Height covers rows of two, rounded up: 5 options give (5+1)/2 = 3 rows, and with
                // a measured button height of 40 px the grid gets 120 px plus the 26px dimension.
                int rowCount = (count + 1) / 2;
                // The first button, measured unconstrained, sets the height used for every row.
                View view = adapter.getView(0, null, optionGrid);
                view.measure(0, 0);
                int height = view.getMeasuredHeight();
                ViewGroup.LayoutParams layoutParams = ErrorReportOneKey.this.optionGrid.getLayoutParams();
                layoutParams.height = (rowCount * height)
                        + (int) (ErrorReportOneKey.this.getResources().getDimension(R.dimen.error_report_common_dimen_26px));
                ErrorReportOneKey.this.optionGrid.setLayoutParams(layoutParams);
            }
        }, 50);
    }

    /**
     * Hooks that return null by default, meaning no options, extra views or hints.
     */
    protected String[] createOptions() {
        return null;
    }

    protected View[] createOptionViews() {
        return null;
    }

    protected String[] createHints() {
        return null;
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        // Keeps the bundle in this view as well as passing it to the parent.
        this.bundle = bundle;
        super.setBundle(bundle);
    }

    @Override
    public boolean isFilled() {
        // Both a selection and non-space text are needed; a chosen option with only "  " typed is
        // not filled.
        return this.selectedIndex >= 0 && this.descriptionEdit.getText() != null
                && this.descriptionEdit.getText().toString().trim().length() > 0;
    }

    @Override
    public boolean canSubmit() {
        return isFilled();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit makes listeners re-evaluate isFilled through notifyChanged.
        notifyChanged();
    }

    protected final String getSelectedOption() {
        // Returns null while nothing is selected.
        return (this.selectedIndex < 0 || this.selectedIndex > this.options.length) ? null : this.options[this.selectedIndex];
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public JSONObject toJson() {
        String etext = this.descriptionEdit.getText().toString();
        JSONObject json = new JSONObject();
        try {
            // uDes carries the raw text; reDes is an array with one object whose des is the chosen
            // label.
            json.put("uDes", etext);
            JSONArray jsonArray = new JSONArray();
            JSONObject tempObj = new JSONObject();
            tempObj.put("des", getSelectedOption());
            jsonArray.put(tempObj);
            json.put("reDes", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Empty hook for subclasses; it receives the container's first child, which is null when the
     * container is empty.
     */
    protected void onContainerChildClick(View child) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Appends message to the view's current text and colors only the appended range opaque orange;
     * flag 34 makes the span inclusive at both ends.
     */
    protected static void appendColoredText(TextView txtHelp, String message) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(txtHelp.getText());
        ssb.append(message);
        ssb.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 168, 44)), ssb.length() - message.length(), ssb.length(), 34);
        txtHelp.setText(ssb);
    }


    /**
     * Binds option labels to radio buttons for the grid; the checked state is recomputed from
     * selectedIndex on every bind, so a recycled button takes the state of its new position.
     */
    public final class OptionGridAdapter extends BaseAdapter {
        private String[] options;

        public OptionGridAdapter(String[] options) {
            this.options = options;
        }

        @Override
        public final int getCount() {
            return this.options == null ? 0 : this.options.length;
        }

        @Override
        public final Object getItem(int position) {
            return this.options == null ? null : this.options[position];
        }

        @Override
        public final long getItemId(int position) {
            return (long) position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            boolean checked = false;
            View view;
            if (convertView == null) {
                RadioButton button = (RadioButton) View.inflate(ErrorReportOneKey.this.getContext(), R.layout.error_report_gv_item, null);
                // Left padding comes from one of two dimensions, chosen by whether the API level
                // is at least 17.
                if (Build.VERSION.SDK_INT >= 17) {
                    button.setPadding(ErrorReportOneKey.this.getResources().getDimensionPixelSize(R.dimen.error_padding_high), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
                } else {
                    button.setPadding(ErrorReportOneKey.this.getResources().getDimensionPixelSize(R.dimen.error_padding_low), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
                }
                button.setChecked(false);
                view = button;
            } else {
                view = convertView;
            }
            RadioButton radioButton = (RadioButton) view;
            radioButton.setText(this.options[position]);
            if (ErrorReportOneKey.this.selectedIndex == position) {
                checked = true;
            }
            radioButton.setChecked(checked);
            // optionClickListener reads this position tag to know which option was tapped.
            radioButton.setTag(Integer.valueOf(position));
            radioButton.setOnClickListener(ErrorReportOneKey.this.optionClickListener);
            return view;
        }
    }
}
