/*
 * Stores and queries the per-key codes of each remote control through SQLiteDALRemoteControlData,
 * where rows are identified by device_id, c_key and a type column holding a driver code from the
 * DeviceDriverManager singleton. insertRemoteControlData acts as an upsert, and
 * initRemoteControlDataByDeviceId bulk-inserts a list inside one transaction. The query helpers
 * build WHERE fragments with no leading and, escaping string values through sqlValue.
 */
package com.zalsatec.ykds.ctrl.business;

import android.content.Context;
import android.database.DatabaseUtils;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.db.SQLiteDALRemoteControlData;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.sys.business.BusinessBase;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

public class BusinessRemoteControlData extends BusinessBase {
    
    // SQLiteDAL对象
    private SQLiteDALRemoteControlData mSqLiteDALRemoteControl = null;
    
    /**
     * 构造函数
     */
    public BusinessRemoteControlData(Context pContext) {
        super(pContext);
        
        mSqLiteDALRemoteControl = new SQLiteDALRemoteControlData(pContext);
    }

    public boolean insertRemoteControlData(RemoteControlData pInfo) {
        // Upsert: the lookup uses the manager's current device type. An existing row copies its id
        // into pInfo and is updated; with no match, or more than one, pInfo gets the current type
        // and is inserted as a new row.
        RemoteControlData remoteControlData = getRemoteControlDataByDeviceIdAndKey(pInfo.getRcDeviceId(), pInfo.getRcdKey());
        boolean _result;
        if (Utility.isEmpty(remoteControlData)) {
            pInfo.setRcdType(DeviceDriverManager.instanceDriverManager().getDeviceType());
            _result = mSqLiteDALRemoteControl.insertRemoteControlData(pInfo);
        } else {
            pInfo.setRcdId(remoteControlData.getRcdId());
            _result = updateRemoteControlDataByID(pInfo);
        }
        return _result;
    }

    /**
     * 初始化遥控器编码等数据信息
     * 
     * @param pRemoteControlId
     *            遥控器ID
     * @param pListControlData
     *            遥控器数据集合
     */
    public void initRemoteControlDataByDeviceId(String pRemoteControlId, List<RemoteControlData> pListControlData) {
        
        if (!Utility.isEmpty(pRemoteControlId)) {
            
            if (!Utility.isEmpty(pListControlData) && pListControlData.size() > 0) {
                try {
                    
                    // The caller's list items are changed in place, each stamped with the same
                    // device id and type and inserted directly, without the duplicate check of
                    // insertRemoteControlData. An exception skips setTransactionSuccessful, and
                    // finally always calls endTransaction.
                    mSqLiteDALRemoteControl.beginTransaction();
                    // 插入数据
                    RemoteControlData _remoteControlData = null;
                    
                    String rcdType = DeviceDriverManager.instanceDriverManager().getDeviceType();
                    for (int i = 0; i < pListControlData.size(); i++) {
                        _remoteControlData = pListControlData.get(i);
                        _remoteControlData.setRcDeviceId(pRemoteControlId);
                        _remoteControlData.setRcdType(rcdType);
                        mSqLiteDALRemoteControl.insertRemoteControlData(_remoteControlData);
                    }
                    mSqLiteDALRemoteControl.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.i("BusinessRemoteControlData", "" + e.getMessage());
                } finally {
                    mSqLiteDALRemoteControl.endTransaction();
                    
                }
            }
        }
    }
    
    /**
     * 根据ID更新
     * 
     * @param pRemoteControlData
     *            遥控器数据
     * @return 是否成功
     */
    public boolean updateRemoteControlDataByID(RemoteControlData pRemoteControlData) {
        // 设置更新条件
        String _condition = " id = " + pRemoteControlData.getRcdId();
        
        // Matches one row by its id, which insertRemoteControlData copies from the existing record
        // before calling here.
        boolean _result = mSqLiteDALRemoteControl.updateRemoteControlData(_condition, pRemoteControlData);
        
        return _result;
    }
    
    /**
     * 获得远程控件列表
     * 
     * @param pCondition
     *            查询条件
     * @return 返回值集合
     */
    public List<RemoteControlData> getRemoteControlData(String pCondition) {
        
        // The condition is passed as is; conditions in this class start with a column name, not
        // with and as in BusinessRemoteControl.
        return mSqLiteDALRemoteControl.getRemoteControlData(pCondition);
    }
    
    /**
     * 获得远程控件列表
     * 
     * @param pRcID
     *            设备ID
     * @return 返回值集合
     */
    public List<RemoteControlData> getRemoteControlDataById(String pRcID) {
        
        return mSqLiteDALRemoteControl.getRemoteControlData(" device_id = " + sqlValue(pRcID));
    }

