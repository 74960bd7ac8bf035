package unnamed;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.SpannableString;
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

/**
 * Adapter that shows each POI's deal list as one row per deal, using a per-row type code to choose
 * which parts of the shared row layout are visible.
 */
@SuppressLint({"UseSparseArrays"})
public abstract class GroupBuyListAdapter2 extends BaseAdapter
{
  private NodeFragment fragment;
  private ArrayList<GroupBuyOrder> orders;
  private ArrayList<Integer> groupSizes;
  // Row position to two-digit type code: the tens digit is the row kind, and the units digit is an
  // extra flag read by getView.
  private Map<Integer, Integer> typeByPosition;
  public IGroupBuyOrderSearchToMapResult searchResult = null;

  private Animation fadeInAnimation;
  private Animation fadeOutAnimation;
  // Value appended as "type" to image URLs on the store host; the constructor overrides it from
  // the screen scale.
  private int columnCount = 4;

  public GroupBuyListAdapter2(NodeFragment paramBaseGroupBuyListFragment, ArrayList<GroupBuyOrder> paramArrayList)
  {
    this.fragment = paramBaseGroupBuyListFragment;
    this.groupSizes = new ArrayList<>();
    this.typeByPosition = new HashMap<>();

    this.fadeInAnimation = new AlphaAnimation(0.1F, 1.0F);
    this.fadeInAnimation.setDuration(800L);

    this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.1F);
    this.fadeOutAnimation.setDuration(800L);

    // A null list leaves orders null, so getCount returns 0 until setOrders is called.
    if (paramArrayList != null)
    {
      this.orders = expandTuans(paramArrayList);
      buildTypeMap();
    }

