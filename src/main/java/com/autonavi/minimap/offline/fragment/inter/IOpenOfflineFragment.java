/*
 * Contract for opening a fragment of the offline module on top of a given fragment with a bundle,
 * registered as an ISingletonService whose ProGuard annotations keep its name and implementations.
 */
package com.autonavi.minimap.offline.fragment.inter;

import com.autonavi.common.ISingletonService;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
public interface IOpenOfflineFragment extends ISingletonService {
  void openFragment(NodeFragment fragment, NodeFragmentBundle bundle);
}
