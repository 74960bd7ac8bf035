/*
 * Forwards each text change of the field to a SearchTextWatcher held in a public field, passing
 * the current text on onTextChanged and the Editable on afterTextChanged.
 */
package com.autonavi.map.indoor.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.SearchTextWatcher;

/** The indoor search field: hands its text changes to searchTextWatcher when one is set. */
public class IndoorEditText extends EditText {

    /**
     * May be set or replaced at any time; each event reads it anew, and events that arrive while
     * it is null are dropped.
     */
    public SearchTextWatcher searchTextWatcher;

    public IndoorEditText(Context context) {
        this(context, null);
    }

    public IndoorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            // The before-change event is not forwarded.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchTextWatcher != null) {
                    searchTextWatcher.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchTextWatcher != null) {
                    searchTextWatcher.afterTextChanged(s);
                }
            }
        });
    }
}
