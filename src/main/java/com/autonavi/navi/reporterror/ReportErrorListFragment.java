/*
 * Shows the error reports of one navigation session, identified by the id passed under naviIdKey,
 * together with an editable contact field. onCreateView builds the views and a watcher that writes
 * every contact change to UserContact storage. onResume reloads the contact and the reports each
 * time the screen is shown and sets a new adapter. On the first resume whose first report has a
 * destination, it also adds a header naming the route's start and end. onPause records the field
 * text in lastContact, which the watcher compares against.
 */
package com.autonavi.navi.reporterror;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.navi.reporterror.bean.ReportErrorBean;

import java.util.ArrayList;

import unnamed.InputMethodUtil;
import unnamed.ReportErrorListAdapter;

public class ReportErrorListFragment extends NodeFragment implements View.OnClickListener {
    /**
     * Argument key for the navigation id, set in the static block from the class name.
     * ReportErrorMainFragment uses this key to pass the id.
     */
    public static final String naviIdKey;
    private View contentView;
    private ListView listView;
    private ArrayList<ReportErrorBean> errorBeans;
    private ReportErrorManager manager;
    private ReportErrorListAdapter adapter;
    private View emptyView;
    private Context context;
    private EditText contactEdit;
    private ReportErrorManager.UserContact userContact;
    /**
     * Stays true until a header has been added, so later resumes do not put a second header on the
     * ListView.
     */
    private Boolean headerPending = true;
    /**
     * Field text as of the last onPause; empty until the first pause.
     */
    private String lastContact = "";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = layoutInflater.inflate(R.layout.report_error_list_layout, null);
        // Hides the right title button (8 is GONE).
        this.contentView.findViewById(R.id.title_btn_right).setVisibility(8);
        ((TextView) this.contentView.findViewById(R.id.title_text_name)).setText(R.string.text_report_error_title);
        ((ImageButton) this.contentView.findViewById(R.id.title_btn_left)).setOnClickListener(this);
        this.listView = (ListView) this.contentView.findViewById(R.id.listview);
        this.emptyView = this.contentView.findViewById(R.id.empty);
        // The ListView shows emptyView whenever the adapter has no rows.
        this.listView.setEmptyView(this.emptyView);
        this.manager = ReportErrorManager.getInstance();
        this.contactEdit = (EditText) this.contentView.findViewById(R.id.edt_concact_way);
        this.context = getContext();
        this.userContact = CC.getKeyValueStorage(ReportErrorManager.UserContact.class);
        this.lastContact = this.userContact.getContact();
        this.contactEdit.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
                // If the text equals the value at the last pause, as after the restore in
                // onResume, it is written as the stored contact; after the restore that is the
                // stored value itself. Any other text becomes the stored contact.
                if (ReportErrorListFragment.this.lastContact.equals(ReportErrorListFragment.this.contactEdit.getText().toString())) {
                    ReportErrorListFragment.this.userContact.setContact(ReportErrorListFragment.this.contactEdit.getText().toString());
                } else {
                    ReportErrorListFragment.this.userContact.setContact(ReportErrorListFragment.this.contactEdit.getText().toString());
                }
            }
        });
        return this.contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the field on every resume. A missing storage object or a null contact leaves the
        // field unchanged.
        if (!(this.userContact == null || this.userContact.getContact() == null)) {
            this.contactEdit.setText(this.userContact.getContact());
        }
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments != null && arguments.containsKey(naviIdKey)) {
            // Reports are reloaded from ReportErrorManager on every resume, so changes saved
            // through it on another screen appear after returning.
            this.errorBeans = (ArrayList) this.manager.getReportErrors(arguments.getString(naviIdKey));
            this.adapter = new ReportErrorListAdapter(this, getActivity(), this.errorBeans);
            // Only the first report is examined, and only while no header exists.
            if (this.headerPending.booleanValue() && this.errorBeans != null && this.errorBeans.size() > 0) {
                ReportErrorBean reportErrorBean = this.errorBeans.get(0);
                if (reportErrorBean != null) {
                    // A first title that equals the report_error_location string, or is empty, is
                    // replaced with the my_location string in the loaded bean.
                    if (!TextUtils.isEmpty(reportErrorBean.title) && reportErrorBean.title.equals(getResourceString(R.string.report_error_location))) {
                        reportErrorBean.title = getResourceString(R.string.my_location);
                    } else if (TextUtils.isEmpty(reportErrorBean.title)) {
                        reportErrorBean.title = getResourceString(R.string.my_location);
                    }
                    // No header is added when the first report has no endPoi. headerPending then
                    // stays true, so a later resume tries again.
                    if (this.listView != null && reportErrorBean.endPoi != null) {
                        String title = reportErrorBean.title;
                        String name = reportErrorBean.endPoi.getName();
                        // Cleared before the header is built, so each fragment instance adds at
                        // most one header.
                        this.headerPending = false;
                        // Header line reading "from <title> to <destination>", names highlighted
                        TextView headerView = new TextView(getContext());
                        // Uses 15 dp of horizontal and 12 dp of vertical padding, converted to
                        // pixels.
                        int padding = dipToPx(15.0f);
                        headerView.setPadding(padding, dipToPx(12.0f), padding, dipToPx(12.0f));
                        headerView.setBackgroundColor(0);
                        headerView.setTextSize(13.0f);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append("从");
                        int titleStart = builder.length();
                        // Each span covers exactly the text just appended, with offsets read
                        // before the append. For title "Home": 从 is 0..1, Home is 1..5, 到 is 5..6,
                        // and the name starts at 6. 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                        builder.setSpan(new ForegroundColorSpan(-13421773), 0, titleStart, 33);
                        builder.append(title);
                        builder.setSpan(new ForegroundColorSpan(-16739841), titleStart, title.length() + titleStart, 33);
                        int toLabelStart = builder.length();
                        builder.append("到");
                        builder.setSpan(new ForegroundColorSpan(-13421773), toLabelStart, toLabelStart + 1, 33);
                        int nameStart = builder.length();
                        builder.append(name);
                        builder.setSpan(new ForegroundColorSpan(-16739841), nameStart, name.length() + nameStart, 33);
                        headerView.setText(builder);
                        // The header is added before setAdapter below, which is the order older
                        // ListView versions require for header views.
                        this.listView.addHeaderView(headerView);
                    }
                }
            }
            if (this.listView != null) {
                // Every resume sets a new adapter, replacing the previous one.
                this.listView.setAdapter(this.adapter);
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Only the left title button uses this listener. It hides the keyboard and closes the
        // screen.
        if (view.getId() == R.id.title_btn_left) {
            InputMethodUtil.hideSoftInput(this.context, view);
            CC.closeTop();
        }
    }

    @Override
    public void onPause() {
        // Stored before the base pause, so the contact watcher can compare the text restored on
        // the next resume against it.
        this.lastContact = this.contactEdit.getText().toString();
        super.onPause();
    }

    /**
     * Rounds to the nearest pixel. With density 1.5, 15 dp gives 22.5 + 0.5 = 23.0, cast to 23.
     * With density 2.0, 12 dp gives 24.5, cast to 24.
     */
    private int dipToPx(float dipValue) {
        return (int) ((getContext().getResources().getDisplayMetrics().density * dipValue) + 0.5f);
    }

    static {
        naviIdKey = ReportErrorListFragment.class.getName() + ".naviId";
    }

    private static String getResourceString(int resId) {
        return CC.getApplication().getResources().getString(resId);
    }
}
