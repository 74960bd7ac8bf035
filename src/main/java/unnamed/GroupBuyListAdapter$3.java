package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

final class GroupBuyListAdapter$3 extends Object
  implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
  final GroupBuyListAdapter val$adapter;
  final POI val$poi;

  GroupBuyListAdapter$3(GroupBuyListAdapter adapter, POI poi)
  {
    val$adapter = adapter;
    val$poi = poi;
  }

  /**
   * The Continue button of the warning dialog opens the route page with a clone of the chosen POI
   * as destination, replacing the dialog.
   */
  public final void onClick(NodeAlertDialogFragment dialogFragment)
  {
    if (val$poi != null)
    {
      POI endPoi = val$poi;
      NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.RouteFragment", "com.autonavi.minimap.custom");
      bundle.putObject("bundle_key_poi_end", endPoi.clone());
      if (dialogFragment != null)
        dialogFragment.replaceFragment(bundle);
    }
  }
}
