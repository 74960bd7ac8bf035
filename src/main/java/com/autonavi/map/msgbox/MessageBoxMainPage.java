/*
 * Message-centre page that lists messages of type "type_msg", reloads them on pull-down, runs a
 * message's action on tap and, after confirmation, deletes every listed message. onViewCreated
 * sets up the list, its footer and an empty state, then requests messages twice through
 * MessageBoxManager with the shared filter and MessageListCallback. The callback labels each
 * message's time, puts pinned (isTop) messages before the rest, and sorts each group with
 * MessageComparator. It applies the result on the UI thread, and only while a MessageBoxMainPage
 * is the top fragment. The adapter's items are the page's state, and the empty notice, divider and
 * clear button are switched together with them.
 */
package com.autonavi.map.msgbox;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.LocalMessage;
import unnamed.MessageComparator;
import unnamed.MessageListAdapter;

public class MessageBoxMainPage extends NodeFragment implements View.OnClickListener, PullToRefreshBase.d<ListView> {
    private TextView titleText;
    private PullToRefreshListView listView;
    private ListView actualListView;
    private RelativeLayout emptyNoticeLayout;
    private View divider;
    private LinearLayout footerLayout;
    private ImageButton titleLeftButton;
    private Button clearButton;
    MessageListAdapter adapter;
    /**
     * One callback and one filter instance serve every getMessages call, so the initial loads and
     * pull-down refreshes all feed the same handler.
     */
    private final MessageListCallback listCallback = new MessageListCallback();
    private final MessageTypeFilter messageFilter = new MessageTypeFilter();
    ArrayList<LocalMessage> messages = new ArrayList<LocalMessage>();

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.msgbox_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleLeftButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        clearButton = (Button) view.findViewById(R.id.msgbox_main_btn_clear);
        titleText = (TextView) view.findViewById(R.id.title_text_name);
        titleText.setText("消息");
        titleLeftButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        listView = (PullToRefreshListView) view.findViewById(R.id.main_listview);
        listView.a(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.a(this);
        actualListView = (ListView) listView.e;
        // The empty notice and a divider one pixel high (-1 is MATCH_PARENT, -2 is WRAP_CONTENT)
        // share one footer. The footer is added as not selectable, so it scrolls with the list but
        // is not a data row.
        emptyNoticeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.msgbox_no_msg_notice, null);
        emptyNoticeLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        divider = new View(getContext());
        divider.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
        divider.setBackgroundColor(0xffeff1f3);
        footerLayout = new LinearLayout(getContext());
        footerLayout.addView(emptyNoticeLayout);
        footerLayout.addView(divider);
        actualListView.addFooterView(footerLayout, null, false);

        adapter = new MessageListAdapter(getContext());
        listView.a(adapter);
        listView.k.m();
        listView.r = true;
        listView.a(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.a("下拉刷新消息", "松开刷新消息", "正在加载…");
        // Initial state matches an empty list: notice shown, divider hidden, clear button
        // disabled. The button takes the text color this class pairs with the disabled state
        // everywhere.
        emptyNoticeLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.GONE);
        clearButton.setEnabled(false);
        clearButton.setTextColor(Color.rgb(188, 188, 188));

