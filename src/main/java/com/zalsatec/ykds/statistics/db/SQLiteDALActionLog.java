/*
 * Stores action log records in the SQLite table live_actionlog and converts between its six text
 * and integer columns and ActionLog objects. Writes go through createParms, which copies every
 * field into ContentValues, and reads turn the current cursor row back into an ActionLog in
 * findModel. The database comes from getLogDataBase in SQLiteDALBase, and getListAction hands its
 * SELECT text to the base class's getList. Callers pass conditions as raw SQL fragments, which are
 * joined into the statements as text.
 */
package com.zalsatec.ykds.statistics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.Utility;
import com.zalsatec.ykds.statistics.model.ActionLog;
import com.zalsatec.ykds.sys.db.SQLiteDALBase;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

/**
 * 说明：按验数据 查询相关
 */
public class SQLiteDALActionLog extends SQLiteDALBase
{
  /**
   * Also returned as element 0 of getTableNameAndPK, which the insert, delete and the first update
   * use as the table argument.
   */
  private String TABLE_NAME = "live_actionlog";

  public SQLiteDALActionLog(Context pContext)
  {
    super(pContext);
  }

  @Override
  public void onCreate(SQLiteDatabase pDataBase)
  {
    // The table is created in the database returned by getLogDataBase, not in pDataBase.
    createActionLog(this.getLogDataBase());
  }

  @Override
  public void onUpgrade(SQLiteDatabase pDataBase, int oldVersion, int newVersion)
  {
    // Old versions 1 through 9 all fall through to one createActionLog call; any other old version
    // changes nothing.
    switch (oldVersion)
    {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        //创建按验数据库
        createActionLog(this.getLogDataBase());
        break;
      default:
        break;
    }
  }

  /**
   * The statement has no IF NOT EXISTS, so the table must not exist yet; SQLite reports an error
   * if it does.
   */
  private void createActionLog(SQLiteDatabase pDataBase)
  {
    // The assembled statement is CREATE  TABLE live_actionlog(code text ,version text ,module text
    // ,time text ,status Integer ,data text); with no primary key or constraints declared.
    String _strCreateSql = "CREATE  TABLE " + TABLE_NAME + "(";
    _strCreateSql += "code text ,";
    _strCreateSql += "version text ,";
    _strCreateSql += "module text ,";
    _strCreateSql += "time text ,";
    _strCreateSql += "status Integer ,";
    _strCreateSql += "data text); ";
    pDataBase.execSQL(_strCreateSql);
    Logger.i("xyl", "创建按数据库表成功！");
  }

  @Override
  protected String[] getTableNameAndPK()
  {
    // Element 0 is the table name and element 1 names the time column as the key for the base
    // class.
    return new String[] {
        TABLE_NAME,"time" };
  }

  @Override
  protected Object findModel(Cursor pCursor)
  {
    ActionLog _actionLog = null;
    // Returns null when Utility.isEmpty reports the cursor empty; otherwise it reads only the
    // current row without moving the cursor, looking up columns by name so their order in the
    // SELECT does not matter.
    if (Utility.isEmpty(pCursor) == false)
    {
      _actionLog = new ActionLog();
      _actionLog.setCode(pCursor.getString(pCursor.getColumnIndex("code")));
      _actionLog.setVersion(pCursor.getString(pCursor.getColumnIndex("version")));
      _actionLog.setModule(pCursor.getString(pCursor.getColumnIndex("module")));
      _actionLog.setTime(pCursor.getString(pCursor.getColumnIndex("time")));
      _actionLog.setData(pCursor.getString(pCursor.getColumnIndex("data")));
      _actionLog.setStatus(pCursor.getInt(pCursor.getColumnIndex("status")));
    }
    return _actionLog;
  }

