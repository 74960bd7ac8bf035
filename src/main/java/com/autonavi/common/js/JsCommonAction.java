/*
 * Runs the subclass's processAction only if getJsMethods is non-null and, when
 * getIntervalTimeState is overridden to return true, at least one second has passed since the last
 * accepted call.
 */
package com.autonavi.common.js;

import org.json.JSONObject;

/**
 * 
 * 普通方法
 *
 */
public abstract class JsCommonAction extends JsAction{

	@Override
	public void doAction(JSONObject jsonObj, JsCallback options) {
		// 是否需要
		if(getIntervalTimeState()) {
			if(!validateTime()){
				return;
			}
		}
		
		if(getJsMethods()==null) {
			 return;
		}
		
		processAction(jsonObj,options);
	}
	
	public abstract void processAction(JSONObject jsonObj, JsCallback options);
	
	
	/**
	 * 验证
	 */
	public boolean getIntervalTimeState() {
		return false;
	}
	
	private static final long INTERVAL_TIME = 1000;
	
	private long lastTime = 0;
	private long curTime = 0;
	/**
	 * 是否符合时间要求
	 */
	public boolean validateTime() {
		curTime = System.currentTimeMillis();
		// A rejected call leaves lastTime unchanged, so with calls at 5000 then 5600 the second is
		// dropped.
		if(curTime - lastTime < INTERVAL_TIME) {
			return false;
		}
		
		lastTime = curTime;
		
		return true;
	}
	
}
