/*
 * Keeps a static, process-wide record of load steps for each module name, each with the wall-clock
 * time it was added, in the order they were added. The map getter hands out the live map and its
 * lists, not a copy.
 */
package com.autonavi.common.impl.action;

import com.autonavi.common.impl.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于额外保存和框架或业务相关的统计数据.
 */
public class AnalyticsInfo {
	/** 统计所有模块 */
	public static final String ALL_MODULES = "all_modules";
	/**
	 * ConcurrentHashMap rejects null keys, so a null module name throws NullPointerException.
	 */
	private static final Map<String, List<Analytics.ModuleLoadTimestamp>> moduleLoadTimestampMap = new ConcurrentHashMap<String, List<Analytics.ModuleLoadTimestamp>>();

	private AnalyticsInfo() {
	}

	/**
	 * 添加模块加载时各个步骤的时间戳.<br />
	 * 已经定义的模块需使用常量，如{@link AnalyticsInfo#ALL_MODULES}
	 */
	public static void addModuleLoadTimestamp(String moduleName, Analytics.ModuleLoadStep step) {
		Analytics.ModuleLoadTimestamp timestamp = new Analytics.ModuleLoadTimestamp();
		timestamp.step = step;
		timestamp.timestamp = System.currentTimeMillis();
		List<Analytics.ModuleLoadTimestamp> list = moduleLoadTimestampMap.get(moduleName);
		// The first step for a name creates that name's list (initial capacity 10); later steps
		// are appended after it.
		if (list == null) {
			list = new ArrayList<Analytics.ModuleLoadTimestamp>(10);
			moduleLoadTimestampMap.put(moduleName, list);
		}
		list.add(timestamp);
	}

	/**
	 * 获取模块加载时间戳的Map
	 */
	public static Map<String, List<Analytics.ModuleLoadTimestamp>> getModuleLoadTimestampMap() {
		return moduleLoadTimestampMap;
	}
}
