/*
 * Builds a horizontal row of an EditText and a clear button in code. A text watcher shows the
 * button while the field holds text and calls the page's StatusUpdate on each change. The button
 * empties the field, which runs the same watcher. Length limit, capitals and character filter are
 * three settings that applyFilters turns into a single filter list whenever any of them changes.
 * The keyboard methods work on the inner EditText.
 */
package com.autonavi.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field with a clear button that shows while it holds text; the page hears when it gets or
 * loses its content.
 */
public class CleanableEditText extends LinearLayout {

    /**
     * Both callbacks come from afterTextChanged, so hasContent repeats on every edit while text
     * remains, not only when the first character appears.
     */
    public interface StatusUpdate {
        void hasContent();

        void contentCleaned();
    }

    /** setFlag value: the text is kept in capitals (engine and frame numbers). */
    private static final int FLAG_UPPER_CASE = 2;

    private final EditText editText;
    private final ImageButton clearButton;
    private StatusUpdate statusUpdate;
    private int maxLength;
    private boolean filter;
    private int flag;

    public CleanableEditText(Context context) {
        this(context, null);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        // Width 0 with weight 1 lets the field take all the width left over after the button.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new ImageButton(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setVisibility(GONE);
        addView(clearButton);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides the button and calls
                // contentCleaned, so the button needs no other code.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, whether typed or set in code, including setText calls
                // from this class.
                boolean has = s.length() > 0;
                clearButton.setVisibility(has ? VISIBLE : GONE);
                if (statusUpdate != null) {
                    if (has) {
                        statusUpdate.hasContent();
                    } else {
                        statusUpdate.contentCleaned();
                    }
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        editText.setTextSize(unit, size);
    }

    public void setSingleLine(boolean single) {
        editText.setSingleLine(single);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setImeOptions(int options) {
        editText.setImeOptions(options);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setStatusUpdate(StatusUpdate update) {
        statusUpdate = update;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        // Each setter stores its value and rebuilds the whole list, so the setters can be called
        // in any order and later calls keep earlier settings.
        applyFilters();
    }

    /** With the filter on, only letters, digits and CJK characters can be typed (names). */
    public void setFilter(boolean on) {
        filter = on;
        applyFilters();
    }

    public void setFlag(int flag) {
        this.flag = flag;
        applyFilters();
    }

    private void applyFilters() {
        // The new list replaces any filters set before, including ones put directly on
        // getEditText().
        List<InputFilter> filters = new ArrayList<InputFilter>();
        // Zero or a negative length means no limit.
        if (maxLength > 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        // Only the value 2 turns capitals on; any other flag value leaves the text as typed.
        if (flag == FLAG_UPPER_CASE) {
            filters.add(new InputFilter.AllCaps());
        }
        if (filter) {
            filters.add(new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    StringBuilder kept = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (Character.isLetterOrDigit(c)) {
                            kept.append(c);
                        }
                    }
                    // Returning null accepts the insertion unchanged, which avoids a copy when
                    // nothing was dropped.
                    return kept.length() == end - start ? null : kept;
                }
            });
        }
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    public void showKeyboard() {
        // Focus comes first, because the input method shows only for a focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
