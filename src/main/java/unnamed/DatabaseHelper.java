package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

	private final Context context;
	private final String databaseName;
	private final int version;
	private DbEventListener handler;
	private CollectorDbManager session;

	/**
	 * <br>
	 * Constructor<br>
	 * 
	 * @param context
	 * @param databaseFilename
	 * @param version
	 * @param session
	 * @param handler
	 */
	protected DatabaseHelper(Context context, String databaseFilename, int version,
			CollectorDbManager session, DbEventListener handler) {
		super(context, databaseFilename, null,
				version);

		this.context = context;
		this.databaseName = databaseFilename;
		this.version = version;
		this.handler = handler;
		this.session = session;
	}

	/**
	 * No schema is created for a new database file.
	 */
	/** The database of the local messages (DBManager): one row per category. */
	public DatabaseHelper(Context context) {
		this(context, MESSAGES_DB, 1, null, null);
	}

	static final String MESSAGES_DB = "local_messages.db";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the messages database has a table of its own; the collector's needs nothing here.
		if (MESSAGES_DB.equals(databaseName)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS messages (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " category TEXT UNIQUE, version TEXT, json TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Acts only on a real upgrade and only when both session and handler were given. Otherwise
		// the upgrade runs no changes.
		if (newVersion > oldVersion && db != null) {
			if (session == null || handler == null) {
				return;
			}
			
			// The session gets the open database before the transaction starts. The transaction
			// holds no statements, so the commit changes nothing.
			session.database = db;
			db.beginTransaction();

			try {
				db.setTransactionSuccessful();
			} catch (Exception e) {
				return;
			} finally {
				db.endTransaction();
			}
		}
	}
}
