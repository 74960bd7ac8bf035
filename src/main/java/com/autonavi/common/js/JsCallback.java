package com.autonavi.common.js;

/**
 * 回调数据类
 *
 */
public class JsCallback {
	/** action */
	public String _action;
	/** 回调方法名称 */
	public String callback;
}
