package com.autonavi.minimap.datacenter.life;

/**
 * The answer of a group-buy payment check: the request's key and the check's result as JSON text.
 */
public interface IAlipayResultData {

	String getKey();

	String getResult();
}
