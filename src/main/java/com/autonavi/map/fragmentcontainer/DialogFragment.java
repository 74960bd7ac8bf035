/*
 * Wraps the page's own view in a full-screen frame after the view is created and puts that frame
 * where the view was. The frame dims the page below, keeps the content centred and takes touches
 * itself. onDestroyView detaches and clears the frame, so the next onActivityCreated wraps the
 * view again.
 */
package com.autonavi.map.fragmentcontainer;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page drawn over the page below it: its view sits in a full-screen frame (child 0 of the frame)
 * with a dimmed background. Touches on the frame outside the content are taken by onTouch.
 */
public class DialogFragment extends NodeFragment implements View.OnTouchListener {

    private FrameLayout frame;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View content = getView();
        // Since && binds tighter than ||, this stops when there is no view, or when the view is
        // already inside the current frame, so it is never wrapped twice.
        if (content == null || content.getParent() == frame && frame != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) content.getParent();
        // The old position is saved so the frame can replace the view at the same index; a view at
        // index 2 leaves the frame at index 2.
        int index = parent == null ? -1 : parent.indexOfChild(content);
        if (parent != null) {
            // The view must leave its parent before performCreateView can add it to the frame.
            parent.removeView(content);
        }
        frame = (FrameLayout) performCreateView(getLayoutInflater(), parent, savedInstanceState);
        if (parent != null) {
            parent.addView(frame, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showBackground(true);
    }

    /** Builds the frame holding the page's view as child 0, centred. */
    protected View performCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        View content = getView();
        if (content != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // Without layout params the content gets full width and wraps its height; otherwise it
            // keeps its own width and height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                    lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height, Gravity.CENTER);
            frameLayout.addView(content, params);
        }
        // Being clickable lets the frame receive touches that the content does not handle.
        frameLayout.setClickable(true);
        frameLayout.setOnTouchListener(this);
        return frameLayout;
    }

    public void showBackground(boolean show) {
        if (frame != null) {
            // 0x73000000 is black at alpha 0x73, about 45 percent opacity; 0 clears the
            // background.
            frame.setBackgroundColor(show ? 0x73000000 : 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch that reaches the frame is consumed, so the page below never receives it.
        return true;
    }

    @Override
    public void onDestroyView() {
        if (frame != null) {
            if (frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            // Removing the children frees the content view to be added to a new frame later.
            frame.removeAllViews();
            frame = null;
        }
        super.onDestroyView();
    }
}
