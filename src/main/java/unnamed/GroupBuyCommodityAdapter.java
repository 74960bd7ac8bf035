/*
 * Renders a list of group-buy commodities whose rows can be folded and unfolded by session,
 * keeping one encoded integer per position in itemStates. updateStates seeds those states from
 * each commodity's type. getView decodes them to choose which of the body, timer, fold and unfold
 * areas show. The two click listeners rewrite the states of a whole run of rows and patch the rows
 * on screen directly. A state is type times STATE_COEFFICIEN plus a flag, where 1 means shown and
 * 0 folded, and getView and both listeners share the same SparseIntArray, so a fold survives view
 * recycling.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.model.GroupBuyCommodityEntity;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;

/**
 * 团购商品通用列表Adapter
 */
public abstract class GroupBuyCommodityAdapter extends BaseAdapter {

    /** 团购商品集合 */
    public ArrayList<GroupBuyCommodityEntity> commodities;

    /** 查看详情ListView展开缩小控制 */
    public ArrayList<Integer> sectionStarts = new ArrayList<Integer>();
    /**
     * Maps adapter position to encoded state: 31 is an unfolded type-3 row, 20 a folded type-2
     * row. SparseIntArray.get returns 0 for a position never written, which decodes as type 0 with
     * body and timer shown.
     */
    private SparseIntArray itemStates = new SparseIntArray();

    @Override
    public int getCount() {

        return (commodities == null) ? 0 : commodities.size();
    }

    @Override
    public Object getItem(int position) {

        // Falls back to the position boxed as an Integer when the list is null, empty or too
        // short, so callers must check the type before casting to GroupBuyCommodityEntity.
        return (commodities != null && commodities.size() > 0)
                && (position < commodities.size()) ? commodities.get(position) : Integer
                .valueOf(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root's XML layout params are not applied; the
            // row is built through the plugin's application context.
            convertView = LayoutInflater
                    .from(PluginManager.getApplication()
                            .getApplicationContext()).inflate(
                            R.layout.groupbuy_seckill_list_item, null);
            // 折叠ListView
            viewHolder.unfoldLayout = (LinearLayout) convertView
                    .findViewById(R.id.unfold_group_buy);
            viewHolder.foldLayout = (LinearLayout) convertView
                    .findViewById(R.id.fold_group_buy);
            viewHolder.bodyLayout = (RelativeLayout) convertView
                    .findViewById(R.id.seckill_body_layout);
            viewHolder.timerArea = (RelativeLayout) convertView
                    .findViewById(R.id.timer_area);
            viewHolder.priceView = (TextView) convertView
                    .findViewById(R.id.autonavi_price);
            viewHolder.originalPriceView = (TextView) convertView
                    .findViewById(R.id.original_price);
            viewHolder.groupBuyInfoView = (TextView) convertView
                    .findViewById(R.id.group_buy_info);
            viewHolder.shopNameView = (TextView) convertView
                    .findViewById(R.id.shop_name);
            viewHolder.ongoingKillBuyView = (TextView) convertView
                    .findViewById(R.id.ongoing_kill_buy);
            viewHolder.showOtherGroupBuyView = (TextView) convertView
                    .findViewById(R.id.show_other_groupbut_tv);
            viewHolder.hideGroupBuyView = (TextView) convertView
                    .findViewById(R.id.hide_groupbut_tv);
            viewHolder.groupIconView = (ImageView) convertView
                    .findViewById(R.id.group_icon);

            viewHolder.remindToggle = (ToggleButton) convertView
                    .findViewById(R.id.seckill_remind_btn);
            viewHolder.remindToggle
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {

                        }
                    });

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are rebuilt on every bind, not only at inflation, because each keeps the
        // position it was made with and a recycled row now stands for a different position.
        viewHolder.foldLayout.setOnClickListener(new FoldClickListener(
                (ListView) parent, position, itemStates));

        viewHolder.unfoldLayout.setOnClickListener(new UnfoldClickListener(
                (ListView) parent, position, itemStates));

        SparseIntArray viewStates = itemStates;
        // 初始化view
        viewHolder.bodyLayout.setVisibility(View.GONE);
        viewHolder.timerArea.setVisibility(View.GONE);
        viewHolder.foldLayout.setVisibility(View.GONE);
        viewHolder.unfoldLayout.setVisibility(View.GONE);
        int state = viewStates.get(position);
        // Integer division gives the type and the remainder the flag. State 31 gives type 3, flag
        // 1: body and fold button show. State 30 shows only the unfold button, so a folded type-3
        // row stays as a single bar. A folded type-2 row shows nothing.
        switch (state / STATE_COEFFICIEN) {

        case STATE_TYPE_2:
            if (state % STATE_COEFFICIEN == 1) {
                viewHolder.bodyLayout.setVisibility(View.VISIBLE);
            }
            break;
        case STATE_TYPE_3:
            if (state % STATE_COEFFICIEN == 1) {
                viewHolder.bodyLayout.setVisibility(View.VISIBLE);
                viewHolder.foldLayout.setVisibility(View.VISIBLE);
            } else if (state % STATE_COEFFICIEN == 0) {
                viewHolder.unfoldLayout.setVisibility(View.VISIBLE);
            }
            break;
        case STATE_TYPE_1:
            viewHolder.bodyLayout.setVisibility(View.VISIBLE);
            break;
        case STATE_TYPE_0:
            viewHolder.bodyLayout.setVisibility(View.VISIBLE);
            viewHolder.timerArea.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }

