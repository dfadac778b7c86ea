/*
 * Base for table-access classes. Each subclass creates and upgrades its own table and turns one
 * cursor row into an entity. This class opens the main and log databases lazily, runs raw queries
 * into lists, deletes by condition, wraps transactions and encrypts stored strings. During create
 * or upgrade, the open helpers inject the database being opened, so subclasses work on that handle
 * instead of reopening it.
 */
package com.zalsatec.ykds.sys.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.statistics.db.LogSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：数据库访问基类。子类建表/升级表，并把查询结果的每一行转为实体（findModel）。
 */
public abstract class SQLiteDALBase {

	/**
	 * Marks a stored value as encrypted. This lets encrypt skip a value that is already encrypted
	 * and lets decrypt pass plaintext through unchanged.
	 */
	private static final String CRYPT_PREFIX = "CRYPT@";

	private Context mContext;
	private SQLiteDatabase mDataBase;
	private SQLiteDatabase mLogDataBase;

	public SQLiteDALBase(Context pContext) {
		mContext = pContext;
	}

	public abstract void onCreate(SQLiteDatabase pDataBase);

	public abstract void onUpgrade(SQLiteDatabase pDataBase, int pOldVersion, int pNewVersion);

	/** 返回 {表名, 主键列} */
	protected abstract String[] getTableNameAndPK();

	protected abstract Object findModel(Cursor pCursor);

	protected Context getContext() {
		return mContext;
	}

	public SQLiteDatabase getDataBase() {
		// Opened at most once per instance. When a helper has injected the database during create
		// or upgrade, that handle is used and no open happens here.
		if (mDataBase == null) {
			mDataBase = SQLiteHelper.getInstance(mContext).getWritableDatabase();
		}
		return mDataBase;
	}

	public SQLiteDatabase getLogDataBase() {
		if (mLogDataBase == null) {
			mLogDataBase = LogSQLiteHelper.getInstance(mContext).getWritableDatabase();
		}
		return mLogDataBase;
	}

	/** 建表/升级时由 SQLiteHelper 传入正在打开的库，避免递归打开 */
	void setDataBase(SQLiteDatabase pDataBase) {
		mDataBase = pDataBase;
	}

	/** 建表/升级时由 LogSQLiteHelper 传入正在打开的日志库 */
	public void setLogDataBase(SQLiteDatabase pDataBase) {
		mLogDataBase = pDataBase;
	}

	/**
	 * Runs the text as-is with no bound arguments; the caller owns the returned cursor and must
	 * close it.
	 */
	public Cursor execSql(String pSqlText) {
		return getDataBase().rawQuery(pSqlText, null);
	}

	@SuppressWarnings("unchecked")
	protected <T> List<T> getList(String pSqlText) {
		List<T> _list = new ArrayList<T>();
		Cursor _cursor = execSql(pSqlText);
		try {
			// Each row goes through the subclass's findModel, and the finally closes the cursor
			// even if findModel throws. The cast is unchecked, so a wrong T fails only where the
			// caller reads an element.
			while (_cursor.moveToNext()) {
				_list.add((T) findModel(_cursor));
			}
		} finally {
			_cursor.close();
		}
		return _list;
	}

	/** pCondition 接在 " 1=1 " 之后，须以 " and " 等连接词开头 */
	protected boolean delete(String pTableName, String pCondition) {
		// Example: pCondition " and id=5" gives the where clause " 1=1  and id=5", while an empty
		// condition deletes every row. The result is true whenever delete returns, including when
		// no row matched.
		return getDataBase().delete(pTableName, " 1=1 " + pCondition, null) >= 0;
	}

	/**
	 * The three transaction methods act on the same cached handle and must be paired. Calling end
	 * without setTransactionSuccessful rolls the work back.
	 */
	public void beginTransaction() {
		getDataBase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getDataBase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getDataBase().endTransaction();
	}

	/** 加密后加 "CRYPT@" 前缀；已加密的值原样返回 */
	public static String encrypt(String pValue) {
		if (pValue == null || pValue.startsWith(CRYPT_PREFIX)) {
			return pValue;
		}
		// Line breaks are removed from the cipher text so the stored value stays on one line; null
		// comes back as null.
		return CRYPT_PREFIX + AES.aesEncrypt2(pValue).replace("\r", "").replace("\n", "");
	}

	/** 只解密带 "CRYPT@" 前缀的值，明文原样返回 */
	public static String decrypt(String pValue) {
		if (pValue == null || !pValue.startsWith(CRYPT_PREFIX)) {
			return pValue;
		}
		// The prefix is cut off, the rest is Base64-decoded, and the bytes are passed to the AES
		// helper.
		return AES.aesDecrypt2(Base64.decode(pValue.substring(CRYPT_PREFIX.length()), Base64.DEFAULT));
	}
}
