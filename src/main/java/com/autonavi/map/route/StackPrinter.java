/*
 * An exception subclass whose printStack writes the call stack captured at construction to the
 * debug log under the given tag.
 */
package com.autonavi.map.route;

import android.util.Log;

public class StackPrinter extends Exception {

    private final static long serialVersionUID = 1;

    private final String mTag;

    public StackPrinter(String tag) {
        mTag = tag;
    }

    public void printStack() {
        Log.d(mTag, "print stack", this);
    }
}