        // 获取当条Item数据
        GroupBuyCommodityEntity commodity = commodities.get(position);

        // 团购通用字段数据处理
        if (!TextUtils.isEmpty(commodity.iconUrl)) {

            String iconUrl = commodity.iconUrl;

            // 加载图片
            CC.bind(viewHolder.groupIconView, iconUrl);
        } else {
            viewHolder.groupIconView
                    .setImageResource(R.drawable.groupbuy_icon_null);
        }
        if (!TextUtils.isEmpty(commodity.sessionTime)) {
            // 设置时间
            Context con = PluginManager.getApplication()
                    .getApplicationContext();
            // The text is the prefix resource, then sessionTime, then the suffix resource, and the
            // spans below use fixed offsets. They assume a four-character prefix and a suffix of
            // at least two, since setSpan throws when an end passes the text length. With
            // sessionTime "10:00" the spans cover 0–4, 4–9 and 9–11.
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            ssb.append(con.getText(R.string.life_groupbuy_start_soon))
                    .append(commodity.sessionTime)
                    .append(con.getText(R.string.life_groupbuy_special));
            ssb.setSpan(
                    new TextAppearanceSpan(PluginManager.getApplication()
                            .getApplicationContext(),
                            R.style.groupbuy_session_black_textappearence), 0,
                    4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(
                    new TextAppearanceSpan(PluginManager.getApplication()
                            .getApplicationContext(),
                            R.style.groupbuy_session_textappearence), 4,
                    commodity.sessionTime.length() + 4,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(
                    new TextAppearanceSpan(PluginManager.getApplication()
                            .getApplicationContext(),
                            R.style.groupbuy_session_black_textappearence),
                    commodity.sessionTime.length() + 4, commodity.sessionTime.length() + 6,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.ongoingKillBuyView.setText(ssb);
        } else {
            // This else branch and the ones below clear the field because the view may be recycled
            // from another commodity.
            viewHolder.ongoingKillBuyView.setText("");

        }
        // 设置商户名字
        if (!TextUtils.isEmpty(commodity.shopName)) {
            viewHolder.shopNameView.setText(commodity.shopName);
        } else {
            viewHolder.shopNameView.setText("");
        }
        // 设置详情
        if (!TextUtils.isEmpty(commodity.detail)) {
            viewHolder.groupBuyInfoView.setText(commodity.detail);
        } else {
            viewHolder.groupBuyInfoView.setText("");
        }
        // 团购价格
        if (!TextUtils.isEmpty(commodity.price)) {
            viewHolder.priceView.setText("￥" + commodity.price);
        } else {
            viewHolder.priceView.setText("");
        }
        // 原价
        if (!TextUtils.isEmpty(commodity.originalPrice)) {
            SpannableString sp = new SpannableString("￥" + commodity.originalPrice);
            // The strikethrough covers the whole string, currency sign included.
            sp.setSpan(new StrikethroughSpan(), 0, sp.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.originalPriceView.setText(sp);
        } else {
            viewHolder.originalPriceView.setText("");
        }

        try {
            // For a type-3 row, p is how many rows back the nearest type-0 or type-1 row lies, and
            // it fills both labels. A type-1 row at 5 and this row at 8 give p = 3; with no such
            // row before it, p stays 0. An exception here is only logged, and the labels keep
            // their previous text.
            if (commodities.get(position).type == STATE_TYPE_3) {
                int p = 0;
                for (int i = position; i >= 0; i--) {

                    if (commodities.get(i).type != STATE_TYPE_0
                            && commodities.get(i).type != STATE_TYPE_1) {
                        continue;
                    } else {
                        p = position - i;
                        break;
                    }
                }
                viewHolder.showOtherGroupBuyView.setText("查看其它" + String.valueOf(p)
                        + "条团购");
                viewHolder.hideGroupBuyView
                        .setText("收起本场" + String.valueOf(p) + "条团购");
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        return convertView;
    }

    // 团购列表状态变量
    protected final static int STATE_TYPE_0 = 0;
    protected final static int STATE_TYPE_1 = 1;
    protected final static int STATE_TYPE_2 = 2;
    protected final static int STATE_TYPE_3 = 3;
    /**
     * Separates type from flag in a state, so it must exceed the largest flag, here 1.
     */
    private final static int STATE_COEFFICIEN = 10;

    /**
     * Keeps the row's child views so a recycled row skips findViewById; both fold listeners also
     * read it back through getTag from visible children.
     */
    static final class ViewHolder {
        RelativeLayout timerArea; // 倒计时view

        TextView priceView; // 团购价

        TextView originalPriceView; // 原价

        TextView groupBuyInfoView; // 商品详情

        TextView shopNameView; // 商品名称

        TextView ongoingKillBuyView; // 场次

        RelativeLayout bodyLayout; // item的总体

        TextView showOtherGroupBuyView; // 查看其余商品

        TextView hideGroupBuyView; // 收起本场商品

        // 折叠布局
        LinearLayout unfoldLayout; // 折叠的view
        /**
         * getView shows foldLayout on an unfolded type-3 row and unfoldLayout on a folded one; a
         * tap on either runs the listener of the matching name.
         */
        LinearLayout foldLayout; // 展开的view

        // 提醒
        ToggleButton remindToggle; // 秒杀提醒按钮

        // 商品图标
        ImageView groupIconView;
    }

    /**
     * 根据商品类型初始化各条目的状态
     */
    public final void updateStates(boolean is_sec) {

        int stateItemOffSet = 0;
        // With is_sec and at least two section starts, states are rewritten only from an offset
        // taken from the last two starts. [0, 10, 25] gives 25 - 10 = 15; equal last starts, as
        // [0, 12, 12], give 12; a negative difference leaves 0. Positions below the offset keep
        // their states, so their folds persist.
        if (is_sec == true && sectionStarts.size() > 1) {
            if ((sectionStarts.get(sectionStarts.size() - 1) - sectionStarts
                    .get(sectionStarts.size() - 2) > 0)) {

                stateItemOffSet = sectionStarts.get(sectionStarts.size() - 1)
                        - sectionStarts.get(sectionStarts.size() - 2);

            } else if ((sectionStarts.get(sectionStarts.size() - 1) - sectionStarts
                    .get(sectionStarts.size() - 2) == 0)) {
                stateItemOffSet = sectionStarts.get(sectionStarts.size() - 1);
            }

        } else {
            stateItemOffSet = 0;
        }

        int i = stateItemOffSet;
        // Types 0 and 1 start shown (flag 1) and types 2 and 3 start folded (flag 0). Any other
        // type writes nothing, so its old state, or 0 if never set, stays.
        for (; i < commodities.size(); i++) {

            switch (commodities.get(i).type) {
            case 0:
                itemStates.put(i, STATE_TYPE_0 * STATE_COEFFICIEN + 1);
                break;
            case 1:
                itemStates.put(i, STATE_TYPE_1 * STATE_COEFFICIEN + 1);
                break;
            case 2:
                itemStates.put(i, STATE_TYPE_2 * STATE_COEFFICIEN + 0);
                break;
            case 3:
                itemStates.put(i, STATE_TYPE_3 * STATE_COEFFICIEN + 0);
                break;
            default:
                break;
            }
        }
    }

    /** ListView折叠listener */
    final class FoldClickListener implements View.OnClickListener {

        /**
         * This is the adapter's own itemStates, not a copy, so every write here is what getView
         * reads when it next binds that row.
         */
        SparseIntArray states;
        ListView listView;
        int position;

        public FoldClickListener(ListView listView, int position,
                SparseIntArray viewStates) {
            super();
            this.states = viewStates;
            this.listView = listView;
            this.position = position;
        }

        @Override
        public final void onClick(View v) {

            // 第一个可见条目对应的adapter位置
            int startWatchposition = listView.getFirstVisiblePosition() - 1;
            int tempPosition = -1;

            // Since startWatchposition is first visible minus one, child index position -
            // startWatchposition equals position + 1 - first visible: list position is taken as
            // adapter position plus one. Top and height are read before anything changes, to
            // restore the screen place afterwards.
            int top = listView.getChildAt(position - startWatchposition)
                    .getTop();
            int height = listView.getChildAt(position - startWatchposition)
                    .getHeight();

            // Walks back from the clicked row, marking each type-2 and type-3 state folded, until
            // the first type-0 or type-1 state, the session head, whose index goes to
            // tempPosition. A position with no stored state reads 0 and also ends the walk. With
            // no head found, tempPosition stays -1 and every state down to 0 is rewritten.
            for (int j = position; j >= 0; j--) {

                boolean isRefresh = false;

                switch (states.get(j) / STATE_COEFFICIEN) {
                case STATE_TYPE_0:
                    isRefresh = true;
                    break;
                case STATE_TYPE_1:
                    isRefresh = true;
                    break;
                case STATE_TYPE_2:
                    states.put(j, STATE_TYPE_2 * STATE_COEFFICIEN
                            + STATE_TYPE_0);
                    isRefresh = false;
                    break;
                case STATE_TYPE_3:
                    states.put(j, STATE_TYPE_3 * STATE_COEFFICIEN
                            + STATE_TYPE_0);
                default:
                    isRefresh = false;
                    break;
                }

                // 遇到本场的首条时停止
                if (isRefresh) {
                    tempPosition = j;
                    break;
                }
            }
            // When the clicked row is the top row on screen but not also the last, the list first
            // jumps to list position position + 2, the next adapter row.
            if (position == startWatchposition
                    && position != listView.getLastVisiblePosition()) {
                listView.setSelection(position + 2);
            }
            // Only rows still on screen are patched here; rows above are fixed when getView next
            // binds them. The loop stops at the head row. A row with type below 2 returns at once,
            // which also skips the final scroll.
            for (int j = position; j >= startWatchposition; j--) {
                if (j <= tempPosition) {
                    break;
                }

                ViewHolder holder = (ViewHolder) listView.getChildAt(
                        (j - startWatchposition)).getTag();

                if (commodities.get(j).type < STATE_TYPE_2) {
                    return;
                } else if (commodities.get(j).type == STATE_TYPE_3) {
                    holder.bodyLayout.setVisibility(View.GONE);
                    holder.unfoldLayout.setVisibility(View.VISIBLE);
                    holder.foldLayout.setVisibility(View.GONE);
                } else if (commodities.get(j).type == STATE_TYPE_2) {
                    holder.bodyLayout.setVisibility(View.GONE);
                    holder.unfoldLayout.setVisibility(View.GONE);
                    holder.foldLayout.setVisibility(View.GONE);
                }

                listView.getFirstVisiblePosition();
            }

            // Puts list position position + 2, the adapter row after the clicked one, where the
            // clicked row's bottom was. With top 300 and height 120 that row lands at y = 420, so
            // the content below keeps its place while the folded rows above go.
            listView.setSelectionFromTop(position + 2, (top + height));

        }
    }

    /** ListView展开Listener */
    public final class UnfoldClickListener implements View.OnClickListener {

        ListView listView;
        int position;
        SparseIntArray states;

        public UnfoldClickListener(ListView listview, int position,
                SparseIntArray viewStates) {
            this.listView = listview;
            this.position = position;
            this.states = viewStates;
        }

        @Override
        public final void onClick(View v) {

            // 开始位置
            int startWatchPosition = listView.getFirstVisiblePosition() - 1;

            int tempPosition = -1;

            // Same backward walk as folding, but it sets flag 1, so every type-2 and type-3 row of
            // the session shows its body again.
            for (int j = position; j >= 0; j--) {
                boolean isRefresh = false;

                switch (states.get(j) / STATE_COEFFICIEN) {
                case STATE_TYPE_0:
                    isRefresh = true;
                    break;
                case STATE_TYPE_1:
                    isRefresh = true;
                    break;
                case STATE_TYPE_2:
                    states.put(j, STATE_TYPE_2 * STATE_COEFFICIEN
                            + STATE_TYPE_1);
                    isRefresh = false;
                    break;
                case STATE_TYPE_3:
                    states.put(j, STATE_TYPE_3 * STATE_COEFFICIEN
                            + STATE_TYPE_1);
                default:
                    isRefresh = false;
                    break;
                }

                if (isRefresh) {
                    tempPosition = j;
                    break;
                }

            }

            // 包含第一条
            if (position == startWatchPosition) {
                // With the clicked row at the top of the screen, list position tempPosition + 1,
                // the session head, is scrolled to the top. If no head was found, tempPosition is
                // -1 and this selects list position 0.
                listView.setSelection(tempPosition + 1);

            }

            // Visible rows are patched only when a head row was found; otherwise they change only
            // when getView next binds them.
            if (tempPosition != -1) {
                for (int j = position; j >= startWatchPosition; j--) {

                    if (j <= tempPosition) {
                        break;
                    }

                    ViewHolder holder = (ViewHolder) listView.getChildAt(
                            j - startWatchPosition).getTag();

                    // A type-3 row reopens with body and fold button; a type-2 row shows body
                    // only. Rows of other types are left as they are, without stopping the loop.
                    if (commodities.get(j).type == STATE_TYPE_3) {
                        holder.bodyLayout.setVisibility(View.VISIBLE);
                        holder.unfoldLayout.setVisibility(View.GONE);
                        holder.foldLayout.setVisibility(View.VISIBLE);

                    }
                    if (commodities.get(j).type == STATE_TYPE_2) {
                        holder.bodyLayout.setVisibility(View.VISIBLE);
                        holder.unfoldLayout.setVisibility(View.GONE);
                        holder.foldLayout.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

}
