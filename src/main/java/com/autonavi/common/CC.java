/*
 * Static entry point that the rest of the app calls for page navigation, task results, storage,
 * location, networking, images, the account and service lookup. Page operations go through the
 * FragmentContainer held in Ext, which must first be set with setFragmentContainer; until then
 * they return null or do nothing. startTask pushes a page-and-callback pair onto a bounded list,
 * and completeTask pops the newest pair, closes that page if it is still on top and passes the
 * result to its callback. Ext holds the shared collaborators, and getService builds
 * implementations by a naming convention, caching those marked ISingletonService.
 */
package com.autonavi.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.impl.AccountProxy;
import com.autonavi.common.impl.Analytics;
import com.autonavi.common.impl.CookieStore;
import com.autonavi.common.impl.ImageLoader;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.impl.Network;
import com.autonavi.common.impl.io.PreferencesCookieStore;
import com.autonavi.common.impl.io.StorageFactory;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.refactshare.ShareData;
import com.autonavi.common.refactshare.ShareFinishCallback;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.share.ShareCallback;
import com.autonavi.common.share.ShareController;
import com.autonavi.map.offline.engine.IOfflineNaviEngine;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.FragmentContainer;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.fragmentcontainer.NodeProgressDialogFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.inter.inner.IOfflinePoiEngine;
import com.autonavi.plugin.MsgCallback;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.PluginMsg;
import com.autonavi.plugin.app.PageHelper;
import com.autonavi.plugin.core.ctx.Plugin;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.image.ImageImpl;
import com.autonavi.sdk.location.LocationInstrument;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.sdk.task.Priority;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xidea.el.json.JSONDecoder;

import unnamed.NetworkFactory;
import unnamed.OfflineDataManager;

@SuppressWarnings("unused")
public class CC {

    /**
     * Pending task callbacks, newest first. The addFirst override trims the list to at most 10
     * pairs by dropping the oldest; with 10 stored, an 11th addFirst briefly makes 11, then
     * removeLast discards the oldest, whose callback then never runs.
     */
    private static final LinkedList<PageCallbackPair> CALLBACK_LIST = new LinkedList<PageCallbackPair>() {
        @Override
        public final synchronized void addFirst(PageCallbackPair pageCallbackPair) {
            super.addFirst(pageCallbackPair);
            if (CALLBACK_LIST.size() > 10) {
                CALLBACK_LIST.removeLast();
            }
        }
    };

    public static NodeFragment startFragment(Class<? extends NodeFragment> cls) {
        return startFragment(cls, null);
    }

    public static NodeFragment startFragment(Class<? extends NodeFragment> cls, NodeFragmentBundle nodeFragmentBundle) {
        if (Ext.fragmentContainer != null) {
            // Returns null when no container is set. The request code here is -1, while
            // startAlertDialogFragmentForResult passes its own requestCode; every add in this
            // class passes true, false for the last two arguments.
            return Ext.fragmentContainer.addFragment(cls, nodeFragmentBundle, -1, true, false);
        }
        return null;
    }

    /**
     * Hands the intent to the top page only when that page is a NodeFragment; otherwise the intent
     * is dropped without notice.
     */
    @Deprecated
    public static void startFragment(Intent intent) {
        if (Ext.fragmentContainer != null) {
            Fragment lastFragment = Ext.fragmentContainer.getLastFragment();
            if (lastFragment instanceof NodeFragment) {
                ((NodeFragment) lastFragment).startFragment(intent);
            }
        }
    }

    public static void startFragment(NodeFragmentBundle nodeFragmentBundle) {
        if (Ext.fragmentContainer != null) {
            Fragment lastFragment = Ext.fragmentContainer.getLastFragment();
            if (lastFragment instanceof NodeFragment) {
                ((NodeFragment) lastFragment).startFragment(nodeFragmentBundle);
            }

        }
    }
    /**
     * The builder reaches the dialog under the bundle key builder, and requestCode goes to
     * addFragment in place of -1. Returns null without a container.
     */
    public static NodeFragment startAlertDialogFragmentForResult(NodeAlertDialogFragment.Builder builder, int requestCode) {
        NodeFragment dialogFragment = null;
        if (Ext.fragmentContainer != null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("builder", builder);
            dialogFragment = Ext.fragmentContainer.addFragment(NodeAlertDialogFragment.class,
                    bundle, requestCode, true, false);
        }
        return dialogFragment;
    }

