/*
 * Counts pending offline-data updates on a background thread and reports the total through a
 * callback. A lazily created singleton holds at most one UpdateCountTask at a time. getMessageSize
 * either joins a task that has not finished by adding its listener, or starts a new task seeded
 * with baseNum. The task adds baseNum to four update counts read from OfflineInitionalier, then
 * calls each registered non-null listener with the sum and clears the list. A caller who joins a
 * running task gets a result computed with the earlier caller's baseNum.
 */
package com.autonavi.map.msgbox;

import android.os.AsyncTask;

import com.autonavi.minimap.offline.Offline.OfflineInitionalier;

import java.util.ArrayList;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

/**
 * 获取离线地图升级数量工具类
 */
@Keep
@KeepClassMembers
public class MimeUpdateUtil {
    private OnCheckFinishListener finishListener = null;
    private static volatile MimeUpdateUtil mimeUpdateUtil = null;
    private static final Object object = new Object();
    private UpdateCountTask checkMsgTask = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock on object ensures only one instance is created.
     */
    public static MimeUpdateUtil getInstances() {
        if (mimeUpdateUtil == null) {
            synchronized (object) {
                if (mimeUpdateUtil == null) {
                    mimeUpdateUtil = new MimeUpdateUtil();
                }
            }
        }
        return mimeUpdateUtil;
    }

    private MimeUpdateUtil() {
    }

    /**
     * 获取离线数量
     * @param listener 监听回调
     * @param baseNum 升级数量默认基数
     */
    public void getMessageSize(OnCheckFinishListener listener, int baseNum) {
        finishListener = listener;
        // A PENDING or RUNNING task is reused so that concurrent requests share one computation,
        // and the new baseNum is ignored.
        if (checkMsgTask != null && checkMsgTask.getStatus() != AsyncTask.Status.FINISHED) {
            checkMsgTask.addListener(finishListener);
            return;
        }
        checkMsgTask = new UpdateCountTask(baseNum);
        checkMsgTask.addListener(finishListener);
        // The argument 0 is never read by doInBackground.
        checkMsgTask.execute(0);
    }

    /**
     * 获取离线数量 的线程任务
     */
    final class UpdateCountTask extends AsyncTask<Object, Integer, Integer> {
        private final ArrayList<OnCheckFinishListener> listeners = new ArrayList<MimeUpdateUtil.OnCheckFinishListener>();
        private int baseCount = 0; // 升级数量默认基数

        public UpdateCountTask(int baseCount) {
            this.baseCount = baseCount;
        }

        /**
         * 添加监听
         * @param listenerTmp 监听回调
         */
        public final void addListener(OnCheckFinishListener listenerTmp) {
            if (listeners != null) {
                listeners.add(listenerTmp);
            }
        }

        @Override
        protected final Integer doInBackground(Object... params) {
            int offlineCityNum = 0;
            int offlineNaviCityNum = 0;
            int offlineVoiceNum = 0;
            int offlineRoadEnlargeNum = 0;
            offlineCityNum = OfflineInitionalier.getInstance().getUpdateOfflineCityNum();
            offlineNaviCityNum = OfflineInitionalier.getInstance().getUpdateOfflineNaviCityNum();
            offlineVoiceNum = OfflineInitionalier.getInstance().getUpdateVoiceNum();
            offlineRoadEnlargeNum = OfflineInitionalier.getInstance().getUpdateRoadEnlargeNum();
            // For example, baseNum 2 with counts 3, 1, 0 and 4 returns 10.
            return baseCount + offlineCityNum + offlineNaviCityNum + offlineVoiceNum + offlineRoadEnlargeNum;
        }

        @Override
        protected final void onPostExecute(Integer size) {
            super.onPostExecute(size);
            // Each listener is notified once with the same total, and the list is then cleared so
            // that the finished task keeps no callbacks.
            if (listeners != null) {
                for (OnCheckFinishListener listener : listeners) {
                    if (listener != null) {
                        listener.onCheckFinished(size);
                    }
                }
            }
            if (listeners != null) {
                listeners.clear();
            }
            // This resets the outer singleton's field, which the next getMessageSize call sets
            // again.
            finishListener = null;
        }
    }

    /**
     * 检测任务完成结果监听
     */
    @KeepImplementations
    @KeepName
    public interface OnCheckFinishListener {
        /**
         * 检测任务完成
         * @param size 升级数量总数
         */
        void onCheckFinished(int size);
    }
}
