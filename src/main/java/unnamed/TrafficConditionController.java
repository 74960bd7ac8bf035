/*
 * Contract for pushing a stored default traffic-layer state onto a fragment's map.
 */
package unnamed;

import com.autonavi.map.fragmentcontainer.NodeFragment;

public interface TrafficConditionController {
   void setTraffic(NodeFragment fragment);

   void setDefaultTrafficConditionState(boolean state);
}
