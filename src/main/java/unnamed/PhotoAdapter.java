/*
 * Binds photo cards for a list whose positions can hold PhotoEntry objects among other item types.
 * isForViewType matches a position only when it holds a PhotoEntry, onCreateViewHolder2 inflates
 * the card and keeps its root in rootView, and bindViewHolder fills the card's width, image, place
 * name and activity tips. Every bind reports the entry's area to pageListener, and a tap hands the
 * entry plus the PhotoEntry objects of its page range to selectListener. Both listeners are
 * optional and checked for null before use.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.realscene.widget.WrapViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class PhotoAdapter extends ViewTypeBase {
    private final Context context;
    /**
     * Holds the most recently inflated card; each onCreateViewHolder2 call overwrites it.
     */
    public View rootView;
    public PhotoSelectListener selectListener;
    public PageSelectListener pageListener;


    public PhotoAdapter(Context context) {
        super(1);
        this.context = context;
    }

    /**
     * data must be a List or the cast throws ClassCastException; an index past the end returns
     * false instead of throwing.
     */
    @Override
    public final boolean isForViewType(@NonNull Object data, int position) {
        List items = (List) data;
        return items.size() > position && (items.get(position) instanceof PhotoEntry);
    }

    /**
     * Inflates without attaching to the parent, because the RecyclerView adds the view itself; the
     * new root also replaces rootView.
     */
    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup) {
        rootView = LayoutInflater.from(context).inflate(R.layout.real_scene_photo_layout, viewGroup, false);
        return new PhotoHolder(rootView);
    }

    /**
     * Positions past the end bind nothing; otherwise the element is cast to PhotoEntry, so the
     * position must already have matched isForViewType.
     */
    @Override
    public final void bindViewHolder(@NonNull final Object data, int position, @NonNull RecyclerView.ViewHolder holder) {
        final List items = (List) data;
        if (items.size() > position) {
            final PhotoEntry photoEntry = ((PhotoEntry) items.get(position));
            PhotoHolder photoHolder = (PhotoHolder) holder;
            // The area is reported on every bind, not only when the visible area changes, so the
            // listener hears about whichever card was bound last.
            if (pageListener != null) {
                pageListener.onPageSelected(photoEntry.areaIndex, photoEntry.areaId);
            }
            // A fresh click listener is set on every bind so it captures this entry and this list,
            // replacing whatever a recycled card carried.
            photoHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    if (PhotoAdapter.this.selectListener != null) {
                        // startIndex and endIndex bound the page this entry came from, and subList
                        // excludes endIndex. Example: start 40 and end 60 give elements 40 through
                        // 59, with any non-PhotoEntry element in that range filtered out.
                        int startIndex = photoEntry.startIndex;
                        int endIndex = photoEntry.endIndex;
                        List subList = items.subList(startIndex, endIndex);
                        ArrayList arrayList = new ArrayList();
                        for (Object next : subList) {
                            if (next instanceof PhotoEntry) {
                                arrayList.add((PhotoEntry) next);
                            }
                        }
                        PhotoAdapter.this.selectListener.onPhotoSelected(photoEntry, arrayList);
                    }
                }
            });
            // The card takes the width computed for the photo, so cards of one height keep each
            // photo's proportions.
            photoHolder.layoutView.getLayoutParams().width = photoEntry.width;
            // The placeholder colour is set first so a recycled card does not keep the previous
            // photo's image.
            photoHolder.photoImage.setImageResource(R.color.real_scene_defualt_color);
            CC.bind(photoHolder.photoImage, photoEntry.imageUrl);
            String str = photoEntry.poiName;
            // An empty place name falls back to text chosen by addressStatus, passed to PhotoUtils
            // as a string.
            if (TextUtils.isEmpty(str)) {
                str = PhotoUtils.getAddressStatusText("" + photoEntry.addressStatus);
            }
            photoHolder.poiNameText.setText(str);
            List<ActivityItem2> list = photoEntry.activities;
            // The container is cleared first, so a recycled card keeps no tips of the last photo.
            photoHolder.tipContainer.removeAllViews();
            // Each activity becomes one checked tip view added with wrap_content (-2) width and
            // height.
            if (list != null && list.size() > 0) {
                for (ActivityItem2 activityItem2 : list) {
                    CheckedTextView checkedTextView = (CheckedTextView) LayoutInflater.from(context).inflate(R.layout.real_scene_stagegerd_photo_tip_item, photoHolder.tipContainer, false);
                    checkedTextView.setTextColor(context.getResources().getColorStateList(R.color.real_scene_photo_publish_tip));
                    checkedTextView.setText(activityItem2.name);
                    checkedTextView.setChecked(true);
                    photoHolder.tipContainer.addView(checkedTextView, new ViewGroup.LayoutParams(-2, -2));
                }
            }
        }
    }

    /**
     * Receives the area index and area id of each entry as it is bound.
     */
    public interface PageSelectListener {
        void onPageSelected(int i, String str);
    }

    /**
     * Receives the tapped entry and the photo entries of its page range.
     */
    public interface PhotoSelectListener {
        void onPhotoSelected(PhotoEntry photoEntry, List<PhotoEntry> list);
    }

    /**
     * Caches the card's subviews once so each bind skips the findViewById lookups.
     */
    static final class PhotoHolder extends RecyclerView.ViewHolder {
        public View layoutView;
        public ImageView photoImage;
        public TextView poiNameText;
        public WrapViewGroup tipContainer;

        public PhotoHolder(View view) {
            super(view);
            this.layoutView = view.findViewById(R.id.photo_layout);
            this.photoImage = (ImageView) view.findViewById(R.id.photo_item);
            this.poiNameText = (TextView) view.findViewById(R.id.photo_poi_name);
            this.tipContainer = (WrapViewGroup) view.findViewById(R.id.tip_container);
        }
    }
}
