/*
 * Singleton open helper for the main database, with its name and version taken from the database
 * config. On create and on upgrade, it builds each table class listed by the config through
 * reflection. It hands each one the database being opened and lets it create or migrate its own
 * table, in list order.
 */
package com.zalsatec.ykds.sys.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsatec.ykds.sys.utils.Logger;

/**
 * 说明：主数据库。建表和升级交给 SQLiteDateBaseConfig.getTables() 列出的各个 DAL 类。
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static SQLiteHelper INSTANCE;
	private Context mContext;

	private SQLiteHelper(Context pContext) {
		super(pContext, SQLiteDateBaseConfig.getInstance(pContext).getDataBaseName(), null,
				SQLiteDateBaseConfig.getInstance(pContext).getVersion());
		mContext = pContext;
	}

	public synchronized static SQLiteHelper getInstance(Context pContext) {
		if (INSTANCE == null) {
			// Built from the application context, so no activity is held past its life; later
			// calls reuse this instance whatever context they pass.
			INSTANCE = new SQLiteHelper(pContext.getApplicationContext());
		}
		return INSTANCE;
	}

	@Override
	public void onCreate(SQLiteDatabase pDataBase) {
		for (String _className : SQLiteDateBaseConfig.getInstance(mContext).getTables()) {
			newTable(_className, pDataBase).onCreate(pDataBase);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase pDataBase, int pOldVersion, int pNewVersion) {
		for (String _className : SQLiteDateBaseConfig.getInstance(mContext).getTables()) {
			newTable(_className, pDataBase).onUpgrade(pDataBase, pOldVersion, pNewVersion);
		}
	}

	/**
	 * Each class name is trimmed and must name an SQLiteDALBase subclass with a public Context
	 * constructor. A new instance is made for every callback.
	 */
	private SQLiteDALBase newTable(String pClassName, SQLiteDatabase pDataBase) {
		try {
			SQLiteDALBase _table = (SQLiteDALBase) Class.forName(pClassName.trim())
					.getConstructor(Context.class).newInstance(mContext);
			_table.setDataBase(pDataBase);
			return _table;
		} catch (Exception e) {
			Logger.e("SQLiteHelper", "table class " + pClassName, e);
			throw new IllegalStateException(e);
		}
	}
}
