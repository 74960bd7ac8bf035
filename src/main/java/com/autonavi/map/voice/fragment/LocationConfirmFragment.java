/*
 * Shows a list of candidate POIs to choose from, using the "poilist" and "confirmType" fragment
 * arguments. Voice mode 1 uses the voice title: it speaks the reply, shows the recognized or reply
 * text, and shows a tip picked by confirmType. Any other mode shows a plain title bar with a back
 * button. Tapping a row stops listening in voice mode, then passes the confirm type and row
 * position to the session's current task if that task implements OnItemSelectListener. Close and
 * back go to a VoiceNavigationTask's showFragment, and event 26 finishes the fragment.
 */
package com.autonavi.map.voice.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.map.voice.widget.VoiceTitle;
import com.autonavi.minimap.custom.R;

import java.util.List;

import unnamed.VoiceEvent;
import unnamed.VoiceNavigationTask;

public class LocationConfirmFragment extends VoiceBaseFragment implements VoiceTitle.OnCloseListener {
    /**
     * Picks the "confirm_from" tip for 1 and the "confirm_to" tip for 2, and is passed back
     * unchanged with each selection. Any other value leaves the tip and plain title text unset.
     */
    private int confirmType;
    ListView listView = null;
    /**
     * Set only when the current task implements the interface. While it is null, a tap only stops
     * listening.
     */
    private OnItemSelectListener listener;
    private VoiceTitle title;

    public interface OnItemSelectListener {
        /**
         * position is the zero-based index into the "poilist" argument.
         */
        void onItemSelected(int confirmType, int position);
    }

    /**
     * Adapter over the POI list exactly as it was passed in. Item ids are just row positions.
     */
    final class LocationAdapter extends BaseAdapter {
        private final List<POI> items;

        final class ViewHolder {
            public TextView addressView;
            public TextView distanceView;
            public View dividerView;
            public TextView indexView;
            public TextView nameView;

            private ViewHolder() {
            }

            ViewHolder(byte b) {
                this();
            }
        }

