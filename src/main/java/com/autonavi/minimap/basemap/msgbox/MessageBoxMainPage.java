/*
 * Shows the stored messages of one message type at a time, chosen by three tabs and sorted newest
 * first. onViewCreated wires the back button and the tabs to onClick, starts a background pull
 * through MessageBoxManager and opens the tab the manager last remembered. refreshTab filters the
 * manager's local messages by the tab's type, builds a fresh adapter and shows the empty notice
 * when nothing matches; it also stores the index back in the manager. The two nested listeners
 * close a row's menu dialog, and the delete one then removes the message and redraws its tab.
 */
package com.autonavi.minimap.basemap.msgbox;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.CreatedTimeDescComparator;
import unnamed.MessageListAdapter;

/**
 * The message box page: three tabs (user messages, system messages, broadcasts), newest first,
 * each row marked read on a tap, deleted from its long-press menu.
 */
public class MessageBoxMainPage extends NodeFragment implements View.OnClickListener {
    /** List type of each tab, as MessageListAdapter reads it. */
    static final String[] LIST_TYPES = {"user", "sys", "broadcast"};
    /** Message type shown on each tab. */
    static final String[] MESSAGE_TYPES = {"type_msg", "type_sys", "type_activity"};

    private TextView[] tabs;
    private ListView listView;
    private View emptyNotice;
    MessageListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflated root gets no layout params from a container; the
        // fragment container attaches the view itself.
        return inflater.inflate(R.layout.msgbox_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.msgbox_title);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        tabs = new TextView[] {(TextView) view.findViewById(R.id.msgbox_tab_user),
                (TextView) view.findViewById(R.id.msgbox_tab_sys), (TextView) view.findViewById(R.id.msgbox_tab_broadcast)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        listView = (ListView) view.findViewById(R.id.main_listview);
        emptyNotice = view.findViewById(R.id.msgbox_empty_notice);
        // The pull passes no listener, so this page is not told when it ends; newly pulled
        // messages appear only when a tab is refreshed again.
        MessageBoxManager.INSTANCE.getMessageInBackground(getActivity(), false);
        // lastTabIdx starts at 0, so the first opening shows the user tab.
        refreshTab(MessageBoxManager.INSTANCE.getLastTabIdx());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            finishFragment();
        } else {
            // A tab's position in this array is its index into LIST_TYPES and MESSAGE_TYPES, so
            // all three orders must match.
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] == v) {
                    refreshTab(i);
                }
            }
        }
    }

    /** Shows the stored messages of tab index, newest first. */
    public void refreshTab(int index) {
        // The index must lie in 0..2, or the MESSAGE_TYPES lookup below throws.
        MessageBoxManager.INSTANCE.setLastTabIdx(index);
        ArrayList<AmapMessage> messages = new ArrayList<AmapMessage>();
        for (AmapMessage msg : MessageBoxManager.INSTANCE.getAllLocalMessages()) {
            if (MESSAGE_TYPES[index].equals(msg.type)) {
                messages.add(msg);
            }
        }
        // For example, messages created at times 5, 9 and 7 are listed as 9, 7, 5.
        Collections.sort(messages, new CreatedTimeDescComparator());
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        // Each refresh replaces the adapter, so handleItemClick always acts on the tab shown last.
        adapter = new MessageListAdapter(getContext(), this, LIST_TYPES[index]);
        adapter.messages = messages;
        listView.setAdapter(adapter);
        emptyNotice.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A row was opened: the red points of the pages no longer count it. */
    public void handleItemClick() {
        if (adapter != null) {
            // Confirms every message of the current tab, not only the row that was opened.
            MessageBoxManager.INSTANCE.setNewComing2_Confirmed(adapter.messages);
        }
    }

    /** Deletes a message from the box and from the tab that lists it. */
    void deleteMessage(int tabType, AmapMessage message) {
        // Removes by category; refreshTab then re-reads the store, so the row disappears from the
        // list.
        unnamed.MsgboxManager.getInstance(getContext()).delete(message.category);
        refreshTab(tabType);
    }

    /** The "delete" button of a row's long-press menu. */
    public static final class DeleteClickListener implements View.OnClickListener {
        private final MessageBoxMainPage page;
        private final Dialog dialog;
        private final int tabType;
        private final AmapMessage message;

        public DeleteClickListener(MessageBoxMainPage page, Dialog dialog, int tabType, AmapMessage message) {
            this.page = page;
            this.dialog = dialog;
            this.tabType = tabType;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes first, so it is gone even if the delete or the refresh throws.
            dialog.dismiss();
            page.deleteMessage(tabType, message);
        }
    }

    /** The "cancel" button of a row's long-press menu. */
    public static final class CancelClickListener implements View.OnClickListener {
        private final MessageBoxMainPage page;
        private final Dialog dialog;

        public CancelClickListener(MessageBoxMainPage page, Dialog dialog) {
            this.page = page;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
