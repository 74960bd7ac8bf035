/*
 * Binds LifePOI entries into list rows whose parts are filled by binder objects registered under
 * numeric flags through addFlaggedBinder. Rows are built by createItemView and createViewHolder.
 * bindItem and bindViewHolder both route to bindPoi, which registers the binders and hands the row
 * to the base class's bindItem. Each binder receives a layout template and a flag: with the flag
 * set it applies the template's visibility, enabled state and value to its view, otherwise it
 * hides that view. bindHeader attaches the row tap, which opens POI detail through a timestamp
 * shared by all rows and then notifies onItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.template.ITemplate;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.LifePOI;
import com.autonavi.server.data.template.PoiHtmlTemplate;
import com.autonavi.server.data.template.PoiImageTemplate;
import com.autonavi.server.data.template.PoiLayoutTemplate;

public class LifePoiTemplateAdapter extends TemplateListAdapter {
   /**
    * Notified after every row tap, whether or not the detail view was opened. It receives a null
    * parent view and an id of 0.
    */
   public AdapterView.OnItemClickListener onItemClickListener;
   /**
    * This time is shared by every row, so the gap is measured from the last opening on any row,
    * not on the tapped row.
    */
   long lastClickTime;
   private Listener<LifePOI> itemListener;
   private Context context;
   private boolean templatesRegistered = false;

   /**
    * Each flag maps to one binder: 2001 name, 2005 image strip, 2006 rating, 2008 average price,
    * 2007 tag, 2002 distance, 2020 business area, 2017 icon pair, and 2019 main image. The name
    * binder is registered only here, while bindPoi registers the others again.
    */
   public LifePoiTemplateAdapter(Context context) {
      this.context = context;
      this.addFlaggedBinder(2001, new LifePoiTemplateAdapter.NameBinder());
      this.addFlaggedBinder(2005, new LifePoiTemplateAdapter.ImageListBinder());
      this.addFlaggedBinder(2006, new LifePoiTemplateAdapter.RatingBinder());
      this.addFlaggedBinder(2008, new LifePoiTemplateAdapter.AvgPriceBinder());
      this.addFlaggedBinder(2007, new LifePoiTemplateAdapter.TagBinder());
      this.addFlaggedBinder(2002, new LifePoiTemplateAdapter.DistanceBinder());
      this.addFlaggedBinder(2020, new LifePoiTemplateAdapter.BusinessAreaBinder());
      this.addFlaggedBinder(2017, new LifePoiTemplateAdapter.WlanParkBinder());
      this.addFlaggedBinder(2019, new LifePoiTemplateAdapter.ImageTemplateBinder());
   }

   /**
    * attachToRoot is false, so the row takes its layout params from parent without being added to
    * it; the list adds the row itself.
    */
   public final View createItemView(ViewGroup parent, int viewType) {
      return LayoutInflater.from(this.context).inflate(R.layout.life_poi_list_template_layout, parent, false);
   }

   public final ViewHolderFactory.ViewHolder createViewHolder(View convertView, int viewType) {
      return new LifePoiTemplateAdapter.ViewHolder(convertView);
   }

   /**
    * Both entry points cast the row and the item to this adapter's types. The list must therefore
    * hold LifePOI entries and rows made by createViewHolder.
    */
   public final void bindViewHolder(ViewHolderFactory.ViewHolder viewHolder, Object type, int index, int count) {
      this.bindPoi((LifePoiTemplateAdapter.ViewHolder)viewHolder, (LifePOI)type, index, count);
   }

   public final void bindPlaceholder(TemplateViewHolder vh, ITemplate object, int index) {
   }

   public final void bindItem(TemplateViewHolder vh, ITemplate type, int index, int count) {
      this.bindPoi((LifePoiTemplateAdapter.ViewHolder)vh, (LifePOI)type, index, count);
   }

   /**
    * Registers the eight binders other than the name binder again before delegating, so each bind
    * runs with them in place.
    */
   private void bindPoi(LifePoiTemplateAdapter.ViewHolder viewHolder, LifePOI poi, int index, int count) {
      if(!this.templatesRegistered) {
         this.addFlaggedBinder(2005, new LifePoiTemplateAdapter.ImageListBinder());
         this.addFlaggedBinder(2006, new LifePoiTemplateAdapter.RatingBinder());
         this.addFlaggedBinder(2008, new LifePoiTemplateAdapter.AvgPriceBinder());
         this.addFlaggedBinder(2007, new LifePoiTemplateAdapter.TagBinder());
         this.addFlaggedBinder(2002, new LifePoiTemplateAdapter.DistanceBinder());
         this.addFlaggedBinder(2020, new LifePoiTemplateAdapter.BusinessAreaBinder());
         this.addFlaggedBinder(2017, new LifePoiTemplateAdapter.WlanParkBinder());
         this.addFlaggedBinder(2019, new LifePoiTemplateAdapter.ImageTemplateBinder());
         super.bindItem(viewHolder, poi, index, count);
      } else {
         viewHolder.image.setImageResource(R.drawable.poi_list_item_img_default);
         if(viewHolder.nameView.getVisibility() == View.VISIBLE) {
            this.removeFlaggedBinder(2005);
            this.removeFlaggedBinder(2006);
            this.removeFlaggedBinder(2008);
            this.removeFlaggedBinder(2007);
            this.removeFlaggedBinder(2002);
            this.removeFlaggedBinder(2020);
            this.removeFlaggedBinder(2017);
         }

         this.removeFlaggedBinder(2019);
         super.bindItem(viewHolder, poi, index, count);
      }

   }

   public final void finishBind(TemplateViewHolder vh) {
   }

   /**
    * index is final because the click handler reads it later to fetch the item at that position.
    */
   public final void bindHeader(TemplateViewHolder vh, ITemplate object, final int index) {
      final LifePoiTemplateAdapter.ViewHolder holder = (LifePoiTemplateAdapter.ViewHolder)vh;
      final LifePOI poi = (LifePOI)object;
      // Row 0 also reports its POI to itemListener when one is set, and does so on every bind of
      // that row.
      if(index == 0 && this.itemListener != null) {
         this.itemListener.onAction(poi, index);
      }

      holder.container.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View v) {
            if(v == holder.container) {
               // The item is fetched again by index when the tap happens, rather than taken from
               // the bound object, so it reflects the adapter's data at tap time.
               LifePOI item = (LifePOI)LifePoiTemplateAdapter.this.getItem(index);
               if(item != null) {
                  // ignore repeated clicks within one second
                  long thisTime = System.currentTimeMillis();
                  // Example: an opening at 10000 ms blocks a tap at 10400 ms (a gap of 400) and
                  // allows a tap at 11000 ms, because the test is greater than or equal to 1000.
                  if(thisTime - LifePoiTemplateAdapter.this.lastClickTime >= 1000L) {
                     LifePoiTemplateAdapter.this.lastClickTime = thisTime;
                     PoiNavigator.showPoiDetailFrom(item, 1);
                  }
               }

               // Runs even when the tap was ignored or the item is null, passing the holder's own
               // view and position.
               if(LifePoiTemplateAdapter.this.onItemClickListener != null) {
                  LifePoiTemplateAdapter.this.onItemClickListener.onItemClick((AdapterView)null, holder.itemView, holder.position, 0L);
               }
            }

         }
      });
   }

   /**
    * Casts the layout to PoiHtmlTemplate and shows its styled text. When the flag is false the
    * view is hidden with GONE, which frees its space.
    */
   final class AvgPriceBinder implements TemplateBinderWithFlag {
      private AvgPriceBinder() {
      }

      public final void bind(TemplateViewHolder holder, ITemplate template, PoiLayoutTemplate layout, boolean flag) {
         LifePoiTemplateAdapter.ViewHolder vh = (LifePoiTemplateAdapter.ViewHolder)holder;
         if(flag) {
            if(vh.avgPriceView != null) {
               vh.avgPriceView.setVisibility(layout.isShown());
               vh.avgPriceView.setEnabled(layout.isEnable());
            }

            vh.avgPriceView.setText(((PoiHtmlTemplate)layout).getSpanned());
         } else {
            vh.avgPriceView.setVisibility(View.GONE);
         }

      }
   }

   /**
    * Shows the template's plain value as the distance text. When the flag is false the view is
    * removed with GONE.
    */
   final class DistanceBinder implements TemplateBinderWithFlag {
      private DistanceBinder() {
      }

      public final void bind(TemplateViewHolder holder, ITemplate template, PoiLayoutTemplate layout, boolean flag) {
         LifePoiTemplateAdapter.ViewHolder vh = (LifePoiTemplateAdapter.ViewHolder)holder;
         if(flag) {
            if(vh.distanceView != null) {
               vh.distanceView.setVisibility(layout.isShown());
               vh.distanceView.setEnabled(layout.isEnable());
            }

            vh.distanceView.setText(layout.getValue());
         } else {
            vh.distanceView.setVisibility(View.GONE);
         }

      }
   }

   /**
    * Follows the same pattern as the distance binder, applied to the business-area view.
    */
   final class BusinessAreaBinder implements TemplateBinderWithFlag {
      private BusinessAreaBinder() {
      }

      public final void bind(TemplateViewHolder holder, ITemplate template, PoiLayoutTemplate layout, boolean flag) {
         LifePoiTemplateAdapter.ViewHolder vh = (LifePoiTemplateAdapter.ViewHolder)holder;
         if(flag) {
            if(vh.businessAreaView != null) {
               vh.businessAreaView.setVisibility(layout.isShown());
               vh.businessAreaView.setEnabled(layout.isEnable());
            }

            vh.businessAreaView.setText(layout.getValue());
         } else {
            vh.businessAreaView.setVisibility(View.GONE);
         }

      }
   }

   /**
    * Shows either the rating bar or the no-rating text, never both visible at once. Visibility is
    * set on each branch so recycled rows stay consistent.
    */
   final class RatingBinder implements TemplateBinderWithFlag {
      private RatingBinder() {
      }

      public final void bind(TemplateViewHolder holder, ITemplate template, PoiLayoutTemplate layout, boolean flag) {
         LifePoiTemplateAdapter.ViewHolder vh = (LifePoiTemplateAdapter.ViewHolder)holder;
         if(flag) {
            int progress = 0;

            try {
               // Parses the value as a float, multiplies by 10 and truncates. "4.5" gives 45 and
               // "0.05" gives 0. A null or non-numeric value throws, the exception is caught, and
               // progress stays 0.
               progress = (int)(10.0F * Float.valueOf(layout.getValue()).floatValue());
            } catch (Exception e) {
               e.printStackTrace();
            }

            // With progress 0 or below, the bar is swapped for the no-rating text.
            if(progress > 0) {
               vh.noRatingView.setVisibility(View.GONE);
               if(vh.ratingBar != null) {
                  vh.ratingBar.setVisibility(layout.isShown());
                  vh.ratingBar.setEnabled(layout.isEnable());
               }

               vh.ratingBar.setProgress(progress);
            } else {
               vh.noRatingView.setVisibility(View.VISIBLE);
               vh.ratingBar.setVisibility(View.GONE);
            }
         } else {
            vh.noRatingView.setVisibility(View.VISIBLE);
            vh.ratingBar.setVisibility(View.GONE);
         }

      }
   }

   /**
    * Unlike the other binders, a false flag uses INVISIBLE, so the name keeps its space in the row
    * layout.
    */
   final class NameBinder implements TemplateBinderWithFlag {
      private NameBinder() {
      }

      public final void bind(TemplateViewHolder holder, ITemplate template, PoiLayoutTemplate layout, boolean flag) {
         LifePoiTemplateAdapter.ViewHolder vh = (LifePoiTemplateAdapter.ViewHolder)holder;
         if(flag) {
            if(vh.nameView != null) {
               vh.nameView.setVisibility(layout.isShown());
               vh.nameView.setEnabled(layout.isEnable());
            }

            vh.nameView.setText(layout.getValue());
         } else {
            vh.nameView.setVisibility(View.INVISIBLE);
         }

      }
   }

   /**
    * Shows the tag as styled text from PoiHtmlTemplate. When the flag is false the view is hidden
    * with GONE.
    */
   final class TagBinder implements TemplateBinderWithFlag {
      private TagBinder() {
      }

      public final void bind(TemplateViewHolder holder, ITemplate template, PoiLayoutTemplate layout, boolean flag) {
         LifePoiTemplateAdapter.ViewHolder vh = (LifePoiTemplateAdapter.ViewHolder)holder;
         if(flag) {
            if(vh.tagView != null) {
               vh.tagView.setVisibility(layout.isShown());
               vh.tagView.setEnabled(layout.isEnable());
            }

            vh.tagView.setText(((PoiHtmlTemplate)layout).getSpanned());
         } else {
            vh.tagView.setVisibility(View.GONE);
         }

      }
   }

   /**
    * Resets the image to the default drawable first, so a recycled row does not keep a previous
    * POI's picture. With the flag set, it stores the template value on the POI as its image URL.
    * It then passes the URL read back from the POI to CC.bind, with the same default drawable.
    */
   static final class ImageTemplateBinder implements TemplateBinderWithFlag {
      private ImageTemplateBinder() {
      }

      public final void bind(TemplateViewHolder holder, ITemplate template, PoiLayoutTemplate layout, boolean flag) {
         LifePoiTemplateAdapter.ViewHolder vh = (LifePoiTemplateAdapter.ViewHolder)holder;
         LifePOI poi = (LifePOI)template;
         vh.image.setImageResource(R.drawable.poi_list_item_img_default);
         if(flag) {
            poi.setImageURL(layout.getValue());
            String url = poi.getImageURL();
            CC.bind(vh.image, url, null, R.drawable.poi_list_item_img_default, null);
         }

      }
   }

   /**
    * Looks up every row view once, when the row is built. The image strip has three slots and the
    * icon pair two, matching the modulo each binder uses.
    */
   public static final class ViewHolder extends TemplateViewHolder {
      View container;
      TextView nameView;
      ImageView[] imageViews = new ImageView[3];
      TextView noRatingView;
      RatingBar ratingBar;
      TextView avgPriceView;
      TextView tagView;
      TextView distanceView;
      ImageView image;
      ImageView[] wlanParkIcons = new ImageView[2];
      TextView businessAreaView;

      public ViewHolder(View v) {
         super(v);
         this.container = v.findViewById(R.id.life_main_layout);
         this.image = (ImageView)v.findViewById(R.id.life_image_view);
         this.nameView = (TextView)v.findViewById(R.id.life_poi_name);
         this.imageViews[0] = (ImageView)v.findViewById(R.id.life_poi_iv_1);
         this.imageViews[1] = (ImageView)v.findViewById(R.id.life_poi_iv_2);
         this.imageViews[2] = (ImageView)v.findViewById(R.id.life_poi_iv_3);
         this.noRatingView = (TextView)v.findViewById(R.id.life_poi_no_rating);
         this.ratingBar = (RatingBar)v.findViewById(R.id.life_rating_bar);
         this.avgPriceView = (TextView)v.findViewById(R.id.life_avgprice);
         this.tagView = (TextView)v.findViewById(R.id.life_tag);
         this.distanceView = (TextView)v.findViewById(R.id.life_distance);
         this.wlanParkIcons[0] = (ImageView)v.findViewById(R.id.poi_iv_wlan);
         this.wlanParkIcons[1] = (ImageView)v.findViewById(R.id.poi_iv_park);
         this.businessAreaView = (TextView)v.findViewById(R.id.business_area);
      }
   }

   final class WlanParkBinder implements TemplateBinderWithFlag {
      private WlanParkBinder() {
      }

      public final void bind(TemplateViewHolder holder, ITemplate template, PoiLayoutTemplate layout, boolean flag) {
         LifePoiTemplateAdapter.ViewHolder vh = (LifePoiTemplateAdapter.ViewHolder)holder;
         // Both icons are hidden first, so a recycled row shows only the icons named by the
         // current template.
         vh.wlanParkIcons[0].setVisibility(View.GONE);
         vh.wlanParkIcons[1].setVisibility(View.GONE);
         if(flag) {
            PoiImageTemplate t = (PoiImageTemplate)layout;
            String[] imgs = t.getSrc();
            if(imgs != null) {
               // Each source name is looked up in FlagIconMap.drawableIds. Unknown names are
               // skipped, but the index still advances, so the slot is i % 2. Example: names a, x,
               // b with x unknown put a in slot 0 and leave slot 1 hidden; b then overwrites slot
               // 0.
               for(int i = 0; i < imgs.length; ++i) {
                  int v = 0;
                  Integer id = FlagIconMap.drawableIds.get(imgs[i]);
                  if(id != null) {
                     v = id.intValue();
                     vh.wlanParkIcons[i % 2].setVisibility(View.VISIBLE);
                     vh.wlanParkIcons[i % 2].setImageResource(v);
                  }
               }
            }
         }

      }
   }

   final class ImageListBinder implements TemplateBinderWithFlag {
      private ImageListBinder() {
      }

      public final void bind(TemplateViewHolder holder, ITemplate template, PoiLayoutTemplate layout, boolean flag) {
         LifePoiTemplateAdapter.ViewHolder vh = (LifePoiTemplateAdapter.ViewHolder)holder;
         // All three slots start hidden, so only names found for this POI appear.
         vh.imageViews[0].setVisibility(View.GONE);
         vh.imageViews[1].setVisibility(View.GONE);
         vh.imageViews[2].setVisibility(View.GONE);
         if(flag) {
            PoiImageTemplate t = (PoiImageTemplate)layout;
            String[] imgs = t.getSrc();
            if(imgs != null) {
               // Uses the same lookup as the icon pair but over three slots. With four known
               // names, the fourth (i = 3) lands in slot 0 and replaces the first.
               for(int i = 0; i < imgs.length; ++i) {
                  int v = 0;
                  Integer id = FlagIconMap.drawableIds.get(imgs[i]);
                  if(id != null) {
                     v = id.intValue();
                     vh.imageViews[i % 3].setVisibility(View.VISIBLE);
                     vh.imageViews[i % 3].setImageResource(v);
                  }
               }
            }
         }

      }
   }
}
