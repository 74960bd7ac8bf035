/*
 * Shows a clear mark at the right end of the edit box while it holds text, and empties the box
 * when a touch is lifted over that mark. A text watcher added in the constructor drives this:
 * after each change it shows or hides the mark and, if text remains, tells the content listener.
 * The touch handler reads the right drawable slot to know whether the mark is shown.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An edit box with a clear mark at its end while it holds text; a tap on the mark empties it.
 * The content listener hears when the box gets text.
 */
public class ClearableEditText extends EditText {

    /** Told when the box holds text after a change. */
    public interface EditorListener {
        void haveContent(EditText editText, CharSequence text);
    }

    private EditorListener contentListener;
    private final Drawable clearMark;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearMark = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Half the intrinsic size; these bounds also set the width of the tap zone in
        // onTouchEvent, so a 48-pixel icon gives a 24-pixel mark and a 24-pixel zone.
        clearMark.setBounds(0, 0, clearMark.getIntrinsicWidth() / 2, clearMark.getIntrinsicHeight() / 2);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs after setText("") from a tap on the mark, which hides the mark again;
                // the listener hears only non-empty text.
                showClearMark(s.length() > 0);
                if (s.length() > 0 && contentListener != null) {
                    contentListener.haveContent(ClearableEditText.this, s);
                }
            }
        });
    }

    public void setContentListener(EditorListener listener) {
        contentListener = listener;
    }

    private void showClearMark(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // Only the right slot (index 2) changes; left, top and bottom drawables are kept.
        setCompoundDrawables(d[0], d[1], show ? clearMark : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Width 400, right padding 10 and a 24-pixel mark make a lift at x above 366 clear the
        // box; other touches edit as usual.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearMark.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
