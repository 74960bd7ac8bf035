/*
 * Flattens a list of POIs, each holding its own list of group-buy deals, into one row per deal and
 * binds those rows to recycled list item views. expandTuans copies each deal into a new row that
 * carries its POI's name and distance, and tags the row with an identification code based on where
 * it sits in that POI's deal list. buildTypeMap then turns each code into a two-digit type per
 * position, and getView splits that type into tens and units digits to decide which sections of
 * the item layout are shown. The constructor and setOrders both run expandTuans and then
 * buildTypeMap, so the type map is rebuilt whenever the rows change. Click listeners created per
 * position read the rows back to open nearby, map or detail screens through GroupBuyManager.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.model.IGroupBuyOrderSearchToMapResult;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;
import com.autonavi.server.data.life.GroupBuyOrder;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"UseSparseArrays"})
public abstract class GroupBuyListAdapter2 extends BaseAdapter
{
  // Host fragment that every click listener passes to GroupBuyManager when it opens another
  // screen.
  private NodeFragment fragment;
  // Flattened rows, one per deal. Stays null when the constructor gets a null list, and getCount
  // then reports zero.
  private ArrayList<GroupBuyOrder> orders;
  // expandTuans appends one entry per call, holding the total row count across all POIs in that
  // call.
  private ArrayList<Integer> groupSizes;
  // Position to two-digit type code. getView unboxes the value for the position it binds, so every
  // bound position needs an entry or unboxing throws NullPointerException.
  private Map<Integer, Integer> typeByPosition;
  // PoiDetailClickListener reads its "source" parameter, so this must be assigned before a body
  // section is clicked, or that click throws NullPointerException.
  public IGroupBuyOrderSearchToMapResult searchResult = null;

  private Animation fadeInAnimation;
  private Animation fadeOutAnimation;
  // Sent as the "type" query value on image URLs from one host. The constructor always replaces
  // this default.
  private int imageType = 4;

  public GroupBuyListAdapter2(NodeFragment fragment, ArrayList<GroupBuyOrder> orders)
  {
    this.fragment = fragment;
    this.groupSizes = new ArrayList<>();
    this.typeByPosition = new HashMap<>();

    this.fadeInAnimation = new AlphaAnimation(0.1F, 1.0F);
    this.fadeInAnimation.setDuration(800L);

    this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.1F);
    this.fadeOutAnimation.setDuration(800L);

    // With a null list neither the rows nor the type map is built, so the list stays empty until
    // setOrders is called.
    if (orders != null)
    {
      this.orders = expandTuans(orders);
      buildTypeMap();
    }

    // Buckets the screen scale into an image type. For example 0.7 gives 3, 1.0 gives 4, 1.2 gives
    // 5 and 2.0 gives 6.
    float scale = ScreenSizeHelper.getInstance(
            PluginManager.getApplication().getApplicationContext()
    ).getScale();
    if(scale <= 0.7f) imageType = 3;
    else if(scale <= 1f) imageType = 4;
    else if(scale <= 1.5f) imageType = 5;
    else imageType = 6;
  }

  public int getCount()
  {
    return this.orders == null ? 0 : this.orders.size();
  }

  // When the position is past the end, or there are no rows, this returns the boxed position
  // instead of an order.
  public Object getItem(int position)
  {
    if ((this.orders != null) && (this.orders.size() > 0) && (position < this.orders.size()))
    {
      return this.orders.get(position);
    }
    return Integer.valueOf(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  // Reuses the ViewHolder stored in convertView's tag, or inflates a new item and caches its child
  // lookups. It then sets section visibility from the type code and sets every text field from the
  // row, so a recycled view keeps nothing from its previous row.
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(PluginManager.getApplication().getApplicationContext()).inflate(R.layout.groupbuy_listpage_item, null);
      holder.unfoldLayout = ((RelativeLayout)convertView.findViewById(R.id.unfold_group_buy));
      holder.foldLayout = ((RelativeLayout)convertView.findViewById(R.id.fold_group_buy));
      holder.seckillBodyLayout = ((RelativeLayout)convertView.findViewById(R.id.seckill_body_layout));
      holder.timerArea = ((RelativeLayout)convertView.findViewById(R.id.timer_area));
      holder.currentPriceView = ((TextView)convertView.findViewById(R.id.autonavi_price));
      holder.previousPriceView = ((TextView)convertView.findViewById(R.id.original_price));
      holder.boughtView = ((TextView)convertView.findViewById(R.id.buy_count));
      holder.infoView = ((TextView)convertView.findViewById(R.id.group_buy_info));
      holder.showOthersView = ((TextView)convertView.findViewById(R.id.show_other_groupbut_tv));
      holder.icon = ((ImageView)convertView.findViewById(R.id.group_icon));
      holder.ratingText = ((TextView)convertView.findViewById(R.id.groupbuy_item_ratingbar_tv));
      holder.ratingBar = ((RatingBar)convertView.findViewById(R.id.groupbuy_item_ratingbar));
      holder.subscribeHint = ((TextView)convertView.findViewById(R.id.tv_hintsubscribe));
      holder.nameView = ((TextView)convertView.findViewById(R.id.tv_name));
      holder.distanceView = ((TextView)convertView.findViewById(R.id.tv_distance));
      holder.progressBar = ((ProgressBar)convertView.findViewById(R.id.progressbar));
      holder.actsIcon = ((ImageView)convertView.findViewById(R.id.im_acts));
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder)convertView.getTag();
    }
    // The strip is hidden only on the first row, so it separates each later row from the row above
    // it.
    if (position == 0)
      convertView.findViewById(R.id.seckill_strips).setVisibility(View.GONE);
    else
      convertView.findViewById(R.id.seckill_strips).setVisibility(View.VISIBLE);

    // New listeners are set on every bind, so a recycled view always acts on the position it
    // currently shows.
    holder.seckillBodyLayout.setOnClickListener(new PoiDetailClickListener(position));
    holder.timerArea.setOnClickListener(new MapClickListener(position));
    holder.unfoldLayout.setOnClickListener(new NearbyClickListener(position));
    Map<Integer, Integer> typeCodes = this.typeByPosition;

    // All four sections are hidden first because a recycled view keeps the visibility left by its
    // last row.
    holder.seckillBodyLayout.setVisibility(View.GONE);
    holder.timerArea.setVisibility(View.GONE);
    holder.foldLayout.setVisibility(View.GONE);
    holder.unfoldLayout.setVisibility(View.GONE);

    // tens digit: item kind, units digit: extra flag
    switch (typeCodes.get(position) / 10)
    {
      // Case 0 has no break and falls through into case 1. Type 1 (a POI's first row) therefore
      // shows the timer area and the body, while type 11 shows only the body.
      case 0:
        holder.timerArea.setVisibility(View.VISIBLE);
      case 1:
        holder.seckillBodyLayout.setVisibility(View.VISIBLE);
        break;
      // Type 30, the last row of a POI that has more deals than it lists, shows the unfold section
      // and the body.
      case 3:
        if (typeCodes.get(position) % 10 == 0)
        {
          holder.unfoldLayout.setVisibility(View.VISIBLE);
          holder.seckillBodyLayout.setVisibility(View.VISIBLE);
        }
        break;
      // Type 51, the only listed row of a POI that has more deals, shows all three: timer, body
      // and unfold.
      case 5:
        holder.timerArea.setVisibility(View.VISIBLE);
        holder.seckillBodyLayout.setVisibility(View.VISIBLE);
        holder.unfoldLayout.setVisibility(View.VISIBLE);
        break;
      case 2:
        if (typeCodes.get(position) % 10 == 1)
          holder.seckillBodyLayout.setVisibility(View.VISIBLE);
        break;
    }

    // The image is loaded only when the switch above left the body section visible.
    GroupBuyOrder order = this.orders.get(position);

    if (holder.seckillBodyLayout.getVisibility() == View.VISIBLE)
    {
      String picUrl;
      if (!TextUtils.isEmpty(order.getPicUrl()))
      {
        holder.progressBar.setVisibility(View.GONE);
        picUrl = order.getPicUrl();

        // For example, with imageType 5 a URL on this host becomes "...?type=5".
        if (picUrl.startsWith("http://store.is.autonavi.com")) {
          picUrl = picUrl + "?type=" + imageType;
        }

        CC.bind(holder.icon, picUrl);
      }
      else
      {
        // An empty URL shows a placeholder drawable. The progress bar is hidden in both branches.
        holder.progressBar.setVisibility(View.GONE);
        holder.icon.setImageResource(R.drawable.groupbuy_icon_null);
      }
    }

    // The acts icon is hidden when the value is empty or "0", and shown for any other value.
    if ((TextUtils.isEmpty(order.getActs())) || ("0".equals(order.getActs())))
    {
      holder.actsIcon.setVisibility(View.GONE);
    } else {
      holder.actsIcon.setVisibility(View.VISIBLE);
    }

    if (!TextUtils.isEmpty(order.poiName))
    {
      holder.nameView.setText(order.poiName);
    } else {
      holder.nameView.setText("");
    }
    // The appointment hint appears only when the value is exactly "1".
    if ((!TextUtils.isEmpty(order.isNeedAppoint())) && (order.isNeedAppoint().equals("1")))
    {
      holder.subscribeHint.setText(R.string.life_groupbuy_hint_tip);
      holder.subscribeHint.setVisibility(View.VISIBLE);
    } else {
      holder.subscribeHint.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(order.poiDistance))
    {
      // The distance string is parsed as a double and truncated to whole meters. A non-numeric
      // value throws NumberFormatException, and nothing here catches it.
      int meters = (int)Double.parseDouble(order.poiDistance);
      String distanceText;
      if (meters < 0) {
        distanceText = "";
      } else if (meters >= 0 && meters < 1000) {
        distanceText = meters + "米";
      } else {
        // Rounds to one decimal. tenths is the hundreds digit and is raised by one only when the
        // tens digit is above 5. For example 2560 gives 2 and 5, then 6, so "2.6公里". 2960 gives
        // 10, which carries to "3公里". 3050 stays at 0 and gives "3公里".
        int km = meters / 1000;
        int tenths = meters % 1000 / 100;
        if (meters % 100 / 10 > 5) {
          tenths++;
        }
        if (tenths > 10) {
          distanceText = km + 1 + "." + tenths % 10 + "公里";
        } else if (tenths == 10) {
          distanceText = km + 1 + "公里";
        } else if (tenths > 0 && tenths < 10) {
          distanceText = km + "." + tenths + "公里";
        } else {
          distanceText = km + "公里";
        }
      }
      holder.distanceView.setText(distanceText);
    } else {
      holder.distanceView.setText("");
    }
    // shortName takes precedence over the description, and both are parsed as HTML.
    if (!TextUtils.isEmpty(order.shortName)) {
      holder.infoView.setText(Html.fromHtml(order.shortName));
    } else if (!TextUtils.isEmpty(order.getDescription())) {
      holder.infoView.setText(Html.fromHtml(order.getDescription()));
    } else {
      holder.infoView.setText("");
    }
    try {
      // Shows a whole rating as it is and any fractional rating as whole plus one half. For
      // example 4.0 gives 4, 4.3 gives 4.5 and 4.8 gives 4.5. A value that fails to parse lands in
      // the catch, which hides the bar just as a zero rating does.
      if ((!TextUtils.isEmpty(order.rating)) && (Float.parseFloat(order.rating) > 0.0F)) {
        float rating = Float.parseFloat(order.rating);
        int wholeRating = (int)rating;
        if (wholeRating * 10 == (int)(rating * 10.0F)) {
          holder.ratingBar.setRating(rating);
        } else {
          holder.ratingBar.setRating((float)(wholeRating + 0.5D));
        }
        holder.ratingBar.setVisibility(View.VISIBLE);
        holder.ratingText.setVisibility(View.INVISIBLE);
      }
      else {
        holder.ratingBar.setVisibility(View.GONE);
        holder.ratingText.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      holder.ratingBar.setVisibility(View.GONE);
      holder.ratingText.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(order.getPriceCurrent()))
    {
      holder.currentPriceView.setText("￥" + order.getPriceCurrent());
    } else {
      holder.currentPriceView.setText("");
    }
    if (!TextUtils.isEmpty(order.getPricePrevious()))
    {
      // The previous price gets the same yen prefix as the current price.
      SpannableString previousPrice = new SpannableString("￥" + order.getPricePrevious());
      // Applied across the whole price so the entire price is struck through.
      previousPrice.setSpan(new StrikethroughSpan(), 0, previousPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.previousPriceView.setText(previousPrice);
    } else {
      holder.previousPriceView.setText("");
    }
    // The bought count is shown only when it is positive, and cleared otherwise.
    if (order.getBrought() > 0)
    {
      holder.boughtView.setText(order.getBrought() + "人已购买");
    } else {
      holder.boughtView.setText("");
    }
    try
    {
      // The label is set only for codes 3 and 5, which both use the same string. For any other
      // code the text is left as it was.
      if (this.orders.get(position).identificationCode == 3)
        holder.showOthersView.setText(R.string.life_groupbuy_shop_all_product);
      else if (this.orders.get(position).identificationCode == 5)
        holder.showOthersView.setText(R.string.life_groupbuy_shop_all_product);
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
    return convertView;
  }

  // Rebuilds the rows and then the type map, in that order, since buildTypeMap reads the new rows.
  // The list must not be null, because expandTuans iterates it directly.
  public final void setOrders(ArrayList<GroupBuyOrder> orders)
  {
    this.orders = expandTuans(orders);
    buildTypeMap();
  }

  // Codes each deal by its place in the list. For example, 3 listed deals with numTuanInPoi 5 give
  // 0, 1, 3. 2 listed deals with numTuanInPoi 2 give 0, 1. One listed deal with numTuanInPoi 4
  // gives 5. A POI with an empty tuanList adds no rows.
  private ArrayList<GroupBuyOrder> expandTuans(ArrayList<GroupBuyOrder> pois) {
    ArrayList<GroupBuyOrder> rows = new ArrayList<GroupBuyOrder>();
    for (GroupBuyOrder poi : pois) {
      String poiName = poi.poiName;
      String poiDistance = poi.poiDistance;

      for (int j = 0; j < poi.tuanList.size(); j++) {
        GroupBuyOrder row = new GroupBuyOrder();
        if (j == 0) {
          // numTuanInPoi is parsed with Integer.parseInt, so a non-numeric value throws. Because
          // of the short-circuit it is parsed here only when exactly one deal is listed.
          if ((poi.tuanList.size() == 1) && (Integer.parseInt(poi.numTuanInPoi) > poi.tuanList.size()))
            row.identificationCode = 5;
          else
            row.identificationCode = 0;
        }
        else if ((j > 0) && (j < poi.tuanList.size() - 1)) {
          row.identificationCode = 1;
        }
        else if (j == poi.tuanList.size() - 1) {
          if (Integer.parseInt(poi.numTuanInPoi) > poi.tuanList.size())
            row.identificationCode = 3;
          else {
            row.identificationCode = 1;
          }
        }
        // Name and distance come from the parent POI. Every other field comes from the deal
        // itself.
        GroupBuyOrder deal = poi.tuanList.get(j);
        row.setPoi(deal.getPoi());
        row.poiDistance = poiDistance;
        row.poiName = poiName;
        row.setNeedAppoint(deal.isNeedAppoint());
        row.setDescription(deal.getDescription());
        row.setPicUrl(deal.getPicUrl());
        row.setActs(deal.getActs());
        row.setPriceCurrent(deal.getPriceCurrent());
        row.setPricePrevious(deal.getPricePrevious());
        row.setBrought(deal.getBrought());
        row.shortName = deal.shortName;
        row.rating = deal.rating;
        row.setPoi(deal.getPoi());
        row.setId(deal.getId());
        row.setMergeid(deal.getMergeid());
        row.setSrc(deal.getSrc());
        row.setName(deal.getName());
        rows.add(row);
      }
    }
    // Added once per call, after every POI has been expanded.
    this.groupSizes.add(rows.size());
    return rows;
  }

  // Maps codes to types: 0 to 1, 1 to 11, 2 to 20, 3 to 30 and 5 to 51. Entries are put by
  // position without clearing the map, so an entry at a position that is still in range is
  // overwritten.
  private void buildTypeMap()
  {
    for (int j = 0; j < this.orders.size(); j++)
      switch (this.orders.get(j).identificationCode) {
        case 0:
          this.typeByPosition.put(j, 1);
          break;
        case 1:
          this.typeByPosition.put(j, 11);
          break;
        case 2:
          this.typeByPosition.put(j, 20);
          break;
        case 3:
          this.typeByPosition.put(j, 30);
          break;
        case 5:
          this.typeByPosition.put(j, 51);
      }
  }

  // Opens the nearby group-buy screen for the row's POI id. Any exception, such as a null POI, is
  // caught and logged.
  public final class NearbyClickListener
          implements View.OnClickListener
  {
    int position;

    public NearbyClickListener(int position)
    {
      this.position = position;
    }

    public final void onClick(View view)
    {
      try
      {
        POI poi = GroupBuyListAdapter2.this.orders.get(this.position).getPoi();
        GroupBuyManager.getInstance().showNearbyGroupBuyFragmentById(GroupBuyListAdapter2.this.fragment, poi.getId(), 0, 1);
      }
      catch (Exception e)
      {
        CatchExceptionUtil.normalPrintStackTrace(e);
      }
    }
  }

  // Opens a single-POI map screen, titled with the POI's name. Unlike the nearby listener it
  // catches nothing, so a null POI throws.
  public final class MapClickListener
          implements View.OnClickListener
  {
    int position;

    public MapClickListener(int position)
    {
      this.position = position;
    }

    public final void onClick(View view)
    {
      POI poi = GroupBuyListAdapter2.this.orders.get(this.position).getPoi();
      String name = poi.getName();
      GroupBuyManager.getInstance().showSinglePoiGroupBuyMapFragment(GroupBuyListAdapter2.this.fragment, name, poi);
    }
  }

  // Opens the POI detail screen, passing the "source" value read from searchResult's params.
  public final class PoiDetailClickListener
          implements View.OnClickListener
  {
    int position;

    public PoiDetailClickListener(int position)
    {
      this.position = position;
    }

    public final void onClick(View view) {
      POI poi = GroupBuyListAdapter2.this.orders.get(this.position).getPoi();
      String source = (String)GroupBuyListAdapter2.this.searchResult.getParams().get("source");
      GroupBuyManager.getInstance().showGroupBuyPOIDetailFragment(GroupBuyListAdapter2.this.fragment, poi, source);
    }
  }

  // Stored as the convertView tag, so the findViewById lookups run only when an item is first
  // inflated.
  public static final class ViewHolder
  {
    public RelativeLayout unfoldLayout;
    public RelativeLayout timerArea;
    public RelativeLayout foldLayout;
    public RelativeLayout seckillBodyLayout;
    public ImageView icon;
    public ImageView actsIcon;
    public TextView nameView;
    public TextView currentPriceView;
    public TextView previousPriceView;
    public TextView boughtView;
    public TextView infoView;
    public TextView distanceView;
    public TextView showOthersView;
    public TextView ratingText;
    public RatingBar ratingBar;
    public TextView subscribeHint;
    public ProgressBar progressBar;
  }
}
