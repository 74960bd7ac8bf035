/*
 * Lets the user pick one POI from a list as a route start or end point during a voice flow.
 * createContentView builds the list and the back button, and adopts the current voice task as the
 * ConfirmListener when the task implements that interface. onResume then reads confirmType and
 * poilist from the node arguments, sets the title and binds a PoiAdapter. Because useVoiceShell
 * returns false, the base class returns this content view without the voice title shell.
 */
package com.autonavi.map.search.voice.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.voice.task.VoiceTask;
import com.autonavi.minimap.custom.R;

import java.util.List;

public class LocationConfirmFragment extends VoiceBaseFragment implements View.OnClickListener {
    private TextView titleView;
    private ListView listView;
    private int confirmType;
    private ConfirmListener listener;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.voice_location_comfirm, container, false);

        titleView = (TextView)view.findViewById(R.id.title);

        view.findViewById(R.id.back).setOnClickListener(this);

        this.listView = (ListView)view.findViewById(R.id.list);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                          final long id) {
                // The session is stopped before the listener hears of the pick. The position is
                // the row index, and since PoiAdapter serves the list in its own order, it is also
                // the index into poilist.
                if(voiceSession != null)
                    voiceSession.stop();

                if (listener != null)
                    listener.onItemPicked(confirmType, position);
            }
        });

        // voiceManager is set in VoiceBaseFragment.onCreate, which runs before onCreateView calls
        // this method. If the task does not implement ConfirmListener, listener stays null, so
        // taps report nothing and the back key falls through to the base handling.
        VoiceTask task = voiceManager.voiceTask;
        if(task instanceof ConfirmListener) {
            this.listener = (ConfirmListener)task;
        }
        return view;
    }

    @Override
    protected final boolean useVoiceShell() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        NodeFragmentBundle args = this.getNodeFragmentArguments();

        // This is read on every resume rather than once, and any value other than 1 or 2 leaves
        // the title text unchanged.
        this.confirmType = args.getInt("confirmType");

        // 1: 起点, 2: 终点
        if (this.confirmType == 1)
            this.titleView.setText(R.string.voice_tips_navigation_confirm_from);
        else if(this.confirmType == 2)
            this.titleView.setText(R.string.voice_tips_navigation_confirm_to);

        @SuppressWarnings("unchecked")
        List<POI> pois = (List<POI>)args.getObject("poilist");
        // A null or empty list returns before an adapter is set, so the list keeps any adapter
        // from an earlier resume; otherwise a fresh adapter is built on each resume.
        if (pois == null || pois.size() <= 0)
        	return;

        PoiAdapter adapter = new PoiAdapter(pois);
        this.listView.setAdapter(adapter);
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        ON_BACK_TYPE backType;

        // With a listener, the fragment is finished first and only then is onBack called, and
        // TYPE_IGNORE is returned instead of the base class result.
        if (this.listener != null) {
            finishFragment();
            this.listener.onBack();
            backType = ON_BACK_TYPE.TYPE_IGNORE;

        } else {
            backType = super.onBackPressed();
        }

        return backType;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Unlike the back key, the button finishes the fragment even when there is no listener.
        if (id == R.id.back) {
            finishFragment();
            if (this.listener != null)
                this.listener.onBack();
        }
    }

    public interface ConfirmListener {
        /**
         * 当用户选中某个选项时
         * @param confirmType 标识起点还是终点的类型
         * @param index 用户选择的项
         */
        void onItemPicked(int confirmType, int index);

        /**
         * 当用户按下返回键或点击返回按钮时。
         */
        void onBack();
    }

    final class PoiAdapter extends BaseAdapter {

        private final List<POI> pois;

        public PoiAdapter(List<POI> pois) {
            this.pois = pois;
        }

        @Override
        public final int getCount() {
            return this.pois.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.pois.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            PoiViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.voice_location_comfirm_item, null);
                holder = new PoiViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.addressView = (TextView) view.findViewById(R.id.address);
                holder.dividerView = view.findViewById(R.id.divider);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (PoiViewHolder)view.getTag();
            }

            POI poi = this.pois.get(position);
            holder.nameView.setText(poi.getName());
            holder.addressView.setText(poi.getAddr());

            // Only the last row hides its divider. The else branch is needed because a recycled
            // row that was last before may still carry GONE. For three POIs, positions 0 and 1
            // show the divider and position 2 hides it.
            if(position == pois.size() -1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            return view;
        }

        final class PoiViewHolder {
            public TextView nameView;
            public TextView addressView;
            public View dividerView;
        }
    }
}
