/*
 * Builds a categorised list from AnchorInfoUtil.AnchorListItemEntity rows of two kinds: tag rows,
 * which are coloured section headers, and item rows with a left and a right text cell. Each cell
 * carries an ItemTag with its row and column, so onClick can report both to itemClickListener. The
 * adapter also implements TypeTagProvider and TypeTagIndexer, which lets an anchor widget map a
 * position to its typeTag and a typeTag back to a position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.common.utils.AnchorInfoUtil;
import com.autonavi.map.widget.anchor.AnchorListView;
import com.autonavi.map.widget.anchor.AnchorListWidget;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * 锚点 主接口 adapter
 */
public final class AnchorListItemAdapter extends BaseAdapter implements View.OnClickListener,
	AnchorListView.TypeTagProvider, AnchorListWidget.TypeTagIndexer {

    private Context context;
    private ArrayList<AnchorInfoUtil.AnchorListItemEntity> entries;

    public AnchorListItemAdapter(Context context, ArrayList<AnchorInfoUtil.AnchorListItemEntity> list) {
	super();
	this.context = context;
	this.entries = list;
    }

    @Override
    public final int getCount() {
	return entries.size();
    }

    @Override
    public final Object getItem(int position) {
	// Returns null when no list was given, while getCount needs a non-null list.
	return entries != null ? entries.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
	return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

	// No recycling: each call inflates a new row, so the holder set below is only read from
	// freshly built views.
	convertView = null;

	// isTag chooses the header layout; every other entry uses the two-cell item layout.
	if (entries.get(position).isTag) {
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.categary_nearby_tag, null);

	    TextView tv = (TextView) convertView
		    .findViewById(R.id.nearby_tag_tv);
	    
	    View view = (View) convertView.findViewById(R.id.nearby_tag);
	    
	    tv.setText(entries.get(position).typeName);
	    
	    String typeTag = entries.get(position).typeTag;
	    
	    // The typeTag picks the header colour; a tag not in this chain keeps the layout's own
	    // background.
	    if("hot".equals(typeTag)) {
		view.setBackgroundResource(R.color.nearby_red);
	    } else if("food".equals(typeTag)) {
		view.setBackgroundResource(R.color.nearby_emerald);
	    } else if("hotel".equals(typeTag)) {
		view.setBackgroundResource(R.color.nearby_light_blue);
	    } else if("play".equals(typeTag)) {
		view.setBackgroundResource(R.color.nearby_purple);
	    } else if("shopping".equals(typeTag)) {
		view.setBackgroundResource(R.color.nearby_orange);
	    } else if("traffic".equals(typeTag)) {
		view.setBackgroundResource(R.color.nearby_green);
	    } else if("travel".equals(typeTag)) {
		view.setBackgroundResource(R.color.nearby_blue);
	    } else if("live".equals(typeTag)) {
		view.setBackgroundResource(R.color.nearby_pink);
	    }

	} else {
            ItemViewHolder holder = new ItemViewHolder();
	    convertView = LayoutInflater.from(context).inflate(R.layout.categary_nearby_item,
		    null);

	    holder.leftText = (TextView) convertView
		    .findViewById(R.id.nearby_item_left);
	    holder.rightText = (TextView) convertView
		    .findViewById(R.id.nearby_item_right);
	    
	    convertView.setTag(holder);

	    AnchorInfoUtil.AnchorListItemEntity entity = entries.get(position);
	    
	    // A null left or right entity leaves that cell with the layout's text, but the cell still
	    // gets a click listener and tag.
	    if(entity.leftEntity != null) {
	    holder.leftText.setText(entries.get(position).leftEntity.name);
	    }
	    
	    if(entity.rightEntity != null) {
		holder.rightText.setText(entries.get(position).rightEntity.name);
	    }

	    // isFirst is checked before isLast, so an entry flagged as both gets the top background.
	    if(entity.isFirst) {
		convertView.setBackgroundResource(R.drawable.periphery_dir_top);
	    } else if(entity.isLast) {
		convertView.setBackgroundResource(R.drawable.periphery_dir_down);
	    } else {
		convertView.setBackgroundResource(R.drawable.periphery_dir_center);
	    }
	    
	    holder.leftText.setOnClickListener(this);
	    holder.rightText.setOnClickListener(this);
	    // Column 0 is the left cell and 1 the right; onClick reads these back from the clicked
	    // view.
	    holder.leftText.setTag(new ItemTag(position, 0));
	    holder.rightText.setTag(new ItemTag(position, 1));
	}

	return convertView;
    }

    /**
     * Set by the owner; while it is null, cell clicks are ignored.
     */
    public AnchorListWidget.OnItemClickListener itemClickListener;

    @Override
    public final String getTypeTag(int position) {
	// Falls back to "1" for a null or empty list; a non-empty list needs an in-range position.
	return (entries != null && entries.size() > 0) ? entries.get(position).typeTag
		: "1";
    }

    @Override
    public final int indexOfTypeTag(String tag) {
	// Linear scan that returns the first row whose typeTag equals the tag; no match returns 0, the
	// same result as a match in the first row.
	final int len = entries.size();
	for (int i = 0; i < len; i++) {
	    AnchorInfoUtil.AnchorListItemEntity entity = entries.get(i);
	    if (entity.typeTag.equals(tag)) {
		return i;
	    }
	}

	return 0;
    }

    @Override
    public final void onClick(View v) {
	if (itemClickListener != null) {
	    // Only the cells wired in getView call this, and each carries an ItemTag, so the cast
	    // holds for them.
	    ItemTag tag = (ItemTag) v.getTag();
	    itemClickListener.onItemClick(tag.position, tag.column);
	}
    }

    final class ItemViewHolder {
	TextView leftText;
	TextView rightText;
    }

    /**
     * Row position and column (0 left, 1 right) of a clicked cell.
     */
    final class ItemTag {
	int position;
	int column;

	public ItemTag(int position, int column) {
	    this.position = position;
	    this.column = column;
	}
    }

}
