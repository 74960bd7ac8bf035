/*
 * Holds the session entries of a group-buy list, starting as an empty list.
 */
package unnamed;

import com.autonavi.server.data.life.GroupBuySessionInfoEntity;

import java.util.ArrayList;

public final class GroupBuySessionList {

    public ArrayList<GroupBuySessionInfoEntity> sessions = new ArrayList<GroupBuySessionInfoEntity>();

    public GroupBuySessionList() {

    }

}
