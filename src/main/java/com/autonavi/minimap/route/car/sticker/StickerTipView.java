/*
 * Footer built in code rather than from a layout: five text rows stacked vertically, then a row of
 * three equal buttons. The buttons share one handler shape, told apart by an action index (0
 * detail, 1 nearby search, 2 route), and each click forwards the current sticker to the listener.
 * Callers set the public sticker and listener fields and fill the text views themselves; until
 * both fields are set, clicks do nothing.
 */
package com.autonavi.minimap.route.car.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import unnamed.Sticker;

/**
 * The footer of the parking-ticket map: the selected stretch's name, risk, ticket count and
 * times, with buttons for its detail, a nearby search and a route there.
 */
public class StickerTipView extends LinearLayout {

    public interface StickerTipListener {
        void onDetailClick(Sticker sticker);

        void onSearchClick(Sticker sticker);

        void onRouteClick(Sticker sticker);
    }

    public final Context context;
    public final TextView nameText;
    public final TextView levelText;
    public final TextView countText;
    public final TextView frequencyTimeText;
    public final TextView lastTimeText;
    public Sticker sticker;
    public StickerTipListener listener;

    public StickerTipView(Context context) {
        this(context, null);
    }

    public StickerTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        // The order of these calls fixes the rows from top to bottom: name, level, count,
        // frequency time, last time.
        nameText = addText();
        levelText = addText();
        countText = addText();
        frequencyTimeText = addText();
        lastTimeText = addText();
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons);
        addButton(buttons, R.string.stickers_detail, 0);
        addButton(buttons, R.string.stickers_search_nearby, 1);
        addButton(buttons, R.string.stickers_route, 2);
    }

    private TextView addText() {
        TextView text = new TextView(context);
        addView(text);
        return text;
    }

    private void addButton(LinearLayout row, int label, final int action) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so a sticker or listener swapped in later is
                // the one used.
                if (listener == null || sticker == null) {
                    return;
                }
                if (action == 0) {
                    listener.onDetailClick(sticker);
                } else if (action == 1) {
                    listener.onSearchClick(sticker);
                } else {
                    listener.onRouteClick(sticker);
                }
            }
        });
        // Width 0 with weight 1 on each button splits the row evenly, a third per button.
        row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
