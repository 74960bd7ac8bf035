package unnamed;

import com.autonavi.minimap.life.groupbuy.model.GroupBuySessionInfoEntity;

import java.util.ArrayList;

/**
 * Holder for session entries; the list starts empty rather than null.
 */
public final class GroupBuySessionList {

    public ArrayList<GroupBuySessionInfoEntity> sessions = new ArrayList<GroupBuySessionInfoEntity>();

    public GroupBuySessionList() {

    }

}