    /**
     * Same as startAlertDialogFragmentForResult but with request code -1.
     */
    public static NodeFragment startAlertDialogFragment(NodeAlertDialogFragment.Builder builder) {
        NodeFragment dialogFragment = null;
        if (Ext.fragmentContainer != null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("builder", builder);
            dialogFragment = Ext.fragmentContainer.addFragment(NodeAlertDialogFragment.class,
                    bundle, -1, true, false);
        }
        return dialogFragment;
    }

    /**
     * Progress-dialog counterpart; the builder is also stored under the key builder.
     */
    public static NodeFragment startProgressDialogFragment(NodeProgressDialogFragment.Builder builder) {
        NodeFragment dialogFragment = null;
        if (Ext.fragmentContainer != null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("builder", builder);
            dialogFragment = Ext.fragmentContainer.addFragment(
                    NodeProgressDialogFragment.class, bundle, -1, true, false);
        }
        return dialogFragment;
    }

    /**
     * Replaces the top page instead of adding one, with request code -1; returns null without a
     * container.
     */
    public static NodeFragment replaceFragment(Class<? extends NodeFragment> cls) {
        if (Ext.fragmentContainer != null) {
            return Ext.fragmentContainer.replaceFragment(cls, null, -1);
        }
        return null;
    }

    public static NodeFragment replaceFragment(Class<? extends NodeFragment> fragmentClass, NodeFragmentBundle nodeFragmentBundle) {
        if (Ext.fragmentContainer == null) {
            return null;
        }
        return Ext.fragmentContainer.replaceFragment(fragmentClass, nodeFragmentBundle, -1);
    }

    /**
     * Delegates to the top page, and does nothing when there is none.
     */
    public static void replaceFragment(NodeFragmentBundle nodeFragmentBundle) {
        NodeFragment lastFragment = getLastFragment();
        if (lastFragment != null) {
            lastFragment.replaceFragment(nodeFragmentBundle);
        }
    }

    /**
     * Finishes the top page only when it is a NodeFragment.
     */
    public static <T> void closeTop() {
        if (Ext.fragmentContainer != null) {
            Fragment lastFragment = Ext.fragmentContainer.getLastFragment();
            if (lastFragment instanceof NodeFragment) {
                ((NodeFragment) lastFragment).finishFragment();
            }
        }
    }

    /**
     * Opens fragmentClass and records it with callback so a later completeTask can deliver a
     * result; the pair keeps only a weak reference to the new page.
     */
    public static <T> void startTask(Class<? extends NodeFragment> fragmentClass, Callback<T> callback) {
        if (Ext.fragmentContainer != null) {
            CALLBACK_LIST.addFirst(new PageCallbackPair(Ext.fragmentContainer.addFragment(fragmentClass, null, -1, true,
                    false), callback));
        }
    }

    public static <T> void startTask(Class<? extends NodeFragment> fragmentClass, NodeFragmentBundle nodeFragmentBundle,
                                     Callback<T> callback) {
        if (Ext.fragmentContainer != null) {
            CALLBACK_LIST.addFirst(new PageCallbackPair(Ext.fragmentContainer.addFragment(fragmentClass,
                    nodeFragmentBundle, -1, true, false), callback));
        }
    }

    /**
     * Opens a page with no callback; passing calledDirectly as true is what lets the null callback
     * past the check in the private startTask.
     */
    public static void open(Intent intent) {
        startTask(intent, null, true);
    }

    /**
     * callback is required here: null throws IllegalArgumentException.
     */
    public static <T extends Serializable> void startTask(Intent intent, Callback<T> callback) {
        startTask(intent, callback, false);
    }

