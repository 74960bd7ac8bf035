/*
 * Builds its two parts in code: a TextView showing the province character and an EditText for the
 * rest, which filters force to upper case and at most seven characters. Tapping the province opens
 * a PopupWindow grid with a key per character of PROVINCES, and a key sets the province and closes
 * it. Both a key and every edit of the number go through notifyChanged(), which tells the two
 * optional listeners; rootView must be set before the grid can appear.
 */
package com.autonavi.carowner.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/**
 * A licence plate input: the province character, picked on a pop-up keyboard of the province
 * abbreviations, then the letters and digits typed in upper case.
 */
public class CarPlateInputView extends LinearLayout {
    /**
     * 31 one-character abbreviations; at 8 keys per row the grid has four rows, the last with 7.
     */
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

    public interface InputListener {
        void onInputChanged();

        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public interface InputStatusListener {
        void onInputChanged();

        void hasContent();

        void contentCleaned();
    }

    /** The page the view sits in; the province keyboard pops up at its bottom. */
    public View rootView;
    public PopupWindow keyboardPopup;
    public InputListener listener;
    public InputStatusListener statusListener;

    private final TextView provinceText;
    private final EditText numberText;

    public CarPlateInputView(Context context) {
        this(context, null);
    }

    public CarPlateInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        provinceText = new TextView(context);
        // Until setPlateData or a key sets another, the first character is shown.
        provinceText.setText(PROVINCES.substring(0, 1));
        provinceText.setPadding(16, 8, 16, 8);
        addView(provinceText);
        numberText = new EditText(context);
        numberText.setSingleLine(true);
        numberText.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(7)});
        // Width 0 with weight 1 lets the number take all the width the province leaves.
        addView(numberText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Built once here and reused; afterwards it is only shown and dismissed.
        keyboardPopup = new PopupWindow(buildKeyboard(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        provinceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        numberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs for setText, so setPlateData notifies the listeners too.
                notifyChanged();
            }
        });
    }

    private View buildKeyboard(Context context) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(8);
        for (int i = 0; i < PROVINCES.length(); i++) {
            final String province = PROVINCES.substring(i, i + 1);
            Button key = new Button(context);
            key.setText(province);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding comes before notifyChanged, so onKeyboardHidden reaches the listener
                    // before onInputChanged.
                    provinceText.setText(province);
                    hideKeyboard();
                    notifyChanged();
                }
            });
            grid.addView(key);
        }
        return grid;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onInputChanged();
        }
        if (statusListener != null) {
            statusListener.onInputChanged();
            // Only the number decides, as the province character is always there. Deleting the
            // last digit of "A1" leaves length 0 and calls contentCleaned.
            if (numberText.length() > 0) {
                statusListener.hasContent();
            } else {
                statusListener.contentCleaned();
            }
        }
    }

    private void showKeyboard() {
        // Needs a rootView attached to a window, as showAtLocation uses its window token; a second
        // tap while the grid is open does nothing to the popup.
        if (rootView != null && !keyboardPopup.isShowing() && rootView.getWindowToken() != null) {
            keyboardPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
        if (listener != null) {
            listener.onKeyboardShown();
        }
    }

    /** Shows the plate of the bundle: its province character and its number. */
    public void setPlateData(NodeFragmentBundle bundle) {
        String province = bundle.getString("bundle_key_plate_province_name");
        String number = bundle.getString("bundle_key_plate_number");
        // A null or empty province keeps the character shown now.
        if (!TextUtils.isEmpty(province)) {
            provinceText.setText(province);
        }
        // The number passes the same filters as typing, so "ab12345678" is shown as "AB12345".
        numberText.setText(number == null ? "" : number);
    }

    /** Puts the cursor at the end of the number, with the soft keyboard up. */
    public void initInput() {
        numberText.requestFocus();
        numberText.setSelection(numberText.length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(numberText, 0);
        }
    }

    /** The letters and digits after the province. */
    public String getInputText() {
        return numberText.getText().toString();
    }

    /** The whole plate, province character first. */
    public String getPlateNumber() {
        // With the province key at index 0 and the number "A12345", this gives that character
        // followed by "A12345", seven characters in all.
        return provinceText.getText().toString() + getInputText();
    }

    public String getCarNumber() {
        return getPlateNumber();
    }

    public void hideKeyboard() {
        // Closes the province grid and the soft keyboard alike, and onKeyboardHidden is sent even
        // when neither was open.
        if (keyboardPopup.isShowing()) {
            keyboardPopup.dismiss();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(numberText.getWindowToken(), 0);
        }
        if (listener != null) {
            listener.onKeyboardHidden();
        }
    }

    public void dismissKeyboard() {
        hideKeyboard();
    }
}
