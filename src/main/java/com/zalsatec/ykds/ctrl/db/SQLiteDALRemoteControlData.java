/*
 * Stores infrared remote-control key codes in the SQLite table live_control_data, one row per
 * device key, through the table-name and row-mapping hooks of SQLiteDALBase. Writes go through
 * createParms, which encrypts the code text into c_value_new and leaves the old BLOB column empty.
 * Reads map each row through findModel, which decrypts that column back. onUpgrade brings older
 * schemas forward, including a one-time copy of BLOB codes into text, and deletions can be by raw
 * condition, by device, all rows, or driven by LitePal StudyKey records.
 */
package com.zalsatec.ykds.ctrl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.StudyKey;
import com.zalsatec.ykds.sys.db.SQLiteDALBase;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 红外数据
 *
 * @see RemoteControlData
 */
public class SQLiteDALRemoteControlData extends
		SQLiteDALBase {

	/**
	 * Used both by the SQL built here and by getTableNameAndPK, so every query and update names
	 * the same table.
	 */
	private String TABLE_NAME = "live_control_data";

	public SQLiteDALRemoteControlData(Context pContext) {
		super(pContext);
	}

	@Override
	public void onCreate(SQLiteDatabase pDataBase) {
		String sqlCreate = "\t CREATE  TABLE " + TABLE_NAME + "( ";

		// This column list is the current schema; the ALTER steps in onUpgrade bring older tables
		// to the same columns, so a new column has to be added in both places.
		pDataBase
				.execSQL(sqlCreate
						+ "\t [id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL\t ,[c_key] varchar(45) NOT NULL\t ,[c_value] BLOB NOT NULL\t ,[c_value_new] TEXT \t ,[type]  varchar(10)  DEFAULT '1' \t ,[device_id] varchar(32) NOT NULL DEFAULT '0' \t ,[c_key_name] varchar(45) \t ,[algorithm_type] INTEGER NOT NULL DEFAULT '-1' \t ,[filter] TEXT \t);");
		initDefaultData(pDataBase);
	}

	private void initDefaultData(SQLiteDatabase pDataBase) {

	}

	// 数据库升级时执行
	@Override
	public void onUpgrade(SQLiteDatabase pDataBase, int oldVersion,
			int newVersion) {
		String sql;
		// No case ends with break, so starting at oldVersion every later step also runs; for
		// example oldVersion 4 adds c_key_name, then algorithm_type, then filter.
		switch (oldVersion) {
			case 1:
			case 2: {
				// The key renames, the new column and the value copy commit together; an exception
				// is only logged, endTransaction then rolls all of them back, and the later cases
				// still run.
				pDataBase.beginTransaction();
				try {
					// 修改按键
					String sql_voladd = "update "
							+ TABLE_NAME
							+ " set c_key='vol+' where c_key='" + "\uFEFF" + "val+' or c_key='"
							+ "\uFEFF\uFEFF" + "val_add' ";
					pDataBase.execSQL(sql_voladd);

					String sql_volsub = "update " + TABLE_NAME
							+ " set c_key='vol-' where c_key='" + "\uFEFF\uFEFF"
							+ "val_sub' ";
					pDataBase.execSQL(sql_volsub);

					String sql_chadd = "update " + TABLE_NAME
							+ " set c_key='ch+' where c_key='" + "\uFEFF\uFEFF\uFEFF"
							+ "channel_add' ";
					pDataBase.execSQL(sql_chadd);

					String sql_chsub = "update " + TABLE_NAME
							+ " set c_key='ch-' where c_key='" + "\uFEFF\uFEFF\uFEFF"
							+ "channel_sub' ";
					pDataBase.execSQL(sql_chsub);

					// The column has to exist before updateDataValue writes into it.
					String sql_alter = "alter table " + TABLE_NAME + " add column  c_value_new TEXT ";
					pDataBase.execSQL(sql_alter);

					updateDataValue(pDataBase);

					String sql_back = "update " + TABLE_NAME + " set c_key='back' where c_key='"
							+ "\uFEFF\uFEFF\uFEFF" + "cancel' ";
					pDataBase.execSQL(sql_back);
					pDataBase.setTransactionSuccessful();
				} catch (Exception ex) {
					Logger.e("SQLiteDALRemoteControlData", ex.getMessage() + "");
				} finally {
					pDataBase.endTransaction();
				}
			}
			// Rows whose type holds the legacy marker are reset to the default type '1'.
			case 3:sql = "update "+ TABLE_NAME +" set type='1' where type='" +"\uFEFF" +"L' ";
			pDataBase.execSQL(sql);
			case 4:
			case 5: {
				// 增加中文名
				sql = "alter  TABLE "+ TABLE_NAME +" ADD COLUMN "+ "c_key_name VARCHAR(32) " + "DEFAULT '' ";
				pDataBase.execSQL(sql);
			}
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13: {
				// 增加算法 中继
				sql = "alter table " + TABLE_NAME + " add column  algorithm_type INTEGER NOT NULL DEFAULT -1 ";
				pDataBase.execSQL(sql);
			}
			case 18:
			case 19:
			case 20: {
				// 增加过滤
				sql = "alter  TABLE "+ TABLE_NAME +" ADD COLUMN "+ "filter text DEFAULT  0 ";
				pDataBase.execSQL(sql);
			}
		}

	}

	/**
	 * 将旧的 BLOB 值转换为文本写入 c_value_new
	 *
	 * @param pDataBase
	 */
	private void updateDataValue(SQLiteDatabase pDataBase) {

		// Reads every row's id and BLOB, converts the bytes with Utility.byte2Str and writes the
		// text into that row's c_value_new; one ContentValues is reused because it only ever holds
		// that single key.
		Cursor pCursor = pDataBase.query(TABLE_NAME, new String[] { "id", "c_value" }, null, null, null,
		                                 null, null);
		if (pCursor != null) {
			try {
			ContentValues _ContentValues = new ContentValues();
			while (pCursor.moveToNext()) {
				int dataId = pCursor.getInt(pCursor.getColumnIndex("id"));

				byte[] oldValue = pCursor.getBlob(pCursor.getColumnIndex("c_value"));

				String pCondition = " id = " + dataId;

				_ContentValues.put("c_value_new", Utility.byte2Str(oldValue));
				pDataBase.update(this.getTableNameAndPK()[0], _ContentValues, pCondition, null);
			}
			} finally {
				pCursor.close();
			}

		}

	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { TABLE_NAME, "id" };
	}

	@Override
	protected Object findModel(Cursor pCursor) {
		RemoteControlData _remoteControlData = new RemoteControlData();

		_remoteControlData.setRcdId(pCursor.getInt(pCursor.getColumnIndex("id")));
		String type = pCursor.getString(pCursor.getColumnIndex("type"));
		_remoteControlData.setRcdType(type);

		// Only the text column is read; c_value is ignored because writes leave it empty.
		String value = pCursor.getString(pCursor.getColumnIndex("c_value_new"));
		_remoteControlData.setRcdValue(SQLiteDALRemoteControl.decrypt(value));
		_remoteControlData.setRcdKey(pCursor.getString(pCursor.getColumnIndex("c_key")));
		_remoteControlData.setRcDeviceId(pCursor.getString(pCursor.getColumnIndex("device_id")));
		_remoteControlData.setFilter(pCursor.getString(pCursor.getColumnIndex("filter")));
		_remoteControlData.setRcdKeyName(pCursor.getString(pCursor.getColumnIndex("c_key_name")));
		_remoteControlData.setAlgorithmType(pCursor.getInt(pCursor.getColumnIndex("algorithm_type")));
		return _remoteControlData;
	}

	public ContentValues createParms(RemoteControlData pInfo) {
		ContentValues _contentValues = new ContentValues();
		_contentValues.put("c_key", pInfo.getRcdKey());
		// c_value is NOT NULL in the schema, so it gets an empty string while the code itself goes
		// into c_value_new.
		_contentValues.put("c_value", "");

		String value = pInfo.getRcdValue();
		// A missing or empty value is stored as an empty string without passing through encrypt.
		if (Utility.isEmpty(value)) {
			value = "";
			_contentValues.put("c_value_new", value);
		} else {
			_contentValues.put("c_value_new", encrypt(value));
		}
		_contentValues.put("type", pInfo.getRcdType());
		_contentValues.put("filter", pInfo.getFilter());
		_contentValues.put("device_id",pInfo.getRcDeviceId());
		_contentValues.put("c_key_name", pInfo.getRcdKeyName());// 名称
		_contentValues.put("algorithm_type", pInfo.getAlgorithmType());

		return _contentValues;
	}

	// 清空 c_value_new 的参数
	public ContentValues createParmsUpdateUpload() {
		ContentValues _contentValues = new ContentValues();
		_contentValues.put("c_value_new", "");
		return _contentValues;
	}

	public boolean insertRemoteControlData(RemoteControlData pRemoteControlData) {
		ContentValues _ContentValues = this.createParms(pRemoteControlData);
		// insert returns -1 on failure, so the model then gets id -1 and the method returns false.
		long _NewID = this.getDataBase().insert(this.getTableNameAndPK()[0], null, _ContentValues);
		pRemoteControlData.setRcdId((int) _NewID);
		return (_NewID > 0);

	}

	public boolean deleteRemoteControlData(String pCondition) {

		// pCondition is a raw where clause, used as given.
		return this.delete(this.getTableNameAndPK()[0], pCondition);
	}

	/**
	 * 删除学习码
	 * 
	 * @param did
	 *            设备id
	 * @return boolean
	 */
	public boolean deleteCtrl(String did) {
		return getDataBase().delete(TABLE_NAME, "device_id = ?", new String[] { did }) > 0;
	}

	/**
	 * 删除全部学习码
	 *
	 * @return boolean
	 */
	public boolean deleteAll() {
		// AUTOINCREMENT ids start at 1, so id > 0 matches every row; the result is false when the
		// table was already empty.
		return getDataBase().delete(TABLE_NAME, "id > ?", new String[]{"0"}) > 0;
	}

	/**
	 * 按条件更新
	 * 
	 * @param pCondition
	 *            例如 id = 2
	 * @param pRemoteControlData
	 */
	public boolean updateRemoteControlData(String pCondition, RemoteControlData pRemoteControlData) {

		ContentValues _ContentValues = this.createParms(pRemoteControlData);
		return this.getDataBase().update(this.getTableNameAndPK()[0], _ContentValues, pCondition, null) > 0;
	}

	
	/**
	 * 按条件更新
	 * @param pCondition
	 * @param cv
	 */
	 public Boolean updateRemoteControlData(String pCondition,ContentValues cv){	
		 // cv is written as given with no encryption, for example the values from
		 // createParmsUpdateUpload, which blank c_value_new.
		 return getDataBase().update(TABLE_NAME, cv, pCondition, null)>0;
	 }

	/**
	 * @param pCondition
	 *            例如 id = 2
	 */
	public List<RemoteControlData> getRemoteControlData(String pCondition) {

		// pCondition is appended verbatim, so "id = 2" gives SELECT * FROM live_control_data where
		// id = 2; a null or empty condition returns every row.
		String _SqlText = "SELECT * FROM " + TABLE_NAME;

		if (!Utility.isEmpty(pCondition)) {
			_SqlText = _SqlText + " where " + pCondition;
		}
		// findModel already decrypts each value.
		List<RemoteControlData> data = this.getList(_SqlText);
        return data;
	}


	public void deleteKeyDateByTime(String id,long time){
		// Loads all StudyKey records; for each one on this device whose s_time is later than time,
		// deletes this table's rows with that device and key, then deletes the StudyKey record
		// itself.
		List<StudyKey> keys = DataSupport.findAll(StudyKey.class);
		if (keys != null && keys.size() > 0) {
			for (StudyKey studyKey : keys) {
				if (studyKey.getDevice_id().equals(id)&&studyKey.getS_time()>time){
					getDataBase().delete(TABLE_NAME, "device_id = ? and c_key = ?", new String[]{id, studyKey.getKey()});
					DataSupport.delete(StudyKey.class, studyKey.getId());
				}
			}
		}

	}
}
