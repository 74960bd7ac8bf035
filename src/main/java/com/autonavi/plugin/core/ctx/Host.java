package com.autonavi.plugin.core.ctx;

/**
 * The host program seen as a plugin: code that runs in the host (rather than in a separately
 * loaded plugin) belongs to it.
 */
public class Host extends Plugin {
}
