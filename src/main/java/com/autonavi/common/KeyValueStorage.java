package com.autonavi.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A settings interface: its getters and setters (getX/isX, setX) read and write the preferences
 * named by StorageKey (else the interface's name). CC.getKeyValueStorage makes the object.
 */
public interface KeyValueStorage<T extends KeyValueStorage<T>> {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface StorageKey {
        String name();
    }

    /** The value a getter returns while nothing is stored, as JSON text. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface DefaultValue {
        String jsonValue();
    }

    /** String values of a namespace, shared with the web pages; set() is written at once, or on commit() after beginTransaction(). */
    interface WebStorage {
        String get(String key);

        void set(String key, String value);

        void beginTransaction();

        void commit();
    }
}
