package com.autonavi.common;

/**
 * 单例模式接口.
 * 需要保持数据内容的服务应该继承该接口.
 * 
 * @see CC#getService(Class)
 */
public interface ISingletonService {

}
