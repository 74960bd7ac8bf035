/*
 * Base for group-buy requests that expose their answer through getResult, with errorMessage
 * starting as the network error text from resources.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.model.IGroupBuyResult;

public abstract class GroupBuyResultRequest extends RequestAwareResponser {

    public boolean loaded = false;

    public GroupBuyResultRequest() {

        this.errorMessage = CC.getApplication().getString(
                R.string.net_error_message);
    }

    public abstract IGroupBuyResult getResult();

}
