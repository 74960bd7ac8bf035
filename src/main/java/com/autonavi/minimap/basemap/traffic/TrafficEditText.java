/*
 * EditText that reports each key event and each text commit from the input method to an optional
 * TextInputListener, and rescales its text size against the user's font scale.
 * onCreateInputConnection wraps the normal connection in ImeWrapper, and init reapplies the
 * current size through the overridden setTextSize.
 */
package com.autonavi.minimap.basemap.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class TrafficEditText extends EditText {
    private float scaledDensity,density;
    public TrafficEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TrafficEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrafficEditText(Context context) {
        super(context);
        init();
    }
    /**
     * When no listener is set, input passes through without notice.
     */
    TextInputListener listener = null;
    final class ImeWrapper extends InputConnectionWrapper {

        public ImeWrapper(InputConnection target) {
            super(target, false);
        }

        @Override
        public final boolean sendKeyEvent(KeyEvent event) {
            // The listener fires before the input is forwarded, so it runs before the text
            // changes.
            if (listener != null) {
                listener.onInput();
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public final boolean commitText(CharSequence text, int newCursorPosition) {
            if (listener != null) {
                listener.onInput();
            }
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public final void setTarget(InputConnection target) {
            super.setTarget(target);
        }
    }

    public interface TextInputListener {
        void onInput();
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new ImeWrapper(super.onCreateInputConnection(outAttrs));
    }

    /**
     * Runs after the super constructor, so the densities are zero during that constructor. Here
     * the pixel size from getTextSize is fed back through setTextSize.
     */
    private void init(){ 
    	
        DisplayMetrics metrics=getResources().getDisplayMetrics(); 
        scaledDensity=metrics.scaledDensity; 
        density=metrics.density; 
        float textSize=getTextSize(); 
        setTextSize(textSize); 
    } 

    /**
     * Takes a pixel size and passes super a value it reads as sp. Example: density 2,
     * scaledDensity 2.5, 40 px gives 40 / 2.5 = 16, then 16 / 1.25 = 12.8 sp, drawn at 32 px,
     * which is size × density / scaledDensity. With equal densities, 40 px stays 40 px.
     */
    @Override 
    public void setTextSize(float size) { 
        if(scaledDensity>0){ 
            size/=scaledDensity; 
            if(scaledDensity!=density){ 
                float sizeS=scaledDensity/density;  
                size/=sizeS; 
            } 
        } 
        super.setTextSize(size); 
    } 
}
