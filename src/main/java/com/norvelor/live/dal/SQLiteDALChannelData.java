/*
 * Keeps ChannelInfo objects in the live_channel table of the SQLite database reached through
 * SQLiteDALBase. saveOrUpdate writes every stored field, keyed by the channel's server id in
 * channel_id rather than by the autoincrement row id. findObject reads rows back with any column
 * list and an appended condition, and findModel turns each row into a ChannelInfo. The getInt and
 * getString helpers let a narrow column list map without failing.
 */
package com.norvelor.live.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvelor.live.entities.ChannelInfo;
import com.zalsatec.ykds.sys.db.SQLiteDALBase;

import java.util.List;

/**
 * DAL for live_channel: the channels of the chosen area and provider (system ones have
 * custom_type 0, the user's own 1); "recent" holds when a channel was last switched to.
 */
public class SQLiteDALChannelData extends SQLiteDALBase {
	/**
	 * Table name shared by the create statement, the base-class table/key pair, the query and both
	 * writes.
	 */
	private static final String TABLE = "live_channel";

	public SQLiteDALChannelData(Context pContext) {
		super(pContext);
	}

	@Override
	public void onCreate(SQLiteDatabase pDataBase) {
		// IF NOT EXISTS makes this statement harmless to repeat, which onUpgrade relies on; id is
		// the local row key, while channel_id holds the channel's own id.
		pDataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER NOT NULL DEFAULT 0, "
				+ "pid INTEGER NOT NULL DEFAULT 0, name varchar(100) DEFAULT '', alias varchar(200) DEFAULT '', "
				+ "icon varchar(300) DEFAULT '', control INTEGER NOT NULL DEFAULT 0, area_id INTEGER NOT NULL DEFAULT 0, "
				+ "custom_type INTEGER NOT NULL DEFAULT 0, provider varchar(100) DEFAULT '', "
				+ "is_hd INTEGER NOT NULL DEFAULT 0, play_url varchar(300) DEFAULT '', recent INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase pDataBase, int oldVersion, int newVersion) {
		// Re-running the create statement leaves an existing live_channel table and its rows as
		// they are; it creates the table only when it is absent.
		onCreate(pDataBase);
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { TABLE, "id" };
	}

	@Override
	protected Object findModel(Cursor pCursor) {
		ChannelInfo info = new ChannelInfo();
		// The entity's id comes from channel_id, not from the row id, so it matches the key
		// saveOrUpdate looks rows up by.
		info.setId(getInt(pCursor, "channel_id"));
		info.setPid(getInt(pCursor, "pid"));
		info.setName(getString(pCursor, "name"));
		info.setAlias(getString(pCursor, "alias"));
		info.setIcon(getString(pCursor, "icon"));
		info.setControl(getInt(pCursor, "control"));
		info.setAreaId(getInt(pCursor, "area_id"));
		info.setCustomType(getInt(pCursor, "custom_type"));
		info.setProvider(getString(pCursor, "provider"));
		// Only a stored 1 counts as HD; 0 or any other number gives false.
		info.setHd(getInt(pCursor, "is_hd") == 1);
		info.setAnd_play_url(getString(pCursor, "play_url"));
		info.setRecent(getInt(pCursor, "recent"));
		return info;
	}

	/**
	 * A column left out of the SELECT has index -1, and this yields 0 for it instead of failing;
	 * for example, findObject("name, icon", null) gives channels whose id, pid and recent are all
	 * 0.
	 */
	private static int getInt(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getInt(index);
	}

	/**
	 * Works like getInt for text columns, but a missing column yields null rather than an empty
	 * string.
	 */
	private static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getString(index);
	}

	/**
	 * Channels matching pCondition, which follows "where 1=1" and so starts with a connector,
	 * e.g. " and channel_id = 5".
	 */
	public List<ChannelInfo> findObject(String pColumns, String pCondition) {
		// A null condition leaves just "where 1=1", which returns every row.
		String sql = "SELECT " + pColumns + " FROM " + TABLE + " where 1=1 " + (pCondition == null ? "" : pCondition);
		return getList(sql);
	}

	/** Inserts the channel, or updates the row with the same channel id. */
	public boolean saveOrUpdate(ChannelInfo info) {
		ContentValues values = new ContentValues();
		values.put("channel_id", info.getId());
		values.put("pid", info.getPid());
		values.put("name", info.getName());
		values.put("alias", info.getAlias());
		values.put("icon", info.getIcon());
		values.put("control", info.getControl());
		values.put("area_id", info.getAreaId());
		values.put("custom_type", info.getCustomType());
		values.put("provider", info.getProvider());
		values.put("is_hd", info.isHd() ? 1 : 0);
		values.put("play_url", info.getAnd_play_url());
		values.put("recent", info.getRecent());
		String[] args = new String[] { String.valueOf(info.getId()) };
		// update returns how many rows matched channel_id. Any match means the data is written and
		// no insert follows, and every row sharing that channel id gets the same values.
		if (getDataBase().update(TABLE, values, "channel_id = ?", args) > 0) {
			return true;
		}
		// Reached only when no row has this channel id; insert returns -1 on failure, so the
		// result is false then.
		return getDataBase().insert(TABLE, null, values) > 0;
	}
}
