/*
 * Stores user-defined remote controls as rows of the SQLite table live_device and converts between
 * those rows and RemoteControl objects. onCreate builds the whole current schema at once, while
 * onUpgrade brings an older table forward by adding columns step by step. findModel reads one
 * cursor row into a RemoteControl, and createParms turns one back into ContentValues for the
 * inserts and the object-based update. Remotes whose version field is 2 also keep their key list
 * as JSON in the rccommand column, decoded on read and encoded on write. Several methods take
 * caller-written SQL condition strings.
 */
package com.zalsatec.ykds.ctrl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.airv2.RcCommand;
import com.zalsatec.ykds.sys.db.SQLiteDALBase;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/*******************************************************************************
 * 描述: 手机自定义遥控器表数据库访问类
 *******************************************************************************/
public class SQLiteDALRemoteControl extends SQLiteDALBase {

    /**
     * Table setup and database access are left to SQLiteDALBase; this class supplies the schema,
     * the upgrade steps and the row mapping.
     */
    public SQLiteDALRemoteControl(Context pContext) {
        super(pContext);
    }

    @Override
    public void onCreate(SQLiteDatabase pDataBase) {
        // Runs only for a fresh database, so it must already hold every column that onUpgrade adds
        // one step at a time. A new column has to be added both here and as a new upgrade case, or
        // fresh and upgraded installs end up with different tables.
        StringBuilder _TableScript = new StringBuilder();
        _TableScript.append("\t CREATE  TABLE live_device( ");
        _TableScript.append("    [id]  INTEGER  PRIMARY KEY AUTOINCREMENT ");
        _TableScript.append("   ,[device_id] [varchar(32)] NOT NULL DEFAULT '' ");
        _TableScript.append("\t ,[show_name] varchar(125) NOT NULL");
        _TableScript.append("\t ,[cn_name] varchar(100) NOT NULL");
        _TableScript.append("\t ,[en_name] VARCHAR(100)  ");
        _TableScript.append("   ,[device_name] VARCHAR(20) ");
        _TableScript.append("\t ,[device_model] VARCHAR(20) ");
        _TableScript.append("\t ,[device_type]  VARCHAR(45) ");
        _TableScript.append("\t ,[control_model] VARCHAR(20)");
        _TableScript.append("\t ,[device_desc] VARCHAR(50) ");
        _TableScript.append("\t ,[uid] integer NULL DEFAULT 0  ");
        _TableScript.append("\t ,[remote_id] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[be_rc_type] INTEGER  DEFAULT 1 ");
        _TableScript.append("\t ,[server_deviceid] varchar(32) DEFAULT '' ");
        _TableScript.append("\t ,[source] varchar(1) DEFAULT 'Y' ");
        _TableScript.append("\t ,[conn_type] text DEFAULT '' ");
        _TableScript.append("\t ,[device_addr] text DEFAULT '' ");
        _TableScript.append("\t ,[interval_time] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[provider_id] text DEFAULT '' ");
        _TableScript.append("\t ,[v] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[codeset] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[zip] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[shared_link] text DEFAULT ''  ");
        _TableScript.append("\t ,[encode] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[ui] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[one] text DEFAULT ''  ");
        _TableScript.append("\t ,[zero] text DEFAULT ''  ");
        _TableScript.append("\t ,[rccommand] text DEFAULT ''  ");
        _TableScript.append("\t ,[del] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[cloud_did] text DEFAULT ''  ");
        _TableScript.append("\t ,[rc_command_type] text DEFAULT ''  ");
        _TableScript.append("\t ,[study_id] text DEFAULT ''  ");
        _TableScript.append("\t ,[room_name] text DEFAULT ''  ");
        _TableScript.append("\t ,[is_switch] text DEFAULT ''  ");
        _TableScript.append("\t ,[user_id] text DEFAULT ''  ");
        _TableScript.append("\t ,[wifi_version] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[position] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[room_id] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[bid] INTEGER  DEFAULT 0 ");
        _TableScript.append("\t ,[sub_type] text DEFAULT ''  ");
        _TableScript.append("\t ,[order_no] INTEGER DEFAULT ''  ");
        _TableScript.append("\t )");
        pDataBase.execSQL(_TableScript.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase pDataBase, int pOldVersion, int pNewVersion) {
        // The cases have no break until the last one, so execution starts at the old version's
        // case and falls through every later step. For example, an old version of 11 adds v,
        // codeset, zip, shared_link and encode, then the case 12, 15, 16 and 17 columns, and stops
        // at the break after order_no.
        int VERSION = pOldVersion;//upgrage db
        switch (VERSION){
            case 1:
            case 2:
            case 3:
                // Versions 1 to 3 all lack server_deviceid, so they share this single step.
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN server_deviceid VARCHAR(32) DEFAULT '' ");
            case 4:
                // The table is rebuilt by creating a copy, moving the rows into it, dropping the
                // original and renaming the copy, because SQLite's ALTER TABLE cannot change the
                // definition of an existing column. id is missing from the copy's column list, so
                // AUTOINCREMENT gives the copied rows new id values.
                pDataBase.execSQL("CREATE TABLE [live_device_tmp] ( [id]  INTEGER  PRIMARY KEY AUTOINCREMENT, [device_id] [varchar(32)] NOT NULL DEFAULT '', [show_name] [varchar(125)] NOT NULL, [cn_name] [varchar(100)] NOT NULL, [en_name] [VARCHAR(100)], [device_name] [VARCHAR(20)], [device_model] [VARCHAR(20)], [device_type] [VARCHAR(45)], [control_model] [VARCHAR(20)], [device_desc] [VARCHAR(50)], [uid] integer DEFAULT 0,  [remote_id] INTEGER DEFAULT 0,[be_rc_type] INTEGER DEFAULT 2,[server_deviceid] VARCHAR(32) DEFAULT '' ) ");
                // Only the thirteen columns that exist at this step are copied; the columns added
                // later are created by the cases that follow.
                pDataBase.execSQL("insert into live_device_tmp(device_id,show_name,cn_name,en_name,device_name,device_model,device_type,control_model,device_desc,uid,remote_id,be_rc_type,server_deviceid) select device_id,show_name,cn_name,en_name,device_name,device_model,device_type,control_model,device_desc,uid,remote_id,be_rc_type,server_deviceid from live_device");
                pDataBase.execSQL("drop table live_device");
                pDataBase.execSQL("alter table live_device_tmp rename to live_device");
                ////加入新字段
            case 5:
            case 6:
                // From this point on, every step only appends columns, so each older version takes
                // the same additions in the same order.
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN source VARCHAR(1) DEFAULT 'Y' ");
            case 7:
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN conn_type text DEFAULT '' ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN device_addr text DEFAULT '' ");
            case 8:
            case 9:
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN interval_time INTEGER DEFAULT 0 ");
            case 10:
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN provider_id text DEFAULT '' ");
            case 11:
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN v INTEGER DEFAULT  0 ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN codeset INTEGER DEFAULT  0 ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN zip INTEGER DEFAULT  0 ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN shared_link text DEFAULT '' ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN encode INTEGER DEFAULT  0 ");
            case 12:
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN ui INTEGER DEFAULT  0 ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN one text DEFAULT '' ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN zero text DEFAULT  0 ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN rccommand text DEFAULT '' ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN del INTEGER DEFAULT 0 ");
            // This block adds ten columns at once, including position. findModel and createParms
            // both read and write these columns inside a try block.
            case 15:
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN cloud_did text DEFAULT  '' ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN rc_command_type text DEFAULT '' ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN study_id text DEFAULT '' ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN wifi_version INTEGER DEFAULT 0 ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN position INTEGER DEFAULT 0 ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN user_id text DEFAULT  '' ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN room_name text DEFAULT  '' ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN room_id INTEGER DEFAULT 0 ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN bid INTEGER DEFAULT 0 ");
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN is_switch text DEFAULT  0 ");
            case 16:
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN sub_type text DEFAULT  0 ");
            case 17:
                // order_no is the last column added, and the break ends the fall-through chain.
                pDataBase.execSQL("alter  TABLE "+this.TABLENAME+" ADD COLUMN order_no INTEGER DEFAULT  0 ");
                break;
            default:
                break;
        }
    }

    @Override
    protected String[] getTableNameAndPK() {
        // Index 0 is the table name that the insert, update and delete helpers use; index 1 names
        // device_id as the key column for the base class.
        return new String[]{"live_device", "device_id"};
    }
    @Override
    protected Object findModel(Cursor pCursor) {
        // Stays null and is returned as null when Utility.isEmpty reports the cursor as empty.
        RemoteControl _RemoteControl = null;
        if (!Utility.isEmpty(pCursor)) {
            _RemoteControl = new RemoteControl();
            // Columns are looked up by name, so their order in the table does not matter. All of
            // these columns exist from version 12 onward.
            _RemoteControl.setId(pCursor.getInt(pCursor.getColumnIndex("id")));
            _RemoteControl.setRcId(pCursor.getString(pCursor.getColumnIndex("device_id")));
            _RemoteControl.setServerId(pCursor.getString(pCursor.getColumnIndex("server_deviceid")));
            _RemoteControl.setRcName(pCursor.getString(pCursor.getColumnIndex("show_name")));
            _RemoteControl.setRcNameCH(pCursor.getString(pCursor.getColumnIndex("cn_name")));
            _RemoteControl.setRcNameEN(pCursor.getString(pCursor.getColumnIndex("en_name")));
            _RemoteControl.setRcSBName(pCursor.getString(pCursor.getColumnIndex("device_name")));
            _RemoteControl.setRcSBModel(pCursor.getString(pCursor.getColumnIndex("control_model")));
            _RemoteControl.setRcSBType(pCursor.getString(pCursor.getColumnIndex("device_type")));
            _RemoteControl.setRcModel(pCursor.getString(pCursor.getColumnIndex("device_model")));
            _RemoteControl.setRcDescription(pCursor.getString(pCursor.getColumnIndex("device_desc")));
            _RemoteControl.setRcUserID(pCursor.getInt(pCursor.getColumnIndex("uid")));
            _RemoteControl.setRcRemoteId(pCursor.getInt(pCursor.getColumnIndex("remote_id")));
            _RemoteControl.setRcType(pCursor.getInt(pCursor.getColumnIndex("be_rc_type")));
            _RemoteControl.setSource(pCursor.getString(pCursor.getColumnIndex("source")));
            _RemoteControl.setConnType(pCursor.getString(pCursor.getColumnIndex("conn_type")));
            _RemoteControl.setDeviceAddr(pCursor.getString(pCursor.getColumnIndex("device_addr")));
            _RemoteControl.setIntervalTime(pCursor.getInt(pCursor.getColumnIndex("interval_time")));
            _RemoteControl.setProvider(pCursor.getString(pCursor.getColumnIndex("provider_id")));
            _RemoteControl.setCodeset(pCursor.getInt(pCursor.getColumnIndex("codeset")));
            _RemoteControl.setVersion(pCursor.getInt(pCursor.getColumnIndex("v")));
            _RemoteControl.setZip(pCursor.getInt(pCursor.getColumnIndex("zip")));
            _RemoteControl.setSharedLink(pCursor.getString(pCursor.getColumnIndex("shared_link")));
            _RemoteControl.setEncode(pCursor.getInt(pCursor.getColumnIndex("encode")));
            _RemoteControl.setUi(pCursor.getInt(pCursor.getColumnIndex("ui")));
            _RemoteControl.setZero(pCursor.getString(pCursor.getColumnIndex("zero")));
            _RemoteControl.setOne(pCursor.getString(pCursor.getColumnIndex("one")));
            _RemoteControl.setDelete(pCursor.getInt(pCursor.getColumnIndex("del")));
            // Keys start empty and are replaced below only for version 2 rows, so other rows never
            // try to parse rccommand.
            _RemoteControl.setKeys("");
            try{
                _RemoteControl.setCloud_id(pCursor.getString(pCursor.getColumnIndex("cloud_did")));
                _RemoteControl.setRc_command_type(pCursor.getString(pCursor.getColumnIndex("rc_command_type")));
                _RemoteControl.setStudy_id(pCursor.getString(pCursor.getColumnIndex("study_id")));
                _RemoteControl.setUid(pCursor.getString(pCursor.getColumnIndex("user_id")));
                _RemoteControl.setRoom_name(pCursor.getString(pCursor.getColumnIndex("room_name")));
                _RemoteControl.setIs_switch(pCursor.getString(pCursor.getColumnIndex("is_switch")));
                _RemoteControl.setWifi_version(pCursor.getInt(pCursor.getColumnIndex("wifi_version")));
                // Both position and order_no on the model are filled from the order_no column, and
                // createParms writes order_no into both columns, so the two values stay equal.
                _RemoteControl.setPosition(pCursor.getInt(pCursor.getColumnIndex("order_no")));
                _RemoteControl.setOrder_no(pCursor.getInt(pCursor.getColumnIndex("order_no")));
                _RemoteControl.setRoom_id(pCursor.getInt(pCursor.getColumnIndex("room_id")));
                _RemoteControl.setBid(pCursor.getInt(pCursor.getColumnIndex("bid")));
                _RemoteControl.setSub_type(pCursor.getString(pCursor.getColumnIndex("sub_type")));
            }catch (Exception e){
                // 旧表可能缺少这些列，忽略
            }
            // version comes from the v column read above. For a version 2 row, the rccommand JSON
            // is parsed into RcCommand objects by JsonUtil.parseObjecta.
            if(_RemoteControl.getVersion()==2){
                _RemoteControl.setKeys(JsonUtil.parseObjecta(pCursor.getString(pCursor.getColumnIndex("rccommand")), RcCommand.class));
            }
        }
        return _RemoteControl;
    }

    /**
     * 描述: 把遥控器对象转换为数据库列值
     *
     * @param pInfo
     * @return
     */
    public ContentValues createParms(RemoteControl pInfo) {
        // id is never put here, so inserts let AUTOINCREMENT choose it and updates leave it
        // unchanged.
        ContentValues _contentValues = new ContentValues();
        _contentValues.put("device_id", pInfo.getRcId());
        _contentValues.put("server_deviceid", pInfo.getServerId());
        _contentValues.put("show_name", pInfo.getRcName());
        _contentValues.put("cn_name", pInfo.getRcNameCH());
        _contentValues.put("en_name", pInfo.getRcNameEN());
        _contentValues.put("device_name", pInfo.getRcSBName());
        _contentValues.put("device_model", pInfo.getRcModel());
        _contentValues.put("device_type", pInfo.getRcSBType());
        _contentValues.put("control_model", pInfo.getRcSBModel());
        _contentValues.put("device_desc", pInfo.getRcDescription());
        // When Utility.isEmpty reports the value as empty, uid and remote_id fall back to 0 and
        // be_rc_type falls back to 1, which match the defaults in onCreate.
        _contentValues.put("uid", Utility.isEmpty(pInfo.getRcUserID()) ? 0 : pInfo.getRcUserID());
        _contentValues.put("remote_id", !Utility.isEmpty(pInfo.getRcRemoteId()) ? pInfo.getRcRemoteId() : 0);
        _contentValues.put("be_rc_type", Utility.isEmpty(pInfo.getRcType()) ? 1 : pInfo.getRcType());
        _contentValues.put("source",pInfo.getSource());
        _contentValues.put("conn_type",pInfo.getConnType());
        _contentValues.put("device_addr",pInfo.getDeviceAddr());
        _contentValues.put("interval_time",pInfo.getIntervalTime());
        _contentValues.put("provider_id",pInfo.getProvider());
        _contentValues.put("v",pInfo.getVersion());
        _contentValues.put("codeset",pInfo.getCodeset());
        _contentValues.put("zip",pInfo.getZip());
        _contentValues.put("shared_link",pInfo.getSharedLink());
        _contentValues.put("encode",pInfo.getEncode());
        _contentValues.put("ui",pInfo.getUi());
        _contentValues.put("zero",pInfo.getZero());
        _contentValues.put("one",pInfo.getOne());
        _contentValues.put("del",pInfo.getDelete());
        // Written as an empty string first so that rows other than version 2 always store ''. For
        // version 2, the put below replaces it under the same key.
        _contentValues.put("rccommand","");
        try{
            _contentValues.put("cloud_did",pInfo.getCloud_id());
            _contentValues.put("rc_command_type",pInfo.getRc_command_type());
            _contentValues.put("study_id",pInfo.getStudy_id());
            _contentValues.put("user_id",pInfo.getUid());
            _contentValues.put("room_name",pInfo.getRoom_name());
            _contentValues.put("is_switch",pInfo.getIs_switch());
            _contentValues.put("wifi_version",pInfo.getWifi_version());
            // position is given the order_no value, which matches how findModel fills both fields
            // from order_no.
            _contentValues.put("position",pInfo.getOrder_no());
            _contentValues.put("order_no",pInfo.getOrder_no());
            _contentValues.put("room_id",pInfo.getRoom_id());
            _contentValues.put("bid",pInfo.getBid());
            _contentValues.put("sub_type",pInfo.getSub_type());
        }catch (Exception e){

        }
        // If JSON encoding fails, the exception is only printed and rccommand keeps the empty
        // string written above.
        if(pInfo.getVersion()==2){
            try {
                _contentValues.put("rccommand", JsonUtil.toJson(pInfo.getKeys()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return _contentValues;

    }

    /**
     * 描述: 添加一个遥控器, isAutoUUid 为 true 时生成新的 device_id
     * @param pRemoteControl
     * @param tag
     * @param isAutoUUid
     * @return 插入失败时返回 null
     */
    public RemoteControl insertRemoteControl(RemoteControl pRemoteControl,String tag, boolean isAutoUUid){
        // A random UUID with its four hyphens removed leaves 32 hex characters (36 − 4), which
        // fits the varchar(32) device_id column. When isAutoUUid is false, the caller's existing
        // device_id is kept.
        if(isAutoUUid){//生成UUID
            pRemoteControl.setRcId(java.util.UUID.randomUUID().
                    toString().replaceAll("-", ""));
        }
        ContentValues _ContentValues = this.createParms(pRemoteControl);
        // SQLiteDatabase.insert returns -1 on failure, and any value of 0 or less is treated as
        // failure here.
        long insertId = getDataBase().insert(getTableNameAndPK()[0], null, _ContentValues);
        if(insertId <= 0){
            return null;
        }
        // Returns the same object it was given, now carrying the device_id that was stored.
        return pRemoteControl;
    }

    /**
     * @param pRemoteControl
     * @return: boolean
     * @Description: 追加一个自定义遥控器, 生成新的 device_id
     */
    public boolean insertRemoteControl(RemoteControl pRemoteControl) {
        // Always replaces any device_id already set on the object, unlike the overload above where
        // this is optional.
        pRemoteControl.setRcId(java.util.UUID.randomUUID().
                toString().replaceAll("-", ""));
        ContentValues _ContentValues = this.createParms(pRemoteControl);
        return getDataBase().insert(getTableNameAndPK()[0], null, _ContentValues) > 0;
    }

    public boolean deleteRemoteControl(String pCondition) {
        // pCondition is handed as given to the base class delete together with the table name.
        return this.delete(getTableNameAndPK()[0], pCondition);
    }

    public boolean updateRemoteControl(String pCondition, RemoteControl pRemoteControl) {
        // Every column that createParms produces is overwritten, so fields left unset on
        // pRemoteControl replace the stored values. Pass a fully loaded object, or use the
        // ContentValues overload to change only some columns. pCondition is a raw where clause
        // with no bound arguments.
        ContentValues _ContentValues = this.createParms(pRemoteControl);
        return getDataBase().update(getTableNameAndPK()[0], _ContentValues, pCondition, null) > 0;
    }
    /**
     * Used by onUpgrade and checkColumnExists; it holds the same name that getTableNameAndPK
     * returns.
     */
    private String TABLENAME = "live_device";
    public boolean checkColumnExists(String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try{
            // Looks for the sqlite_master entry of live_device whose CREATE text contains
            // columnName anywhere. ALTER TABLE ADD COLUMN appends to that stored text, so columns
            // added by upgrades are found too. Because LIKE matches substrings, a name such as id
            // also matches text like device_id.
            cursor = getDataBase().rawQuery( "select * from sqlite_master where name = ? and sql like ?"
                    , new String[]{TABLENAME , "%" + columnName + "%"} );
            if(null != cursor && cursor.moveToFirst()){
                result = true;
            }
        }catch (Exception e) {
            // Any query error is logged and the method reports false.
            Logger.e("DATABASE", "checkColumnExists..." + e.getMessage());
        }finally {
            // Closed in finally so the cursor is released whether the query succeeds or throws.
            if(null != cursor && !cursor.isClosed()){
                cursor.close();
            }
        }

        return result;
    }
    /**
     * @Description: 按条件更新遥控器的指定列
     * @param : pCondition : 更新条件
     * @param : pContentValues
     * @return : boolean
     */
    public boolean updateRemoteControl(String pCondition,
                                       ContentValues pContentValues) {
        // Only the columns present in pContentValues change. Unlike the object-based overload, the
        // other stored values are left alone.
        return getDataBase().update("live_device", pContentValues,
                pCondition, null) > 0;
    }

    /**
     * @param: did
     * @return: boolean
     * @Description: 删除某个遥控器
     */

    public boolean deleteCtrl(String did) {
        // device_id is passed as a bound argument, so the value needs no quoting or escaping.
        // Returns false when no row has that device_id.
        return getDataBase().delete("live_device", "device_id = ?", new String[]{did}) > 0;
    }

    /**
     * @return:boolean
     * @Description: 删除所有遥控器
     */
    public boolean deleteAll() {
        // AUTOINCREMENT ids start at 1, so id > 0 matches every row. Returns false when the table
        // was already empty.
        return getDataBase().delete("live_device", "id > ?", new String[]{"0"}) > 0;
    }

    /**
     * 描述:获取设备列表
     *
     * @param pCondition
     * @return
     */
    public List<RemoteControl> getRemoteControl(String pCondition) {

        // With an empty condition, every row is returned.
        String _SqlText = "SELECT * FROM live_device";
        if (!Utility.isEmpty(pCondition)) {
            // The condition is appended after "where 1=1 ", so it must begin with a connector. For
            // example, "and room_id = 3" gives SELECT * FROM live_device where 1=1 and room_id =
            // 3.
            _SqlText += " where 1=1 " + pCondition;
        }

        // getList in the base class runs the built SQL and returns the resulting list of
        // RemoteControl objects.
        return this.getList(_SqlText);
    }
}
