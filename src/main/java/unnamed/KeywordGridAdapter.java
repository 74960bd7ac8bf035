/*
 * Grid adapter for keyword entries that come in two layouts, one with an icon and one without.
 * View type 0 selects the icon layout and holder and any other type selects the plain ones;
 * createItemView and createViewHolder must keep this same split so a holder always finds its
 * widgets. Items are NearbyPoi objects whose fields are reused as carriers: name and phone hold
 * the texts, address the icon source, width the view type and height the divider visibility.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

public final class KeywordGridAdapter extends AbstractItemAdapter
{
	private Context mContext;
	
	public KeywordGridAdapter(Context context)
	{
		mContext = context;
	}
	
	
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View itemView = null;
        switch(viewType)
        {
        case 0:
        	itemView = LayoutInflater.from(mContext).inflate(R.layout.nearby_driver_keyword_gridview_item_withpic, parent, false);
        	break;
        default:
        	itemView = LayoutInflater.from(mContext).inflate(R.layout.nearby_driver_keyword_gridview_item_withoutpic, parent, false);
        	break;
        }
        return itemView;
    }

    @Override
    public ViewHolderFactory.ViewHolder createViewHolder(View v,int viewType) {
    	ViewHolderFactory.ViewHolder holder = null;
        switch(viewType)
        {
        case 0:
        	holder = new WithPicViewHolder(v);
        	break;
        default:
        	holder = new WithoutPicViewHolder(v);
        	break;
        }
        
        return holder;
    }

    @Override
    public void bindItem(ViewHolderFactory.ViewHolder holder, Object item, int position,int viewType) {
        // A null item binds nothing and leaves the holder's views as they were.
        NearbyPoi poi = (NearbyPoi) item;
        if (poi == null) {
            return;
        }
       
        switch (viewType) {
        case 0:
			WithPicViewHolder withPicViewHolder = (WithPicViewHolder) holder;
            withPicViewHolder.nameText.setText(poi.name);
            withPicViewHolder.descText.setText(poi.phone);
            // Height is passed straight to setVisibility; ResultListWrapper sets 8, the value of
            // View.GONE, on the last item and 0, View.VISIBLE, elsewhere, so only the last item
            // hides its right line.
            withPicViewHolder.rightLine.setVisibility(poi.height);
            // Loads the icon from poi.address into the image view; the nulls and -1 are passed as
            // given.
            CC.bind(withPicViewHolder.icon,poi.address,null,-1,null);
        	break;
        default:
        	WithoutPicViewHolder withoutPicViewHolder = (WithoutPicViewHolder) holder;
            withoutPicViewHolder.nameText.setText(poi.name);
            withoutPicViewHolder.descText.setText(poi.phone);
            withoutPicViewHolder.rightLine.setVisibility(poi.height);
        	break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // A null item falls back to type 1, the layout without a picture; otherwise the item's
        // width is used, so any width other than 0 also picks the plain layout.
        return item != null? ((NearbyPoi) item).width : 1;
    }
    
	public static final class WithoutPicViewHolder extends ViewHolderFactory.ViewHolder {
        public TextView nameText;
        public TextView descText;
        public View rightLine;

        public WithoutPicViewHolder(View rootView) {
            super(rootView);
            
            nameText = (TextView) rootView.findViewById(R.id.nearby_driver_keyword_withoutpic_name_tv);
            descText = (TextView) rootView.findViewById(R.id.nearby_driver_keyword_withoutpic_desc_tv);
            rightLine = rootView.findViewById(R.id.nearby_driver_keyword_withoutpic_rightline);
        }
    }
	public static final class WithPicViewHolder extends ViewHolderFactory.ViewHolder {
		public ImageView icon;
        public TextView nameText;
        public TextView descText;
        public View rightLine;

        public WithPicViewHolder(View rootView) {
            super(rootView);
            
            icon = (ImageView) rootView.findViewById(R.id.nearby_driver_keyword_withpic_icon_iv);
            nameText = (TextView) rootView.findViewById(R.id.nearby_driver_keyword_withpic_name_tv);
            descText = (TextView) rootView.findViewById(R.id.nearby_driver_keyword_withpic_desc_tv);
            rightLine = rootView.findViewById(R.id.nearby_driver_keyword_withpic_rightline);
        }
    }
}
