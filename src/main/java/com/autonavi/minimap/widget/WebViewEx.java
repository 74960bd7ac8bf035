/*
 * A WebView subclass that can replace the platform's Java-to-JavaScript bridge with its own
 * prompt-based bridge. The replacement runs only below API 19, and only after openSafeExFeature
 * clears mCloseExFeature. On that path, registered objects are kept in a map and turned into a
 * script that defines one window object per key; each of its functions sends a JSON message
 * through prompt(). The two client classes re-run that script on page and progress callbacks and
 * route prompts to handleJsInterface, which invokes the named public method by reflection. In
 * every other case, calls go to the platform's addJavascriptInterface.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.autonavi.common.utils.Logs;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * webview js接口扩展
 */
public class WebViewEx extends WebView{
	private final static boolean DEBUG = true;
	/**
	 * Filled only on the extended path. A HashMap's iteration order sets the order in which window
	 * objects appear in the generated script.
	 */
	private HashMap<String, Object> mJsInterfaceMap = new HashMap<String, Object>();
	/**
	 * The generated "javascript:" snippet. It is set to null whenever the map changes so that the
	 * next injection rebuilds it.
	 */
	private String mJsStringCache = null;
	/**
	 * While this is true, add and remove go to the platform, and injection and prompt handling
	 * return at once.
	 */
	private boolean mCloseExFeature = true;//默认走系统实现
	
