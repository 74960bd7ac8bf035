package com.autonavi.map.fragmentcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.core.MapContainer;
import com.autonavi.map.core.MapManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.MsgCallback;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.PluginMsg;
import com.autonavi.plugin.app.PageHelper;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.Map;

import unnamed.MapContainerHost;

/**
 * A page of the app. Pages live in the activity's FragmentContainer as a stack: a page starts
 * others (optionally for a result), finishes itself, and gets results and new arguments back.
 */
public class NodeFragment extends Fragment implements com.autonavi.common.Page {

    /** What the activity does after the top page has seen the back key. */
    public enum ON_BACK_TYPE {
        /** Finish the page (or leave the app on the root page). */
        TYPE_NORMAL,
        /** The page handled it. */
        TYPE_IGNORE,
        /** Finish the page even if it is the root page. */
        TYPE_FINISH
    }

    public enum ResultType {
        OK, CANCEL
    }

    private NodeFragmentBundle nodeFragmentArguments;
    FragmentContainer fragmentContainer;
    /** The page that started this one for a result, and its request code (-1: no result). */
    NodeFragment requestFragment;
    int requestCode = -1;
    ResultType resultType = ResultType.CANCEL;
    NodeFragmentBundle resultData;

    public Context getContext() {
        Activity activity = getActivity();
        return activity != null ? activity : PluginManager.getApplication();
    }

    /** A page nested in another page (a route result's child page) starts pages on its host's stack. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (fragmentContainer == null && getParentFragment() instanceof NodeFragment) {
            fragmentContainer = ((NodeFragment) getParentFragment()).fragmentContainer;
        }
    }

    public MapContainer getMapContainer() {
        Activity activity = getActivity();
        if (activity == null) {
            activity = PageHelper.getLastActivity();
        }
        if (activity instanceof MapContainerHost) {
            return ((MapContainerHost) activity).getMapContainer();
        }
        return null;
    }

    public GLMapView getMapView() {
        MapContainer mapContainer = getMapContainer();
        return mapContainer == null ? null : mapContainer.getMapView();
    }

    public MapManager getMapManager() {
        MapContainer mapContainer = getMapContainer();
        return mapContainer == null ? null : mapContainer.getMapManager();
    }

    public NodeFragmentBundle getNodeFragmentArguments() {
        if (nodeFragmentArguments == null) {
            nodeFragmentArguments = new NodeFragmentBundle();
        }
        return nodeFragmentArguments;
    }

    public void setNodeFragmentBundleArguments(NodeFragmentBundle arguments) {
        nodeFragmentArguments = arguments;
    }

    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    /** Not in the foreground (paused, stopped or not yet resumed). */
    public boolean isPaused() {
        return !isResumed();
    }

    /** Added, not being removed, and its activity is alive. */
    public boolean isActive() {
        Activity activity = getActivity();
        return isAdded() && !isRemoving() && activity != null && !activity.isFinishing();
    }

    public boolean isTopActiveFragment() {
        return isActive() && fragmentContainer != null && fragmentContainer.getLastFragment() == this;
    }

    public NodeFragment startFragment(Class<? extends NodeFragment> cls) {
        return startFragment(cls, null);
    }

    public NodeFragment startFragment(Class<? extends NodeFragment> cls, NodeFragmentBundle bundle) {
        return startFragmentForResult(cls, bundle, -1);
    }

    public NodeFragment startFragmentForResult(Class<? extends NodeFragment> cls, int requestCode) {
        return startFragmentForResult(cls, null, requestCode);
    }

    public NodeFragment startFragmentForResult(Class<? extends NodeFragment> cls, NodeFragmentBundle bundle,
                                               int requestCode) {
        if (fragmentContainer == null) {
            return null;
        }
        return fragmentContainer.addFragment(cls, bundle, requestCode, true, false, this);
    }

    /** Opens a plugin page named by the bundle's action and package. */
    public void startFragment(NodeFragmentBundle bundle) {
        startFragmentForResult(bundle, -1);
    }

