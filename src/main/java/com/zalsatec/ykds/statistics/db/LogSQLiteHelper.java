/*
 * Opens the log database, whose name and version come from SQLiteDateBaseConfig, and hands schema
 * creation and upgrades to SQLiteDALActionLog. SQLiteOpenHelper calls onCreate on the first open
 * and onUpgrade when the configured version rises, passing the open database each time. One
 * instance per process is built from the application context.
 */
package com.zalsatec.ykds.statistics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsatec.ykds.sys.db.SQLiteDateBaseConfig;

/**
 * 说明：按验日志数据库，表 live_actionlog 由 SQLiteDALActionLog 建立。
 */
public class LogSQLiteHelper extends SQLiteOpenHelper {

	private static LogSQLiteHelper INSTANCE;
	private Context mContext;

	private LogSQLiteHelper(Context pContext) {
		super(pContext, SQLiteDateBaseConfig.getInstance(pContext).getLogDataBaseName(), null,
				SQLiteDateBaseConfig.getInstance(pContext).getVersion());
		mContext = pContext;
	}

	/**
	 * Synchronized, so concurrent first calls build one instance; pContext must not be null.
	 */
	public synchronized static LogSQLiteHelper getInstance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new LogSQLiteHelper(pContext.getApplicationContext());
		}
		return INSTANCE;
	}

	@Override
	public void onCreate(SQLiteDatabase pDataBase) {
		newTable(pDataBase).onCreate(pDataBase);
	}

	@Override
	public void onUpgrade(SQLiteDatabase pDataBase, int pOldVersion, int pNewVersion) {
		newTable(pDataBase).onUpgrade(pDataBase, pOldVersion, pNewVersion);
	}

	private SQLiteDALActionLog newTable(SQLiteDatabase pDataBase) {
		// Gives the table object the database being created or upgraded, so it works on that open
		// handle rather than opening its own.
		SQLiteDALActionLog _table = new SQLiteDALActionLog(mContext);
		_table.setLogDataBase(pDataBase);
		return _table;
	}
}
