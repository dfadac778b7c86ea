/*
 * Wraps SQLiteDALRemoteControl for the remote-control table, building WHERE fragments that begin
 * with and and escaping each string value through sqlValue. The listing helpers add del = 0 to
 * hide deleted rows. The context-taking insert also updates the shared Contants counters and
 * stamps position, order, wifi version and user id before saving.
 */
package com.zalsatec.ykds.ctrl.business;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.common.Contants;
import com.common.Utility;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.utils.DataUtils;
import com.zalsatec.ykds.ctrl.db.SQLiteDALRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.business.BusinessBase;

import java.util.HashMap;
import java.util.List;

public class BusinessRemoteControl extends BusinessBase {

    public static final String TAG = BusinessRemoteControl.class.getSimpleName();
    // SQLiteDAL对象
    private SQLiteDALRemoteControl mSqLiteDALRemoteControl = null;
    private Context context;

    /**
     * 构造函数
     */
    public BusinessRemoteControl(Context pContext) {
        super(pContext);
        this.context =  pContext;
        mSqLiteDALRemoteControl = new SQLiteDALRemoteControl(pContext);
    }
    
    /**
     * 插入一条数据
     * 
     * @param pInfo
     *            内容
     * @return 是否成功
     */
    public boolean insertRemoteControl(RemoteControl pInfo) {
        boolean _result = mSqLiteDALRemoteControl.insertRemoteControl(pInfo);
        return _result;
    }

    public boolean delete(String did) {
        boolean _result = mSqLiteDALRemoteControl.deleteCtrl(did);
        return _result;
    }

    public boolean deleteAll() {
        boolean _result = mSqLiteDALRemoteControl.deleteAll();
        return _result;
    }

    /**
     * 插入一条数据
     * 
     * @param pInfo
     *            内容
     * @return 插入后的遥控器
     */
    public RemoteControl insertRemoteControl(Context context, RemoteControl pInfo, String tag, boolean isAutoUUid) {
        // getRemoteListSize runs a fresh query on each call, and it is called up to three times
        // here: with 4 live rows, LIST_SIZE, position and a zero order_no all become 5.
        Contants.LIST_SIZE = getRemoteListSize() + 1;// 修改添加成功后的  list 集合长度
        Contants.isNeedRefresh = true; // 列表刷新
        pInfo.setPosition(getRemoteListSize() + 1); //排序 新添加的排列在最后面
        if (pInfo.getOrder_no() == 0){
            pInfo.setOrder_no(getRemoteListSize() + 1); // 初始化 排序号 只按加入顺序进行排序
        }
        // A VE of 0 leaves the record's wifi version as it was.
        if (Contants.VE != 0){
            pInfo.setWifi_version(Contants.VE);// 设置wifi 设备版本
        }
        HashMap<String,Object> hashMap = DataUtils.getPelvilixOauth(context);
        // The uid from the stored login map is applied only when it is non-empty; otherwise the
        // record keeps its own.
        String userName = (String) hashMap.get(UserInfo.UID);
        if (!TextUtils.isEmpty(userName))
            pInfo.setUid(userName);
        return mSqLiteDALRemoteControl.insertRemoteControl(pInfo, "",isAutoUUid);
    }

    /**
     * 根据ID删除控制器信息
     * 
     * @param pRcID
     *            ID值
     * @return 是否成功
     */
    public boolean deleteRemoteControlByRcID(String pRcID) {
        // Any exception from the DAL is swallowed and reported as false.
        boolean _result = false;
        try {
            // 设置删除条件
            _result = delete(pRcID);
        } catch (Exception e) {
        } finally {
        }
        
        return _result;
    }
    
    /**
     * 根据ID更新
     * 
     * @param pRemoteControl
     *            内容
     * @return 是否成功
     */
    public boolean updateRemoteControlByID(RemoteControl pRemoteControl) {
        boolean _result = false;
        Contants.isNeedRefresh = true; // 列表刷新
        try {
            // 设置更新条件
            String _condition = " device_id = " + sqlValue(pRemoteControl.getRcId());
            _result = mSqLiteDALRemoteControl.updateRemoteControl(_condition, pRemoteControl);
            
        } catch (Exception e) {
        } finally {
        }
        
        return _result;
    }

    /**
     *
     * description: 判断表的列是否存在
     * @param  columnName
     */
    public boolean checkColumnExists(String columnName){

       return  mSqLiteDALRemoteControl.checkColumnExists(columnName);
    }
    public List<RemoteControl> getRemoteControlList(String pCondition) {
        // Caller conditions must start with and, because they are appended after and del = 0; for
        // example, and conn_type = 'x' follows it directly.
        if(Utility.isEmpty(pCondition)){
            pCondition = " and del = 0 ";
        }else
            pCondition = " and del = 0 " + pCondition;
        
        return mSqLiteDALRemoteControl.getRemoteControl(pCondition);
    }

    public int getRemoteListSize() {
        List<RemoteControl> list = getRemoteControlList(null);
        // A null or empty list counts as 0.
        if (list != null && list.size() != 0) return list.size();
        return 0;
    }
    
    public List<RemoteControl> getListByDeviceType(String type) {
        
        // Unlike getRemoteControlList, this query has no del = 0 filter, so rows marked deleted
        // are returned too.
        return mSqLiteDALRemoteControl.getRemoteControl(" and conn_type = " + sqlValue(type));
    }

    private static String sqlValue(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    
    /**
     * 根据ID获取遥控器
     * 
     * @param pRcID
     *            设备ID
     * @return 遥控器，未找到唯一记录时为null
     */
    public RemoteControl getRemoteControl(String pRcID) {
        RemoteControl _Info = null;
        
        List<RemoteControl> _List = mSqLiteDALRemoteControl.getRemoteControl(" and device_id = " + sqlValue(pRcID));
        // Zero matches or duplicate device ids both give null.
        if (_List.size() == 1) {
            _Info = _List.get(0);
        }
        return _Info;
    }
    
    /**
     * 根据云端ID获取遥控器
     * 
     * @param pRcID
     *            云端设备ID
     * @return 遥控器，未找到唯一记录时为null
     */
    public RemoteControl getRemoteControlByCloudID(String pRcID) {
        RemoteControl _Info = null;
        
        List<RemoteControl> _List = mSqLiteDALRemoteControl.getRemoteControl(" and cloud_did = " + sqlValue(pRcID));
        if (_List.size() == 1) {
            _Info = _List.get(0);
        }
        
        return _Info;
    }

    /**
     * 夜灯添加的
     *
     * @param  deviceType
     * @param  deviceMac
     */
    public boolean hasNightLightRemoteControl(String deviceType, String deviceMac) {
        // True when at least one live row matches both the address and the type.
        List<RemoteControl> _List = mSqLiteDALRemoteControl.getRemoteControl("  and del = 0  and device_addr = " + sqlValue(deviceMac) + " and device_type = " + sqlValue(deviceType));
        return !Utility.isEmpty(_List);
    }
}
