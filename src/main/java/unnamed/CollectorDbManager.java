/*
 * Wraps one SQLite database, opened through DatabaseHelper, and offers insert, delete, query,
 * update, raw SQL and row-count calls. Each call first runs ensureDatabase, which opens a writable
 * handle when none is open, so no separate open step is needed. Failures never propagate out of
 * these calls: they go to errorListener, if it is set, and the call returns -1, null or nothing.
 * After close the helper is gone, so later calls can no longer reopen the database.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

@SuppressLint("NewApi")
public final class CollectorDbManager {
	private final Context context;
	private DatabaseHelper openHelper;
	private final String dbName;
	private final int dbVersion;
	private DbEventListener listener;
	public ErrorLogger errorListener;
	/**
	 * Starts true and is cleared only at the end of a constructor that received a context and a
	 * non-empty name; nothing here reads it.
	 */
	public volatile boolean disabled = true;
	SQLiteDatabase database;

	public CollectorDbManager(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
		this.dbVersion = 1;
		this.listener = null;
		// With no context or an empty name the helper is never created, so every later call finds
		// no database and returns its failure value.
		if ((this.context == null) || (TextUtils.isEmpty(this.dbName))
				|| (this.dbVersion <= 0))
			return;

		if (this.openHelper == null) {
			this.openHelper = new DatabaseHelper(this.context, this.dbName,
					this.dbVersion, this, this.listener);
		}
		ensureDatabase();
		this.disabled = false;
	}

	/**
	 * Opens lazily, and opens again after the handle was closed; a failed open leaves database as
	 * it was and is only logged.
	 */
	private void ensureDatabase() {
		if (((this.database == null) || (!this.database.isOpen()))
				&& (this.openHelper != null))
			try {
				this.database = this.openHelper.getWritableDatabase();
			} catch (Throwable t) {
				if (this.errorListener != null)
					this.errorListener.logError("CollectorDBManager",
							"initDatabase", t);
			}
	}

	public final long insert(String table, ContentValues values) {
		long rsl = -1L;
		// An empty table name returns -1 at once, without touching the database.
		if (TextUtils.isEmpty(table))
			return -1L;

		ensureDatabase();
		if (this.database != null)
			try {


				// SQLiteDatabase.insert gives the new row id, or -1 when the insert fails without
				// throwing.
				rsl = this.database.insert(table, null, values);
			} catch (Throwable t) {
				if (this.errorListener != null)
					this.errorListener.logError("CollectorDBManager", "insert",
							t);
			}
		return rsl;
	}

	public final int delete(String table, String whereClause,
			String[] whereArgs) {
		int ret = -1;
		if (TextUtils.isEmpty(table))
			return -1;

		ensureDatabase();
		if (this.database != null)
			try {
				// Returns the number of rows removed; a null whereClause removes every row.
				return this.database.delete(table, whereClause,
						whereArgs);
			} catch (Throwable t) {
				if (this.errorListener != null)
					this.errorListener.logError("CollectorDBManager", "delete",
							t);
			}
		
		return ret;
	}

	public final Cursor rawQuery(String sql) {
		if (TextUtils.isEmpty(sql))
			return null;

		ensureDatabase();
		if (this.database != null)
			try {
				// The caller owns the returned cursor and must close it; null means empty SQL, no
				// database or a failed query.
				return this.database.rawQuery(sql, null);
			} catch (Throwable t) {
				if (this.errorListener != null)
					this.errorListener.logError("CollectorDBManager",
							"rawQuery", t);
			}
		
		return null;
	}

	public final synchronized int update(String table,
			ContentValues values, String whereClause) {
		
		int ret = -1;
		
		if (TextUtils.isEmpty(table))
			return -1;

		ensureDatabase();
		if (this.database != null) {
			try {
				
				// whereArgs is always null here, so any values must be written into whereClause
				// itself.
				ret = this.database.update(table, values,
						whereClause, null);
				return ret;
			} catch (Throwable t) {
				if (this.errorListener != null) {
					this.errorListener.logError("CollectorDBManager", "update",
							t);
					return ret;
				}
			}
		}

		return ret;
	}

	public final void execSql(String sql) {
		if (TextUtils.isEmpty(sql))
			return;

		ensureDatabase();
		if (this.database != null)
			try {
				this.database.execSQL(sql);
			} catch (Throwable t) {
				if (this.errorListener != null)
					this.errorListener.logError("CollectorDBManager", "execSQL",
							t);
			}
	}

	public final void execSqlWithArgs(String sql,
			Object[] bindArgs) {
		if (TextUtils.isEmpty(sql))
			return;

		ensureDatabase();
		if (this.database != null)
			try {
				this.database.execSQL(sql, bindArgs);
			} catch (Throwable t) {
				if (this.errorListener != null)
					this.errorListener.logError("CollectorDBManager",
							"execSQL2", t);
			}
	}

	public final synchronized long countRows(String table) {
		
		long ret = -1L;
		if (TextUtils.isEmpty(table))
			return -1L;

		ensureDatabase();
		if (this.database != null) {
			try {
				// The table name is joined into the SQL text, and the table needs an _id column;
				// COUNT(_id) skips rows whose _id is null.
				SQLiteStatement stmt = this.database.compileStatement(
						"SELECT COUNT(_id) FROM " + table);
				try {
					return stmt.simpleQueryForLong();
				} finally {
					// The finally block closes the compiled statement whether or not the query
					// throws.
					stmt.close();
				}
			} catch (Throwable t) {
				if (this.errorListener != null)
					this.errorListener.logError("CollectorDBManager",
							"getTableLineNums", t);
			}
		}

		return ret;
	}

	public final void close() {
		if (this.openHelper != null) {
			this.openHelper.close();
			// With openHelper null, ensureDatabase can no longer open a new handle.
			this.openHelper = null;
		}
	}
}