    /**
     * Actions without the plugin. prefix start an Activity from the top page's activity. Plugin
     * actions ask the plugin named by the intent's package for getPageInfo and open the returned
     * pageClass as an Activity or a NodeFragment. Example: action plugin.x resolving to a
     * NodeFragment class adds that fragment with the intent wrapped in a NodeFragmentBundle.
     */
    private static <T extends Serializable> void startTask(final Intent intent, final Callback<T> callback,
                                                           boolean calledDirectly) {
        if (!calledDirectly && callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }

        String action = intent.getAction();
        // A null action also takes the Activity path.
        if (action == null || !action.startsWith("plugin.")) {
            Fragment lastFragment = getLastFragment();
            // With no top page or no activity, nothing starts and no callback is recorded.
            if (lastFragment != null) {
                Activity activity = lastFragment.getActivity();
                if (activity != null) {
                    if (callback != null) {
                        // For a plain Activity there is no page object yet, so the pair is keyed
                        // by the action string.
                        CALLBACK_LIST.addFirst(new PageCallbackPair(intent.getAction(), callback));
                    }
                    activity.startActivity(intent);
                }
            }
        } else {
            PluginMsg msg = new PluginMsg(intent.getPackage(), "getPageInfo");
            msg.put("action", action);
            PluginManager.sendMsg(msg, new MsgCallback() {
                @Override
                public void error(Throwable throwable, boolean b) {
                    // If the page cannot be resolved only a toast is shown; callback is not told.
                    ToastHelper.showToast(getApplication().getString(R.string.open_page_error));
                }

                @SuppressWarnings("unchecked")
                @Override
                public void callback(Map<String, Object> map) {
                    Class<?> pageClass = (Class<?>) map.get("pageClass");
                    // A missing pageClass opens nothing and shows no message.
                    if (pageClass != null) {
                        if (Activity.class.isAssignableFrom(pageClass)) {
                            Fragment lastFragment = getLastFragment();
                            if (lastFragment != null) {
                                Activity activity = lastFragment.getActivity();
                                if (activity != null) {
                                    if (callback != null) {
                                        // Activity pages are recorded by their class rather than
                                        // an instance.
                                        CALLBACK_LIST.addFirst(new PageCallbackPair((Class<? extends Activity>) pageClass, callback));
                                    }

                                    activity.startActivity(intent);
                                }
                            }
                        } else if (NodeFragment.class.isAssignableFrom(pageClass)) {
                            if (Ext.fragmentContainer != null) {
                                if (callback != null) {
                                    // Fragment pages are recorded by the instance addFragment
                                    // returns, which lets completeTask finish it later.
                                    CALLBACK_LIST.addFirst(new PageCallbackPair(Ext.fragmentContainer.addFragment((Class<? extends NodeFragment>) pageClass,
                                            new NodeFragmentBundle(intent), -1, true, false), callback));
                                } else {
                                    Ext.fragmentContainer.addFragment((Class<? extends NodeFragment>) pageClass,
                                            new NodeFragmentBundle(intent), -1, true, false);
                                }
                            }
                        } else {
                            // A pageClass that is neither an Activity nor a NodeFragment is
                            // reported with a toast.
                            ToastHelper.showToast(getApplication().getString(R.string.open_page_error));
                        }
                    }
                }
            });
        }
    }

    /**
     * Delivers params to the newest pending callback. A NodeFragment page is finished first, but
     * only if it is still the top fragment. Any throwable raised on the way goes to that pair's
     * callback error with true.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> void completeTask(T params) {
        // poll takes from the head, where addFirst puts the newest pair, so tasks complete last-in
        // first-out.
        final PageCallbackPair pageCallbackPair = CALLBACK_LIST.poll();
        if (pageCallbackPair != null) {
            try {
                Object page = pageCallbackPair.getPage();
                if (page != null) {
                    if (page instanceof NodeFragment) {
                        // With no container the pair is already removed, so its callback never
                        // runs.
                        if (Ext.fragmentContainer == null) {
                            return;
                        } else if (Ext.fragmentContainer.getLastFragment() == page) {
                            ((NodeFragment) page).finishFragment();
                        }
                    }
                    Callback<T> callback = (Callback<T>) pageCallbackPair.getCallback();
                    if (callback != null) {
                        callback.callback(params);
                    }
                } else {
                    // The page reference has been cleared, so this pair is skipped and the next
                    // pending pair receives params; the recursion stops once the list is empty.
                    completeTask(params);
                }
            } catch (Throwable throwable) {
                Callback<T> callback = (Callback<T>) pageCallbackPair.getCallback();
                if (callback != null) {
                    callback.error(throwable, true);
                }
            }
        }
    }

    /**
     * False when there is no container or the top fragment does not implement IDefaultFragment.
     */
    public static boolean isDefaultFragment() {
        NodeFragment lastFragment = getLastFragment();
        return lastFragment != null && lastFragment instanceof IDefaultFragment;
    }

    /**
     * Storage getters pass the application from PluginManager to StorageFactory.
     */
    public static <T> SQLiteMapper<T> getSQLiteStorage(Class<T> type) {
        return Ext.storage.getSQLiteStorage(type, getApplication());
    }

    public static <T extends KeyValueStorage<T>> T getKeyValueStorage(Class<T> type) {
        return Ext.storage.getKeyValueStorage(type, getApplication());
    }

