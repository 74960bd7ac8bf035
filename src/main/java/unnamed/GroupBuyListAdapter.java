/*
 * Shows a list of POIs as rows with name, phone numbers, address and distance, taken from a Shop
 * stored in each POI's extra map under GROUPBUY_SHOP. getView binds each row through a view holder
 * and attaches two click listeners that read the shared pois list again by position at tap time. A
 * row tap on a shop with precision_lvl above 4 opens a warning dialog: its Continue button opens a
 * route page ending at that POI, and its cancel button closes it. Other rows open the POI detail
 * through the search service. A tap on the phone area offers the shop's numbers in a call list
 * dialog.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.PhoneUtil;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.order.base.model.Shop;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;

public final class GroupBuyListAdapter extends BaseAdapter
{
  /**
   * Shared with the click listeners, which look entries up by position only when tapped, so
   * changing the list after binding changes what a tap acts on.
   */
  ArrayList<POI> pois;
  /**
   * Built once and reused to lead the address of every row whose shop has precision_lvl above 4.
   */
  SpannableString revampHintSpan;
  NodeFragment fragment = null;

  public GroupBuyListAdapter(NodeFragment nodeFragment, ArrayList<POI> poiList)
  {
    pois = poiList;
    fragment = nodeFragment;
    revampHintSpan = new SpannableString("  ");
    Bitmap warningBitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.groupbuy_tellist_war);
    // The two-space text gives the span the range 0 to 2, so the icon replaces both characters;
    // alignment 1 is ImageSpan's baseline alignment and flag 33 below is
    // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
    ImageSpan warningSpan = new ImageSpan(fragment.getContext(), warningBitmap, 1);
    revampHintSpan.setSpan(warningSpan, 0, 2, 33);
  }

  public final int getCount()
  {
    return pois.size();
  }

  public final Object getItem(int position)
  {
    return pois.get(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(final int position, View convertView, ViewGroup parent)
  {
    GroupBuyListAdapter.ItemViewHolder holder;
    // A new row is inflated and its views are looked up once into a holder kept as the view's tag;
    // a recycled row gets its holder back from that tag.
    if (convertView == null)
    {
      holder = new GroupBuyListAdapter.ItemViewHolder();
      convertView = LayoutInflater.from(PluginManager.getApplication().getApplicationContext()).inflate(R.layout.v4_groupbuy_tellist_item, null);
      holder.itemLayout = ((LinearLayout)convertView.findViewById(R.id.ll_item));
      holder.distanceIcon = ((ImageView)convertView.findViewById(R.id.im_distance));
      holder.nameView = ((TextView)convertView.findViewById(R.id.tv_name));
      holder.telView = ((TextView)convertView.findViewById(R.id.tv_tel));
      holder.addressView = ((TextView)convertView.findViewById(R.id.tv_adress));
      holder.distanceView = ((TextView)convertView.findViewById(R.id.tv_dis));
      holder.telLayout = ((LinearLayout)convertView.findViewById(R.id.ll_tel));
      holder.telIcon = ((ImageView)convertView.findViewById(R.id.im_tel));
      convertView.setTag(holder);
    }
    else
    {
      holder = (GroupBuyListAdapter.ItemViewHolder)convertView.getTag();
    }
    // For a null entry no text is touched, so a reused row keeps what it showed before; the
    // listeners below are still reset.
    POI poi = pois.get(position);
    if (poi != null)
    {
      if (!TextUtils.isEmpty(poi.getName()))
        holder.nameView.setText(poi.getName());
      else
        holder.nameView.setText("");
      // Only a Shop under GROUPBUY_SHOP fills the phone and distance fields; any other POI takes
      // the branch that clears them and shows only the address.
      if ((poi.getPoiExtra() != null) && (poi.getPoiExtra().get("GROUPBUY_SHOP") != null) && ((poi.getPoiExtra().get("GROUPBUY_SHOP") instanceof Shop)))
      {
        Shop shop = (Shop)poi.getPoiExtra().get("GROUPBUY_SHOP");
        if (shop.isNearest)
          holder.distanceIcon.setVisibility(0);
        else
          holder.distanceIcon.setVisibility(8);
        if (!TextUtils.isEmpty(shop.tels))
        {
          holder.telView.setText(shop.tels);
          holder.telIcon.setEnabled(true);
        }
        else
        {
          holder.telView.setText(R.string.life_groupbuy_phone_null);
          holder.telIcon.setEnabled(false);
        }
        // The address is built by appending, so it is reset here first: either to the warning icon
        // and a space, or to empty text.
        if (shop.precision_lvl > 4)
        {
          holder.addressView.setText(revampHintSpan);
          holder.addressView.append(" ");
        }
        else
        {
          holder.addressView.setText("");
        }
        if (!TextUtils.isEmpty(poi.getAddr()))
          holder.addressView.append(poi.getAddr());
        if (!TextUtils.isEmpty(shop.getStrDistance()))
        {
          String strDistance = shop.getStrDistance();
          holder.addressView.append(" ");
          SpannableStringBuilder distanceText = new SpannableStringBuilder(strDistance);
          // Color.argb(0, 0, 0, 0) is fully transparent, so the distance takes room at the end of
          // the address without being seen while distanceView shows it; address X with distance
          // 1.2公里 holds X 1.2公里 with the last part invisible.
          distanceText.setSpan(new ForegroundColorSpan(Color.argb(0, 0, 0, 0)), 0, strDistance.length(), 33);
          holder.addressView.append(distanceText);
          holder.distanceView.setText(strDistance);
        }
        else
        {
          holder.addressView.append("");
          holder.distanceView.setText("");
        }
      }
      else
      {
        // Without a shop the phone icon keeps whatever enabled state an earlier bind gave it.
        holder.addressView.setText("");
        holder.telView.setText("");
        holder.distanceIcon.setVisibility(8);
        holder.distanceView.setText("");
        if (!TextUtils.isEmpty(poi.getAddr()))
          holder.addressView.append(poi.getAddr());
      }
    }
    // Each bind replaces the previous listener, so a recycled row acts on its current position.
    holder.itemLayout.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        POI clickedPoi = pois.get(position);
        if ((clickedPoi != null) && (clickedPoi.getPoiExtra() != null) && (clickedPoi.getPoiExtra().get("GROUPBUY_SHOP") != null) && ((clickedPoi.getPoiExtra().get("GROUPBUY_SHOP") instanceof Shop)) && (((Shop)clickedPoi.getPoiExtra().get("GROUPBUY_SHOP")).precision_lvl > 4))
        {
          NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(fragment.getActivity());
          builder.setTitle(R.string.life_groupbuy_dialog_warning_title);
          builder.setMessage(R.string.life_groupbuy_dialog_warning_content);
          // Auto-finish is off, so the buttons end the dialog: cancel calls finishFragment and
          // Continue replaces it with the route page.
          builder.setAutoFinished(false);
          builder.setPositiveButton(R.string.Continue, new ContinueToRouteClickListener(GroupBuyListAdapter.this, clickedPoi));
          builder.setNegativeButton(R.string.cancel, new WarningCancelClickListener(GroupBuyListAdapter.this));
          CC.startAlertDialogFragment(builder);
        }
        else
        {
          if (clickedPoi != null)
          {
            ISearchManager searchManager = CC.getService(ISearchManager.class);
            if (searchManager != null)
            {
              PoiResultCallback poiDetailHelper = searchManager.getPOIDetailHelper();
              if (poiDetailHelper != null)
                poiDetailHelper.showPoiDetail(clickedPoi);
            }
          }
        }
      }
    });
    holder.telLayout.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        POI clickedPoi = pois.get(position);
        if ((clickedPoi.getPoiExtra() != null) && (clickedPoi.getPoiExtra().get("GROUPBUY_SHOP") != null) && ((clickedPoi.getPoiExtra().get("GROUPBUY_SHOP") instanceof Shop)))
        {
          Shop shop = (Shop)clickedPoi.getPoiExtra().get("GROUPBUY_SHOP");
          if (!TextUtils.isEmpty(shop.tels))
          {
            ArrayList<String> phoneNumbers = new ArrayList<String>();
            // For tels 123;456 the list holds 123 and 456; String.split drops trailing empty
            // entries, so 123; gives one number.
            String[] tels = shop.tels.split(";");
            if (tels != null)
            {
              int i = 0;
              while (i < tels.length)
              {
                phoneNumbers.add(tels[i]);
                i++;
              }
              PhoneUtil.showPhoneCallListDlg(phoneNumbers, fragment.getActivity(), 0);
            }
          }
        }
      }
    });
    return convertView;
  }

  /**
   * Views of one row, looked up once at inflation and kept in the row's tag.
   */
  static final class ItemViewHolder
  {
    LinearLayout itemLayout;
    ImageView distanceIcon;
    TextView nameView;
    TextView telView;
    ImageView telIcon;
    TextView addressView;
    TextView distanceView;
    LinearLayout telLayout;
  }

  /**
   * For a non-null POI, replaces the dialog with the route page named in the bundle, passing the
   * POI's clone as the end point; a null dialog fragment means nothing is shown.
   */
  static final class ContinueToRouteClickListener extends Object
    implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
  {
    final GroupBuyListAdapter adapter;
    final POI poi;

    ContinueToRouteClickListener(GroupBuyListAdapter adapter, POI poi)
    {
      this.adapter = adapter;
      this.poi = poi;
    }

    public final void onClick(NodeAlertDialogFragment dialogFragment)
    {
      if (poi != null)
      {
        POI endPoi = poi;
        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.RouteFragment", "com.autonavi.minimap.custom");
        bundle.putObject("bundle_key_poi_end", endPoi.clone());
        if (dialogFragment != null)
          dialogFragment.replaceFragment(bundle);
      }
    }
  }

  /**
   * Closes the warning dialog and leaves the list as it was.
   */
  static final class WarningCancelClickListener extends Object
    implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
  {
    final GroupBuyListAdapter adapter;

    WarningCancelClickListener(GroupBuyListAdapter adapter)
    {
      this.adapter = adapter;
    }

    public final void onClick(NodeAlertDialogFragment dialogFragment)
    {
      dialogFragment.finishFragment();
    }
  }
}
