package unnamed;

import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

final class GroupBuyListAdapter$4 extends Object
  implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
  final GroupBuyListAdapter val$adapter;

  GroupBuyListAdapter$4(GroupBuyListAdapter adapter)
  {
    val$adapter = adapter;
  }

  public final void onClick(NodeAlertDialogFragment dialogFragment)
  {
    // Cancel must close the dialog here, since the builder turned automatic finishing off.
    dialogFragment.finishFragment();
  }
}
