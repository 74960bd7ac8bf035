package com.autonavi.map.fragmentcontainer;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The stack of pages of an activity, shown one at a time in one view of it. The page below the
 * top is hidden and paused (its view kept) and shown and resumed again when the top finishes; below
 * a dialog page its view is also taken out of the container until it shows again.
 */
public class FragmentContainer {

    /** Implemented by the activity that holds the container. */
    public interface FragmentContainerDelegater {
        FragmentContainer getFragmentContainer();
    }

    private final FragmentActivity activity;
    private final int containerViewId;
    private final ArrayList<NodeFragment> stack = new ArrayList<NodeFragment>();

    public FragmentContainer(FragmentActivity activity, int containerViewId) {
        this.activity = activity;
        this.containerViewId = containerViewId;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public NodeFragment getLastFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public NodeFragment getRootFragment() {
        return stack.isEmpty() ? null : stack.get(0);
    }

    public int getFragmentCount() {
        return stack.size();
    }

    public NodeFragment addFragment(Class<? extends NodeFragment> cls, NodeFragmentBundle bundle, int requestCode,
                                    boolean detachLast, boolean clearTop) {
        return addFragment(cls, bundle, requestCode, detachLast, clearTop, getLastFragment());
    }

    /**
     * Starts a page of the class for the requester. Launch modes of the class are kept: a single
     * task or single instance page that stands already gets the bundle through
     * onNewNodeFragmentBundle instead of a new instance.
     */
    NodeFragment addFragment(Class<? extends NodeFragment> cls, NodeFragmentBundle bundle, int requestCode,
                             boolean detachLast, boolean clearTop, NodeFragment requester) {
        if (cls == null || activity.isFinishing()) {
            return null;
        }
        NodeFragment existing = find(cls);
        NodeFragment top = getLastFragment();
        if (existing != null && (clearTop || LaunchMode.launchModeSingleTask.class.isAssignableFrom(cls))) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            for (int i = stack.size() - 1; stack.get(i) != existing; i--) {
                ft.remove(stack.remove(i));
            }
            boolean hidden = existing.isHidden();
            if (existing != top) {
                uncover(ft, existing);
            }
            commit(ft);
            if (existing != top) {
                existing.onHiddenChanged(false);
                if (hidden) existing.onResume();
            }
            existing.onNewNodeFragmentBundle(bundle);
            return existing;
        }
        if (existing != null && (LaunchMode.launchModeSingleInstance.class.isAssignableFrom(cls)
                || (existing == top && LaunchMode.launchModeSingleTopAllowDuplicate.class.isAssignableFrom(cls)))) {
            if (existing != top) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                boolean hidden = existing.isHidden();
                ft.hide(top);
                uncover(ft, existing);
                stack.remove(existing);
                stack.add(existing);
                top.onPause();
                commit(ft);
                existing.onHiddenChanged(false);
                if (hidden) existing.onResume();
            }
            existing.onNewNodeFragmentBundle(bundle);
            return existing;
        }
        NodeFragment fragment;
        try {
            fragment = cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        fragment.setNodeFragmentBundleArguments(bundle);
        fragment.fragmentContainer = this;
        fragment.requestCode = requestCode;
        fragment.requestFragment = requester;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        boolean hide = !DialogNodeFragment.class.isAssignableFrom(cls) && !DialogFragment.class.isAssignableFrom(cls);
        if (top != null && detachLast) {
            top.onTurnPage();
            top.onHiddenChanged(true);
            ft.hide(top);
            if (!hide) {
                // A dialog page's view sits in its own frame, out of the support library's reordering
                // of a new view against the page under it: no page keeps its view in the container
                // under a dialog, but each keeps its view (what the user chose on it) for its return.
                for (NodeFragment f : stack) {
                    if (f.getView() != null && f.getView().getParent() == container()) {
                        container().removeView(f.getView());
                    }
                }
            }
        }
        ft.add(containerViewId, fragment, cls.getName());
        stack.add(fragment);
        if (top != null && detachLast) {
            top.onPause();
        }
        commit(ft);
        return fragment;
    }

    /** Finishes the top page and starts the page of the class in its place. */
    public NodeFragment replaceFragment(Class<? extends NodeFragment> cls, NodeFragmentBundle bundle, int requestCode) {
        NodeFragment top = getLastFragment();
        if (top != null && stack.size() > 1) {
            stack.remove(top);
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(top);
            commit(ft);
        }
        return addFragment(cls, bundle, requestCode, true, false, top == null ? null : top.requestFragment);
    }

    /**
     * Removes the page; when it was on top the page below shows again and, if the removed page was
     * started for a result, gets it through onFragmentResult.
     */
    public void finishFragment(NodeFragment fragment) {
        int index = stack.indexOf(fragment);
        if (index < 0) {
            return;
        }
        boolean wasTop = index == stack.size() - 1;
        stack.remove(index);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        NodeFragment top = getLastFragment();
        boolean hidden = top != null && top.isHidden();
        if (wasTop && top != null) {
            uncover(ft, top);
        }
        commit(ft);
        if (stack.isEmpty()) {
            activity.finish();
            return;
        }
        if (wasTop) {
            top.onHiddenChanged(false);
            if (hidden) top.onResume();
        }
        NodeFragment requester = fragment.requestFragment;
        if (fragment.requestCode != -1 && requester != null && stack.contains(requester)) {
            requester.onFragmentResult(fragment.getClass(), fragment.requestCode, fragment.resultType,
                    fragment.resultData);
        }
    }

    public void finishFragmentByStep(int step) {
        for (int i = 0; i < step && stack.size() > 1; i++) {
            finishFragment(getLastFragment());
        }
    }

    public void removeAllFragmentsWithoutRoot() {
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        while (stack.size() > 1) {
            ft.remove(stack.remove(stack.size() - 1));
        }
        boolean hidden = stack.get(0).isHidden();
        uncover(ft, stack.get(0));
        // Not executed at once: the calling page may still use its activity (the search page's voice button).
        ft.commitAllowingStateLoss();
        stack.get(0).onHiddenChanged(false);
        if (hidden) stack.get(0).onResume();
    }

    private NodeFragment find(Class<? extends NodeFragment> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == cls) {
                return stack.get(i);
            }
        }
        return null;
    }

    private void uncover(FragmentTransaction ft, NodeFragment f) {
        if (f.isDetached()) {
            ft.attach(f);
        } else {
            if (f.getView() != null && f.getView().getParent() == null) {
                // Removals still pending (a dialog's dismiss) run first: with this view back in the
                // container, the support library would reorder a dialog page's view against it.
                executePending();
                container().addView(f.getView());
            }
            ft.show(f);
        }
    }

    private ViewGroup container() {
        return (ViewGroup) activity.findViewById(containerViewId);
    }

    private void commit(FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        executePending();
    }

    private void executePending() {
        FragmentManager fm = activity.getSupportFragmentManager();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Already executing transactions (started from a page's lifecycle call); runs later.
        }
    }
}
