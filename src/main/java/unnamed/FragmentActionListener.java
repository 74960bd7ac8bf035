/*
 * Single-method callback taking an int and a NodeFragmentBundle.
 */
package unnamed;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

public interface FragmentActionListener {
    void onFragmentAction(int i, NodeFragmentBundle nodeFragmentBundle);
}