    public static KeyValueStorage.WebStorage getWebStorage(String namespace) {
        return Ext.storage.getLocalStorage(namespace, CC.getApplication());
    }

    /**
     * Location calls go through Ext.getLocator, which creates its instance on first use.
     */
    public static GeoPoint getLatestPosition(int timeout) {
        return Ext.getLocator().getLatestPosition(timeout);
    }

    public static GeoPoint getLatestPosition() {
        return Ext.getLocator().getLatestPosition();
    }

    public static void getPosition(Callback<GeoPoint> callback, int timeout) {
        Ext.getLocator().getPosition(callback, timeout);
    }

    /**
     * This get overload goes to the locator; the others with the same name go to the network.
     */
    public static Callback.Cancelable get(Callback<? extends Object> callback, GeoPoint point) {
        return Ext.getLocator().get(callback, point);
    }

    /**
     * Overloads without a priority use Priority.UI_NORMAL.
     */
    public static Callback.Cancelable get(Callback<? extends Object> callback, String url) {
        return Ext.network.get(callback, url, null, Priority.UI_NORMAL);
    }

    public static Callback.Cancelable get(Callback<? extends Object> callback, String url, Priority priority) {
        return Ext.network.get(callback, url, null, priority);
    }

    public static Callback.Cancelable get(Callback<? extends Object> callback, ParamEntity param) {
        return Ext.network.get(callback, param, Priority.UI_NORMAL);
    }

    public static Callback.Cancelable get(Callback<? extends Object> callback, ParamEntity param,
                                          Priority priority) {
        return Ext.network.get(callback, param, priority);
    }

    public static Callback.Cancelable post(Callback<? extends Object> callback, String url, Map<String, Object> param) {
        return Ext.network.post(callback, url, param, Priority.UI_NORMAL);
    }

    public static Callback.Cancelable post(Callback<? extends Object> callback, String url, Map<String, Object> param,
                                           Priority priority) {
        return Ext.network.post(callback, url, param, priority);
    }

    public static Callback.Cancelable post(Callback<? extends Object> callback, ParamEntity param) {
        return Ext.network.post(callback, param, Priority.UI_NORMAL);
    }

    /**
     * The shorter bind overloads pass no callback, and the shortest also passes a null factory and
     * fallback resource 0.
     */
    public static void bind(ImageView imageView, String url, DrawableFactory drawableFactory, int fallbackResId,
                            Callback<Drawable> callback) {
        Ext.image.bind(imageView, url, drawableFactory, fallbackResId, callback);
    }

    public static void bind(ImageView imageView, String url, DrawableFactory drawableFactory, int fallbackResId) {
        Ext.image.bind(imageView, url, drawableFactory, fallbackResId, null);
    }

    public static void bind(ImageView imageView, String url) {
        Ext.image.bind(imageView, url, null, 0, null);
    }

    public static boolean isWifiConnected() {
        return Ext.network.isWifiConnected();
    }

    public static boolean isInternetConnected() {
        return Ext.network.isInternetConnected();
    }

    public static int getMobileGeneration() {
        return Ext.network.getMobileGeneration();
    }

    /**
     * page is passed to Network together with the callback.
     */
    public static void addWifiCallback(Callback<Boolean> callback, Page page) {
        Ext.network.addWifiCallback(callback, page);
    }

    public static void addConnectedCallback(Callback<Boolean> callback, Page page) {
        Ext.network.addConnectedCallback(callback, page);
    }

    public static void showTips(String tips) {
        ToastHelper.showToast(tips);
    }

    public static void showLongTips(String tips) {
        ToastHelper.showLongToast(tips);
    }

    /**
     * Prefers the last activity from PageHelper and falls back to the top fragment's activity; may
     * return null when neither is available.
     */
    public static Activity getTopActivity() {
        Activity activity = PageHelper.getLastActivity();
        if (activity == null && Ext.fragmentContainer != null) {
            Fragment lastFragment = Ext.fragmentContainer.getLastFragment();
            if (lastFragment != null) {
                activity = lastFragment.getActivity();
            }
        }
        return activity;
    }

    /**
     * Null when no container has been set.
     */
    public static NodeFragment getLastFragment() {
        NodeFragment lastFragment = null;
        if (Ext.fragmentContainer != null) {
            lastFragment = Ext.fragmentContainer.getLastFragment();
        }
        return lastFragment;
    }

    public static Application getApplication() {
        return PluginManager.getApplication();
    }

