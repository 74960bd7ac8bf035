/*
 * Callbacks a listener implements to follow a WebView page starting, finishing, being canceled or
 * refreshed, and its received title.
 */
package com.autonavi.minimap.widget;

import android.webkit.WebView;

public interface OnWebViewEventListener {

	public void onWebViewPageStart(WebView webView);	
	
	public void onWebViewPageFinished(WebView webView);
	
	public void onWebViewPageCanceled(WebView webView);
	
	public void onWebViewPageRefresh(WebView webView);

	public void onReceivedTitle(WebView view, String title);
	
}