    private static String sqlValue(String value) {
        // Quotes and escapes the value; String.valueOf turns null into the text null, so a null id
        // matches a literal 'null'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 获得远程控件列表
     * 
     * @param pRcID
     *            编码值
     * @param filter 存储调节的codefilter
     * @return 返回值集合
     */
    public List<RemoteControlData> getRemoteControlDataByCode(String pRcID, String filter) {

        // Both the code and the filter must match exactly.
        return mSqLiteDALRemoteControl.getRemoteControlData(" c_value_new = " + sqlValue(pRcID) + " and filter=" + sqlValue(filter));
    }

    public List<RemoteControlData> getRemoteControlDataByCode(String filter) {

        // Filters only by filter, across every device and type.
        return mSqLiteDALRemoteControl.getRemoteControlData(" filter=" + sqlValue(filter));
    }

    /**
     * 通过遥控器的ID得到遥控器的按键信息
     */
    public List<RemoteControlData> getListRemoteControlDataByDeviceId(RemoteControl rc) {
        List<RemoteControlData> _List = null;
        
            String pDeviceId = rc.getRcId();
        // The type column is matched against the driver code for rc's connection type. rc itself
        // must be non-null, and an empty id returns null rather than an empty list.
        String driverCode = DeviceDriverManager.instanceDriverManager().getDriverCodeByDriverType(rc.getConnType());
            if (!Utility.isEmpty(pDeviceId)) {
                
                String _condition = " device_id = " + sqlValue(pDeviceId) + " and type=" + sqlValue(driverCode);
                _List = mSqLiteDALRemoteControl.getRemoteControlData(_condition);
            }
        return _List;
    }

    /**
     * 通过遥控器的ID得到遥控器的按键信息
     */
    public List<RemoteControlData> getListRemoteControlDataByDeviceId(String pDeviceId, String driverCode) {
        List<RemoteControlData> _List = null;
            if (!Utility.isEmpty(pDeviceId)) {

                // Same query, with the driver code supplied by the caller.
                String _condition = " device_id = " + sqlValue(pDeviceId) + " and type=" + sqlValue(driverCode);
                _List = mSqLiteDALRemoteControl.getRemoteControlData(_condition);
            }
        return _List;
    }

    /**
     * description: 删除已编好的
     *
     * @param rc
     */
    public void deleteKeyDateByTime(RemoteControl rc,long time) {
        String id = rc.getRcId();
        mSqLiteDALRemoteControl.deleteKeyDateByTime(id,time);
    }
    /*
     * 通过遥控器的ID获取已经编好的码
     */
    public List<RemoteControlData> getListRCDataValueNotNullByDeviceId(RemoteControl rc) {
        List<RemoteControlData> _List = null;
    String pDeviceId = rc.getRcId();
        String driverCode = DeviceDriverManager.instanceDriverManager().getDriverCodeByDriverType(rc.getConnType());
        if (!Utility.isEmpty(pDeviceId)) {
            // Rows whose c_value_new is empty or NULL are skipped, since NULL <> '' is not true in
            // SQL. The order by clause rides inside the condition, so the DAL must place it last.
            String _condition = " device_id = " + sqlValue(pDeviceId) +
                    " and type=" + sqlValue(driverCode) + " and c_value_new  <>''  order by id asc ";
            _List = mSqLiteDALRemoteControl.getRemoteControlData(_condition);
        }
        return _List;
    }
    
    /**
     * 删除与遥控器设备关联的所有编码信息（设备删除时执行）
     * 
     * @param pDeviceId
     *            设备ID
     * @return boolean 是否删除成功
     */
    public boolean deleteRemoteControlDataByDeviceId(String pDeviceId) {
        // Delegates to deleteCtrl with the device id and returns its result.
        boolean _result = mSqLiteDALRemoteControl.deleteCtrl(pDeviceId);
        return _result;
    }

    public boolean deleteAll() {
        boolean _result = mSqLiteDALRemoteControl.deleteAll();
        return _result;
    }

    /**
     * 根据设备ID和Key获取遥控器数据(RC表)
     * 
     * @param pDeviceId
     *            设备ID
     * @param key
     *            KEY
     */
    public RemoteControlData getRemoteControlDataByDeviceIdAndKey(String pDeviceId, String key) {
        RemoteControlData _controlDataInfo = null;
        
        // This overload filters by the manager's current device type, while the RemoteControl
        // overload uses the driver code for rc's connection type, so the two can match different
        // rows.
        String _condition = " c_key=" + sqlValue(key) + " and type=" + sqlValue(DeviceDriverManager.instanceDriverManager().getDeviceType()) + " and device_id = " + sqlValue(pDeviceId);
        List<RemoteControlData> _listControlDatas = mSqLiteDALRemoteControl.getRemoteControlData(_condition);
        
        // Exactly one match is required; none or several give null.
        if (!Utility.isEmpty(_listControlDatas) && _listControlDatas.size() == 1) {
            
            _controlDataInfo = _listControlDatas.get(0);
        }
        
        return _controlDataInfo;
    }

    /**
     * 根据设备ID和Key获取遥控器数据(RC表)
     *
     * @param rc
     *            设备
     * @param key
     *            KEY
     */
    public RemoteControlData getRemoteControlDataByDeviceIdAndKey(RemoteControl rc, String key) {
        RemoteControlData _controlDataInfo = null;

        // A null or empty rc skips the query and returns null.
        if (!Utility.isEmpty(rc)) {
            String pDeviceId = rc.getRcId();
            String codeType = DeviceDriverManager.instanceDriverManager().getDriverCodeByDriverType(rc.getConnType());

            String _condition = " device_id = " + sqlValue(pDeviceId) + " and c_key=" + sqlValue(key) + " and type=" + sqlValue(codeType);
            List<RemoteControlData> _listControlDatas = mSqLiteDALRemoteControl.getRemoteControlData(_condition);

            if (!Utility.isEmpty(_listControlDatas) && _listControlDatas.size() == 1) {

                _controlDataInfo = _listControlDatas.get(0);
            }
        }

        return _controlDataInfo;
    }

}