    /**
     * The account comes through Ext.accountProvider, which starts as an AccountProxy.
     */
    public static Account getAccount() {
        return Ext.accountProvider.getAccount();
    }

    /**
     * Sends a plugin message; the reply arrives in callback.
     */
    public static void getTaoBaoAccessToken(MsgCallback callback) {
        PluginMsg msg = new PluginMsg("com.autonavi.user", "getTaoBaoAccessToken");
        PluginManager.sendMsg(msg, callback);
    }

    /**
     * Links a pending task's page, held through a weak reference, to its callback. The page may be
     * a NodeFragment instance, an Activity class or an action string.
     */
    static class PageCallbackPair {

        private WeakReference<?> pageRef;
        private Callback<?> callback;

        public PageCallbackPair(NodeFragment page, Callback<?> callback) {
            this.pageRef = new WeakReference(page);
            this.callback = callback;
        }

        public PageCallbackPair(Class<? extends Activity> page, Callback<?> callback) {
            this.pageRef = new WeakReference(page);
            this.callback = callback;
        }

        public <T extends Serializable> PageCallbackPair(String action, Callback<T> callback) {
            this.pageRef = new WeakReference(action);
            this.callback = callback;
        }

        public Object getPage() {
            // Null once the referent has been collected, which completeTask treats as a page to
            // skip.
            return this.pageRef == null ? null : this.pageRef.get();
        }

        public Callback<?> getCallback() {
            return this.callback;
        }
    }

    /**
     * Holds the shared collaborators that CC delegates to, as static fields with getters and
     * setters; the private constructor means no instance is made.
     */
    public static class Ext {

        static {
            // Runs once when Ext is first used: starts AdCodeMonitor with the application, then
            // passes JSONDecoder.a a transformer whose create returns a POI from POIFactory. Every
            // throwable is swallowed, so a failure here does not stop Ext from loading.
            try {
                AdCodeMonitor.init(PluginManager.getApplication());
                JSONDecoder.a(new JSONDecoder.TypeTransformer<POI>() {
                    @Override
                    public boolean externalSetup() {
                        return true;
                    }

                    @Override
                    public POI create(Object o) {
                        return POIFactory.createPOI();
                    }
                });
            } catch (Throwable throwable) {
            }
        }

        private Ext() {
        }

        public static Plugin getPlugin(Object receiver) {
            return Plugin.getPlugin(receiver);
        }

        /**
         * putMemCache and getMemCache share the mLastPageLoad map of the OfflineDataManager
         * instance.
         */
        public static void putMemCache(String key, Object value) {
            OfflineDataManager.getInstance().mLastPageLoad.put(key, value);
        }

        public static Object getMemCache(String key) {
            return OfflineDataManager.getInstance().mLastPageLoad.get(key);
        }

        /**
         * Last rect passed to setMapRect; it is also handed on to the locator.
         */
        private static Locator.MapRect mapViewInfo;

        private static Locator locator;

        private static Analytics analytics;

        /**
         * Set by setFragmentContainer; each page operation in CC checks it for null first.
         */
        private static FragmentContainer fragmentContainer;
        private static CookieStore cookieStore;

        /**
         * These four are created when Ext initialises; the remaining fields are either created by
         * their getters or set from outside.
         */
        private static StorageFactory storage = StorageFactory.INSTANCE;
        private static Network network = NetworkFactory.getInstance();
        private static Account.Provider accountProvider = new AccountProxy();
        private static ImageLoader image = ImageImpl.INSTANCE;
        private static IOfflinePoiEngine offlinePoiEngine;
        private static IOfflineNaviEngine offlineNaviEngine;
        private static ShareController shareController;


        public static Network getNetwork() {
            return network;
        }

        public static ImageLoader getImageLoader() {
            return image;
        }

        public static Account.Provider getAccountProvider() {
            return accountProvider;
        }

        /**
         * Taken from LocationInstrument on the first call and reused afterwards.
         */
        public static Locator getLocator() {
            if (locator == null) {
                locator = LocationInstrument.getInstance();
            }
            return locator;
        }

        /**
         * A null rect is ignored and the previous one is kept.
         */
        public static void setMapRect(Locator.MapRect mapRect) {
            if (mapRect == null) {
                return;
            }
            mapViewInfo = mapRect;
            getLocator().setMapRect(mapRect);
        }

        public static Analytics getAnalytics() {
            if (analytics == null) {
                analytics = LogManager.getInstance();
            }
            return analytics;
        }

