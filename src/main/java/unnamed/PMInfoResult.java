/*
 * Result wrapper whose annotation names PMInfoParser as its parser; info starts as an empty
 * PMInfo.
 */
package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.route.foot.pmInfo.PMInfoParser;

@URLBuilder.ResultProperty(parser = PMInfoParser.class)
public final class PMInfoResult {
	public PMInfo info = new PMInfo();	
}
