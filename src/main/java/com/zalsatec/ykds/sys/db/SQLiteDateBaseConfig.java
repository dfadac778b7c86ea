/*
 * Keeps the names of the main and log databases in one shared instance, and reads the database
 * version and the list of DAL class names from app resources. The first getInstance call fixes the
 * Context, and the version and table methods read through it.
 */
package com.zalsatec.ykds.sys.db;

import android.content.Context;

import com.suncamgle.live.R;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;

/**
 * 说明：获取数据库相关配置
 * 
 */
public class SQLiteDateBaseConfig {

	// 单例
	private static SQLiteDateBaseConfig INSTANCE;
	/**
	 * Static and set only when the instance is first created; contexts passed on later calls are
	 * ignored.
	 */
	private static Context mContext;
	// 数据库名称
	private String DATABASE_NAME = "BlueToothDataBase";
	private String LOG_DATABASE_NAME = "BlueToothLogDataBase";

	private SQLiteDateBaseConfig() {
	}

	/**
	 * synchronized so that two threads calling at the same time cannot create two instances.
	 */
	public synchronized static SQLiteDateBaseConfig getInstance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new SQLiteDateBaseConfig();
			mContext = pContext;
		}
		return INSTANCE;
	}

	public String getDataBaseName() {
		return DATABASE_NAME;
	}

	public String getLogDataBaseName() {
		return LOG_DATABASE_NAME;
	}

	/**
	 * The instance is shared, so a new name is seen by every later caller of the getter.
	 */
	public void setDataBaseName(String dbName) {
		this.DATABASE_NAME = dbName;
	}

	public void setLogDataBaseName(String logDbName) {
		this.LOG_DATABASE_NAME = logDbName;
	}

	public int getVersion() {
		// Integer.parseInt throws NumberFormatException if the resource string is not an integer.
		return Integer.parseInt(mContext
				.getString(R.string.app_database_version));
	}

	/**
	 * Returns the base array's names first, then the custom array's, keeping duplicates.
	 */
	public ArrayList<String> getTables() {
		ArrayList<String> _ArrayList = new ArrayList<String>();

		String[] _SQLiteDALClassName = mContext.getResources()
				.getStringArray(R.array.yk_ctrl_SQLiteDALClassName);

		String[] _cust_SQLiteDALClassName = mContext.getResources().getStringArray(
				R.array.yk_ctrl_cust_SQLiteDALClassName);

		for (int i = 0; i < _SQLiteDALClassName.length; i++) {
			_ArrayList.add(_SQLiteDALClassName[i]);
			Logger.e("FUCK", _SQLiteDALClassName[i]);
		}
		for (int i = 0; i < _cust_SQLiteDALClassName.length; i++) {
			_ArrayList.add(_cust_SQLiteDALClassName[i]);
			Logger.e("FUCK", _cust_SQLiteDALClassName[i]);
		}

		return _ArrayList;
	}
}
