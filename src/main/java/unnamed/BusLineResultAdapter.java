/*
 * Backs a list of POI search results: getView binds each POI's numbered name and address into a
 * recycled row and attaches three click listeners that receive this adapter, the row position and
 * the POI. The listeners read fragment and busLineResult back from this adapter. Nothing in this
 * class sets pois or busLineResult; both are public fields assigned from outside. The call row is
 * disabled whenever the POI has no phone.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusLineResult;

import java.util.List;

/**
 * 公交搜索结果列表的Adapter类,用于设置List中的各item
 */
public class BusLineResultAdapter extends BaseAdapter {
    public List<POI> pois;
    
    /**
     * Package-visible so the call listener can reach the hosting activity; its context also
     * creates the inflater.
     */
    NodeFragment fragment;
    
    private LayoutInflater inflater;
    
    /**
     * May stay null; when set, the detail and route listeners store the clicked position on it
     * before navigating.
     */
    public IBusLineResult busLineResult;
    
    /**
     * Kept in each row's tag so findViewById runs only when a row is first inflated.
     */
    public static final class ViewHolder {
        public TextView poiName; // result's name
        public TextView poiAddr; // result adress
        public Button callButton; // call button
        public View callLayout; // call layout
        public View mapLayout; // map layout
        public View itemLayout; // one item layout
    }
    
    public BusLineResultAdapter(NodeFragment nodeFragment) {
        this.fragment = nodeFragment;
        inflater = LayoutInflater.from(this.fragment.getContext());
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return pois == null ? 0 : pois.size();
    }
    
    @Override
    public Object getItem(int position) {
        return pois == null ? null : pois.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.busline_search_result_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.poiAddr = (TextView) contentView.findViewById(R.id.poiAddr);
            viewHolder.poiName = (TextView) contentView.findViewById(R.id.poiName);
            viewHolder.callLayout = contentView.findViewById(R.id.btn_to_call_rl);
            viewHolder.mapLayout = contentView.findViewById(R.id.btn_to_map_rl);
            viewHolder.itemLayout = contentView.findViewById(R.id.poi_item_layout_rl);
            viewHolder.callButton = (Button) contentView.findViewById(R.id.btn_to_call);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // pois is not null-checked here; the list view asks only for positions below getCount,
        // which is zero for a null list.
        final POI poi = pois.get(position);
        // Numbering is one-based: position 0 with name X shows "1.X".
        viewHolder.poiName.setText((position + 1) + "." + poi.getName());
        viewHolder.poiAddr.setText(poi.getAddr());
        // 详情界面的跳转按钮
        viewHolder.itemLayout.setOnClickListener(new PoiDetailClickListener(this, position, poi));
        // 路线跳转按钮
        viewHolder.mapLayout.setOnClickListener(new PoiRouteClickListener(this, position, poi));
        // 拨打电话按钮
        viewHolder.callLayout.setOnClickListener(new PoiCallClickListener(this, poi));
        // Both branches set the state because a recycled row keeps the enabled flags of the POI it
        // showed before.
        if (TextUtils.isEmpty(poi.getPhone())) {
            viewHolder.callLayout.setEnabled(false);
            viewHolder.callButton.setEnabled(false);
        } else {
            viewHolder.callLayout.setEnabled(true);
            viewHolder.callButton.setEnabled(true);
        }
        return contentView;
    }
}
