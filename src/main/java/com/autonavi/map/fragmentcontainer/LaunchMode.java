package com.autonavi.map.fragmentcontainer;

/**
 * Marker interfaces a page implements to choose how FragmentContainer starts it.
 */
public interface LaunchMode {

    /**
     * Only one instance in the stack: starting it again closes the pages above it and hands the new
     * bundle to onNewNodeFragmentBundle.
     */
    interface launchModeSingleTask {
    }

    /**
     * Only one instance in the stack: starting it again moves the existing page to the top and hands
     * the new bundle to onNewNodeFragmentBundle.
     */
    interface launchModeSingleInstance {
    }

    /**
     * When the page is already on top it gets the new bundle; otherwise a new instance is added.
     */
    interface launchModeSingleTopAllowDuplicate {
        /** How many instances of the page the stack may hold. */
        int maxDuplicateCount();
    }
}
