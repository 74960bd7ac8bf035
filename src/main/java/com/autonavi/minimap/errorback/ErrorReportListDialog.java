/*
 * Shows a list of error categories for the ErrorType passed in the fragment arguments under
 * "error_type", and routes the chosen category onward. onViewCreated reads the bundle, sets the
 * title and builds ErrorTypeAdapter from the type's string array. For the POI array, entries
 * holding comma-separated parts expand into stacked sub-rows that handle their own clicks through
 * onClick. For every other array, ListView item clicks go to onItemClick instead. Both paths write
 * the choice into the shared bundle, let the ErrorType add its arguments, then open
 * ErrorReportCommitDialog or a location screen; an OK result from the commit dialog closes this
 * fragment with OK as well.
 */
package com.autonavi.minimap.errorback;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.Arrays;

import proguard.annotation.Keep;

@Keep
public class ErrorReportListDialog extends NodeFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Feeds one row per string-array entry. For the POI array it also builds subItems, a flat list
     * in which each comma-separated entry is split into its parts, so every sub-row label maps to
     * one flat index; subItems stays null for every other array.
     */
    final class ErrorTypeAdapter extends BaseAdapter {
        private int selectedPosition = 0;
        private final String[] items;
        ArrayList<String> subItems;

        public ErrorTypeAdapter(int arrayRes) {
            this.items = getContext().getResources().getStringArray(arrayRes);
            int index;
            if (R.array.error_type_poi == arrayRes) {
                this.subItems = new ArrayList<>();
                // Example: entries "A", "B,C", "D" give subItems A, B, C, D, so "C" sits at flat
                // index 2.
                for (index = 0; index < this.items.length; index++) {
                    if (this.items[index].contains(",")) {
                        this.subItems.addAll(Arrays.asList(this.items[index].split(",")));
                    } else {
                        this.subItems.add(this.items[index]);
                    }
                }
            }
        }

        @Override
        public final int getCount() {
            return this.items.length;
        }

        @Override
        public final Object getItem(int position) {
            // With subItems present, position is read as an index into the flat list, not into
            // items.
            return this.subItems != null ? this.subItems.get(position) : this.items[position];
        }

        @Override
        public final long getItemId(int position) {
            return (long) position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Non-POI arrays recycle convertView and leave clicks to the ListView item listener.
            if (this.subItems == null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ErrorReportListDialog.this.getContext()).inflate(R.layout.error_report_list_item, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.txt_error_list_item)).setText(this.items[position]);
            } else if (this.items[position].contains(",")) {
                // A comma-separated entry becomes a new full-width, wrap-height vertical
                // LinearLayout holding one inflated row per part; it is rebuilt on every call
                // rather than recycled.
                LinearLayout parentLayout = new LinearLayout(ErrorReportListDialog.this.activity);
                parentLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                parentLayout.setOrientation(1);
                String[] ss = this.items[position].split(",");
                for (int i = 0; i < ss.length; i++) {
                    View v = LayoutInflater.from(ErrorReportListDialog.this.getContext()).inflate(R.layout.error_report_list_item, parent, false);
                    ((TextView) v.findViewById(R.id.txt_error_list_item)).setText(ss[i]);
                    parentLayout.addView(v);
                    RelativeLayout.LayoutParams layoutParams;
                    // Each sub-row handles its own click and carries its label as the tag, which
                    // onClick matches against subItems.
                    v.setOnClickListener(ErrorReportListDialog.this);
                    v.setTag(ss[i]);
                    // Divider lines depend on position in the group, and rule 5 aligns a line's
                    // left edge with the text. The first sub-row shows its top line, the last
                    // hides its top line and shows its bottom line, and middle rows hide the top
                    // line.
                    if (i == 0) {
                        layoutParams = (RelativeLayout.LayoutParams) v.findViewById(R.id.line_bottom).getLayoutParams();
                        layoutParams.addRule(5, R.id.txt_error_list_item);
                        v.findViewById(R.id.line_top).setVisibility(0);
                    } else if (i == ss.length - 1) {
                        layoutParams = (RelativeLayout.LayoutParams) v.findViewById(R.id.line_top).getLayoutParams();
                        layoutParams.addRule(5, R.id.txt_error_list_item);
                        v.findViewById(R.id.line_top).setVisibility(8);
                        v.findViewById(R.id.line_bottom).setVisibility(0);
                    } else {
                        ((RelativeLayout.LayoutParams) v.findViewById(R.id.line_top).getLayoutParams()).addRule(5, R.id.txt_error_list_item);
                        ((RelativeLayout.LayoutParams) v.findViewById(R.id.line_bottom).getLayoutParams()).addRule(5, R.id.txt_error_list_item);
                        v.findViewById(R.id.line_top).setVisibility(8);
                    }
                }
                convertView = parentLayout;
            } else {
                // A single-part POI entry is also made clickable with its text as tag, because for
                // the POI array the ListView item listener is never registered.
                View item = LayoutInflater.from(ErrorReportListDialog.this.activity).inflate(R.layout.error_report_list_item, parent, false);
                ((TextView) item.findViewById(R.id.txt_error_list_item)).setText(this.items[position]);
                item.setOnClickListener(ErrorReportListDialog.this);
                item.setTag(this.items[position]);
                convertView = item;
            }
            return convertView;
        }
    }

    /**
     * Arguments bundle passed on to later fragments; both click paths write the chosen type into
     * it before handing it over.
     */
    private NodeFragmentBundle bundle;
    private ErrorType errorType;
    private Activity activity;
    private ListView listView;
    private ErrorTypeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.error_report_list_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bundle = getNodeFragmentArguments();
        this.activity = getActivity();
        view.findViewById(R.id.title_btn_back).setOnClickListener(this);
        TextView title = ((TextView) view.findViewById(R.id.title_tv));
        this.listView = (ListView) view.findViewById(R.id.list);
        this.errorType = (ErrorType) this.bundle.getObject("error_type");
        title.setText(this.errorType.getStep1TitleId());
        this.adapter = new ErrorTypeAdapter(this.errorType.getTypeArrayId());
        this.listView.setAdapter(this.adapter);
        // POI rows dispatch through onClick, so the item listener is registered only for other
        // arrays.
        if (this.errorType.getTypeArrayId() != R.array.error_type_poi) {
            this.listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_back) {
            finishFragment();
        } else if (v.getId() == R.id.error_report_list_item_layout) {
            int subId;
            String typetitle = (String) v.getTag();
            if (this.adapter.subItems == null) {
                subId = -1;
            } else {
                int subId2 = -1;
                for (int i = 0; i < this.adapter.subItems.size(); i++) {
                    if (this.adapter.subItems.get(i).equals(typetitle)) {
                        subId2 = i;
                        break;
                    }
                }
                subId = subId2;
            }
            this.bundle.putInt("type_sub_id", subId);
            this.bundle.putString("type_string", typetitle);
            this.bundle.putString("subtype", typetitle);
            this.errorType.addProcessArgs(getContext(), this.bundle, subId);
            // For a location error, flat index 1 opens the POI-add location screen instead of the
            // commit dialog.
            if (this.errorType == ErrorType.LOCATION_ERROR && subId == 1) {
                ErrorReportStarter.showLocationErrorPoiAdd(this, (POI) this.bundle.getObject("points"));
            } else {
                // Request code 16400 is the one matched in onFragmentResult.
                startFragmentForResult(ErrorReportCommitDialog.class, this.bundle, 16400);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int errorlevel, long id) {
        // Here the adapter has no flat list, so the position indexes items directly.
        String typetitle = (String) this.adapter.getItem(errorlevel);
        this.bundle.putInt("type_sub_id", errorlevel);
        this.bundle.putString("type_string", typetitle);
        this.bundle.putString("subtype", typetitle);
        // errorcode is the 1-based position: the first row sends "1".
        this.bundle.putString("errorcode", "" + (errorlevel + 1));
        this.errorType.addProcessArgs(getContext(), this.bundle, errorlevel);
        // For a location error, row 1 opens the location screen, and row 0 logs an action before
        // opening the commit dialog.
        if (this.errorType == ErrorType.LOCATION_ERROR && errorlevel == 1) {
            ErrorReportStarter.showLocationError(this, (POI) this.bundle.getObject("points"));
        } else {
            if (this.errorType == ErrorType.LOCATION_ERROR && errorlevel == 0) {
                LogManager.actionLog(10001, 37);
            }
            startFragmentForResult(ErrorReportCommitDialog.class, this.bundle, 16400);
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> nodeFragment, int requestCode, ResultType resultType, NodeFragmentBundle nodeFragmentBundle) {
        super.onFragmentResult(nodeFragment, requestCode, resultType, nodeFragmentBundle);
        // Only an OK result from the commit dialog request propagates; any other result leaves
        // this list open so another type can be picked.
        if (requestCode == 16400 && resultType == ResultType.OK) {
            setResult(ResultType.OK);
            finishFragment();
        }
    }
}