        listView.a(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	//adapter中存储的item是未清空的消息
                ArrayList<LocalMessage> messages = adapter.items;
                // The tapped position maps to adapter.items index position - 1. The size check
                // bounds that index from above before any get.
                if ((messages != null) && (messages.size() > (position - 1)) && (messages != null)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("remoteId", messages.get(position - 1).remoteId);
                        jsonObject.put("category", messages.get(position - 1).category);
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LocalMessage localMessage = messages.get(position - 1);
                    // A tap acts only when the message has a non-empty action, or its category is
                    // updateOfflineMap, downloadSeatMap or appUpdate; any other tap does nothing.
                    // appUpdate runs its action without marking the message read or restyling the
                    // row.
                    if ((localMessage.action != null) && ((localMessage.action == null) || (!localMessage.action.contentEquals("")))
                            || localMessage.category.contentEquals("updateOfflineMap")
                            || localMessage.category.contentEquals("downloadSeatMap")
                            || localMessage.category.contentEquals("appUpdate")) {
                        if (messages.get(position - 1).category.contentEquals("appUpdate")) {
                            stopRefreshing();
                            MessageBoxManager.INSTANCE.executeAction(messages.get(position - 1));
                            return;
                        	
                        }else{
                        // Other actionable taps mark the message read and restyle the tapped row
                        // in place (type text, message text, read flag) instead of reloading the
                        // list, then run the action.
                        if (messages.size() != 0) {
                            MessageBoxManager.INSTANCE.setRead(messages.get(position - 1));
                            ((TextView) view.findViewById(R.id.main_item_type)).setTextColor(Color.rgb(153, 153, 153));
                            ((TextView) view.findViewById(R.id.main_item_msg)).setTextColor(Color.rgb(189, 189, 189));
                            ((ImageView) view.findViewById(R.id.main_read_status)).setBackgroundResource(R.drawable.msgbox_read_flag);
                        }
                        stopRefreshing();
                        if (messages.get(position - 1).category.contentEquals("updateOfflineMap")
                        		|| messages.get(position -1 ).category.contentEquals("downloadSeatMap")) {
		                    MessageBoxManager.INSTANCE.executeAction(messages.get(position - 1));
                        } else {
                        	MessageBoxManager.INSTANCE.executeAction(messages.get(position - 1));
                        }
                        }
                    }
                }
            }
        });

        // Two loads start at creation, first with true and then with false, and both report to
        // listCallback. Each result that reaches the adapter replaces its items entirely.
        MessageBoxManager.INSTANCE.getMessages(listCallback, true, messageFilter);
        MessageBoxManager.INSTANCE.getMessages(listCallback, false, messageFilter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.msgbox_main_btn_clear:
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage("删除消息记录？");

            dialogBuilder.setPositiveButton(R.string.del_now, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // Removes exactly the messages currently in the adapter. It then swaps in a
                    // new empty list and switches the page to its empty state without reloading.
                    ArrayList<LocalMessage> messages = (ArrayList<LocalMessage>) adapter.items;
                    LocalMessage[] messagesArray = new LocalMessage[messages.size()];
                    messages.toArray(messagesArray);
                    MessageBoxManager.INSTANCE.removeMessages(messagesArray);
                    adapter.setItems(new ArrayList<LocalMessage>());
                    clearButton.setEnabled(false);
                    clearButton.setTextColor(Color.rgb(188, 188, 188));
                    adapter.notifyDataSetChanged();
                    emptyNoticeLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                }
            });

            // The negative listener does nothing, so the messages stay untouched.
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                }
            });

            dialogBuilder.show();
            break;

        case R.id.title_btn_left:
            // Marks every listed message read before closing the page. The null check skips this
            // when no item list is set.
            if (adapter.items != null) {
                ArrayList<LocalMessage> messages = adapter.items;
                LocalMessage[] messagesArray = new LocalMessage[messages.size()];
                messages.toArray(messagesArray);
                MessageBoxManager.INSTANCE.setRead(messagesArray);
            }
            stopRefreshing();
            finishFragment();
            break;

        default:
            break;
        }
    }
    
    /**
     * Posts listView.i() to the list view's queue so that it runs on that view's thread whoever
     * calls it. Does nothing before onViewCreated has set listView.
     */
    final void stopRefreshing() {
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                	listView.i();
                }
            });
        }
    }

    /**
     * Keeps only messages whose type equals "type_msg". It is applied to every getMessages request
     * from this page.
     */
    public final class MessageTypeFilter extends MessageBoxManager.MessageFilter {
        public final boolean accept(LocalMessage msg) {
            return msg.type.contentEquals("type_msg");
        }
    }

    public final class MessageListCallback implements MessageBoxManager.MessagesCallback {
        @Override
        public final void onMessagesLoaded(final ArrayList<LocalMessage> newItems, boolean isFirstLoaded) {
            // An empty result while offline only ends refreshing and leaves the current list as it
            // is. An empty result while online falls through and clears the list into the empty
            // state.
            if ((newItems.size() == 0) && !CC.isInternetConnected()) {
                stopRefreshing();
            } else {
                final ArrayList<LocalMessage> orderedMessages = new ArrayList<LocalMessage>();
                ArrayList<LocalMessage> priorityMessages = new ArrayList<LocalMessage>();
                ArrayList<LocalMessage> commonMessages = new ArrayList<LocalMessage>();
                if (newItems.size() > 0) {
                    // The day difference counts whole 86,400,000 ms periods since the epoch after
                    // adding the local zone offset, so day boundaries fall at local midnight.
                    // Labels: two or more days gives a date,
                    // with the year only if it is earlier than this year. One day gives "昨天" plus
                    // the time. The same day within 1,800,000 ms (30 min) gives "刚刚", otherwise
                    // the time. For example, at 10:00 a message from 09:40 shows "刚刚" and one from
                    // 09:00 shows "09:00".
                    long timeMillis = System.currentTimeMillis();
                    TimeZone timeZone = TimeZone.getDefault();
                    // With a +8 h zone offset, a message from local 23:50 read at 00:10 the next
                    // day is one day apart, so it shows "昨天23:50" although only 20 minutes passed.
                    // A createTime later than now gives a day difference of zero or less and a
                    // negative elapsed time, so it shows "刚刚".
                    long today = (timeMillis + timeZone.getOffset(timeMillis)) / 86400000;
                    Date date = new Date();
                    // One Date and one SimpleDateFormat are reused for every message, and each
                    // branch sets the pattern and the time before formatting. The format uses the
                    // default zone, as the day count does.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");

                    for (final LocalMessage localMessage : newItems) {
                        long creatingTime = localMessage.createTime;
                        long creatingDay = (creatingTime + timeZone.getOffset(creatingTime)) / 86400000;
                        if ((today - creatingDay) > 1) {
                            date.setTime(timeMillis);
                            simpleDateFormat.applyPattern("yyyy");
                            String str2 = simpleDateFormat.format(date);
                            date.setTime(creatingTime);
                            simpleDateFormat.applyPattern("yyyy");
                            String str4 = simpleDateFormat.format(date);
                            // The years are compared as formatted strings, which for four-digit
                            // years matches numeric order.
                            if (str2.compareTo(str4) > 0) {
                                date.setTime(creatingTime);
                                simpleDateFormat.applyPattern("yyyy年MM月dd日");
                                localMessage.timeText = simpleDateFormat.format(date);
                            } else {
                                date.setTime(creatingTime);
                                simpleDateFormat.applyPattern("MM月dd日");
                                localMessage.timeText = simpleDateFormat.format(date);
                            }
                        } else {
                            if ((today - creatingDay) == 1) {
                                date.setTime(creatingTime);
                                simpleDateFormat.applyPattern("HH:mm");
                                localMessage.timeText = "昨天" + simpleDateFormat.format(date);
                            } else {
                                if ((timeMillis - creatingTime) <= 1800000) {
                                    localMessage.timeText = "刚刚";
                                } else {
                                    date.setTime(creatingTime);
                                    simpleDateFormat.applyPattern("HH:mm");
                                    localMessage.timeText = simpleDateFormat.format(date);
                                }
                            }
                        }
                        
                        if (localMessage.isTop) {
                            priorityMessages.add(localMessage);
                        } else {
                            commonMessages.add(localMessage);
                        }
                    }
                    // Pinned and unpinned messages are sorted separately, then concatenated, so a
                    // pinned message never lands after an unpinned one whatever MessageComparator
                    // returns.
                    MessageComparator messageComparator = new MessageComparator();
                    Collections.sort(priorityMessages, messageComparator);
                    Collections.sort(commonMessages, messageComparator);
                    orderedMessages.addAll(priorityMessages);
                    orderedMessages.addAll(orderedMessages.size(), commonMessages);
                }

                // Without an attached activity the loaded result is dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        NodeFragment lastFragment = CC.getLastFragment();
                        // Results are applied only while the top fragment is a MessageBoxMainPage,
                        // so messages arriving after the page is left do not touch its views.
                        if (lastFragment != null && lastFragment instanceof MessageBoxMainPage) {
                            adapter.setItems(orderedMessages);
                            if (orderedMessages.size() == 0) {
                                clearButton.setEnabled(false);
                                clearButton.setTextColor(Color.rgb(188, 188, 188));
                            } else {
                                clearButton.setEnabled(true);
                                clearButton.setTextColor(Color.rgb(0, 122, 255));
                            }
                            adapter.notifyDataSetChanged();
                            listView.i();
                            // The empty notice and the divider are switched the same way as the
                            // clear button above: one set for an empty list, the other for a
                            // non-empty one.
                            if (orderedMessages.size() == 0) {
                                emptyNoticeLayout.setVisibility(View.VISIBLE);
                                divider.setVisibility(View.GONE);
                            } else {
                                emptyNoticeLayout.setVisibility(View.GONE);
                                divider.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down repeats the false-flag load of the second initial request, and its result
        // comes back through listCallback like any other load.
        MessageBoxManager.INSTANCE.getMessages(listCallback, false, messageFilter);
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        // Marks every listed message read, skipping an empty or unset list, then leaves back
        // handling to the base class.
        if (adapter.items != null && adapter.items.size() != 0) {
            ArrayList<LocalMessage> messages = adapter.items;
            LocalMessage[] messagesArray = new LocalMessage[messages.size()];
            messages.toArray(messagesArray);
            MessageBoxManager.INSTANCE.setRead(messagesArray);
        }
        stopRefreshing();
        return super.onBackPressed();
    }
}
