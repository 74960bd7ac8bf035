/*
 * Binds a list of cinema entities into recycled rows showing name, address, distance, three badges
 * and an action area that depends on the entity's button type. getView inflates the layout only
 * when no row is recycled, caches its child views in a ViewHolder stored as the row's tag, and
 * then fills every view from the entity at that position. The formatted distance and the
 * lowest-price spannable are built once and stored back on the entity, so later binds of the same
 * entity reuse them. Clicks on the action area go to ChooseChairListener, which passes the movie
 * info's seat URL to PoiNavigator, or to GroupBuyClickListener, which builds a POI carrying a
 * group-buy order and hands it to GroupBuyManager. Both listeners report the row position through
 * the public listener field when it is set.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;
import com.autonavi.server.data.life.CinemaItemEntity;
import com.autonavi.server.data.life.GroupBuyOrder;
import com.autonavi.plugin.PluginManager;

import java.util.List;

public final class CinemaListAdapter2 extends BaseAdapter {
   /**
    * Layout resource inflated for each new row; it must contain every view id looked up in
    * getView, or the first use of a missing view fails.
    */
   private int layoutId;
   private Context context;
   private List<CinemaItemEntity> entities;
   private NodeFragment fragment;

   public CinemaListAdapter2(final List<CinemaItemEntity> entities, final int layoutId,
         final NodeFragment fragment) {
      this.entities = entities;
      this.layoutId = layoutId;
      this.fragment = fragment;
      // The context is read once here from the fragment, so the fragment's activity at
      // construction time is used for all later inflation and resource lookups.
      this.context = fragment.getActivity();

   }

   @Override
   public final int getCount() {
      // A null list reports zero rows, so the list never calls getView and getView never reaches
      // the unguarded entities access.
      return this.entities != null ? this.entities.size() : 0;
   }

   @Override
   public final Object getItem(final int position) {
      // A null list yields null. A position outside the list is passed to List.get, which throws.
      return this.entities != null ? this.entities.get(position) : null;
   }

   @Override
   public final long getItemId(final int position) {
      // The id is the position itself, so ids are not stable when the list changes.
      return position;
   }

   @Override
   public final View getView(final int position, final View convertView, final ViewGroup parent) {
      TextView nameView;
      ImageView groupBuySign;
      ImageView ticketSign;
      ImageView chairSign;
      TextView locationView;
      TextView priceView;
      TextView distanceView;
      TextView movieNameView;
      TextView discountPriceView;

      TextView groupDescView;
      TextView lowestPriceView;
      TextView sessionButton;
      TextView timeAndMovieName;
      ViewHolder holder;
      RelativeLayout areaLayout;

      View view;
      // Only a freshly inflated row looks up its children; the holder stored as the tag spares
      // recycled rows those lookups.
      if (convertView == null) {
         view = View.inflate(this.context, this.layoutId, null);
         nameView = (TextView) view.findViewById(R.id.cinema_name);
         groupBuySign = (ImageView) view.findViewById(R.id.grougby_sign);
         ticketSign = (ImageView) view.findViewById(R.id.ticket_sign);
         chairSign = (ImageView) view.findViewById(R.id.chair_sign);
         locationView = (TextView) view.findViewById(R.id.location_str);
         priceView = (TextView) view.findViewById(R.id.price);
         distanceView = (TextView) view.findViewById(R.id.distance_from_me);
         movieNameView = (TextView) view.findViewById(R.id.movie_name);
         groupDescView = (TextView) view.findViewById(R.id.groupbuy_desc);
         discountPriceView = (TextView) view.findViewById(R.id.original_price);
         lowestPriceView = (TextView) view.findViewById(R.id.lowest_price);
         timeAndMovieName = (TextView) view.findViewById(R.id.sessions);
         sessionButton = (TextView) view.findViewById(R.id.choose_chair_or_groupbuy);

         areaLayout = (RelativeLayout) view.findViewById(R.id.cinema_or_groupbuy_area);

         // The ViewHolder constructor takes the sessions view seventh, between the price and
         // distance views, so the argument order here must follow that signature rather than the
         // field order.
         holder = new ViewHolder(nameView, groupBuySign, ticketSign, chairSign, locationView, priceView,
               timeAndMovieName, distanceView, movieNameView, groupDescView, discountPriceView, lowestPriceView,
               sessionButton, areaLayout);

         view.setTag(holder);
      } else {
         // A recycled view is assumed to come from this adapter with a ViewHolder tag; any other
         // tag would fail the cast.
         holder = (ViewHolder) convertView.getTag();
         view = convertView;
         sessionButton = holder.chooseChairView;
         timeAndMovieName = holder.sessionsView;
         lowestPriceView = holder.lowestPriceView;
         groupDescView = holder.groupbuyDescView;
         discountPriceView = holder.originalPriceView;
         movieNameView = holder.movieNameView;
         nameView = holder.nameView;
         locationView = holder.locationView;
         priceView = holder.priceView;
         distanceView = holder.distanceView;
         groupBuySign = holder.groupbuySignView;
         ticketSign = holder.ticketSignView;
         chairSign = holder.chairSignView;
         areaLayout = holder.areaLayout;
      }

      // A position past the end leaves the returned row showing whatever the recycled view last
      // held.
      if (position < this.entities.size()) {
         CinemaItemEntity entity = this.entities.get(position);
         nameView.setText(entity.getCinemaName());

         /*
          * 地址或距离问题
          */
         String address = entity.getAddress();
         if (!TextUtils.isEmpty(address)) {
            // Rows are recycled, so both branches must set visibility and text; otherwise a
            // previous cinema's address would remain on screen.
            if (locationView.getVisibility() != View.VISIBLE) {
               locationView.setVisibility(View.VISIBLE);
            }
            locationView.setText(address);
         } else {
            if (locationView.getVisibility() != View.GONE) {
               locationView.setVisibility(View.GONE);
            }
            locationView.setText("");
         }

         // A null formatted distance means it has not been computed yet. Once computed it is
         // cached on the entity, even when empty, so this block runs at most once per entity.
         String strDistance = entity.getFormatDistance();
         if (strDistance == null) {

            double distance = entity.getDistance();

            // A negative distance shows no text.
            if (distance < 0) {
               strDistance = "";
            } else if (distance >= 0 && distance < 1000) {
               // Distances below 1000 are shown in rounded meters plus the meter string: 456.7
               // becomes 457.
               long d = Math.round(distance);
               strDistance = d
                     + PluginManager.getApplication().getString(R.string.life_movie_meter);
            } else if (distance >= 1000) {
               // Kilometers keep one decimal digit taken from the hundreds of meters: for 2345,
               // integral is 2 and decimal is 3. The tens digit then rounds that digit up only
               // when it is greater than 5, so 2345 stays 2.3 (tens 4) and 2370 becomes 2.4 (tens
               // 7).
               int integral = (int) (distance / 1000);
               int decimal = (int) ((distance % 1000) / 100d); // 小数部分1位
               /* 小数部分2位 */
               if ((int) ((distance % 100) / 10d) > 5) {
                  // Tens digits 6 to 9 bump the decimal, while 0 to 5 do not: 1250 stays 1.2 and
                  // 1260 becomes 1.3.
                  decimal += 1;
               }
               if (decimal > 10) {
                  integral += 1;
                  decimal = decimal % 10;
                  strDistance = integral
                        + PluginManager.getApplication().getString(
                              R.string.life_movie_symbol_point) + decimal
                        + PluginManager.getApplication().getString(
                              R.string.life_movie_kilometer);
               } else if (decimal == 10) {
                  // The decimal reaches exactly 10 when a hundreds digit of 9 is bumped: 2960
                  // gives 9 + 1, so the text becomes 3 km with no decimal part.
                  integral += 1;
                  strDistance = integral
                        + PluginManager.getApplication().getString(
                              R.string.life_movie_kilometer);
               } else if (decimal > 0 && decimal < 10) {
                  strDistance = integral
                        + PluginManager.getApplication().getString(
                              R.string.life_movie_symbol_point)
                        + decimal
                        + PluginManager.getApplication().getString(
                              R.string.life_movie_kilometer);
               } else {
                  // A decimal of 0 drops the point: 3040 has hundreds 0 and tens 4, so it shows 3
                  // km.
                  strDistance = integral
                        + PluginManager.getApplication().getString(
                              R.string.life_movie_kilometer);
               }
            } else {
               // Every comparison is false for NaN, so only a NaN distance reaches this branch and
               // shows no text.
               strDistance = "";
            }
            // Storing the result, including an empty string, means later binds of this entity take
            // the cached value and skip the arithmetic.
            entity.setFormatDistance(strDistance);
         }

         // An empty formatted distance clears the distance view's text.
         if (!TextUtils.isEmpty(entity.getFormatDistance())) {
            // Text is assigned on both paths because the view may hold a recycled row's distance.
            distanceView.setText(entity.getFormatDistance());
         } else {
            distanceView.setText("");
         }

         /*
          * 是否是团购，是否有票和是否可以选座
          */
         boolean isGrouped = entity.isGroupBuy();
         // Each of the three flags independently switches its badge between VISIBLE and GONE, so a
         // recycled row never keeps a stale badge.
         if (isGrouped) {
            if (groupBuySign.getVisibility() != View.VISIBLE) {
               groupBuySign.setVisibility(View.VISIBLE);
            }
         } else {
            if (groupBuySign.getVisibility() != View.GONE) {
               groupBuySign.setVisibility(View.GONE);
            }
         }

         boolean isJuan = entity.isJuan();
         if (isJuan) {
            if (ticketSign.getVisibility() != View.VISIBLE) {
               ticketSign.setVisibility(View.VISIBLE);
            }
         } else {
            if (ticketSign.getVisibility() != View.GONE) {
               ticketSign.setVisibility(View.GONE);
            }
         }

         boolean isZou = entity.isZou();
         if (isZou) {
            if (chairSign.getVisibility() != View.VISIBLE) {
               chairSign.setVisibility(View.VISIBLE);
            }
         } else {
            if (chairSign.getVisibility() != View.GONE) {
               chairSign.setVisibility(View.GONE);
            }
         }

         // A null, empty or "0" button type hides the whole action area. "1" fills it from the
         // movie info for seat choice, and "2" fills it from the group-buy info.
         String buttType = entity.getButtonType();
         if (!TextUtils.isEmpty(buttType) && !"0".equals(buttType)) {
            if ("1".equals(buttType)) {
               // The seat-choice layout hides the three group-buy views and shows the session
               // button.
               areaLayout.setVisibility(View.VISIBLE);
               groupDescView.setVisibility(View.GONE);
               discountPriceView.setVisibility(View.GONE);
               priceView.setVisibility(View.GONE);
               sessionButton.setVisibility(View.VISIBLE);
               // 放映排期
               CinemaItemEntity.MovieInfo mInfo = entity.getMovieInfo();
               // Without movie info, every view in the action area and the area itself are hidden,
               // so no click listener is attached for this row.
               if (mInfo != null) {
                  String time = mInfo.getTime();
                  StringBuilder builder = new StringBuilder();
                  if (!TextUtils.isEmpty(time)) {
                     // The label is read through the application context, unlike the adapter's
                     // other strings, which use the fragment's activity.
                     builder.append(PluginManager.getApplication().getApplicationContext().getString(R.string.life_movie_nearestSession)).append(time);
                     timeAndMovieName.setText(builder.toString());
                     timeAndMovieName.setVisibility(View.VISIBLE);
                  } else {
                     timeAndMovieName.setText("");
                     timeAndMovieName.setVisibility(View.GONE);
                  }

                  String movieName = mInfo.getName();
                  if (!TextUtils.isEmpty(movieName)) {
                     StringBuilder name = new StringBuilder();
                     // The movie name is wrapped in the left and right quote resources.
                     name.append(this.context.getResources().getString(R.string.life_movie_symbol_leftquote))
                     .append(movieName)
                           .append(this.context.getResources().getString(R.string.life_movie_symbol_rightquote));
                     movieNameView.setText(name.toString());
                     movieNameView.setVisibility(View.VISIBLE);
                  } else {
                     movieNameView.setText("");
                     movieNameView.setVisibility(View.GONE);
                  }

                  String price = mInfo.getPrice();
                  if (!TextUtils.isEmpty(price)) {
                     // 这个地方有点儿麻烦，是缓存的思想,避免频繁重复的new过程
                     SpannableStringBuilder lowestPriceBuilder = null;
                     // The spannable is built on the first bind and cached on the entity. Later
                     // binds reuse it as is, so a price changed on the same entity afterward is
                     // not shown.
                     if (entity.getBuilder() == null) {
                        lowestPriceBuilder = new SpannableStringBuilder();
                        lowestPriceBuilder.append(this.context.getResources().getString(R.string.life_movie_symbol_rmb))
                              .append(price)
                              .append(this.context.getResources().getString(R.string.life_movie_qi));

                        TextAppearanceSpan firstTextApperence = new TextAppearanceSpan(this.context,
                              R.style.ciname_price_textapperence);
                        // The offsets assume the currency-symbol resource and the suffix resource
                        // are one character each. For price "35", indices 1 to 3 get the price
                        // style and 3 to 4 get the suffix style.
                        lowestPriceBuilder.setSpan(firstTextApperence, 1, price.length() + 1,
                              Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        TextAppearanceSpan afterTextApperence = new TextAppearanceSpan(this.context,
                              R.style.ciname_price_suffix_textappearence);
                        lowestPriceBuilder.setSpan(afterTextApperence, price.length() + 1,
                              price.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (lowestPriceView.getVisibility() != View.VISIBLE) {
                           lowestPriceView.setVisibility(View.VISIBLE);
                        }
                        entity.setBuilder(lowestPriceBuilder);
                     } else {
                        lowestPriceBuilder = entity.getBuilder();
                     }

                     if (lowestPriceView.getVisibility() != View.VISIBLE) {
                        lowestPriceView.setVisibility(View.VISIBLE);
                     }
                     lowestPriceView.setText(lowestPriceBuilder);
                  } else {
                     // INVISIBLE rather than GONE keeps the price's space in the layout when no
                     // price is given.
                     if (lowestPriceView.getVisibility() != View.INVISIBLE) {
                        lowestPriceView.setVisibility(View.INVISIBLE);
                     }
                  }
                  sessionButton.setVisibility(View.VISIBLE);
                  sessionButton.setText(R.string.quick_choose_chair);
                  // A new listener is created on every bind so the click uses this row's movie
                  // info and position, not those of an earlier row that used this view.
                  areaLayout.setOnClickListener(new ChooseChairListener(mInfo, position));
               } else {
                  movieNameView.setVisibility(View.GONE);
                  groupDescView.setVisibility(View.GONE);
                  priceView.setVisibility(View.GONE);
                  discountPriceView.setVisibility(View.GONE);
                  timeAndMovieName.setVisibility(View.GONE);
                  sessionButton.setVisibility(View.GONE);
                  lowestPriceView.setVisibility(View.GONE);
                  areaLayout.setVisibility(View.GONE);
               }
            } else if ("2".equals(buttType)) {
               // The group-buy layout hides the movie name, session time and lowest-price views
               // used by type "1".
               areaLayout.setVisibility(View.VISIBLE);
               movieNameView.setVisibility(View.GONE);
               timeAndMovieName.setVisibility(View.GONE);
               lowestPriceView.setVisibility(View.GONE);
               // 团购信息
               CinemaItemEntity.GroupbuyInfo buyInfo = entity.getGroupbuy();
               if (buyInfo != null) {
                  String description = buyInfo.getGroupbuyDesc();
                  if (!TextUtils.isEmpty(description)) {
                     groupDescView.setVisibility(View.VISIBLE);
                     groupDescView.setText(description);
                  } else {
                     groupDescView.setVisibility(View.GONE);
                     groupDescView.setText("");
                  }
                  String moneyTypeStr = PluginManager.getApplication().getResources()
                        .getString(R.string.money_type);
                  String amout = buyInfo.getGroupbuyPrice();
                  if (!TextUtils.isEmpty(amout)) {
                     // The group price is prefixed with the money_type string, and the same prefix
                     // is used for the original price below.
                     priceView.setText(moneyTypeStr + amout);
                     priceView.setVisibility(View.VISIBLE);
                  } else {
                     priceView.setText("");
                     priceView.setVisibility(View.GONE);
                  }

                  String discountAmout = buyInfo.getGroupbuyPriceOri();
                  if (!TextUtils.isEmpty(discountAmout)) {
                     // The original price is struck through over its full length, including the
                     // prefix.
                     SpannableString discountPriceBuilder = new SpannableString(moneyTypeStr
                           + discountAmout);
                     discountPriceBuilder.setSpan(new StrikethroughSpan(), 0,
                           discountPriceBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                     discountPriceView.setText(discountPriceBuilder);
                     discountPriceView.setVisibility(View.VISIBLE);
                  } else {
                     discountPriceView.setText("");
                     discountPriceView.setVisibility(View.GONE);
                  }
                  sessionButton.setText(R.string.movie_groupbuy);
                  sessionButton.setVisibility(View.VISIBLE);
                  // entity.getGroupbuy() is the same object already checked as buyInfo, so the
                  // listener never receives null here.
                  areaLayout.setOnClickListener(new GroupBuyClickListener(entity.getGroupbuy(),
                        position));
               } else {
                  areaLayout.setVisibility(View.GONE);
                  movieNameView.setVisibility(View.GONE);
                  groupDescView.setVisibility(View.GONE);
                  priceView.setVisibility(View.GONE);
                  discountPriceView.setVisibility(View.GONE);
                  timeAndMovieName.setVisibility(View.GONE);
                  sessionButton.setVisibility(View.GONE);
                  lowestPriceView.setVisibility(View.GONE);
               }
            }
         } else {
            // No usable button type hides every action-area view, and the area itself.
            movieNameView.setVisibility(View.GONE);
            groupDescView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            discountPriceView.setVisibility(View.GONE);
            timeAndMovieName.setVisibility(View.GONE);
            sessionButton.setVisibility(View.GONE);
            lowestPriceView.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
         }
      }
      return view;
   }

   /**
    * Opens the movie info's seat URL through PoiNavigator, then notifies the listener and logs
    * "chooseChair". A null movie info makes the click do nothing.
    */
   final class ChooseChairListener implements View.OnClickListener {
      private CinemaItemEntity.MovieInfo movieInfo;
      private int position;

      public ChooseChairListener(CinemaItemEntity.MovieInfo movieInfo, int position) {
         this.movieInfo = movieInfo;
         this.position = position;
      }

      @Override
      public final void onClick(View view) {

         if (this.movieInfo != null) {
            String zouUrl = movieInfo.getZuoUrl();
            // The third-party-site string is passed as both the first and the third argument.
            PoiNavigator.openThirdPartyWeb(PluginManager.getApplication().getApplicationContext().getString(R.string.life_movie_thirdPartySite),
                  zouUrl, PluginManager.getApplication().getApplicationContext().getString(R.string.life_movie_thirdPartySite),
                  true);
            // The outer listener is read at click time, so a listener assigned after binding still
            // receives the position.
            if (listener != null) {
               listener.onChooseChair(position);
            }
            ActionLogger.logAction("chooseChair");
         }

      }
   }

   /**
    * Opens the group-buy detail page only when the group id, merge id and source type are all
    * non-empty; otherwise the click does nothing.
    */
   final class GroupBuyClickListener implements View.OnClickListener {
      private CinemaItemEntity.GroupbuyInfo groupbuyInfo;
      private int position;

      public GroupBuyClickListener(CinemaItemEntity.GroupbuyInfo groupbuyInfo2, int position) {
         super();
         this.groupbuyInfo = groupbuyInfo2;
         this.position = position;
      }

      @Override
      public final void onClick(View v) {
         if (this.groupbuyInfo != null) {
            String groupId = groupbuyInfo.getGroupId();
            String mergeId = groupbuyInfo.getMergeId();
            String srcMean = groupbuyInfo.getSrcType();
            // All three ids are required because each one is copied into the order below.
            if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(mergeId)
                  && !TextUtils.isEmpty(srcMean)) {
               POI poi = POIFactory.createPOI();
               GroupBuyOrder groupOrder = new GroupBuyOrder();
               groupOrder.setId(groupId);
               groupOrder.setMergeid(mergeId);
               groupOrder.setSrc(srcMean);
               groupOrder.setPoi(poi);
               // The order holds the POI and is also stored in the POI's extra map under
               // "GROUPBUY_ORDER", so each refers to the other.
               poi.getPoiExtra().put("GROUPBUY_ORDER", groupOrder);
               if (listener != null) {
                  listener.onChooseChair(position);
               }
               // The detail is shown from the fragment given to the adapter's constructor, after
               // the listener is notified.
               GroupBuyManager.getInstance().showGroupBuyPOIDetailFragment(fragment, poi);
               ActionLogger.logAction("groupBuy");
            }
         }
      }
   }

   /**
    * Holds the row's child views so recycled rows skip findViewById. chooseChairView is the
    * session button and sessionsView is the session-time text.
    */
   public static final class ViewHolder {
      public TextView nameView;
      public ImageView groupbuySignView;
      public ImageView ticketSignView;
      public ImageView chairSignView;
      public TextView locationView;
      public TextView priceView;
      public TextView distanceView;
      public TextView movieNameView;
      public TextView groupbuyDescView;
      public TextView originalPriceView;
      public TextView lowestPriceView;
      public TextView chooseChairView;
      public TextView sessionsView;
      public RelativeLayout areaLayout;

      public ViewHolder(final TextView nameView, final ImageView groupbuySignView,
            final ImageView ticketSignView, final ImageView chairSignView,
            final TextView locationView, final TextView priceView, final TextView sessionsView,
            final TextView distanceView, final TextView movieNameView,
            final TextView groupbuyDescView, final TextView originalPriceView,
            final TextView lowestPriceView, final TextView chooseChairView,
            final RelativeLayout areaLayout) {
         this.nameView = nameView;
         this.groupbuySignView = groupbuySignView;
         this.ticketSignView = ticketSignView;
         this.chairSignView = chairSignView;
         this.locationView = locationView;
         this.priceView = priceView;
         this.distanceView = distanceView;
         this.sessionsView = sessionsView;
         this.movieNameView = movieNameView;
         this.groupbuyDescView = groupbuyDescView;
         this.originalPriceView = originalPriceView;
         this.lowestPriceView = lowestPriceView;
         this.chooseChairView = chooseChairView;
         this.areaLayout = areaLayout;
      }
   }

   /**
    * Optional and public; both click listeners check it for null on each click.
    */
   public OnChairSelectedListener listener;

   /**
    * Receives the row position for both seat-choice and group-buy clicks, so the callback does not
    * tell the two apart.
    */
   public interface OnChairSelectedListener {
      // 传入当前list item view的位置
      void onChooseChair(int position);
   }

}
