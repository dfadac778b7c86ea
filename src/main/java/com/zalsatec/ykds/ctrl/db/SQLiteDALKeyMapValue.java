/*
 * Manages the live_keymapvalue SQLite table, which maps integer key ids to short key value
 * strings, on top of SQLiteDALBase. On create, and on upgrade from versions 1 through 6, it
 * creates the table and fills it from the bundled uei.txt asset, one row per line. Reads go
 * through getKeyMapValue, which appends a raw condition to a SELECT and lets the base class map
 * each cursor row through findModel. Writes build ContentValues with createParms and pass raw
 * condition strings to update and delete.
 */
package com.zalsatec.ykds.ctrl.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.model.KeyMapValue;
import com.zalsatec.ykds.sys.db.SQLiteDALBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class SQLiteDALKeyMapValue extends SQLiteDALBase {

    public SQLiteDALKeyMapValue(Context pContext) {
        super(pContext);
    }

    @Override
    public void onCreate(SQLiteDatabase pDataBase) {
        createMapValue(pDataBase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase pDataBase, int oldVersion,
                          int newVersion) {
        // Only upgrades from versions 1 through 6 create and seed the table; any other old version
        // falls through without changes.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                createMapValue(pDataBase);
                break;
        }
    }


    private void createMapValue(SQLiteDatabase pDataBase) {
        StringBuilder createTableScript = new StringBuilder();
        createTableScript.append("CREATE  TABLE live_keymapvalue(");
        createTableScript.append("id INTEGER PRIMARY KEY AUTOINCREMENT ");
        createTableScript.append(",key_id INTEGER NOT NULL ");
        createTableScript.append(",key_value varchar(20) NOT NULL DEFAULT '') ");
        pDataBase.execSQL(createTableScript.toString());

        // Seeding runs right after creation, on the same database handle.
        initData(pDataBase);
    }

    private void initData(SQLiteDatabase db){
        InputStream is = null;
        BufferedReader br = null;
        AssetManager assetManager = getContext().getAssets();

        try {
            is = assetManager.open("uei.txt");
            br = new BufferedReader(new InputStreamReader(is,"UTF-8"));

            String eLine = "";
            while((eLine = br.readLine()) != null) {

                // Each line is comma separated: field 0 is parsed as the integer key_id, field 2
                // becomes key_value, and field 1 is ignored. For example, the line "5,x,menu"
                // inserts (5, 'menu').
                String[] strs = eLine.split(",");
                String sql = " INSERT INTO live_keymapvalue(key_id,key_value) values(" + Integer.parseInt(strs[0]) + ",'" +strs[2]+ "');";
                db.execSQL(sql);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The reader is closed before the stream it wraps.
                if (br != null) br.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String[] getTableNameAndPK() {
        return new String[]{"live_keymapvalue", "id"};
    }

    @Override
    protected Object findModel(Cursor pCursor) {
        // 创建实体
        KeyMapValue _keyMapValue = null;
        // 查询数据
        if (!Utility.isEmpty(pCursor)) {
            // Column values are read by name from the current cursor row; an empty cursor gives
            // null.
            _keyMapValue = new KeyMapValue();
            _keyMapValue.setId(pCursor.getInt(pCursor.getColumnIndex("id")));
            _keyMapValue.setKeyId(pCursor.getInt(pCursor.getColumnIndex("key_id")));
            _keyMapValue.setKeyValue(pCursor.getString(pCursor.getColumnIndex("key_value")));

        }
        return _keyMapValue;
    }
    /**
     * 创建ContentValue
     *
     * @param pInfo
     * @return ContentValues
     */
    public ContentValues createParms(KeyMapValue pInfo) {
        ContentValues _contentValues = new ContentValues();
        // The id is included, so an insert stores the model's own id instead of letting
        // AUTOINCREMENT assign one.
        _contentValues.put("id", pInfo.getId());
        _contentValues.put("key_id", pInfo.getKeyId());
        _contentValues.put("key_value", pInfo.getKeyValue());

        return _contentValues;
    }

    /**
     * 插入数据
     *
     * @param pKeyMapValue
     * @return
     */
    public KeyMapValue insertKeyMapValue(KeyMapValue pKeyMapValue, String tag) {
        ContentValues _ContentValues = createParms(pKeyMapValue);
        // insert returns the new row id, or -1 on failure, so the model comes back only on success
        // and null otherwise.
        return getDataBase().insert(getTableNameAndPK()[0], null,
                _ContentValues) > 0
                ? pKeyMapValue
                : null;
    }

    /**
     * 插入数据
     *
     * @param pKeyMapValue
     * @return
     */
    public boolean insertKeyMapValue(KeyMapValue pKeyMapValue) {
        ContentValues _ContentValues = createParms(pKeyMapValue);
        return getDataBase().insert(getTableNameAndPK()[0], null,
                _ContentValues) > 0;

    }

    /**
     * 根据strCondiation参数传过来的条件删除数据
     *
     * @param pCondition
     * @return
     */
    public boolean deleteKeyMapValue(String pCondition) {
        // pCondition is handed to the base delete as given.
        return delete(getTableNameAndPK()[0], pCondition);
    }

    /**
     * @param pCondition 更新 根据strCondition参数传入的条件
     * @param pKeyMapValue
     * @return boolean 更新的行数大于0 则返回true 否则返回false
     */
    public boolean updateKeyMapValue(String pCondition,
                                        KeyMapValue pKeyMapValue) {
        ContentValues _ContentValues = createParms(pKeyMapValue);
        // pCondition is a raw WHERE clause without bind arguments, and every column, id included,
        // is written.
        return getDataBase().update(getTableNameAndPK()[0], _ContentValues,
                pCondition, null) > 0;
    }

    /**
     * 根据strCondition参数传入的条件更新
     *
     * @param pCondition
     * @param pContentValues
     * @return
     */
    public boolean updateKeyMapValue(String pCondition,
                                        ContentValues pContentValues) {
        return getDataBase().update("live_keymapvalue", pContentValues, pCondition, null) > 0;
    }

    /**
     * 根据条件查询
     *
     * @param pCondition
     * @return List<KeyMapValue>
     */
    public List<KeyMapValue> getKeyMapValue(String pCondition) {
        StringBuilder _SqlText = new StringBuilder();
        _SqlText.append("SELECT * FROM live_keymapvalue ");
        // pCondition must carry its own WHERE keyword, as getKeyMapValueByValue supplies.
        if (!Utility.isEmpty(pCondition))
            _SqlText.append(pCondition);
        return getList(_SqlText.toString());
    }

    public KeyMapValue getKeyMapValueByValue(String value) {
        // 转义单引号，避免拼接SQL被注入
        String condition = " where key_value='"+value.toLowerCase(Locale.ROOT).replace("'", "''")+"'";
        List<KeyMapValue> listMap = getKeyMapValue(condition);
        KeyMapValue keyMapValue = null;
        // Returns the first matching row, or null when none match.
        if (!Utility.isEmpty(listMap)) {
            keyMapValue = listMap.get(0);
        }
        return keyMapValue;
    }

}
