/*
 * Lists up to five recent error-report records and lets the user open one or clear them all. Each
 * onResume builds a fresh RecentErrorAdapter, which loads the records from ReportErrorManager
 * once, and enables the clear button only when there is at least one row. Each row carries its
 * navigation id as the view tag, and onItemClick passes that tag to ReportErrorListFragment under
 * naviIdKey. Clearing goes through a confirm dialog, which deletes the stored reports, rebuilds
 * the adapter and disables the button.
 */
package com.autonavi.navi.reporterror;

import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.util.DoubleClickUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.navi.reporterror.bean.ReportErrorBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.DialogUtil;
import unnamed.ErrorRecord;

public class ReportErrorMainFragment extends NodeFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView listView;
    Button clearButton;
    private TextView titleText;
    TextView headerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_error_main_layout, null);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        clearButton = (Button) view.findViewById(R.id.title_btn_right);
        clearButton.setOnClickListener(this);
        clearButton.setText(R.string.measure_qing_kong);
        // This state lasts only until onResume sets it from the record count.
        clearButton.setEnabled(true);
        titleText = (TextView) view.findViewById(R.id.title_text_name);
        titleText.setText(R.string.text_report_error_title);
        listView = (ListView) view.findViewById(R.id.listview);
        headerText = (TextView) view.findViewById(R.id.header);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        RecentErrorAdapter recentErrorAdapter = new RecentErrorAdapter();
        // A new adapter on each resume makes the rows reflect records that changed while another
        // screen was on top.
        if (recentErrorAdapter.getCount() > 0) {
            clearButton.setEnabled(true);
        } else {
            clearButton.setEnabled(false);
        }
        listView.setAdapter(recentErrorAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // getView set this tag to the record's navigation id.
        bundle.putString(ReportErrorListFragment.naviIdKey, (String) view.getTag());
        startFragment(ReportErrorListFragment.class, bundle);
    }

    @Override
    public void onClick(View v) {
        if (v == this.clearButton) {
            // A click that follows the previous one too quickly shows no dialog.
            if (!DoubleClickUtil.isFastDoubleClick()) {
                DialogUtil.showConfirmDialog(CC.getApplication().getResources().getString(R.string.del_all_error_buttom_text), new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        ReportErrorManager manager = ReportErrorManager.getInstance();
                        // Each report in the returned list is deleted one by one through the
                        // manager.
                        List<ReportErrorBean> list = manager.getReportErrors("");
                        for (int i = 0; i < list.size(); i++) {
                            manager.deleteReportError(list.get(i));
                        }
                        if (list != null && list.size() > 0) {
                            // The saved_images folder under external storage is removed only when
                            // at least one report was in the list.
                            ReportErrorManager.deleteDirectory(Environment.getExternalStorageDirectory().toString() + "/saved_images");
                        }
                        // A fresh adapter rereads the records after the deletion.
                        listView.setAdapter(new RecentErrorAdapter());
                        headerText.setText(R.string.error_all_submit);
                        clearButton.setEnabled(false);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                    }
                });
            }
        } else if (v.getId() == R.id.title_btn_left) {
            CC.closeTop();
        }
    }

    final class RecentErrorAdapter extends BaseAdapter {
        /**
         * Read once when the adapter is built. Later changes appear only after a new adapter is
         * created.
         */
        private ArrayList<ErrorRecord> records = ReportErrorManager.getInstance().getErrorRecords();

        public RecentErrorAdapter() {
        }

        @Override // android.widget.Adapter
        public final int getCount() {
            // Caps the row count at five even when more records exist. For example, eight records
            // give five rows, positions 0 to 4.
            return this.records.size() <= 5 ? this.records.size() : 5;
        }

        @Override // android.widget.Adapter
        public final Object getItem(int position) {
            return this.records.get(position);
        }

        @Override // android.widget.Adapter
        public final long getItemId(int position) {
            return (long) position;
        }

        @Override // android.widget.Adapter
        public final View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when given, so every piece of row state below is assigned on
            // each call.
            ErrorRecord record = this.records.get(position);
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(ReportErrorMainFragment.this.getContext()).inflate(R.layout.report_error_main_item, null);
            }
            // The divider is set to GONE (8) on the last visible row and to VISIBLE (0) on the
            // others. With eight records, position 4 is the last row.
            if ((this.records.size() > 5 ? 5 : this.records.size()) == position + 1) {
                view.findViewById(R.id.divider).setVisibility(8);
            } else {
                view.findViewById(R.id.divider).setVisibility(0);
            }
            ReportErrorMainFragment.setRouteText((TextView) view.findViewById(R.id.location_title), record.fromName, record.toName);
            TextView textView = (TextView) view.findViewById(R.id.txt_happen_time);
            // Whole minutes since record.time, which is in milliseconds.
            int time = (int) ((System.currentTimeMillis() - record.time) / 1000 / 60);
            // Past 24 hours a date is shown: MM/dd within the current year, and the year alone
            // otherwise. For example, 1500 minutes gives 25 hours and shows a date. 1440 minutes
            // gives exactly 24, which is not over 24, so it shows 24 hours.
            if (time / 60 > 24) {
                Date now = new Date(System.currentTimeMillis());
                Date recordDate = new Date(record.time);
                if (now.getYear() == recordDate.getYear()) {
                    textView.setText(new SimpleDateFormat("MM/dd").format(recordDate));
                } else {
                    textView.setText(new SimpleDateFormat("yyyy年").format(recordDate));
                }
            } else if (time / 60 > 0) {
                // From 60 to 1499 minutes, whole hours are shown. For example, 130 minutes shows
                // 2.
                textView.setText(ReportErrorMainFragment.this.getContext().getString(R.string.text_happend_hours, Integer.valueOf(time / 60)));
            } else if (time > 5) {
                // From 6 to 59 minutes, the minute count is shown.
                textView.setText(ReportErrorMainFragment.this.getContext().getString(R.string.text_happend_mins, Integer.valueOf(time)));
            } else {
                // Five minutes or fewer, including a record time in the future, shows the just-now
                // string.
                textView.setText(R.string.text_happend_just);
            }
            view.setTag(record.naviId);
            return view;
        }
    }

    /**
     * Builds "from <fromName> to <toName>", colouring the two names one way and the two labels
     * another, laid out like the list screen's header. Both names must be non-null. Names longer
     * than five characters are cut to their first five plus "...", so "ABCDEFG" becomes
     * "ABCDE...".
     */
    static void setRouteText(TextView textView, String fromName, String toName) {
        if (fromName.length() > 5) {
            fromName = fromName.substring(0, 5) + "...";
        }
        if (toName.length() > 5) {
            toName = toName.substring(0, 5) + "...";
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append("从");
        int fromStart = text.length();
        // Span offsets are taken after truncation, so each span covers exactly the text appended
        // for it.
        text.setSpan(new ForegroundColorSpan(-13421773), 0, fromStart, 33);
        text.append(fromName);
        text.setSpan(new ForegroundColorSpan(-16739841), fromStart, fromName.length() + fromStart, 33);
        int toLabelStart = text.length();
        text.append("到");
        text.setSpan(new ForegroundColorSpan(-13421773), toLabelStart, toLabelStart + 1, 33);
        int toStart = text.length();
        text.append(toName);
        text.setSpan(new ForegroundColorSpan(-16739841), toStart, toName.length() + toStart, 33);
        textView.setText(text);
    }
}