    float scale = ScreenSizeHelper.getInstance(
            PluginManager.getApplication().getApplicationContext()
    ).getScale();
    // For example, a scale of 1.2 gives 5 and a scale above 1.5 gives 6.
    if(scale <= 0.7f) columnCount = 3;
    else if(scale <= 1f) columnCount = 4;
    else if(scale <= 1.5f) columnCount = 5;
    else columnCount = 6;
  }

  public int getCount()
  {
    return this.orders == null ? 0 : this.orders.size();
  }

  public Object getItem(int paramInt)
  {
    // An out-of-range position returns the boxed position instead of an order.
    if ((this.orders != null) && (this.orders.size() > 0) && (paramInt < this.orders.size()))
    {
      return this.orders.get(paramInt);
    }
    return Integer.valueOf(paramInt);
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    ViewHolder localViewHolder;
    if (paramView == null) {
      localViewHolder = new ViewHolder();
      paramView = LayoutInflater.from(PluginManager.getApplication().getApplicationContext()).inflate(R.layout.groupbuy_listpage_item, null);
      localViewHolder.unfoldLayout = ((RelativeLayout)paramView.findViewById(R.id.unfold_group_buy));
      localViewHolder.foldLayout = ((RelativeLayout)paramView.findViewById(R.id.fold_group_buy));
      localViewHolder.seckillBodyLayout = ((RelativeLayout)paramView.findViewById(R.id.seckill_body_layout));
      localViewHolder.timerArea = ((RelativeLayout)paramView.findViewById(R.id.timer_area));
      localViewHolder.currentPriceView = ((TextView)paramView.findViewById(R.id.autonavi_price));
      localViewHolder.previousPriceView = ((TextView)paramView.findViewById(R.id.original_price));
      localViewHolder.boughtView = ((TextView)paramView.findViewById(R.id.buy_count));
      localViewHolder.infoView = ((TextView)paramView.findViewById(R.id.group_buy_info));
      localViewHolder.showOthersView = ((TextView)paramView.findViewById(R.id.show_other_groupbut_tv));
      localViewHolder.icon = ((ImageView)paramView.findViewById(R.id.group_icon));
      localViewHolder.ratingText = ((TextView)paramView.findViewById(R.id.groupbuy_item_ratingbar_tv));
      localViewHolder.ratingBar = ((RatingBar)paramView.findViewById(R.id.groupbuy_item_ratingbar));
      localViewHolder.subscribeHint = ((TextView)paramView.findViewById(R.id.tv_hintsubscribe));
      localViewHolder.nameView = ((TextView)paramView.findViewById(R.id.tv_name));
      localViewHolder.distanceView = ((TextView)paramView.findViewById(R.id.tv_distance));
      localViewHolder.progressBar = ((ProgressBar)paramView.findViewById(R.id.progressbar));
      localViewHolder.actsIcon = ((ImageView)paramView.findViewById(R.id.im_acts));
      paramView.setTag(localViewHolder);
    } else {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    // The first row has no separator strip above it.
    if (paramInt == 0)
      paramView.findViewById(R.id.seckill_strips).setVisibility(View.GONE);
    else
      paramView.findViewById(R.id.seckill_strips).setVisibility(View.VISIBLE);

    // Listeners are created on every bind so that a recycled row always acts on its current
    // position.
    localViewHolder.seckillBodyLayout.setOnClickListener(new PoiDetailClickListener(paramInt));
    localViewHolder.timerArea.setOnClickListener(new MapClickListener(paramInt));
    localViewHolder.unfoldLayout.setOnClickListener(new NearbyClickListener(paramInt));
    Map<Integer, Integer> groupSizeRecorder = this.typeByPosition;

    // Rows are recycled, so all four sections are hidden first and then only the ones this row's
    // type needs are shown again.
    localViewHolder.seckillBodyLayout.setVisibility(View.GONE);
    localViewHolder.timerArea.setVisibility(View.GONE);
    localViewHolder.foldLayout.setVisibility(View.GONE);
    localViewHolder.unfoldLayout.setVisibility(View.GONE);

    // tens digit: item kind, units digit: extra flag
    switch (groupSizeRecorder.get(paramInt) / 10)
    {
      // Falls through on purpose: a first-deal row shows the timer area plus the body that case 1
      // shows.
      case 0:
        localViewHolder.timerArea.setVisibility(View.VISIBLE);
      case 1:
        localViewHolder.seckillBodyLayout.setVisibility(View.VISIBLE);
        break;
      case 3:
        // Code 30 marks the last listed deal of a POI that has more deals, so the unfold link is
        // shown with it.
        if (groupSizeRecorder.get(paramInt) % 10 == 0)
        {
          localViewHolder.unfoldLayout.setVisibility(View.VISIBLE);
          localViewHolder.seckillBodyLayout.setVisibility(View.VISIBLE);
        }
        break;
      case 5:
        localViewHolder.timerArea.setVisibility(View.VISIBLE);
        localViewHolder.seckillBodyLayout.setVisibility(View.VISIBLE);
        localViewHolder.unfoldLayout.setVisibility(View.VISIBLE);
        break;
      case 2:
        if (groupSizeRecorder.get(paramInt) % 10 == 1)
          localViewHolder.seckillBodyLayout.setVisibility(View.VISIBLE);
        break;
    }

    GroupBuyOrder localGroupBuyOrder = (GroupBuyOrder)this.orders.get(paramInt);

    // The image is loaded only when the body is visible.
    if (localViewHolder.seckillBodyLayout.getVisibility() == View.VISIBLE)
    {
      String str;
      if (!TextUtils.isEmpty(localGroupBuyOrder.getPicUrl()))
      {
        localViewHolder.progressBar.setVisibility(View.GONE);
        str = localGroupBuyOrder.getPicUrl();

        // For example, with columnCount 5 a URL on this host becomes "...?type=5".
        if (str.startsWith("http://store.is.autonavi.com")) {
          str = str + "?type=" + columnCount;
        }

        CC.bind(localViewHolder.icon, str);
      }
      else
      {
        localViewHolder.progressBar.setVisibility(View.GONE);
        localViewHolder.icon.setImageResource(R.drawable.groupbuy_icon_null);
      }
    }

    if ((TextUtils.isEmpty(localGroupBuyOrder.getActs())) || ("0".equals(localGroupBuyOrder.getActs())))
    {
      localViewHolder.actsIcon.setVisibility(View.GONE);
    } else {
      localViewHolder.actsIcon.setVisibility(View.VISIBLE);
    }

    if (!TextUtils.isEmpty(localGroupBuyOrder.poiName))
    {
      localViewHolder.nameView.setText(localGroupBuyOrder.poiName);
    } else {
      localViewHolder.nameView.setText("");
    }
    if ((!TextUtils.isEmpty(localGroupBuyOrder.isNeedAppoint())) && (localGroupBuyOrder.isNeedAppoint().equals("1")))
    {
      localViewHolder.subscribeHint.setText(R.string.life_groupbuy_hint_tip);
      localViewHolder.subscribeHint.setVisibility(View.VISIBLE);
    } else {
      localViewHolder.subscribeHint.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(localGroupBuyOrder.poiDistance))
    {
      // Fractional meters are truncated. A value that does not parse as a number throws here,
      // because this is not inside a try block.
      int meters = (int)Double.parseDouble(localGroupBuyOrder.poiDistance);
      String distanceText;
      if (meters < 0) {
        distanceText = "";
      } else if (meters >= 0 && meters < 1000) {
        distanceText = meters + "米";
      } else {
        // Rounds to one decimal place in kilometers, but rounds up only when the tens digit is 6
        // to 9. For example, 1234 gives "1.2公里", 2160 gives "2.2公里", and 1960 gives "2公里".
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
      localViewHolder.distanceView.setText(distanceText);
    } else {
      localViewHolder.distanceView.setText("");
    }
    if (!TextUtils.isEmpty(localGroupBuyOrder.shortName)) {
      localViewHolder.infoView.setText(Html.fromHtml(localGroupBuyOrder.shortName));
    } else if (!TextUtils.isEmpty(localGroupBuyOrder.getDescription())) {
      localViewHolder.infoView.setText(Html.fromHtml(localGroupBuyOrder.getDescription()));
    } else {
      localViewHolder.infoView.setText("");
    }
    try {
      if ((!TextUtils.isEmpty(localGroupBuyOrder.rating)) && (Float.parseFloat(localGroupBuyOrder.rating) > 0.0F)) {
        float f = Float.parseFloat(localGroupBuyOrder.rating);
        int i = (int)f;
        // Whole values are kept as they are, and any other value becomes its integer part plus
        // 0.5. Only the first decimal is checked. For example, 3.7 and 3.2 both give 3.5, and 4.05
        // stays 4.05.
        if (i * 10 == (int)(f * 10.0F)) {
          localViewHolder.ratingBar.setRating(f);
        } else {
          localViewHolder.ratingBar.setRating((float)(i + 0.5D));
        }
        localViewHolder.ratingBar.setVisibility(View.VISIBLE);
        localViewHolder.ratingText.setVisibility(View.INVISIBLE);
      }
      else {
        localViewHolder.ratingBar.setVisibility(View.GONE);
        localViewHolder.ratingText.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      localViewHolder.ratingBar.setVisibility(View.GONE);
      localViewHolder.ratingText.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(localGroupBuyOrder.getPriceCurrent()))
    {
      localViewHolder.currentPriceView.setText("￥" + localGroupBuyOrder.getPriceCurrent());
    } else {
      localViewHolder.currentPriceView.setText("");
    }
    if (!TextUtils.isEmpty(localGroupBuyOrder.getPricePrevious()))
    {
      SpannableString localSpannableString = new SpannableString("￥" + localGroupBuyOrder.getPricePrevious());
      // 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, applied across the whole price so the entire price
      // is struck through.
      localSpannableString.setSpan(new StrikethroughSpan(), 0, localSpannableString.length(), 33);
      localViewHolder.previousPriceView.setText(localSpannableString);
    } else {
      localViewHolder.previousPriceView.setText("");
    }
    if (localGroupBuyOrder.getBrought() > 0)
    {
      localViewHolder.boughtView.setText(localGroupBuyOrder.getBrought() + "人已购买");
    } else {
      localViewHolder.boughtView.setText("");
    }
    try
    {
      if (this.orders.get(paramInt).identificationCode == 3)
        localViewHolder.showOthersView.setText(R.string.life_groupbuy_shop_all_product);
      else if (this.orders.get(paramInt).identificationCode == 5)
        localViewHolder.showOthersView.setText(R.string.life_groupbuy_shop_all_product);
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
    return paramView;
  }

  // The list must not be null, because expandTuans iterates it without a check.
  public final void setOrders(ArrayList<GroupBuyOrder> paramList)
  {
    this.orders = expandTuans(paramList);
    buildTypeMap();
  }

  // Flattens each POI into one row per deal in its tuanList. Each row copies the deal's fields but
  // takes poiName and poiDistance from the POI. A POI with an empty tuanList adds no rows.
  private ArrayList<GroupBuyOrder> expandTuans(ArrayList<GroupBuyOrder> paramList) {
    ArrayList<GroupBuyOrder> localArrayList = new ArrayList<GroupBuyOrder>();
    for (GroupBuyOrder localGroupBuyOrder1 : paramList) {
      String str1 = localGroupBuyOrder1.poiName;
      String str2 = localGroupBuyOrder1.poiDistance;

      // Codes: the first row is 0, or 5 when it is the only deal listed and the POI holds more.
      // Middle rows are 1. The last row is 3 when the POI holds more deals than are listed,
      // otherwise 1. A single listed deal is handled only by the j == 0 branch.
      for (int j = 0; j < localGroupBuyOrder1.tuanList.size(); j++) {
        GroupBuyOrder localGroupBuyOrder2 = new GroupBuyOrder();
        if (j == 0) {
          // numTuanInPoi must parse as an int. Otherwise NumberFormatException escapes to the
          // caller.
          if ((localGroupBuyOrder1.tuanList.size() == 1) && (Integer.parseInt(localGroupBuyOrder1.numTuanInPoi) > localGroupBuyOrder1.tuanList.size()))
            localGroupBuyOrder2.identificationCode = 5;
          else
            localGroupBuyOrder2.identificationCode = 0;
        }
        else if ((j > 0) && (j < localGroupBuyOrder1.tuanList.size() - 1)) {
          localGroupBuyOrder2.identificationCode = 1;
        }
        else if (j == localGroupBuyOrder1.tuanList.size() - 1) {
          if (Integer.parseInt(localGroupBuyOrder1.numTuanInPoi) > localGroupBuyOrder1.tuanList.size())
            localGroupBuyOrder2.identificationCode = 3;
          else {
            localGroupBuyOrder2.identificationCode = 1;
          }
        }
        GroupBuyOrder localGroupBuyOrder3 = (GroupBuyOrder)localGroupBuyOrder1.tuanList.get(j);
        localGroupBuyOrder2.setPoi(localGroupBuyOrder3.getPoi());
        localGroupBuyOrder2.poiDistance = str2;
        localGroupBuyOrder2.poiName = str1;
        localGroupBuyOrder2.setNeedAppoint(localGroupBuyOrder3.isNeedAppoint());
        localGroupBuyOrder2.setDescription(localGroupBuyOrder3.getDescription());
        localGroupBuyOrder2.setPicUrl(localGroupBuyOrder3.getPicUrl());
        localGroupBuyOrder2.setActs(localGroupBuyOrder3.getActs());
        localGroupBuyOrder2.setPriceCurrent(localGroupBuyOrder3.getPriceCurrent());
        localGroupBuyOrder2.setPricePrevious(localGroupBuyOrder3.getPricePrevious());
        localGroupBuyOrder2.setBrought(localGroupBuyOrder3.getBrought());
        localGroupBuyOrder2.shortName = localGroupBuyOrder3.shortName;
        localGroupBuyOrder2.rating = localGroupBuyOrder3.rating;
        localGroupBuyOrder2.setPoi(localGroupBuyOrder3.getPoi());
        localGroupBuyOrder2.setId(localGroupBuyOrder3.getId());
        localGroupBuyOrder2.setMergeid(localGroupBuyOrder3.getMergeid());
        localGroupBuyOrder2.setSrc(localGroupBuyOrder3.getSrc());
        localGroupBuyOrder2.setName(localGroupBuyOrder3.getName());
        localArrayList.add(localGroupBuyOrder2);
      }
    }
    // Appends the total row count on every call, and the list is never cleared.
    this.groupSizes.add(localArrayList.size());
    return localArrayList;
  }

  // typeByPosition is not cleared, so entries from a longer earlier list stay past the new count.
  // expandTuans only produces codes 0, 1, 3 and 5, so every current position gets an entry.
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
        // Code 51 has tens digit 5, so getView shows the timer area, the body and the unfold link.
        case 5:
          this.typeByPosition.put(j, 51);
      }
  }

  // Opens the nearby deal list for the row's POI. Any failure, such as a null POI, is logged and
  // the click is dropped.
  public final class NearbyClickListener
          implements View.OnClickListener
  {
    int position;

    public NearbyClickListener(int arg2)
    {
      this.position = arg2;
    }

    public final void onClick(View paramView)
    {
      try
      {
        POI localPOI = ((GroupBuyOrder)GroupBuyListAdapter2.this.orders.get(this.position)).getPoi();
        GroupBuyManager.getInstance().showNearbyGroupBuyFragmentById(GroupBuyListAdapter2.this.fragment, localPOI.getId(), 0, 1);
      }
      catch (Exception e)
      {
        CatchExceptionUtil.normalPrintStackTrace(e);
      }
    }
  }

  // Opens the map for the row's POI. Unlike the nearby listener, exceptions are not caught here.
  public final class MapClickListener
          implements View.OnClickListener
  {
    int position;

    public MapClickListener(int arg2)
    {
      this.position = arg2;
    }

    public final void onClick(View paramView)
    {
      POI localPOI = ((GroupBuyOrder)GroupBuyListAdapter2.this.orders.get(this.position)).getPoi();
      String str = localPOI.getName();
      GroupBuyManager.getInstance().showSinglePoiGroupBuyMapFragment(GroupBuyListAdapter2.this.fragment, str, localPOI);
    }
  }

  public final class PoiDetailClickListener
          implements View.OnClickListener
  {
    int position;

    public PoiDetailClickListener(int arg2)
    {
      this.position = arg2;
    }

    public final void onClick(View paramView) {
      POI poi = ((GroupBuyOrder)GroupBuyListAdapter2.this.orders.get(this.position)).getPoi();
      // searchResult must be set before a body row is clicked, because it is dereferenced without
      // a check.
      String source = (String)GroupBuyListAdapter2.this.searchResult.getParams().get("source");
      GroupBuyManager.getInstance().showGroupBuyPOIDetailFragment(GroupBuyListAdapter2.this.fragment, poi, source);
    }
  }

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
