/*
 * Lazily created singleton that remembers the latest traffic condition state reported by the map
 * container and reapplies it through setTraffic.
 */
package unnamed;

import com.autonavi.map.core.MapContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;

public final class TrafficConditionManager implements TrafficConditionController, MapContainer.TrafficConditionStateListener {
   static TrafficConditionManager instance = null;
   private boolean defaultConditionState;

   /**
    * Registers the shared instance as listener on the given fragment's container on every call,
    * not only when the instance is created.
    */
   public static TrafficConditionManager getInstance(NodeFragment fragment) {
      if (instance == null) {
         instance = new TrafficConditionManager();
      }

      TrafficConditionManager manager = instance;
      fragment.getMapContainer().setTrafficConditionStateListener(manager);
      return instance;
   }

   private TrafficConditionManager() {
   }

   public final void setTraffic(NodeFragment fragment) {
      // Passes the remembered state as the middle argument, with false in the other two.
      fragment.getMapContainer().setTrafficConditionState(false, this.defaultConditionState, false);
   }

   @Override
   public final void onTrafficStateChanged(boolean state) {
      this.setDefaultTrafficConditionState(state);
   }

   public final void setDefaultTrafficConditionState(boolean state) {
      this.defaultConditionState = state;
   }
}