        public static void setFragmentContainer(FragmentContainer container) {
            fragmentContainer = container;
        }

        /**
         * Preferences-backed cookie store, built with the application on the first call.
         */
        public static CookieStore getCookieStore() {
            if (cookieStore == null) {
                cookieStore = PreferencesCookieStore.getInstance(CC.getApplication());
            }
            return cookieStore;
        }

        /**
         * Stays null until setOfflineNaviEngine is called.
         */
        public static IOfflineNaviEngine getOfflineNaviEngine() {
            return offlineNaviEngine;
        }

        public static void setOfflineNaviEngine(IOfflineNaviEngine engine) {
            offlineNaviEngine = engine;
        }

        /** Offers the visible share entries of shareType; the one chosen goes to callback. */
        public static void openShare(ShareType shareType, final ShareCallback callback) {
            // Entry values index the share_entry_names array for their labels; a value outside the
            // array is shown as its number. Example: entries {0, 7} with a three-name array show
            // the first name and "7".
            final int[] entries = shareType.getVisibleEntries();
            String[] names = new String[entries.length];
            String[] all = getApplication().getResources().getStringArray(R.array.share_entry_names);
            for (int i = 0; i < entries.length; i++) {
                names[i] = entries[i] >= 0 && entries[i] < all.length ? all[entries[i]] : String.valueOf(entries[i]);
            }
            // The dialog opens on getTopActivity, and the tapped row maps back through entries, so
            // callback receives the entry value rather than the row position.
            new android.app.AlertDialog.Builder(getTopActivity()).setItems(names,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            callback.onShareEntryChoose(entries[which]);
                        }
                    }).show();
        }

        /**
         * Stays null until setOfflinePoiEngine is called.
         */
        public static IOfflinePoiEngine getOfflinePoiEngine() {
            return offlinePoiEngine;
        }

        public static void setOfflinePoiEngine(IOfflinePoiEngine engine) {
            offlinePoiEngine = engine;
        }

        /**
         * Falls back to a new DefaultShareController on the first call if none was set.
         */
        public static ShareController getShareController() {
            if (shareController == null) {
                shareController = new ShareController.DefaultShareController();
            }
            return shareController;
        }

        public static void setShareController(ShareController controller) {
            shareController = controller;
        }

        public static void startShare(final ShareData shareData,
                                      final ShareFinishCallback shareFinishCallback) {
            // No reply callback is passed; shareData and shareFinishCallback both travel inside
            // the message.
            PluginMsg msg = new PluginMsg("com.autonavi.user", "startShare");
            msg.put("shareData", shareData);
            msg.put("shareFinishCallback", shareFinishCallback);
            PluginManager.sendMsg(msg, null);
        }
    }

    /**
     * Cache of singleton services keyed by class name, created on the first singleton lookup.
     */
    private static HashMap<String, Object> sSingletonServiceMap;

    /**
     * 从容器获取服务
     *
     * @param <T>   The type of the desired service.
     * @param clazz The class object of the desired service interface.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        // Builds the implementation name from the interface: package name plus .impl., then the
        // simple name without its first character, plus Impl. Example: a.b.IFoo becomes
        // a.b.impl.FooImpl. The method is synchronized, so lookups and cache writes do not
        // interleave.
        T service = null;
        // Only types assignable to ISingletonService are cached; any other type gets a fresh
        // instance on every call.
        boolean isSingletonService = ISingletonService.class.isAssignableFrom(clazz);
        if (isSingletonService && sSingletonServiceMap == null) {
            sSingletonServiceMap = new HashMap<String, Object>();
        }
        // The cache key is the fully qualified name from getName.
        final String simpleName = clazz.getName();
        if (isSingletonService) {
            service = (T) sSingletonServiceMap.get(simpleName);
            if (null != service) {
                return service;
            }
        }
        // NO1.获取完整包名
        String implPackageName = clazz.getPackage().getName() + ".impl.";
        // NO2.获取接口名
        String serviceName = clazz.getSimpleName();
        // NO3.去掉首字母
        serviceName = serviceName.substring(1);
        // 4.构建实现类
        serviceName = implPackageName + serviceName + "Impl";
        try {
            // Needs an accessible no-argument constructor. Instantiation, access and
            // class-not-found failures are printed and leave service null, and a null result is
            // not cached, so the next call tries again.
            service = (T) Class.forName(serviceName).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (isSingletonService && service != null) {
            sSingletonServiceMap.put(simpleName, service);
        }
        return service;
    }
}
