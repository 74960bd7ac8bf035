/*
 * Fills grid or list cells, inflated from a layout id the caller supplies, with GroupBuyOrder
 * fields. The constructor picks 3 to 6 columns from the screen scale, and getView appends that
 * count to picture URLs with a matching prefix. getView binds through a view holder. It covers
 * picture, appointment hint, rating, bought count, names, activity icon, distance, prices and
 * content height, showing or hiding each view as its data requires. The public orders list and
 * fixedHeight flag are read on each bind, so callers may change them between binds.
 */
package unnamed;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.server.data.life.GroupBuyOrder;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;

public final class GroupBuyOrderAdapter extends BaseAdapter
{
  public ArrayList<GroupBuyOrder> orders;
  /**
   * When true each bind sets the content height and shows the top area; when false neither is
   * touched, so a recycled cell keeps what an earlier bind set.
   */
  public boolean fixedHeight = true;
  private int columnCount = 4;
  /**
   * The layout must hold every id looked up in getView; only tv_name and tv_distance are
   * null-checked and may be missing.
   */
  private int itemLayoutId;

  public GroupBuyOrderAdapter(ArrayList<GroupBuyOrder> orderList, int layoutId)
  {
    float scale = ScreenSizeHelper.from(PluginManager.getApplication().getApplicationContext()).getScale();
    // Up to 0.7 gives 3 columns, up to 1.0 gives 4, up to 1.5 gives 5 and anything larger 6; a
    // scale of 2.0 gives 6.
    if (scale <= 0.7)
      columnCount = 3;
    else if (scale <= 1.0F)
      columnCount = 4;
    else if (scale <= 1.5)
      columnCount = 5;
    else
      columnCount = 6;
    orders = orderList;
    itemLayoutId = layoutId;
  }

  public final int getCount()
  {
    // A null or empty list counts as zero items.
    if ((orders != null) && (orders.size() > 0))
      return orders.size();
    return 0;
  }

