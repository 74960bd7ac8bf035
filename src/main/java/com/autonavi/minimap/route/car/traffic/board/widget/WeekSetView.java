/*
 * Shows seven day toggles inflated from a layout and exchanges the selection as an int bit mask.
 * setWeekMask clears every day and then marks days from the mask. A click flips one day, and
 * getWeekMask rebuilds the mask from the days' selected flags. Two selections have special codes:
 * days 1 to 5 together are 128, and days 0 and 6 together are 512; setWeekMask decodes the same
 * two values. A click that would leave no day selected is reverted with a toast.
 */
package com.autonavi.minimap.route.car.traffic.board.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;

public class WeekSetView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept for the resource lookups in setDayChecked.
     */
    private Context context;
    /**
     * 星期数字标识.
     */
    private final int[] dayBits = {1, 2, 4, 8, 16, 32, 64, 128, 512};
    /**
     * 星期详情.
     */
    private final DayItem[] dayItems = new DayItem[7];

    /**
     * The three id arrays are parallel: entry i names the button, label and dot of day i, and each
     * id must resolve inside the inflated layout.
     */
    private final int[] dayButtonIds = {R.id.week_set_view_btn1, R.id.week_set_view_btn2, R.id.week_set_view_btn3, R.id.week_set_view_btn4, R.id.week_set_view_btn5, R.id.week_set_view_btn6, R.id.week_set_view_btn7};
    private final int[] dayTextIds = {R.id.week_set_view_text1, R.id.week_set_view_text2, R.id.week_set_view_text3, R.id.week_set_view_text4, R.id.week_set_view_text5, R.id.week_set_view_text6, R.id.week_set_view_text7};
    private final int[] dayPointIds = {R.id.week_set_view_point1, R.id.week_set_view_point2, R.id.week_set_view_point3, R.id.week_set_view_point4, R.id.week_set_view_point5, R.id.week_set_view_point6, R.id.week_set_view_point7};
    /**
     * Holds the last value given to setWeekMask; getWeekMask does not read it and recomputes the
     * mask from the items instead.
     */
    private int weekMask;

    public WeekSetView(Context context) {
        super(context);
        initView(context);
    }

    public WeekSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WeekSetView(
            Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated with no parent, so layout params are set explicitly after adding. Adding must
        // come before setupDayItems, because DayItem looks its views up in this view's tree.
        LinearLayout content = (LinearLayout)inflater.inflate(R.layout.week_set_view_layout, null);
        this.addView(content);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setupDayItems();
    }

    private void setupDayItems() {
        for (int i = 0; i < dayItems.length; i++) {
            dayItems[i] = new DayItem(dayButtonIds[i], dayTextIds[i], dayPointIds[i]);
            // A day whose button is missing gets no click listener, but setWeekMask can still mark
            // it.
            if (dayItems[i].button != null) {
                dayItems[i].button.setOnClickListener(this);
            }
        }
    }

    /**
     * 根据ｍａｓｋ显示.
     * @param mask mask
     */
    public final void setWeekMask(int mask) {
        /**先初始化为false.**/
        for (int i = 0; i < dayItems.length; i++) {
            // Every day is cleared first, so the new mask fully replaces the previous selection.
            setDayChecked(dayItems[i], false);
        }
        this.weekMask = mask;
        // The two special codes are matched as whole values before any bit parsing: 512 marks days
        // 0 and 6, and 128 marks days 1 to 5. These are the values getWeekMask returns for those
        // selections.
        if (512 == this.weekMask) {
            setDayChecked(dayItems[0], true);
            setDayChecked(dayItems[6], true);
        } else if (128 == this.weekMask) {
            for (int i = 1; i < dayItems.length - 1; i++) {
                setDayChecked(dayItems[i], true);
            }
        } else {
            // For any other mask, each '1' in the binary string (byte 49 in ASCII) marks a day,
            // and the rightmost digit is day 0. For example, mask 5 gives "101": byte 0 maps to
            // index 3-1=2 and byte 2 maps to index 0, so days 0 and 2 are selected. Bits above bit
            // 6 are not expected here, since they give an index beyond the seven items.
            String binary = Integer.toBinaryString(this.weekMask);
            byte[] sbs = binary.getBytes();
            for (int i = 0; i < sbs.length; i++) {
                String s = sbs[i] + "";
                if ("49".equals(s)) {
                    int index = sbs.length - (i + 1);
                    setDayChecked(dayItems[index], true);
                }
            }
        }
    }

    /**
     * 设置选中状态或回复原状.
     * @param item day item
     * @param checked checked
     */
    private void setDayChecked(DayItem item, boolean checked) {
        item.selected = checked;
        if (checked) {
            item.text.setTextColor(context.getResources().getColor(R.color.v3_font_color_6));
            item.point.setBackgroundColor(context.getResources().getColor(R.color.darker_blue));
        } else {
            item.text.setTextColor(context.getResources().getColor(R.color.gray));
            // Colour 0 is fully transparent, which hides the dot.
            item.point.setBackgroundColor(0);
        }
    }

    /**
     * 是否选中反向显示.
     * @param item day item.
     */
    private void toggleDay(DayItem item) {
        if (item.selected) {
            setDayChecked(item, false);
        } else {
            setDayChecked(item, true);
        }
    }

    /**
     * 点击.
     * @param view view
     */
    @Override
    public void onClick(final View view) {
        // Only day buttons get this listener, so view is one of them, and the matching day is
        // flipped first.
        if (dayItems[0].button == view) {
            toggleDay(dayItems[0]);
        } else if (dayItems[1].button == view) {
            toggleDay(dayItems[1]);
        } else if (dayItems[2].button == view) {
            toggleDay(dayItems[2]);
        } else if (dayItems[3].button == view) {
            toggleDay(dayItems[3]);
        } else if (dayItems[4].button == view) {
            toggleDay(dayItems[4]);
        } else if (dayItems[5].button == view) {
            toggleDay(dayItems[5]);
        } else if (dayItems[6].button == view) {
            toggleDay(dayItems[6]);
        }
        //不能全不选
        boolean notHas = getWeekMask() == 0;
        // If the flip left nothing selected, a toast is shown and performClick re-enters onClick
        // on the same button, which flips it back. The second pass sees a non-zero mask, so it
        // goes no deeper.
        if (notHas) {
            ToastHelper.showToast(getContext().getString(R.string.alarm_using_switch_to_off_tips));
            view.performClick();
        }
    }

    /**
     * 返回mask 根据控件是否选中计算.
     *
     * @return int
     */
    public final int getWeekMask() {
        // Adds dayBits[i] for each selected day i. For example, days 0 and 2 give 1+4=5.
        int mask = 0;
        int len = dayItems.length;
        for (int i = 0; i < len; i++) {
            DayItem dayItem = dayItems[i];
            if (dayItem.selected) {
                mask = mask + dayBits[i];
            }
        }
        // Two exact selections are replaced by single codes: days 1 to 5 sum to 2+4+8+16+32=62 and
        // become 128, and days 0 and 6 sum to 1+64=65 and become 512. Any other combination is
        // returned as its plain sum.
        if (62 == mask) {
            mask = 128;
        } else if (65 == mask) {
            mask = 512;
        }
        return mask;
    }

    /**
     * An inner class, so its constructor can call the outer view's findViewById. selected is the
     * flag getWeekMask reads.
     */
    final class DayItem {
        View button;
        View point;
        TextView text;
        boolean selected = false;
        DayItem(int buttonId, int textId, int pointId) {
            button = findViewById(buttonId);
            text = (TextView)findViewById(textId);
            point = findViewById(pointId);
        }
    }


}