        public LocationAdapter(List<POI> list) {
            this.items = list;
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the holder stored in a recycled view's tag, or else inflates a new row and caches
         * its child views in the tag. The shown index is one-based, so row 0 shows "1".
         */
        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view =  LayoutInflater.from(LocationConfirmFragment.this.getContext()).inflate(R.layout.voice_location_comfirm_item, null);
                viewHolder = new ViewHolder((byte) 0);
                viewHolder.indexView = (TextView) view.findViewById(R.id.tv_index);
                viewHolder.nameView = (TextView) view.findViewById(R.id.name);
                viewHolder.addressView = (TextView) view.findViewById(R.id.address);
                viewHolder.dividerView = view.findViewById(R.id.divider);
                viewHolder.distanceView = (TextView) view.findViewById(R.id.tv_distance);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            POI poi = this.items.get(i);
            viewHolder.indexView.setText(String.valueOf(i + 1));
            viewHolder.nameView.setText(poi.getName());
            viewHolder.addressView.setText(poi.getAddr());
            // The distance comes from the POI extras and is hidden when it is absent or its text
            // is empty. Visibility is set in both branches so a recycled row never keeps the
            // previous row's state.
            Object distance = poi.getPoiExtra().get("distance");
            if (distance == null || TextUtils.isEmpty(distance.toString())) {
                viewHolder.distanceView.setVisibility(View.GONE);
            } else {
                viewHolder.distanceView.setText(distance.toString());
                viewHolder.distanceView.setVisibility(View.VISIBLE);
            }
            // Only the last row hides its divider. For example, in a 3-item list only row 2 has
            // none.
            if (i == this.items.size() - 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    @Override
    public void onTitleCloseBtnClick() {
        // Close reacts only when the current task is a VoiceNavigationTask. With any other task,
        // or none, nothing happens.
        VoiceTask baseTask = this.voiceHelper.task;
        if (baseTask != null && (baseTask instanceof VoiceNavigationTask)) {
            ((VoiceNavigationTask) baseTask).showFragment(this);
        }
    }

    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View contentView = layoutInflater.inflate(R.layout.voice_location_comfirm, viewGroup, false);
        TextView textView = (TextView) contentView.findViewById(R.id.title);
        View normalTitleView = contentView.findViewById(R.id.rLayout_normal_title);
        this.title = (VoiceTitle) contentView.findViewById(R.id.voice_title);
        this.listView = (ListView) contentView.findViewById(R.id.list);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In voice mode, listening stops and the title text is reformatted before the
                // selection is passed on.
                if (VoiceSharedPref.getVoiceMode() == 1 && LocationConfirmFragment.this.voiceController != null) {
                    LocationConfirmFragment.this.voiceController.stopListening();
                    VoiceUtils.formatVoiceTitleText(LocationConfirmFragment.this.title, LocationConfirmFragment.this.title.titleText);
                }
                if (LocationConfirmFragment.this.listener != null) {
                    LocationConfirmFragment.this.listener.onItemSelected(LocationConfirmFragment.this.confirmType, position);
                }
            }
        });
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        this.confirmType = arguments.getInt("confirmType");
        // The listener is taken from the task current at view creation, so a later task change
        // does not update it.
        VoiceTask baseTask = this.voiceHelper.task;
        if (baseTask instanceof OnItemSelectListener) {
            this.listener = (OnItemSelectListener) baseTask;
        }
        this.confirmType = arguments.getInt("confirmType");
        if (VoiceSharedPref.getVoiceMode() == 1) {
            this.title.setVisibility(View.VISIBLE);
            normalTitleView.setVisibility(View.GONE);
            VoiceTitle voiceTitle = this.title;
            // The hint is hidden only if it is not already gone.
            if (voiceTitle.hintView.getVisibility() != View.GONE) {
                voiceTitle.hintView.setVisibility(View.GONE);
            }
            this.title.resetState();
            String replyText = this.voiceHelper.result.replyText;
            // When confirming the destination, prefer its dedicated reply text if present
            if (this.confirmType == 2 && !TextUtils.isEmpty(this.voiceHelper.result.toReplyText)) {
                replyText = this.voiceHelper.result.toReplyText;
                // Writes the destination reply back into the shared result, so result.replyText
                // now holds toReplyText.
                this.voiceHelper.result.replyText = replyText;
            }
            // Speech starts only when a controller exists and there is reply text to say.
            if (this.voiceController != null && !TextUtils.isEmpty(replyText)) {
                this.voiceController.speak();
            }
            if (this.title != null) {
                this.title.voiceController = this.voiceController;
                // Formatted voice text takes priority over the reply text. If both are empty, the
                // title text is left unchanged.
                String voiceText = this.voiceHelper.result.voiceText;
                if (!TextUtils.isEmpty(voiceText)) {
                    VoiceUtils.formatVoiceTitleText(this.title, voiceText);
                } else if (!TextUtils.isEmpty(replyText)) {
                    this.title.setTitleText(replyText);
                }
                if (this.confirmType == 1) {
                    this.title.setTips(getResources().getString(R.string.voice_tips_navigation_confirm_from));
                } else if (this.confirmType == 2) {
                    this.title.setTips(getResources().getString(R.string.voice_tips_navigation_confirm_to));
                }
            }
            if (this.title != null) {
                // Registers this fragment so the title's close button calls onTitleCloseBtnClick.
                this.title.closeListener = this;
            }
        } else {
            this.title.setVisibility(View.GONE);
            normalTitleView.setVisibility(View.VISIBLE);
            // In plain mode, the back button runs the same close logic as the voice title.
            contentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LocationConfirmFragment.this.onTitleCloseBtnClick();
                }
            });
            if (this.confirmType == 1) {
                textView.setText(R.string.voice_tips_navigation_confirm_from);
            } else if (this.confirmType == 2) {
                textView.setText(R.string.voice_tips_navigation_confirm_to);
            }
        }
        // The object is cast to List without checking its element type. The adapter is set only
        // for a non-empty list, so a missing or empty list leaves the ListView with no adapter.
        Object object = arguments.getObject("poilist");
        if (object != null) {
            List list = (List) object;
            if (list != null && list.size() > 0) {
                this.listView.setAdapter(new LocationAdapter(list));
            }
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The base setup runs only outside voice mode.
        if (VoiceSharedPref.getVoiceMode() != 1) {
            super.onViewCreated(view, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from the title's resume is printed and not rethrown, so onResume still
            // completes.
            if (VoiceSharedPref.getVoiceMode() == 1 && this.title != null) {
                this.title.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (VoiceSharedPref.getVoiceMode() == 1 && this.title != null) {
            try {
                this.title.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the title is still listening on pause, listening stops and the recognized text is
            // restored in the title.
            if (this.title.isListening()) {
                this.title.stopListening();
                String voiceText = this.voiceHelper.result.voiceText;
                if (this.title != null && !TextUtils.isEmpty(voiceText)) {
                    VoiceUtils.formatVoiceTitleText(this.title, voiceText);
                }
            }
        }
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        onTitleCloseBtnClick();
        // Back runs the close logic and returns TYPE_IGNORE rather than leaving the default back
        // handling to pop the page.
        return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
    }

    @Override
    public void onEventMainThread(VoiceEvent voiceEvent) {
        switch (voiceEvent.what) {
            // Event 26 closes this page. Every other event goes to the base handler.
            case 26:
                finishFragment();
                return;
            default:
                super.onEventMainThread(voiceEvent);
                return;
        }
    }
}