  public final Object getItem(int position)
  {
    if ((orders != null) && (orders.size() > 0) && (position < orders.size()))
      return orders.get(position);
    // With no data or a position past the end, the boxed position is returned instead of an order,
    // so callers must check the type.
    return Integer.valueOf(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    GroupBuyOrderAdapter.GridViewHolder holder;
    if (convertView == null)
    {
      holder = new GroupBuyOrderAdapter.GridViewHolder();
      convertView = LayoutInflater.from(PluginManager.getApplication().getApplicationContext()).inflate(itemLayoutId, null);
      holder.progressBar = ((ProgressBar)convertView.findViewById(R.id.progressbar));
      holder.picView = ((ImageView)convertView.findViewById(R.id.iv_pic));
      holder.hintSubscribeView = ((TextView)convertView.findViewById(R.id.tv_hintsubscribe));
      holder.hintBuyView = ((TextView)convertView.findViewById(R.id.tv_hintbuy));
      holder.contentLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_content));
      holder.nameView = ((TextView)convertView.findViewById(R.id.tv_name));
      holder.nameView = ((TextView)convertView.findViewById(R.id.tv_name));
      holder.contentView = ((TextView)convertView.findViewById(R.id.tv_content));
      holder.imView = ((TextView)convertView.findViewById(R.id.tv_im));
      holder.priceNewView = ((TextView)convertView.findViewById(R.id.tv_pricenew));
      holder.priceOldView = ((TextView)convertView.findViewById(R.id.tv_priceold));
      holder.ratingTextView = ((TextView)convertView.findViewById(R.id.groupbuy_item_ratingbar_tv));
      holder.ratingBar = ((RatingBar)convertView.findViewById(R.id.groupbuy_item_ratingbar));
      holder.distanceView = ((TextView)convertView.findViewById(R.id.tv_distance));
      holder.topLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_top));
      holder.actsIcon = ((ImageView)convertView.findViewById(R.id.im_acts));
      convertView.setTag(holder);
    }
    else
    {
      holder = (GroupBuyOrderAdapter.GridViewHolder)convertView.getTag();
    }
    // Positions past the list's end return the view without rebinding.
    if (position < orders.size())
    {
      GroupBuyOrder order = orders.get(position);
      if (!TextUtils.isEmpty(order.getPicUrl()))
      {
        holder.progressBar.setVisibility(8);
        String picUrl = order.getPicUrl();
        String imageUrl = picUrl;
        // Only URLs with this prefix get the column count as a type parameter; with 5 columns the
        // URL ends in ?type=5.
        if (picUrl.startsWith("http://images.example"))
          imageUrl = (picUrl + "?type=" + columnCount);
        CC.bind(holder.picView, imageUrl);
      }
      else
      {
        holder.progressBar.setVisibility(8);
        holder.picView.setImageResource(R.drawable.groupbuy_icon_null);
      }
      // isNeedAppoint is a string, and only exactly 1 shows the appointment hint.
      if ((!TextUtils.isEmpty(order.isNeedAppoint())) && (order.isNeedAppoint().equals("1")))
      {
        holder.hintSubscribeView.setText(R.string.life_groupbuy_hint_tip);
        holder.hintSubscribeView.setVisibility(0);
      }
      else
      {
        holder.hintSubscribeView.setVisibility(8);
      }
      try
      {
        // A rating that is not a number throws from parseFloat, and the catch treats it like a
        // missing or zero rating by showing the text instead of the bar.
        if ((!TextUtils.isEmpty(order.rating)) && (Float.parseFloat(order.rating) > 0.0F))
        {
          float rating = Float.parseFloat(order.rating);
          int wholeRating = (int)rating;
          // A rating with a non-zero tenths digit is shown as the whole part plus a half star
          float shownRating = (float)(wholeRating * 10 == (int)(10.0F * rating) ? rating : wholeRating + 0.5D);
          // 4.0 stays 4.0, while 4.3 and 4.7 both become 4.5, because the int of rating times ten,
          // 43 or 47, differs from the whole part times ten, 40.
          holder.ratingBar.setRating(shownRating);
          holder.ratingBar.setVisibility(0);
          // The text view is made invisible rather than gone, so it keeps its place in the layout
          // while the bar is shown.
          holder.ratingTextView.setVisibility(4);
        }
        else
        {
          holder.ratingBar.setVisibility(8);
          holder.ratingTextView.setVisibility(0);
        }
      }
      catch (Exception e)
      {
        holder.ratingBar.setVisibility(8);
        holder.ratingTextView.setVisibility(0);
      }
      if (order.getBrought() > 0)
      {
        // A count of 12 reads 12人已购买; zero or less hides the hint.
        holder.hintBuyView.setText(order.getBrought() + "人已购买");
        holder.hintBuyView.setVisibility(0);
      }
      else
      {
        holder.hintBuyView.setVisibility(8);
      }
      if (holder.nameView != null)
        if (!TextUtils.isEmpty(order.getName()))
        {
          holder.nameView.setText(order.getName());
          holder.nameView.setVisibility(0);
        }
        else
        {
          holder.nameView.setVisibility(4);
        }
      // shortName wins over the description; with neither, the view turns invisible and keeps its
      // space.
      if (!TextUtils.isEmpty(order.shortName))
      {
        holder.contentView.setText(order.shortName);
        holder.contentView.setVisibility(0);
      }
      else if (!TextUtils.isEmpty(order.getDescription()))
      {
        holder.contentView.setText(order.getDescription());
        holder.contentView.setVisibility(0);
      }
      else
      {
        holder.contentView.setVisibility(4);
      }
      // The activity icon shows for any acts value except empty or 0.
      if ((!TextUtils.isEmpty(order.getActs())) && (!"0".equals(order.getActs())))
        holder.actsIcon.setVisibility(0);
      else
        holder.actsIcon.setVisibility(8);
      if (holder.distanceView != null)
        if (order.getPoi() != null)
        {
          int distance = order.getPoi().getDistance();
          String distanceText = "";
          int kilometers;
          int tenths;
          int hundredths;
          // Negative distances give empty text and hide the view; under 1000 metres the value is
          // shown as is, so 850 reads 850米.
          if (distance < 0)
          {
            distanceText = "";
          }
          else if ((distance >= 0) && (distance < 1000))
          {
            distanceText = distance + "米";
          }
          else
          {
            // Kilometres with one decimal, rounded up from the next digit
            kilometers = distance / 1000;
            // For 12365, kilometers is 12, tenths 3 and hundredths 6, which is above 5 and lifts
            // tenths to 4, giving 12.4公里; a hundredths digit of exactly 5 does not round, so 12350
            // gives 12.3公里.
            tenths = distance % 1000 / 100;
            hundredths = distance % 100 / 10;
            if (hundredths > 5)
              tenths++;
            // For 12960 the rounding lifts tenths to 10, which carries into the kilometres and
            // reads 13公里; a zero tenths digit, as in 12000, drops the decimal and reads 12公里.
            if (tenths > 10)
              distanceText = kilometers + 1 + "." + tenths % 10 + "公里";
            else if (tenths == 10)
              distanceText = kilometers + 1 + "公里";
            else if ((tenths > 0) && (tenths < 10))
              distanceText = kilometers + "." + tenths + "公里";
            else
              distanceText = kilometers + "公里";
          }
          if (!TextUtils.isEmpty(distanceText))
          {
            holder.distanceView.setText(distanceText);
            holder.distanceView.setVisibility(0);
          }
          else
          {
            holder.distanceView.setVisibility(8);
          }
        }
        else
        {
          holder.distanceView.setVisibility(8);
        }
      if (fixedHeight)
      {
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)holder.contentLayout.getLayoutParams();
        // Adding 0.5 before the int cast rounds to the nearest pixel, so a scale of 1.5 gives 83 ×
        // 1.5 + 0.5 = 125; the cast requires rl_content to sit in a LinearLayout.
        contentParams.height = ((int)(83.0F * ScreenSizeHelper.from(PluginManager.getApplication().getApplicationContext()).getScale() + 0.5F));
        holder.contentLayout.setLayoutParams(contentParams);
        holder.topLayout.setVisibility(0);
      }
      if (!TextUtils.isEmpty(order.getPriceCurrent()))
      {
        holder.priceNewView.setText(String.valueOf(order.getPriceCurrent()));
        holder.imView.setVisibility(0);
        holder.priceNewView.setVisibility(0);
      }
      else
      {
        holder.imView.setVisibility(8);
        holder.priceNewView.setVisibility(8);
      }
      if (!TextUtils.isEmpty(order.getPricePrevious()))
      {
        holder.priceOldView.setText("￥" + order.getPricePrevious());
        holder.priceOldView.setVisibility(0);
      }
      else
      {
        holder.priceOldView.setVisibility(8);
      }
      // Reads back the text just set, so the strikethrough covers the whole ￥-prefixed old price;
      // flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
      if ((holder.priceOldView.getVisibility() == 0) && (!TextUtils.isEmpty(holder.priceOldView.getText().toString())))
      {
        SpannableString oldPriceText = new SpannableString(holder.priceOldView.getText().toString());
        oldPriceText.setSpan(new StrikethroughSpan(), 0, oldPriceText.length(), 33);
        holder.priceOldView.setText(oldPriceText);
      }
    }
    return convertView;
  }

  public static final class GridViewHolder
  {
    ProgressBar progressBar;
    ImageView picView;
    TextView hintSubscribeView;
    TextView hintBuyView;
    RelativeLayout contentLayout;
    TextView nameView;
    TextView contentView;
    TextView imView;
    TextView priceNewView;
    TextView priceOldView;
    TextView distanceView;
    RelativeLayout topLayout;
    ImageView actsIcon;
    TextView ratingTextView;
    RatingBar ratingBar;
  }
}