	public WebViewEx(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * 开启安全扩展实现方式（默认走系统自带实现）
	 */
	public void openSafeExFeature() {
		// The flag must change before removeSearchBoxImpl runs, because that method checks it.
		// Interfaces added before this call stay on the platform bridge.
		mCloseExFeature =  false;
		removeSearchBoxImpl();
	}
	
	private void init(Context context){
		// The super setters install the Ex clients. A later setWebChromeClient or setWebViewClient
		// call replaces them, which stops injection and prompt dispatch on the extended path.
		super.setWebChromeClient(new WebChromeClientEx());
		super.setWebViewClient(new WebViewClientEx());
		// At construction mCloseExFeature is still true, so this call returns false here.
		removeSearchBoxImpl();
	}
	
	/**
	 * 添加js jbvbox oject
	 * @param exterlObj object
	 * @param key key
	 * <br/>
	 * API 19以上以及mCloseExFeature为true走原生实现方式
	 * API 19以下走扩展jsjbvbox方式
	 */
	@Override
	public void addJavascriptInterface(Object exterlObj, String key) {
		// Null or empty keys are ignored on both paths.
		if (!TextUtils.isEmpty(key)) {
			if (hasJellyBeanMR1() || mCloseExFeature) {
				super.addJavascriptInterface(exterlObj, key);
			} else {
				// A duplicate key replaces the earlier object. Nothing is injected here; the
				// cleared cache is rebuilt on the next page or progress callback.
				mJsInterfaceMap.put(key, exterlObj);
				mJsStringCache = null;
			}
		}
	}

	/**
	 * 移除js jbvbox oject
	 * @param name js jbvbox oject key
	 * <br/>
	 * API 19以上以及mCloseExFeature为true走原生实现方式
	 * API 19以下走扩展jsjbvbox方式
	 */
	@Override
	public void removeJavascriptInterface(String name) {
		if (hasJellyBeanMR1() || mCloseExFeature) {
			super.removeJavascriptInterface(name);
		} else {
			// Removal re-injects at once. The generated script skips names that are already
			// defined on window, so an object already on the current page stays there.
			mJsInterfaceMap.remove(name);
			mJsStringCache = null;
			injectJavascriptInterfaces();
		}
	}
	
	/**
	remove app searchBoxJavaBridge_ if system version is
	 in[API_LEVEL_BASE_HONEYCOMB+mCloseExFeature系统自带]
	@return 是否已移除
	*/
	private boolean removeSearchBoxImpl() {
	    // This is true only on API 11 to 18 with the extended path opened.
	    if (hasHoneycomb() && !hasJellyBeanMR1() && !mCloseExFeature) {
	        super.removeJavascriptInterface("searchBoxJavaBridge_");
	        return true;
	    }
	    return false;
	}
	
	/**
	 * 重新加载注入 js jbvbox oject
	 */
	private void injectJavascriptInterfaces() {
		// The cached snippet is reused when present; otherwise it is regenerated first. An empty
		// map gives null.
		if (!TextUtils.isEmpty(mJsStringCache)) {
			loadJavascriptInterfaces();
		} else {
			mJsStringCache = genJavascriptInterfacesString();
			loadJavascriptInterfaces();
		}
	}
	
	/**
	 * 加载注入 js jbvbox oject
	 * @param view WebView
	 */
	private void injectJavascriptInterfaces(WebView view) {
		// Callers pass this view. The real gate is the extended-mode flag.
		if (view instanceof WebViewEx && !mCloseExFeature) {
			injectJavascriptInterfaces();
		}
	}
	
	/**
	 * 加载注入 js jbvbox oject
	 */
	private void loadJavascriptInterfaces() {
		// evaluateJavascript exists from API 19; earlier versions run the "javascript:" URL
		// through loadUrl.
		if (Build.VERSION.SDK_INT >= 19) {
			//4.4以上有个evaluateJavascript()函数实现
			evaluateJavascript(mJsStringCache, null);
		} else {
			loadUrl(mJsStringCache);
		}
	}
	
	/**
	 * 构建 注入js jbvbox oject String
	 * @return js string
	 */
	private String genJavascriptInterfacesString() {
		// An empty map clears the cache and returns null instead of an empty function.
		if(mJsInterfaceMap.size() == 0) {
		    mJsStringCache = null;
		    return null;
		}
		Iterator<Map.Entry<String, Object>> it = mJsInterfaceMap.entrySet().iterator();
		StringBuilder sbJSInterface = new StringBuilder();
		// All keys share one self-invoking function, and createJsMethod appends one if/else block
		// per key.
		sbJSInterface.append("javascript:(function JsAddJavascriptInterface_(){");
		
		try {
			while(it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				String key = entry.getKey();
				Object jsInterface = entry.getValue();
				createJsMethod(key, jsInterface, sbJSInterface);
			}
		} catch(Exception e) {
		    e.printStackTrace();
		}
		sbJSInterface.append("})()");
		
		return sbJSInterface.toString();
	}
	
	/**
	 * 构建 注入js jbvbox oject String
	 * @param ObjName js方法对象名称
	 * @param objObj java对象
	 * @param sbJSInterface 保存js实现代码的sb
	 */
	private void createJsMethod(final String ObjName, final Object objObj,
	        final StringBuilder sbJSInterface) {
	    // An empty name or a null object is skipped without appending anything.
	    if(TextUtils.isEmpty(ObjName) || objObj == null  
	            || sbJSInterface == null) {
		    return;
	    }
	    final Class<? extends Object> targetClass = objObj.getClass();
	    
	    
	    // 判断是否已注入同名的js方法对象
	    sbJSInterface.append("if(typeof(window.").append(ObjName).append(")!='undefined'){");
	    // A window property that already exists, from the page or an earlier injection, is left
	    // untouched and only logged.
	    sbJSInterface.append("    console.log('window."+ ObjName +"_js_interface_name is exist!!');");
	    sbJSInterface.append("}else {");
		
        // java方法映射实现js方法
	    sbJSInterface.append("    window.").append(ObjName).append("={"); // js对象大括号开始
	    
        // getMethods returns all public methods, inherited ones included. Overloads share a name,
        // so in the object literal the last property with that name wins.
        Method[] methods = targetClass.getMethods();
		for(Method method : methods) {
		    String methodName = method.getName();
		    if(!filterMethods(methodName)) {
		        // Example: for String foo(String,String) under key "app", this emits
		        // foo:function(arg0,arg1) { return
		        // prompt(JSON.stringify({obj:'app',func:'foo',args:[arg0,arg1]})); },
		        sbJSInterface.append("        ").append(methodName).append(":function(");
		        // 参数个数：0,1,2,3...
		        int argCount = method.getParameterTypes().length;
		        
		        // js function params
		        if(argCount > 0) {
		            int maxCount = argCount - 1;
		            for(int i=0; i < maxCount; ++i) {
		                sbJSInterface.append(VAR_ARG_PREFIX).append(i).append(",");
		            }
		            sbJSInterface.append(VAR_ARG_PREFIX).append(maxCount);
		        }
                sbJSInterface.append(") {");
                
                // js function implement
                if(method.getReturnType() != void.class){
                    // prompt returns the string given to JsPromptResult.confirm, so non-void
                    // methods hand the Java result back as a string.
                    sbJSInterface.append("            return prompt("); // 需要返回值处理
                }else{
                    sbJSInterface.append("            prompt("); //void
                }
                sbJSInterface.append("JSON.stringify({");//JSON数据开始
                sbJSInterface.append(KEY_INTERFACE_NAME).append(":'").append(ObjName).append("',");//接口对象名
                sbJSInterface.append(KEY_FUNCTION_NAME).append(":'").append(methodName).append("',"); // JS方法名
                
                sbJSInterface.append(KEY_ARG_ARRAY).append(":[");
                // JS方法参数
                if(argCount > 0) {
                    int maxCount = argCount - 1;
                    for(int i = 0; i < maxCount; ++i) {
                        sbJSInterface.append(VAR_ARG_PREFIX).append(i).append(",");
                    }
                    sbJSInterface.append(VAR_ARG_PREFIX).append(maxCount);
                }
                sbJSInterface.append("]");//end of args
                sbJSInterface.append("})");//end of JSON
                sbJSInterface.append(");");
                sbJSInterface.append("        }, ");//end of methods        
		    }
		}
        // 结束标记
        sbJSInterface.append("    };"); //end of js_interface_obj name
        
		// This closes the else branch, so the object is defined only when window.<name> was
		// undefined.
		sbJSInterface.append("}");//end of if...else...
	}

	/**
	 * WebViewEx 解析js invoke java方法接口 call java method
	 * @return true handle
	 */
	private boolean handleJsInterface(WebView view, String url,
			String message, String defaultValue, JsPromptResult result) {
	    // This stays false unless invokeJSInterfaceMethod returns true; false lets onJsPrompt fall
	    // back to the default prompt handling.
	    boolean handle = false;
	    try {
	        if(mCloseExFeature) return handle;
	        new StringBuilder("WebViewEx handleJsInterface:").append(url).append(" message:").append(message);
			
	        // A message that is not JSON with obj, func and args keys throws here, so an ordinary
	        // page prompt is caught and returns false.
	        JSONObject jsObj = new JSONObject(message);
	        String interfaceName = jsObj.getString(KEY_INTERFACE_NAME);
	        String methodName = jsObj.getString(KEY_FUNCTION_NAME);
			JSONArray argObj = jsObj.getJSONArray(KEY_ARG_ARRAY);
	        Object[] args = null;
	        int length = 0;
	        if(argObj != null) {
				length = argObj.length();	
	            if(length > 0){
					args = new Object[length]; 
					for(int i = 0; i < length; i++) {
						Object arg = argObj.get(i);
						// Numbers reach Java as strings, e.g. 5 becomes "5" and 1.5 becomes "1.5";
						// booleans, arrays and other values pass through unchanged.
						if(arg instanceof Number) {
							// 为防止js string与number传递时, 前后端对Integer, Float类型解析不一致导致问题
							// 添加对所有Number类型数据转换为string
							args[i] = String.valueOf(arg);
						} else {
							args[i] = arg;
						}
					}		
	            }
	        }
	        
	        // A false result means the object or method name was rejected, and the prompt was
	        // already cancelled.
	        if(invokeJSInterfaceMethod(result, interfaceName, methodName, args)) {
	            return true;
	        }
	    } catch(Exception e) {
	        e.printStackTrace();
	        return handle;
	    }
	    result.cancel();
	    return handle;
	}

	/**
	 * 反射java类作为js方法接口, call 参数对应的java method
	 * @param interfaceName 接口名称
	 * @param methodName 方法名称
	 * @param args 方法参数
	 * @return true handle
	 */
	private boolean invokeJSInterfaceMethod(JsPromptResult result, final String interfaceName,
			                                final String methodName, Object[] args) {
		
		// An unknown interface, an empty method name or a filtered name cancels the prompt and
		// returns false.
		Object object = mJsInterfaceMap.get(interfaceName);
		if (object == null || TextUtils.isEmpty(methodName) || filterMethods(methodName)) {
			result.cancel();
			return false;
		}
	    // Parameter types come only from the runtime classes of the arguments, e.g. args ["5",
	    // true] look up foo(String, boolean). So only methods whose parameters are String, boolean
	    // or String[] can be reached.
	    Class<?>[] parameterTypes = null;
	    // With no arguments, parameterTypes and args stay null, which getMethod and invoke treat
	    // as an empty list.
	    int length = args != null ? args.length : 0;
	    if(length > 0) {
			parameterTypes = new Class[length];
			for(int i = 0; i < length; i++) {
				parameterTypes[i] = getClassFromJsonObject(args[i]);
				if(parameterTypes[i] == String[].class
				   && args[i] instanceof JSONArray){
					try {
						JSONArray jsonArray = (JSONArray) args[i];
						String[] strings = new String[jsonArray.length()];
						for (int y = 0; y < jsonArray.length(); y++) {
							// Each array element becomes its toString value, e.g. [1,"a"] becomes
							// {"1","a"}.
							strings[y] = jsonArray.opt(y).toString();
						}
						args[i] = strings;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	    
		Object returnObj = null;
		try {
            Class<?> targetClass = object.getClass();
            Method targetMethod = targetClass.getMethod(methodName, parameterTypes);
			returnObj = targetMethod.invoke(object, args);
			// A null result confirms an empty string; any other result is confirmed as its
			// toString value.
			result.confirm(returnObj == null || returnObj.getClass() == void.class ? "" : returnObj.toString());
			return true;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Lookup or invocation failures, including exceptions thrown by the Java method, cancel
		// the prompt but still return true, so the default prompt dialog is not shown.
		result.cancel();
		return true;
	}
	
	/**
	 * Boolean maps to boolean and JSONArray to String[]; every other class, JSONObject included,
	 * maps to String.
	 */
	private Class<?> getClassFromJsonObject(Object object) {
		Class<?> classFromJsObject = object.getClass();
		/*
		 * special case return classtype
		 */
		if(classFromJsObject == Boolean.class) {
			return boolean.class;
		}
		if(classFromJsObject == JSONArray.class){
			return String[].class;
		}
		
		return String.class;
	}
	
	/*
	 * filter methods will not expose to js
	 */
	private static final String[] mFilterMethods = {
		"getClass",
		"hashCode",
		"notify",
		"notifyAll",
		"equals",
		"toString",
		"wait",
		};
	
	/**
	 * This is an exact, case-sensitive match. It is applied both when generating the script and
	 * when invoking, so these Object methods are neither exposed nor callable.
	 */
	private boolean filterMethods(String methodName){
		for(String method : mFilterMethods){
			if(method.equals(methodName)){
				return true;
			}
		}
		return false;
	}
	
    /**
     * The generator and handleJsInterface must use these same keys for the prompt JSON.
     */
    private static final String KEY_INTERFACE_NAME = "obj";
    private static final String KEY_FUNCTION_NAME = "func";
    private static final String KEY_ARG_ARRAY = "args";
    /**
     * JavaScript parameters are named arg0, arg1, and so on.
     */
    private static final String VAR_ARG_PREFIX = "arg";
    
	private boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= 11;
	}
	/**
	 * This checks API 19, and that threshold decides between the platform path and the extended
	 * path everywhere.
	 */
	private static boolean hasJellyBeanMR1() {
		return Build.VERSION.SDK_INT >= 19;
	}
	
	/**
	 * Below API 19 this client re-injects on resource load, history update, page start and page
	 * finish so that each new document gets the window objects.
	 */
	public static class WebViewClientEx extends WebViewClient{
		@Override
		public void onLoadResource(WebView view, String url) {
			if (view instanceof WebViewEx && !hasJellyBeanMR1() ) {
				((WebViewEx) view).injectJavascriptInterfaces(view);
			}
			super.onLoadResource(view, url);
		}
		
		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			if (view instanceof WebViewEx && !hasJellyBeanMR1() ) {
			((WebViewEx) view).injectJavascriptInterfaces(view);
			}
			super.doUpdateVisitedHistory(view, url, isReload);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (view instanceof WebViewEx && !hasJellyBeanMR1() ) {
				((WebViewEx) view).injectJavascriptInterfaces(view);
			}
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (view instanceof WebViewEx && !hasJellyBeanMR1() ) {
			((WebViewEx) view).injectJavascriptInterfaces(view);
			}
			super.onPageFinished(view, url);
		}
		
	}
	
	/**
	 * Below API 19 this client re-injects on progress and title changes and passes prompt messages
	 * to the bridge.
	 */
	public static class WebChromeClientEx extends WebChromeClient{
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (view instanceof WebViewEx && !hasJellyBeanMR1() ) {
			((WebViewEx) view).injectJavascriptInterfaces(view);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
									String defaultValue, JsPromptResult result) {
			if (view instanceof WebViewEx && !hasJellyBeanMR1() ) {
				// When handleJsInterface returns false, the call falls through to super, e.g. for
				// a prompt whose message is not bridge JSON.
				if(((WebViewEx) view).handleJsInterface(view, url, message, defaultValue, result)) {
				    return true;
				}
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);
		};

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (view instanceof WebViewEx && !hasJellyBeanMR1() ) {
			((WebViewEx) view).injectJavascriptInterfaces(view);
			}
		}
		
		@Override  
		public void onShowCustomView(View view, CustomViewCallback callback){
			Logs.e("WebViewEx", "onShowCustomView " + view);
        }
	}

}
