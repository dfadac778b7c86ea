/*
 * Stores ProgramChannel reservations in the live_program_channel table of the database reached
 * through SQLiteDALBase. insertProgramChannel writes a reservation and copies the new row id back
 * into the object. getProgramChannel finds one by programme id, and deleteProgramChannel removes
 * one by row id. An object must therefore come from one of those two methods before it can be
 * deleted.
 */
package com.norvelor.live.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvelor.live.entities.ProgramChannel;
import com.zalsatec.ykds.sys.db.SQLiteDALBase;


/** DAL for live_program_channel: the programmes the user has booked. */
public class SQLiteDALProgramChannel extends SQLiteDALBase {

	public SQLiteDALProgramChannel(Context pContext) {
		super(pContext);
	}

	@Override
	public void onCreate(SQLiteDatabase pDataBase) {
		pDataBase.execSQL("CREATE TABLE IF NOT EXISTS live_program_channel("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER NOT NULL DEFAULT 0, "
				+ "pid INTEGER NOT NULL DEFAULT 0, time varchar(20) DEFAULT '', "
				+ "cname varchar(100) DEFAULT '', status INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase pDataBase, int oldVersion, int newVersion) {
		// The create statement uses IF NOT EXISTS, so an upgrade keeps the existing table and its
		// rows.
		onCreate(pDataBase);
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { "live_program_channel", "id" };
	}

	@Override
	protected Object findModel(Cursor pCursor) {
		ProgramChannel info = new ProgramChannel();
		// getColumnIndex gives -1 for a column the query lacks, so this mapping expects all six
		// columns, as SELECT * provides.
		info.setId(pCursor.getInt(pCursor.getColumnIndex("id")));
		info.setCid(pCursor.getInt(pCursor.getColumnIndex("cid")));
		info.setPid(pCursor.getInt(pCursor.getColumnIndex("pid")));
		info.setTime(pCursor.getString(pCursor.getColumnIndex("time")));
		info.setCname(pCursor.getString(pCursor.getColumnIndex("cname")));
		info.setStatus(pCursor.getInt(pCursor.getColumnIndex("status")));
		return info;
	}

	/** The stored reservation of a programme, or null. */
	public ProgramChannel getProgramChannel(int pid) {
		Cursor cursor = getDataBase().rawQuery("SELECT * FROM live_program_channel WHERE pid = ?",
				new String[] { String.valueOf(pid) });
		try {
			// Only the first row is mapped when several rows share the pid. The finally block
			// closes the cursor on both paths, including when mapping throws.
			return cursor.moveToFirst() ? (ProgramChannel) findModel(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** Stores the reservation and gives it the new row id. */
	public boolean insertProgramChannel(ProgramChannel programChannel) {
		ContentValues values = new ContentValues();
		values.put("cid", programChannel.getCid());
		values.put("pid", programChannel.getPid());
		values.put("time", programChannel.getTime());
		values.put("cname", programChannel.getCname());
		values.put("status", programChannel.getStatus());
		// insert returns the new row id, or -1 on failure; the id is cast to int for the entity.
		long id = getDataBase().insert("live_program_channel", null, values);
		// On failure the object's id stays as it was.
		if (id > 0) {
			programChannel.setId((int) id);
		}
		return id > 0;
	}

	public boolean deleteProgramChannel(ProgramChannel programChannel) {
		// Matches on the row id alone. An object whose id was never set (0) matches no row, since
		// autoincrement ids start at 1, and the method then returns false.
		return getDataBase().delete("live_program_channel", "id = ?",
				new String[] { String.valueOf(programChannel.getId()) }) > 0;
	}
}
