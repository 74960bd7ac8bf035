package com.autonavi.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an edit box at most maxLength characters: longer input is cut back and the callback shows
 * a tip. Every change is passed on with the text that remains.
 */
public class MaxTextWatcher implements TextWatcher {

    public interface MaxCharCallBack {
        void showMaxTip(String tip);

        void afterChangeText(String text);
    }

    private final EditText editText;
    private final int maxLength;
    private final MaxCharCallBack callBack;

    public MaxTextWatcher(EditText editText, int maxLength, MaxCharCallBack callBack) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.callBack = callBack;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
            if (callBack != null) {
                callBack.showMaxTip("最多输入" + maxLength + "个字");
            }
        }
        if (callBack != null) {
            callBack.afterChangeText(s.toString());
        }
    }
}
