/*
 * Floor-change callback that is also told an indoor building's state and its selection index.
 */
package unnamed;

import com.sydedex.minimap.map.gmap.indoor.IndoorBuilding;

public interface IndoorBuildingListener extends FloorChangeListener {
	public void onIndoorBuildingStateChanged(IndoorBuilding bulidng, boolean state, int select);
}
