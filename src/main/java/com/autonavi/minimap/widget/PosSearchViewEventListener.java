/*
 * Callbacks for a search view: suggestion list shown or hidden, search button enabled or disabled,
 * and a TipItem submitted.
 */
package com.autonavi.minimap.widget;

import com.autonavi.map.db.model.TipItem;

public interface PosSearchViewEventListener {
	
	public void onSuggListHidden();
	
	public void onSuggListShow();
	
	public void onSearchButtonUsable();
	
	public void onSearchButtonDisable();
	
	/**
	 * 提交
	 * @param data 提交的数据
	 */
	public void onSubmitClicked(TipItem data);
	
}
