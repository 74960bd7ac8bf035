/*
 * Shows a web page from the fragment's "url" argument under a transparent title bar. onCreateView
 * wires the two buttons. onViewCreated then builds the JavaScriptMethods bridge, hands it the
 * right button and loads the page, so the right button can act only after that point. Back,
 * whether from the left button or the system, steps back through the web history and closes the
 * page once there is none left. The web view event callbacks are empty.
 */
package com.autonavi.minimap.life.spotguide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.ExtendedWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;

public class TransparentTitleWebFragment extends NodeFragment implements
        OnWebViewEventListener {

    private View titleLeftButton ;
    private View titleRightButton ;
    private ExtendedWebView webView;
    private String url ;
    /**
     * This stays null until onViewCreated, which is why the right button's click checks it.
     */
    JavaScriptMethods  jsMethods;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transparent_title_web_fragment_layout, null);
        titleLeftButton = view.findViewById(R.id.title_btn_left_transparent);
        titleRightButton = view.findViewById(R.id.title_btn_right_transparent);
        webView = (ExtendedWebView) view.findViewById(R.id.webView);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleRightButton.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
            // Ignores clicks that arrive before onViewCreated has created the bridge.
            if (null != jsMethods) {
                jsMethods.doRightBtnFunction();
            }
          }
      });

        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        // The bundle is not checked for null, so the fragment must be opened with arguments that
        // include "url".
        url = bundle.getString("url");
        jsMethods = new JavaScriptMethods(this, webView);
        // The bridge is given the right button, which this method then hides.
        jsMethods.btnRight = this.titleRightButton;
        titleRightButton.setVisibility(View.GONE);
        
        webView.initializeWebView(jsMethods, null, true, false);
        webView.setVisibility(View.VISIBLE);
        webView.setOnWebViewEventListener(this);
        webView.clearView();
        // Passing false clears only the in-memory cache; the disk cache files are kept.
        webView.clearCache(false);
        webView.loadUrl(url);
    }
    
    @Override
    public void onResume() {
        super.onResume(); 
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

	@Override
	public void onWebViewPageRefresh(WebView view) {
	}

	@Override
	public void onWebViewPageStart(WebView view) {
	}

	@Override
	public void onWebViewPageFinished(WebView view) {
	}

	@Override
	public void onWebViewPageCanceled(WebView view) {
	}


	@Override
	public ON_BACK_TYPE onBackPressed() {
	    // 当WebView返回时尝试webview的反回
	    if (webView!=null && webView.canGoBack()) {
	        webView.goBack();
	    }else{
	        CC.closeTop();
	    }
	    // TYPE_IGNORE is returned in both branches, because the back action has already been
	    // handled here by the web view or by CC.closeTop.
	    return ON_BACK_TYPE.TYPE_IGNORE;
	}
}