  /**
   * All six columns are always put, including null fields, so an update through this map
   * overwrites every column.
   */
  public ContentValues createParms(ActionLog pInfo)
  {
    ContentValues _contentValues = new ContentValues();
    _contentValues.put("code", pInfo.getCode());
    _contentValues.put("version", pInfo.getVersion());
    _contentValues.put("module", pInfo.getModule());
    _contentValues.put("time", pInfo.getTime());
    _contentValues.put("data", pInfo.getData());
    _contentValues.put("status", pInfo.getStatus());
    return _contentValues;
  }

  /**
   * @describe   新增数据记录
   * @param pAction   记录实体
   * @return 插入成功返回该记录，否则返回null
   */
  public ActionLog insertActionLog(ActionLog pAction, String tag)
  {
    ContentValues _ContentValues = createParms(pAction);

    // SQLiteDatabase.insert returns the new row ID, or -1 on error.
    long _result = getLogDataBase().insert(getTableNameAndPK()[0], null, _ContentValues);

    // The same pAction object is returned on success, not a copy read back from the table.
    return (_result <= 0) ? null : pAction;
  }

  /**
    * @describe   记录按验记录
    * @param pActionLog 需要记录的内容
    * @return 是否插入成功
    */
  public boolean insertActionLog(ActionLog pActionLog)
  {
    ContentValues _ContentValues = createParms(pActionLog);

    long _result = getLogDataBase().insert(getTableNameAndPK()[0], null, _ContentValues);

    return (_result > 0) ? true : false;
  }

  /**
   * @describe   删除按验记录
   * @param pCondition 附加在" 1=1 "之后的删除条件
   * @return 是否执行成功
   */
  public boolean deleteActionLog(String pCondition)
  {
    // pCondition follows " 1=1 " directly, so it must start with a connective: " and status=1"
    // gives " 1=1  and status=1", and an empty string deletes every row.
    long _result = getLogDataBase().delete(getTableNameAndPK()[0], " 1=1 " + pCondition, null);

    // delete returns the number of rows removed, which is zero or more, so this is true even when
    // nothing matched.
    return (_result >= 0) ? true : false;
  }

  /**
    * @describe   更新按验
    * @param pCondition   更新条件
    * @param pActionLog   需要更新的内容
    * @return 是否有记录被更新
    */
  public boolean updateActionLog(String pCondition, ActionLog pActionLog)
  {
    ContentValues _ContentValues = createParms(pActionLog);
    // pCondition is the WHERE clause without the keyword, and the result is true only if at least
    // one row changed.
    long _result = getLogDataBase().update(getTableNameAndPK()[0], _ContentValues, pCondition, null);
    return (_result > 0) ? true : false;
  }

  /**
   * @describe  更新按验
   * @param pCondition    更新条件
   * @param pContentValues 组装参数
   * @return  boolean
   */
  public boolean updateAction(String pCondition, ContentValues pContentValues)
  {
    long _result = getLogDataBase().update(TABLE_NAME, pContentValues, pCondition, null);
    return (_result > 0) ? true : false;
  }

  /**
   * @describe  更新按验
   * @param pConditions  更新条件
   * @return  boolean
   */
  public boolean updateAction(String pConditions)
  {
    long _result = getLogDataBase().update(TABLE_NAME, null, pConditions, null);
    return (_result > 0) ? true : false;
  }

  /**
   * @describe 查询按验记录
   * @param pCondition  sql查询条件
   * @return
   */
  public List<ActionLog> getListAction(String pCondition)
  {
    // pCondition is appended right after the table name with no space, so it must begin with one,
    // e.g. " where status=0".
    String _SqlText = "SELECT * FROM  " + TABLE_NAME;
    if (Utility.isEmpty(pCondition) == false)
    {
      _SqlText += pCondition;
    }
    return getList(_SqlText);
  }

  @Override
  public Cursor execSql(String pSqlText)
  {
    // Runs the SQL on the log database with no bind arguments and returns the open cursor to the
    // caller.
    return getLogDataBase().rawQuery(pSqlText, null);
  }

}
