/*
 * Keeps a stack of listener objects and calls a named method on them by reflection, either
 * directly or posted to an Android Handler. Registration changes the stack under the instance
 * lock. Each dispatch copies the stack via classifyReceiver and splits receivers by the
 * CallbackProperty on their runtime class. Every Always receiver is called, but of the rest only
 * the topmost, so a newly pushed listener shadows those beneath it until popped or removed.
 */
package com.autonavi.minimap.callbacks;

import android.os.Handler;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 地图监听器管理类
 */
public class MapCallbackManager<T> {

    /**
     * Bottom-to-top order matters: the last non-Always element is the receiver that ordinary
     * callbacks reach.
     */
    private Stack<T> mReceivers = new Stack<T>();

    /** 回调引用的对象类型 */
    public enum CallbackMode {
        /** 通常情况，只回调回调栈中最上层的回调对象 */
        IfNeeded,
        /** 特殊情况，始终回调，忽略引用栈 */
        Always
    }

    /** 回调模式的注解 */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CallbackProperty {
        public CallbackMode callbackMode() default CallbackMode.IfNeeded;
    }

    /**
     * 添加回调接口引用
     */
    public synchronized void addReceiver(T receiver) {
        // Stack.add appends at the top, so this behaves like pushReceiver.
        this.mReceivers.add(receiver);
    }

    /**
     * 删除回调接口引用
     */
    public synchronized void removeReceiver(T receiver) {
        // Removes only the first occurrence found by equals; a receiver added twice stays
        // registered once.
        this.mReceivers.remove(receiver);
    }

    /**
     * 入栈回调
     */
    public synchronized void pushReceiver(T receiver) {
        this.mReceivers.push(receiver);
    }

    /**
     * 出栈回调
     */
    public synchronized void popReceiver() {
        // Throws EmptyStackException when the stack is empty, so callers must pair it with an
        // earlier push.
        this.mReceivers.pop();
    }

    /**
     * 是否还有回调接口
     */
    public synchronized boolean hasReceiver() {
        return this.mReceivers.size() > 0;
    }

    /**
     * 获取所有回调引用
     */
    public synchronized Object[] getReceivers() {
        return this.mReceivers.toArray();
    }

    /**
     * 按照回调模式分类
     * @param listReceiver 符合回调堆栈的回调接口
     * @param listAlwaysReceiver 不符合回调堆栈的回调接口（根据CallbackMode分类）
     */
    private void classifyReceiver(List<T> listReceiver, List<T> listAlwaysReceiver) {

        if (listReceiver == null) {
            listReceiver = new ArrayList<T>();
        }
        if (listAlwaysReceiver == null) {
            listAlwaysReceiver = new ArrayList<T>();
        }

        // Copying keeps stack order, so the last entry of listReceiver is the topmost ordinary
        // receiver; for a stack [A, B(Always), C] this yields listAlwaysReceiver [B] and
        // listReceiver [A, C].
        List<T> receivers = new ArrayList<T>();
        receivers.addAll(this.mReceivers);
        for (T object : receivers) {
            if (object == null) {
                continue;
            }

            // 获取当前的回调模式
            CallbackProperty property = object.getClass().getAnnotation(CallbackProperty.class);
            if (property != null && property.callbackMode() == CallbackMode.Always) {
                listAlwaysReceiver.add(object);
            } else {
                listReceiver.add(object);
            }
        }
    }

    /**
     * 分发反射结果，普通回调只交给堆栈最上层的回调，返回true表示已消费
     * @param methodName 回调方法
     * @param parameterTypes 方法参数类型
     * @param args 方法参数
     * @return 是否已消费
     */
    public boolean dispatchResult(String methodName, Class<?>[] parameterTypes, Object... args) {

        List<T> listReceiver = new ArrayList<T>();
        List<T> listAlwaysReceiver = new ArrayList<T>();
        classifyReceiver(listReceiver, listAlwaysReceiver);

        if (listReceiver.size() <= 0 && listAlwaysReceiver.size() <= 0) {
            return false;
        }

        try {
            // 特殊回调，其他回调正常进行
            for (T receiver : listAlwaysReceiver) {
                try {
                    // getMethod finds only public methods; a missing method or thrown exception is
                    // logged here so one failing Always receiver doesn't stop the others or the
                    // top receiver.
                    receiver.getClass().getMethod(methodName, parameterTypes).invoke(receiver, args);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }

            // 只有回调接口堆中最上层的回调才生效
            if (listReceiver.size() > 0) {
                // With the example stack [A, B(Always), C], B is invoked above and only C here; A
                // is not called while C is registered.
                T receiver = listReceiver.get(listReceiver.size() - 1);

                if (receiver != null) {
                    Object returnValue = receiver.getClass().getMethod(methodName, parameterTypes)
                            .invoke(receiver, args);
                    // Only a Boolean true return marks the event consumed; void methods return
                    // null and so yield false.
                    if (returnValue instanceof Boolean && ((Boolean)returnValue).booleanValue()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Reflection failures on the top receiver are logged and reported as not consumed.
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return false;
    }

    /**
     * 分发回调，让回调在Handler中执行
     * @param handler handler
     * @param methodName 回调方法
     * @param parameterTypes 方法参数类型
     * @param args 方法参数
     */
    public void dispatchInHandler(
            Handler handler,
            final String methodName,
            final Class<?>[] parameterTypes,
            final Object... args) {
        if (handler == null) {
            return;
        }

        // 按照回调模式对接口进行分类
        // 普通回调集合
        final List<T> listReceiver = new ArrayList<T>();
        // 特殊回调集合
        final List<T> listAlwaysReceiver = new ArrayList<T>();
        // Targets are fixed now, on the calling thread; stack changes before the posted runnables
        // run don't change who is called.
        classifyReceiver(listReceiver, listAlwaysReceiver);

        if (listReceiver.size() == 0 && listAlwaysReceiver.size() == 0) {
            return;
        }

        try {
            // 始终触发的回调
            if (listAlwaysReceiver.size() >= 0) {
                // Posted before the top receiver's runnable, so on the same Handler the Always
                // receivers run first; return values are ignored, so no consumption result exists.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (T receiver : listAlwaysReceiver) {
                            try {
                                receiver.getClass().getMethod(methodName, parameterTypes)
                                        .invoke(receiver, args);
                            } catch (Exception e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                        }
                    }
                });
            }

            // 只有回调接口堆中最上层的回调才生效
            if (listReceiver.size() > 0) {
                // Same topmost selection as dispatchResult, but the call runs later on the
                // handler's thread.
                final T receiver = listReceiver.get(listReceiver.size() - 1);
                if (receiver != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                receiver.getClass().getMethod(methodName, parameterTypes)
                                        .invoke(receiver, args);
                            } catch (Exception e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

}
