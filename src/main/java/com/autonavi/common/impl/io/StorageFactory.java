/*
 * Builds three kinds of storage. getKeyValueStorage returns a dynamic proxy of a settings
 * interface whose getters and setters map to string entries in one preferences file.
 * getLocalStorage returns a WebStorage over a per-namespace preferences file that can batch
 * writes. getSQLiteStorage returns a TableMapper that maps a class to one SQLite table through
 * reflection. The proxy and the table share encode and decode, which store values as tagged text.
 */
package com.autonavi.common.impl.io;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Base64;

import com.autonavi.common.Callback;
import com.autonavi.common.KeyValueStorage;
import com.autonavi.common.SQLiteMapper;

import org.xidea.el.json.JSONDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the storages of CC: settings interfaces and web storages over SharedPreferences, object
 * tables over SQLite.
 */
public enum StorageFactory {
    INSTANCE;

    @SuppressWarnings("unchecked")
    public <T extends KeyValueStorage<T>> T getKeyValueStorage(final Class<T> type, Context context) {
        KeyValueStorage.StorageKey key = type.getAnnotation(KeyValueStorage.StorageKey.class);
        // The file is named after the StorageKey name when the interface has one, else after its
        // full class name. Two interfaces with the same key therefore share entries.
        final SharedPreferences sp = context.getSharedPreferences(key != null ? key.name() : type.getName(), Context.MODE_PRIVATE);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                String n = m.getName();
                // Object's methods are answered without storage: equals is identity, hashCode is
                // the identity hash, and the remaining one, toString, gives the interface name.
                if (m.getDeclaringClass() == Object.class) {
                    return n.equals("equals") ? proxy == args[0] : n.equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
                }
                // A one-argument method starting with set writes under the rest of its name, so
                // setVolume(x) writes the key Volume. A null argument encodes to null, which
                // putString treats as removing the key.
                if (n.startsWith("set") && args != null && args.length == 1) {
                    sp.edit().putString(n.substring(3), encode(args[0])).apply();
                    return null;
                }
                // Getters drop get or is, so getMute, isMute and setMute all use the key Mute. Any
                // other name is used whole.
                String prop = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : n;
                String stored = sp.getString(prop, null);
                if (stored != null) {
                    return decode(stored);
                }
                // With nothing stored, the DefaultValue JSON is decoded to the method's generic
                // return type. Without it, the zero value is returned, so primitive getters never
                // unbox null.
                KeyValueStorage.DefaultValue def = m.getAnnotation(KeyValueStorage.DefaultValue.class);
                if (def != null) {
                    return JSONDecoder.a(def.jsonValue(), m.getGenericReturnType());
                }
                return zero(m.getReturnType());
            }
        });
    }

    public KeyValueStorage.WebStorage getLocalStorage(String namespace, Context context) {
        // Each namespace has its own file, prefixed with web_storage_.
        final SharedPreferences sp = context.getSharedPreferences("web_storage_" + namespace, Context.MODE_PRIVATE);
        return new KeyValueStorage.WebStorage() {
            // Non-null only between beginTransaction and commit. Sets made in that span are
            // buffered and written together.
            private SharedPreferences.Editor editor;

            @Override
            public String get(String key) {
                return sp.getString(key, null);
            }

            @Override
            public void set(String key, String value) {
                // outside beginTransaction() the value is written at once (the voice settings set alone)
                if (editor == null) {
                    sp.edit().putString(key, value).commit();
                    return;
                }
                editor.putString(key, value);
            }

            @Override
            public void beginTransaction() {
                // Calling this again before commit replaces the editor, and the values buffered in
                // the old one are never written.
                editor = sp.edit();
            }

            @Override
            public void commit() {
                if (editor != null) {
                    editor.commit();
                    // Clearing the editor makes set write each value at once again.
                    editor = null;
                }
            }
        };
    }

    public <T> SQLiteMapper<T> getSQLiteStorage(Class<T> type, Context context) {
        // Each call makes a new mapper, and so a new SQLiteOpenHelper, for the class.
        return new TableMapper<T>(type, context);
    }

    /** Values are kept as Java serialization in Base64; strings as they are, marked by "s:". */
    static String encode(Object value) throws Exception {
        // For example, "abc" becomes "s:abc", while an Integer becomes "o:" plus the Base64 of its
        // serialized bytes. writeObject throws for a value that isn't Serializable.
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return "s:" + value;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(value);
        out.close();
        return "o:" + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    static Object decode(String text) throws Exception {
        if (text.startsWith("s:")) {
            return text.substring(2);
        }
        // Any text without the s: tag is handled as o:. The two-character tag is cut off and the
        // rest is deserialized.
        byte[] b = Base64.decode(text.substring(2), Base64.NO_WRAP);
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    static Object zero(Class<?> t) {
        // Reference types get null, and each primitive gets its zero, so an int getter with
        // nothing stored returns 0.
        if (!t.isPrimitive()) return null;
        if (t == boolean.class) return false;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == int.class) return 0;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        if (t == char.class) return (char) 0;
        // Only void.class, the one primitive left, reaches here.
        return null;
    }

    /**
     * One table per class, a column per instance field; the key is the field named id, else the
     * first field.
     */
    static class TableMapper<T> extends SQLiteOpenHelper implements SQLiteMapper<T> {
        private final Class<T> type;
        private final List<Field> fields = new ArrayList<Field>();
        private final Field keyField;
        private final String table;

        TableMapper(Class<T> type, Context context) {
            // The database file is storage_<simple name>.db at version 1, and the table has the
            // same simple name.
            super(context, "storage_" + type.getSimpleName() + ".db", null, 1);
            this.type = type;
            this.table = type.getSimpleName();
            Field key = null;
            // Walks from the class up through its superclasses and skips static, transient and
            // synthetic fields. When several classes declare id, the one found last, highest in
            // the hierarchy, is the key.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    if (f.getName().equals("id")) {
                        key = f;
                    }
                }
            }
            // Without an id field, the first collected field of the class itself is the key. A
            // class with no instance fields makes fields.get(0) throw.
            keyField = key != null ? key : fields.get(0);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is created. For example, fields id:long,
            // name:String and tags:List give CREATE TABLE Poi (id INTEGER PRIMARY KEY, name TEXT,
            // tags BLOB).
            StringBuilder sb = new StringBuilder("CREATE TABLE " + table + " (");
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                sb.append(i == 0 ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                if (f == keyField) {
                    sb.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sb.append(')').toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private static String sqlType(Class<?> t) {
            // Booleans share INTEGER with whole numbers. Any type not listed is BLOB.
            if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                    || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
                return "INTEGER";
            }
            if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
                return "REAL";
            }
            return t == String.class ? "TEXT" : "BLOB";
        }

        @Override
        public void save(final Callback<List<T>> callback, final List<T> list) {
            // The rows are saved on an AsyncTask worker, and onPostExecute reports on the main
            // thread. The first failing row stops the loop, and rows saved before it stay in the
            // table.
            new AsyncTask<Void, Void, Throwable>() {
                @Override
                protected Throwable doInBackground(Void... params) {
                    try {
                        for (T t : list) {
                            saveOrUpdate(t);
                        }
                        return null;
                    } catch (Throwable e) {
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Throwable e) {
                    if (callback == null) {
                        return;
                    }
                    if (e == null) {
                        callback.callback(list);
                    } else {
                        // A failure reaches the error method in place of the callback with the
                        // list.
                        callback.error(e, false);
                    }
                }
            }.execute();
        }

        @Override
        public synchronized T saveOrUpdate(T object) {
            ContentValues cv = new ContentValues();
            try {
                for (Field f : fields) {
                    Object v = f.get(object);
                    String n = f.getName();
                    if (v == null) {
                        cv.putNull(n);
                    } else if (v instanceof Boolean) {
                        cv.put(n, (Boolean) v ? 1 : 0);
                    } else if (v instanceof Number && !(v instanceof Float || v instanceof Double)) {
                        cv.put(n, ((Number) v).longValue());
                    } else if (v instanceof Number) {
                        cv.put(n, ((Number) v).doubleValue());
                    } else if (v instanceof String) {
                        cv.put(n, (String) v);
                    } else if (v instanceof Serializable) {
                        // Other Serializable values go in as encode's o:-tagged Base64 text.
                        cv.put(n, encode(v));
                    }
                }
            } catch (Exception e) {
                // Reflection and serialization errors are wrapped unchecked, so the catch in save
                // reports them.
                throw new IllegalStateException(e);
            }
            // CONFLICT_REPLACE deletes any row with the same key before inserting, which is what
            // makes this an update as well as a save.
            getWritableDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            return object;
        }

        @Override
        public synchronized List<T> query(String where) {
            List<T> list = new ArrayList<T>();
            // The where text is added after WHERE exactly as given, and a null or blank clause
            // selects every row.
            Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + table
                    + (where == null || where.trim().length() == 0 ? "" : " WHERE " + where), null);
            try {
                while (c.moveToNext()) {
                    list.add(read(c));
                }
            } finally {
                c.close();
            }
            return list;
        }

        @Override
        public synchronized T get(Object key) {
            // The key is bound as its String.valueOf text. SQLite applies the column's affinity,
            // so "5" still matches an INTEGER key of 5.
            Cursor c = getReadableDatabase().query(table, null, keyField.getName() + " = ?",
                    new String[] {String.valueOf(key)}, null, null, null);
            try {
                return c.moveToFirst() ? read(c) : null;
            } finally {
                c.close();
            }
        }

        private T read(Cursor c) {
            try {
                // Rows are built through the no-argument constructor, which the class must
                // declare, whatever its visibility.
                java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                T t = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    // A missing or NULL column leaves the field at the value the constructor set.
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> ft = f.getType();
                    Type gt = ft;
                    if (ft == String.class) {
                        f.set(t, c.getString(i));
                    } else if (ft == boolean.class || ft == Boolean.class) {
                        // Any nonzero stored integer reads back as true.
                        f.set(t, c.getLong(i) != 0);
                    } else if (ft == int.class || ft == Integer.class) {
                        f.set(t, (int) c.getLong(i));
                    } else if (ft == long.class || ft == Long.class) {
                        f.set(t, c.getLong(i));
                    } else if (ft == short.class || ft == Short.class) {
                        f.set(t, (short) c.getLong(i));
                    } else if (ft == byte.class || ft == Byte.class) {
                        f.set(t, (byte) c.getLong(i));
                    } else if (ft == float.class || ft == Float.class) {
                        f.set(t, (float) c.getDouble(i));
                    } else if (ft == double.class || ft == Double.class) {
                        f.set(t, c.getDouble(i));
                    } else if (gt != null) {
                        // Every other type is decoded from the stored text, the reverse of the
                        // encode call in saveOrUpdate.
                        f.set(t, decode(c.getString(i)));
                    }
                }
                return t;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
