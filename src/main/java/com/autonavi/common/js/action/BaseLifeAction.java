/*
 * Base for H5 actions that share one static LifeEntity, which setLifeEntity stores for all
 * subclasses to read.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JsAction;

/**
 * Native与H5交互的事件的基类，从Activity的生命周期中衍生出来的状态
 * 因此需要保持生命周期的统一
 *
 */
public abstract class BaseLifeAction extends JsAction{

	public static LifeEntity mLifeEntity;
	
	/**
	 * 设置mode，供H5判断当前所处状态
	 * @param mode
	 */
	public static void setLifeEntity(LifeEntity mode) {
		mLifeEntity = mode;
	}

}
