/*
 * Handles one fence broadcast. For event 4 with a fence id, it shows the stored message for that
 * id unless a record with that id is already marked shown, and then removes that fence from the
 * location proxy. The value under "fenceid" serves both as the message id and as the fence id.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.autonavi.common.utils.Logs;
import com.autonavi.map.db.ScopeMsgDao;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

final class GeofenceEventTask implements Runnable {
    final GeofenceReceiver receiver;
    final Bundle bundle;

    GeofenceEventTask(GeofenceReceiver receiver, Bundle bundle) {
        this.receiver = receiver;
        this.bundle = bundle;
    }


    @Override
    public final void run() {
        if (bundle != null) {
            String msgId = bundle.getString("fenceid");
            // getInt gives 0 when "event" is absent, so such a bundle is ignored.
            int event = bundle.getInt("event");
            Logs.toFileLog("ScopeMsgHelper", "FenceReciver,msgId:" + msgId + ",event:" + event);
            // 仅处理 event 为 4 的栅栏事件
            if (!TextUtils.isEmpty(msgId) && 4 == event) {
                boolean haveShowed = false;
                // A match on both show == true and this id means the notification was already
                // given, so nothing more is done.
                Query<GeofenceMessage> build = ScopeMsgHelper.getScopeMsgStore(receiver.helper).scopeMsgDao.queryBuilder().where(ScopeMsgDao.Properties.Show.eq(true), ScopeMsgDao.Properties.Id.eq(msgId)).build();
                if (build.list() != null && build.list().size() > 0) {
                    haveShowed = true;
                }
                Logs.toFileLog("ScopeMsgHelper", "haveShowed:" + haveShowed);
                if (!haveShowed) {//未被展示过的消息,展示通知并移除栅栏
                    List<GeofenceMessage> list = ScopeMsgHelper.getScopeMsgStore(receiver.helper).scopeMsgDao.queryBuilder().where(ScopeMsgDao.Properties.Id.eq(msgId)).list();
                    if (list != null && list.size() > 0) {
                        ScopeMsgHelper.showNotification(receiver.helper, list.get(0));
                    }
                    // The fence is removed even when no stored message has this id.
                    List<String> fenceIds = new ArrayList<String>();
                    fenceIds.add(msgId);
                    ScopeMsgHelper.getLocationProxy(receiver.helper).removeFence(fenceIds);
                }
            }
        }
    }
}
