package com.autonavi.common;

import java.util.List;

/**
 * Rows of one table, one object of T each (CC.getSQLiteStorage).
 */
public interface SQLiteMapper<T> {
    /** Saves or replaces all in the background; the callback gets them. */
    void save(Callback<List<T>> callback, List<T> list);

    /** Saves the object or replaces the row of the same key; gives the object back. */
    T saveOrUpdate(T object);

    /** The rows matching the SQL where clause (may end with "order by ..."). */
    List<T> query(String where);

    /** The row of that key, else null. */
    T get(Object key);
}
