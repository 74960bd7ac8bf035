/*
 * Backs a message-box list view with the messages list. It binds title, content and displayTime
 * into recycled rows and styles each row as read or unread. A row is actionable when its message
 * has a non-empty action or is in the category updateOfflineMap, downloadSeatMap or appUpdate.
 * Actionable rows show the more arrow, and a tap routes them through MessageBoxMainPage and
 * MessageBoxManager.executeAction; a tap on any other row only marks it read. A long press opens a
 * bottom dialog whose two buttons pass the dialog, and for the first also the message and a tab
 * type from listType, to the main page's listeners.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.minimap.basemap.msgbox.MessageBoxMainPage;
import com.autonavi.minimap.basemap.msgbox.MessageBoxManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public final class MessageListAdapter extends BaseAdapter {
    private MessageBoxMainPage mainPage;
    /**
     * Messages whose category is in this set get up to 100 lines without ellipsis in getView. All
     * others are cut to two ellipsized lines.
     */
    private final HashSet<String> multiLineCategories = new HashSet<>();
    /**
     * The list that getCount, getItem, getView and both handlers read. Positions index straight
     * into it.
     */
    public ArrayList<AmapMessage> messages;
    private final LayoutInflater inflater;

    /**
     * Compared against "user", "sys" and "broadcast". On long press it maps to tab type 0, 1 or 2,
     * and any other value gives 0.
     */
    private String listType;

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        public RelativeLayout itemView;
        public ImageView moreArrow;
        public ImageView readStatus;
        public TextView timeView;
        public TextView typeView;
        public TextView msgView;
    }

    public MessageListAdapter(Context context, MessageBoxMainPage mainPage, String type) {
        this.mainPage = mainPage;
        this.listType = type;
        this.inflater = LayoutInflater.from(context);
        this.messages = new ArrayList<>();
    }

    @Override
    public final int getCount() {
        return this.messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.messages.get(position);
    }

    /**
     * Ids are plain positions, so they change whenever the list shifts.
     */
    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag; only a new row is inflated and has
        // its holder filled.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent, so the inflater does not apply layout params from the
            // row's root XML attributes.
            View inflate = this.inflater.inflate(R.layout.msgbox_main_list_item, null);
            holder = new ViewHolder();
            holder.typeView = (TextView) inflate.findViewById(R.id.main_item_type);
            holder.msgView = (TextView) inflate.findViewById(R.id.main_item_msg);
            holder.timeView = (TextView) inflate.findViewById(R.id.main_item_time);
            holder.moreArrow = (ImageView) inflate.findViewById(R.id.main_more_arrow);
            holder.readStatus = (ImageView) inflate.findViewById(R.id.main_read_status);
            holder.itemView = (RelativeLayout) inflate.findViewById(R.id.msgbox_main_list_item_view_rl);
            inflate.setTag(holder);
            convertView = inflate;
        }
        // Both listeners are set again on every bind because they capture this call's position. A
        // recycled row would otherwise act on the message it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ArrayList msg = MessageListAdapter.this.messages;
                MessageBoxMainPage messageBoxMainPage = mainPage;
                // numBtn - 1 brings the index back, so pos equals position.
                int numBtn = position + 1;
                int pos = numBtn - 1;
                // Goes on only when the list still has an element at pos. For example, after the
                // list shrank to 3 items, a tap on a stale row at position 5 does nothing.
                if (!(msg != null && msg.size() <= pos)) {
                    if (msg != null) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("remoteId", ((AmapMessage) msg.get(numBtn - 1)).remoteId);
                            json.put("category", ((AmapMessage) msg.get(numBtn - 1)).category);
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        // The click is logged with the message's remoteId and category before any
                        // routing.
                        LogManager.actionLog(14110, 1, json);
                        AmapMessage amapMessage = (AmapMessage) msg.get(pos);
                        // Actionable test, the same one used for row styling below: a non-empty
                        // action string or one of the three categories.
                        if ((amapMessage.action != null && (amapMessage.action == null || !amapMessage.action.contentEquals(""))) || ((AmapMessage) msg.get(pos)).category.contentEquals("updateOfflineMap") || ((AmapMessage) msg.get(pos)).category.contentEquals("downloadSeatMap") || ((AmapMessage) msg.get(pos)).category.contentEquals("appUpdate")) {
                            // appUpdate items notify the main page and run their action, but are
                            // not marked read here.
                            if (((AmapMessage) msg.get(pos)).category.contentEquals("appUpdate")) {
                                messageBoxMainPage.handleItemClick();
                            } else {
                                // Marks the message read in the manager and greys this row at
                                // once, using the same read colours as getView.
                                if (msg.size() != 0) {
                                    MessageBoxManager.INSTANCE.setRead((AmapMessage) msg.get(pos));
                                    ((TextView) v.findViewById(R.id.main_item_type)).setTextColor(Color.rgb(153, 153, 153));
                                    ((TextView) v.findViewById(R.id.main_item_msg)).setTextColor(Color.rgb(189, 189, 189));
                                    ((ImageView) v.findViewById(R.id.main_read_status)).setBackgroundResource(R.drawable.msgbox_read_flag);
                                }
                                messageBoxMainPage.handleItemClick();
                                // After the page handles the click, the tab at the manager's last
                                // tab index is refreshed and the local unread flag is cleared.
                                messageBoxMainPage.refreshTab(MessageBoxManager.INSTANCE.getLastTabIdx());
                                ((AmapMessage) msg.get(pos)).unread = false;
                                // Every actionable message reaches executeAction exactly once:
                                // these two categories here, the rest below.
                                if (((AmapMessage) msg.get(pos)).category.contentEquals("updateOfflineMap") || ((AmapMessage) msg.get(pos)).category.contentEquals("downloadSeatMap")) {
                                    MessageBoxManager.INSTANCE.executeAction((AmapMessage) msg.get(pos));
                                    return;
                                }
                            }
                            MessageBoxManager.INSTANCE.executeAction((AmapMessage) msg.get(pos));
                            return;
                        }
                        // Non-actionable rows only become read: manager state, row colours and the
                        // unread flag change, with no page callback or action.
                        MessageBoxManager.INSTANCE.setRead((AmapMessage) msg.get(pos));
                        ((TextView) v.findViewById(R.id.main_item_type)).setTextColor(Color.rgb(153, 153, 153));
                        ((TextView) v.findViewById(R.id.main_item_msg)).setTextColor(Color.rgb(189, 189, 189));
                        ((ImageView) v.findViewById(R.id.main_read_status)).setBackgroundResource(R.drawable.msgbox_read_flag);
                        ((AmapMessage) msg.get(pos)).unread = false;
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                ArrayList msg = MessageListAdapter.this.messages;
                // Proceeds only while position is still inside the list.
                if (msg == null || msg.size() > position) {
                    if (msg != null) {
                        if (MessageListAdapter.this.listType.contentEquals("user")) {
                            // "user" keeps tab type 0
                        }
                        int sysType = MessageListAdapter.this.listType.contentEquals("sys") ? 1 : 0;
                        // broadcast gives 2, sys gives 1, and anything else, user included, gives
                        // 0.
                        int tabType = MessageListAdapter.this.listType.contentEquals("broadcast") ? 2 : sysType;
                        MessageBoxMainPage messageBoxMainPage = mainPage;
                        AmapMessage message = (AmapMessage) msg.get(position);
                        // The dialog is built in code on each long press: a layout with its title
                        // hidden (8 is View.GONE) and two added buttons.
                        Dialog dialog = new Dialog(messageBoxMainPage.getActivity(), R.style.BottomInFullScreenDialog);
                        dialog.setContentView(R.layout.v4_multi_button_dlg);
                        LinearLayout buttonList = (LinearLayout) dialog.findViewById(R.id.layout_root_list);
                        ((TextView) dialog.findViewById(R.id.title)).setVisibility(8);
                        Resources resources = messageBoxMainPage.getActivity().getResources();
                        // Width -1 is MATCH_PARENT, so both buttons span the dialog at 46dp tall.
                        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(-1,
                                ResUtil.dipToPixel(messageBoxMainPage.getActivity(), 46));
                        deleteParams.setMargins(0, ResUtil.dipToPixel(messageBoxMainPage.getActivity(), 4), 0,
                                ResUtil.dipToPixel(messageBoxMainPage.getActivity(), 4));
                        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-1,
                                ResUtil.dipToPixel(messageBoxMainPage.getActivity(), 46));
                        // Both buttons get a 4dp top margin; the second gets 12dp at the bottom
                        // against the first's 4dp.
                        cancelParams.setMargins(0, ResUtil.dipToPixel(messageBoxMainPage.getActivity(), 4), 0,
                                ResUtil.dipToPixel(messageBoxMainPage.getActivity(), 12));
                        resources.getColorStateList(R.color.spot_download_blue);
                        ColorStateList cancelColor = resources.getColorStateList(R.color.white);
                        ColorStateList deleteColor = resources.getColorStateList(R.color.red_del);
                        Button deleteButton = new Button(messageBoxMainPage.getActivity());
                        deleteButton.setText("\u5220\u9664");
                        deleteButton.setTextColor(deleteColor);
                        deleteButton.setLayoutParams(deleteParams);
                        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the font_34 dimension is
                        // applied as raw pixels.
                        deleteButton.setTextSize(0, messageBoxMainPage.getActivity().getResources().getDimensionPixelSize(R.dimen.font_34));
                        deleteButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
                        // The first button passes the page, the dialog, the computed tab type and
                        // the pressed message to the main page's delete listener.
                        deleteButton.setOnClickListener(new MessageBoxMainPage.DeleteClickListener(messageBoxMainPage, dialog, tabType, message));
                        Button cancelButton = new Button(messageBoxMainPage.getActivity());
                        cancelButton.setTextColor(cancelColor);
                        cancelButton.setText("\u53d6\u6d88");
                        cancelButton.setLayoutParams(cancelParams);
                        cancelButton.setTextSize(0, messageBoxMainPage.getActivity().getResources().getDimensionPixelSize(R.dimen.font_34));
                        cancelButton.setBackgroundResource(R.drawable.tel_list_btn_selector);
                        // The second button passes only the page and the dialog.
                        cancelButton.setOnClickListener(new MessageBoxMainPage.CancelClickListener(messageBoxMainPage, dialog));
                        buttonList.addView(deleteButton);
                        buttonList.addView(cancelButton);
                        dialog.show();
                    }
                }
                // Returning true consumes the long press so no click follows it, even when the
                // position was stale and no dialog opened.
                return true;
            }
        });
        holder.typeView.setText(this.messages.get(position).title);
        holder.msgView.setText(this.messages.get(position).content);
        holder.timeView.setText(this.messages.get(position).displayTime);
        AmapMessage msg = this.messages.get(position);
        // Unread rows use darker text and the unread flag image. Read rows use the lighter colours
        // the click handler also applies.
        if (msg.unread) {
            holder.typeView.setTextColor(Color.rgb(51, 51, 51));
            holder.msgView.setTextColor(Color.rgb(119, 119, 119));
            holder.readStatus.setBackgroundResource(R.drawable.msgbox_unread_flag);
        } else {
            holder.typeView.setTextColor(Color.rgb(153, 153, 153));
            holder.msgView.setTextColor(Color.rgb(189, 189, 189));
            holder.readStatus.setBackgroundResource(R.drawable.msgbox_read_flag);
        }
        // Inverse of the click handler's actionable test. A null or empty action outside the three
        // categories hides the arrow (8 is GONE, 0 is VISIBLE) and uses the no-jump background.
        if ((msg.action == null || (msg.action != null && msg.action.contentEquals(""))) && !msg.category.contentEquals("updateOfflineMap") && !msg.category.contentEquals("downloadSeatMap") && !msg.category.contentEquals("appUpdate")) {
            holder.moreArrow.setVisibility(8);
            convertView.setBackgroundResource(R.drawable.msgbox_list_item_bg_nojump);
        } else {
            holder.moreArrow.setVisibility(0);
            convertView.setBackgroundResource(R.drawable.msgbox_list_item_bg);
        }
        AmapMessage amapMessage = this.messages.get(position);
        // Both max lines and ellipsize are always set, since a recycled row may still carry the
        // other case's settings.
        if (this.multiLineCategories.contains(amapMessage.category)) {
            holder.msgView.setMaxLines(100);
            holder.msgView.setEllipsize(null);
        } else {
            holder.msgView.setMaxLines(2);
            holder.msgView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return convertView;
    }
}