    public void startFragmentForResult(NodeFragmentBundle bundle, int requestCode) {
        openPluginPage(bundle, requestCode, false);
    }

    /** Opens a plugin page named by the bundle's action in place of this one. */
    public void replaceFragment(NodeFragmentBundle bundle) {
        openPluginPage(bundle, -1, true);
    }

    private void openPluginPage(final NodeFragmentBundle bundle, final int requestCode, final boolean replace) {
        if (bundle == null || bundle.getAction() == null) {
            return;
        }
        PluginMsg msg = new PluginMsg(bundle.getPackageName(), "getPageInfo");
        msg.put("action", bundle.getAction());
        PluginManager.sendMsg(msg, new MsgCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void callback(Map<String, Object> map) {
                Class<?> pageClass = (Class<?>) map.get("pageClass");
                if (pageClass == null) {
                    return;
                }
                if (NodeFragment.class.isAssignableFrom(pageClass) && replace) {
                    replaceFragment((Class<? extends NodeFragment>) pageClass, bundle);
                } else if (NodeFragment.class.isAssignableFrom(pageClass)) {
                    startFragmentForResult((Class<? extends NodeFragment>) pageClass, bundle, requestCode);
                } else if (Activity.class.isAssignableFrom(pageClass) && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), pageClass);
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void error(Throwable throwable, boolean callbackError) {
                // As CC.startTask: a page no installed plugin answers only shows a toast.
                ToastHelper.showToast(getContext().getString(R.string.open_page_error));
            }
        });
    }

    /** A "plugin." action opens a page; any other intent starts an activity. */
    public void startFragment(Intent intent) {
        String action = intent.getAction();
        if (action != null && action.startsWith("plugin.")) {
            startFragment(new NodeFragmentBundle(intent));
        } else if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    /** Hands a scheme intent (androidamap://, navi:, short URL) to the activity's intent handling. */
    public void startScheme(Intent intent) {
        Activity activity = getActivity() != null ? getActivity() : PageHelper.getLastActivity();
        if (activity instanceof MapContainerHost) {
            ((MapContainerHost) activity).launchIntent(intent);
        } else if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public NodeFragment replaceFragment(Class<? extends NodeFragment> cls, NodeFragmentBundle bundle) {
        return fragmentContainer == null ? null : fragmentContainer.replaceFragment(cls, bundle, -1);
    }

    public void setResult(ResultType resultType) {
        setResult(resultType, null);
    }

    public void setResult(ResultType resultType, NodeFragmentBundle data) {
        this.resultType = resultType;
        this.resultData = data;
    }

    public void finishFragment() {
        if (fragmentContainer != null) {
            fragmentContainer.finishFragment(this);
        }
    }

    public void finishFragmentByStep(int step) {
        if (fragmentContainer != null) {
            fragmentContainer.finishFragmentByStep(step);
        }
    }

    public void finishAllFragmentsWithoutRoot() {
        if (fragmentContainer != null) {
            fragmentContainer.removeAllFragmentsWithoutRoot();
        }
    }

    /** Called with the result of a page this one started with a request code. */
    public void onFragmentResult(Class<? extends NodeFragment> fragment, int requestCode, ResultType resultType,
                                 NodeFragmentBundle data) {
    }

    /** Called instead of a new instance when a single-task/-instance page is started again. */
    protected void onNewNodeFragmentBundle(NodeFragmentBundle arguments) {
        setNodeFragmentBundleArguments(arguments);
    }

    /** Called when a newly started page covers this one. */
    public void onTurnPage() {
    }

    public ON_BACK_TYPE onBackPressed() {
        return ON_BACK_TYPE.TYPE_NORMAL;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void requestScreenOrientation(int orientation) {
        Activity activity = getActivity();
        if (activity != null && activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public void requestScreenOn(boolean on) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void hideInputMethod() {
        hideInputMethod(getView());
    }

    public void hideInputMethod(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
