/*
 * Turns accessor method names into property names and builds, for each type, a map from each
 * property name to its getter and setter. Each map is kept in a static cache, so every
 * ProxyBuilder for the same type shares the same Property objects.
 */
package com.autonavi.common.impl.debug;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

class ProxyUtil {
	static String toProperty(String name) {
		// The prefix is removed only when an uppercase letter follows: "getBusId" gives "busId"
		// and "isOpen" gives "open", while "settle" or "get" stays unchanged and so yields null.
		String stripped = name.replaceAll("^(?:get|set|is)([A-Z])", "$1");
		return stripped.length() > 0 && !stripped.equals(name) ? Character
				.toLowerCase(stripped.charAt(0)) + stripped.substring(1)
				: null;
	}

	private static HashMap<Class<?>, HashMap<String, ProxyBuilder.Property>> classPropertyMap = new HashMap<Class<?>, HashMap<String, ProxyBuilder.Property>>();

	static HashMap<String, ProxyBuilder.Property> getPropertyMap(Class<?> type) {
		HashSet<String> nameSet = new HashSet<String>();
		HashMap<String, ProxyBuilder.Property> propertyMap = classPropertyMap.get(type);
		ProxyBuilder.Property property;
		if (propertyMap == null) {
			propertyMap = new HashMap<String, ProxyBuilder.Property>();
			for (Method m : type.getMethods()) {
				String name = m.getName();
				String pname = toProperty(name);
				if (pname != null) {
					// Overloads such as setX(int) and setX(String) share a name and throw here.
					if (nameSet.contains(name)) {
						throw new IllegalStateException("不允许有同名的getter或者setter方法");
					}
					nameSet.add(name);
					if (pname != null) {
						property = propertyMap.get(pname);
						if (property == null) {
							property = new ProxyBuilder.Property(pname);
							propertyMap.put(pname, property);
						}
						// The first letter picks the role: get and is methods count as getters
						// only with a non-void return and no parameters, and set methods count as
						// setters only with exactly one parameter. Other methods still create the
						// Property but leave that slot null.
						switch (name.charAt(0)) {
						case 'g':
						case 'i':
							if (m.getReturnType() != void.class
									&& m.getParameterTypes().length == 0) {
								property.getter = m;
							}
							break;
						case 's':
							if (m.getParameterTypes().length == 1) {
								property.setter = m;
							}
							break;
						}
					}
				}
			}
			classPropertyMap.put(type, propertyMap);
		}
		return propertyMap;
	}
}
