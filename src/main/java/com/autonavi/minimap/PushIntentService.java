/*
 * After push registration succeeds with a non-blank ID, binds the device token from
 * DeviceInfoUtil.getGToken as an alias of type "com.autonavi.gtoken". The binding runs on a
 * background AsyncTask, and the alias is recorded through DeviceInfoUtil.setAliasRegistered only
 * when the push agent reports success.
 */
package com.autonavi.minimap;

import android.content.Context;
import android.os.AsyncTask;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengIntentService;

import unnamed.DeviceInfoUtil;

/**
 * 注册成功后在后台为设备设置alias。
 */
public class PushIntentService extends UmengIntentService {
    
    @Override
    protected final void onRegistered(Context context, String registrationId) {
        super.onRegistered(context, registrationId);
        // Null or whitespace-only registration IDs skip the alias work entirely.
        if (registrationId != null && !"".equals(registrationId.trim())) {
            try {
                final String alias = DeviceInfoUtil.getGToken();
                final PushAgent pushAgent = PushAgent.getInstance(this);
                // addAlias runs in doInBackground, keeping the push agent call off the calling
                // thread.
                new AsyncTask() {
                    
                    @Override
                    protected final Object doInBackground(Object[] params) {
                        return registerAlias();
                    }
                    
                    @Override
                    protected final void onPostExecute(Object result) {
                        Boolean aliasResult = (Boolean) result;
                        Boolean.TRUE.equals(aliasResult);
                    }
                    
                    // Any exception from addAlias counts as failure, so setAliasRegistered is
                    // called only when the call returned true.
                    private Boolean registerAlias() {
                        Boolean result = false;
                        try {
                            boolean success = pushAgent.addAlias(alias, "com.autonavi.gtoken");
                            if (success) {
                                DeviceInfoUtil.setAliasRegistered(alias);
                            }
                            result = success;
                        } catch (Exception e) {
                            result = false;
                        }
                        return result;
                    }
                }.execute(null, null, null);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }
}
