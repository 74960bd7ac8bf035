/*
 * Shows a list of subway cities read from a string-array resource whose entries hold a name and a
 * code separated by "#", and acts on the tapped entry according to the ActionType passed in the
 * fragment arguments. In NEED_TO_SUBWAY mode the tap replaces this fragment with
 * SubwayWebViewFragment pointed at the subway URL for that code. In SELECT_CITY_CALLBACK mode the
 * code goes back to the caller as an OK result and the fragment closes. The adapter and the click
 * handler share the entries field, which onViewCreated fills.
 */
package com.autonavi.map.subway;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ConfigerHelper;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class SubwayCityListFragment extends NodeFragment {
    /**
     * Result key for the chosen code, prefixed with this class name so it does not clash with
     * other keys; SubwayWebViewFragment reads it back.
     */
    public static final String RESULT_KEY_ADCODE = SubwayCityListFragment.class.getName() + ".adCode";
    public static final String KEY_ACTION_TYPE_STRING = "actionType";
    /**
     * Starts as an empty array rather than null, so getCount returns 0 if the list is drawn before
     * the resource is loaded.
     */
    private String[] entries = new String[0];
    private CityListAdapter adapter;
    private ActionType actionType = ActionType.NEED_TO_SUBWAY;


    public static enum ActionType {
        SELECT_CITY_CALLBACK,
        NEED_TO_SUBWAY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NodeFragmentBundle args = this.getNodeFragmentArguments();
        // A missing argument gives null and falls back to NEED_TO_SUBWAY, so callers that pass no
        // action type get the subway page.
        ActionType argActionType = (ActionType) args.getObject(KEY_ACTION_TYPE_STRING);
        if (argActionType != null) {
            actionType = argActionType;
        } else {
            actionType = ActionType.NEED_TO_SUBWAY;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_subway_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports CANCEL, which SubwayWebViewFragment ignores, so its current page stays
                // loaded.
                setResult(ResultType.CANCEL);
                finishFragment();
            }
        });
        ((TextView)view.findViewById(R.id.title_text_name)).setText("城市选择");
        view.findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
        adapter = new CityListAdapter();
        ListView listView = (ListView) view.findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        // The adapter reads this field on every call, so after the array is replaced the list must
        // be told to redraw, as the next line does.
        entries = getResources().getStringArray(R.array.subwaylist_names);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cityAndCodeString = entries[position];
                // The name is the text before the first "#" and the code the text after the last
                // one, so "CityA#123" gives "CityA" and "123". An entry with no "#" makes indexOf
                // return -1, and substring(0, -1) throws.
                String cityName = cityAndCodeString.substring(0, cityAndCodeString.indexOf("#"));
                String cityCode = cityAndCodeString.substring(cityAndCodeString.lastIndexOf("#") + 1);

                switch (actionType) {
                    case NEED_TO_SUBWAY:
                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putString("title", cityName);
                        bundle.putString("url", ConfigerHelper.getInstance().getSubwayUrl() + "#" + cityCode);
                        bundle.putBoolean("useWebTitle", false);
                        bundle.putBoolean("showBottomBar", false);
                        bundle.putBoolean("showLoadingAnim", false);
                        bundle.putBoolean("support_zoom", true);
                        bundle.putBoolean("showRightBtnForOther", true);
                        bundle.putString("rightBtnName", "切换城市");
                        // These keys are read by SubwayWebViewFragment and its base; the
                        // rightBtnName label is what makes that page's right button reopen this
                        // list in callback mode.
                        replaceFragment(SubwayWebViewFragment.class, bundle);
                        break;
                    case SELECT_CITY_CALLBACK:
                        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                        nodeFragmentBundle.putString(RESULT_KEY_ADCODE, cityCode);
                        // Hands the code back under RESULT_KEY_ADCODE, which SubwayWebViewFragment
                        // handles as request code 1.
                        setResult(ResultType.OK, nodeFragmentBundle);
                        finishFragment();
                        break;
                }
            }
        });
    }


    final class CityListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries.length;
        }

        @Override
        public Object getItem(int position) {
            return entries[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when no recycled view is offered, so scrolling reuses
                // existing rows.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_subwaylist_list, parent, false);
            }
            TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
            String cityAndCodeString = entries[position];
            // Only the part before the last "#" is shown, so codes never appear in the list.
            String cityName = cityAndCodeString.substring(0, cityAndCodeString.lastIndexOf("#"));
            textView1.setText(cityName);

            return convertView;
        }
    }
}
