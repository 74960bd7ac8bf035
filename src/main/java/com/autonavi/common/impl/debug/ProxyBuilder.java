/*
 * Implements an interface at runtime as a set of properties: the constructor looks up the type's
 * getter and setter pairs through ProxyUtil and creates a java.lang.reflect.Proxy whose handler is
 * this builder. Calls to accessors go to the abstract get and set methods for the matching
 * Property. Every other method goes to the overridable invoke, which returns null by default. Null
 * results are then replaced with defaults where the return type cannot take null.
 */
package com.autonavi.common.impl.debug;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.xidea.el.impl.ReflectUtil;

public abstract class ProxyBuilder implements InvocationHandler {
	private final static Object[] EMPTY_OBJECTS = new Object[0];
	protected Class<?> type;
	HashMap<String, Property> propertyMap;
	protected Object proxy;

	public Object getProxy() {
		return proxy;
	}

	public ProxyBuilder(Class<?> type) {
		this.type = type;
		this.propertyMap = ProxyUtil.getPropertyMap(type);
		// Proxy.newProxyInstance accepts only interfaces, so type must be an interface.
		proxy = Proxy.newProxyInstance(type.getClassLoader(),
				new Class[] { type }, this);
	}

	public static class Property {
		public final String name;
		public final String _name;
		public Method getter;
		public Method setter;

		public Property(String name) {
			super();
			this.name = name;
			// Turns camelCase into snake_case, for example "busLineId" into "bus_line_id".
			StringBuilder sb = new StringBuilder(name.length() + 2);
			for (char c : name.toCharArray()) {
				if (Character.isUpperCase(c)) {
					sb.append('_').append(Character.toLowerCase(c));
				} else {
					sb.append(c);
				}
			}
			_name = sb.toString();
		}

		// The setter is only consulted when there is no getter.
		public <A extends Annotation> A getAnnotation(Class<A> annotationType) {
			// If a getter exists but lacks the annotation, the result is null even when the setter
			// has it.
			A a = null;
			if (getter != null) {
				a = getter.getAnnotation(annotationType);
				if (a != null) {
					return a;
				}
			} else if (setter != null) {
				return setter.getAnnotation(annotationType);
			}
			return null;

		}
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		if (args == null) {
			// Proxy passes null for methods with no parameters; the empty array lets the
			// args.length check below work.
			args = EMPTY_OBJECTS;
		}
		String name = method.getName();
		String pname = ProxyUtil.toProperty(name);
		Class<?> rt = method.getReturnType();
		Object rv = null;
		if (pname != null) {
			if (name.startsWith("set")) {
				set(propertyMap.get(pname), args[0]);
				// A setter whose return type accepts the proxy returns the proxy itself, so
				// setters can be chained; a void setter gets null.
				rv = rt.isAssignableFrom(proxy.getClass()) ? proxy : null;
			} else {
				rv = get(propertyMap.get(pname));
			}
		} else {
			rv = this.invoke(method, args);
		}
		// Fill in default values for primitive and enum return types.
		if (rv == null) {
			// Returning null from a proxy method with a primitive return type throws
			// NullPointerException on unboxing, so these defaults avoid that.
			if (rt.isPrimitive()) {
				if (rt == boolean.class) {
					rv = Boolean.FALSE;
				} else if (rt == char.class) {
					rv = Character.valueOf('\0');
				} else if (Number.class.isAssignableFrom(ReflectUtil.e(rt))) {
					rv = ReflectUtil.a(Integer.valueOf(0), rt);
				}
			} else {
				if (Enum.class.isAssignableFrom(rt)) {
					rv = ReflectUtil.a((Object) Integer.valueOf(0), rt);
				} else if (name.equals("toString") && rt == String.class
						&& args.length == 0) {
					// A no-argument toString that subclasses leave unhandled falls back to
					// "Proxy:" plus the interface name.
					rv = toString();
				}
			}
		}
		return rv;
	}

	protected Object invoke(Method method, Object[] args) {
		return null;
	}

	protected abstract Object get(Property p);

	protected abstract void set(Property p, Object value);

	@Override
	public String toString() {
		return "Proxy:" + type.getName();
	}
}
