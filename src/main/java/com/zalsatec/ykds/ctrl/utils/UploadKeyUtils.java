/*
 * Builds an upload request for one device id from its locally stored upload model and its
 * RemoteControl, then posts it with up to two photo files through YkanCtrlImpl. The two public
 * methods fill the UploadBean the same way. Each stored key code is AES-encrypted into a JSON map,
 * and the map is Base64-encoded into rc_command. uploadAuth adds an auth code and returns the raw
 * server result. upload, on a ret_code of 1, writes the returned id into the upload model and the
 * RemoteControl, saves both, and syncs the device.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.model.UploadBean;
import com.zalsatec.ykds.ctrl.model.UploadKey;
import com.zalsatec.ykds.sys.utils.IMEI;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class UploadKeyUtils {

    private static final String TAG = UploadKeyUtils.class.getName();

    /**
     * Returns an empty BaseTResult when there is no RemoteControl, no upload model for did, or no
     * stored key data. In those cases nothing is sent. A null rc also deletes the local data kept
     * for did. Otherwise it returns whatever uploadAuthOsm gives back, and nothing is written back
     * from that result.
     */
    public static BaseTResult uploadAuth(final Context context, String did, RemoteControl rc, final String auth) {
        BaseTResult baseTResult = new BaseTResult();
        //该家电是否有创建模版
        UpLoadModel upLoadModel = LitePalUtils.getUpLoadModelForDid(did);
        if (rc == null || upLoadModel == null) {
            if (rc == null) {
                LitePalUtils.deleteData(did);
            }
            return baseTResult;
        }

        UploadBean uploadBean = new UploadBean();
        uploadBean.setF(IMEI.getUUID());
        String be_rc_type = rc.getRcSBType();
        // Any type string ending in "100" is sent as "7", for example "1100" becomes "7".
        // getRcSBType must not be null here.
        if (rc.getRcSBType().endsWith("100"))
            be_rc_type = "7";
        uploadBean.setBe_rc_type(be_rc_type);
        uploadBean.setBid(upLoadModel.getBid());
        uploadBean.setPic1(upLoadModel.getPath1());
        uploadBean.setPic2(upLoadModel.getPath2());
        uploadBean.setUi(rc.getUi());

        // The bid sent is the remote control's bid whenever it is non-zero, and the model's bid
        // otherwise. For command type "1", rc_id prefers the model's value over the server id. For
        // any other type, remote_control_id prefers the model's numeric id over study_id.
        if (rc != null && !TextUtils.isEmpty(rc.getRc_command_type())) {
            if (uploadBean.getBid() == 0 && rc.getBid() != 0)
                uploadBean.setBid(rc.getBid());
            if ("1".equals(rc.getRc_command_type())) {
                if (!TextUtils.isEmpty(upLoadModel.getRc_id()))
                    uploadBean.setRc_id(upLoadModel.getRc_id());
                else if (!TextUtils.isEmpty(rc.getServerId()))
                    uploadBean.setRc_id(rc.getServerId());
            } else {
                if (upLoadModel.getRemote_control_id() != 0)
                    uploadBean.setRemote_control_id(upLoadModel.getRemote_control_id() + "");
                else if (!TextUtils.isEmpty(rc.getStudy_id()))
                    uploadBean.setRemote_control_id(rc.getStudy_id());
            }
            if (rc.getBid() != 0)
                uploadBean.setBid(rc.getBid());
            if (!TextUtils.isEmpty(rc.getConnType())
                    && rc.getConnType().equals("btfour"))
                uploadBean.setIr_device_type("2");
        }

        // setRc_model is called again below with getRc_model, so that later value is the one sent.
        // rc_name takes getModel instead.
        uploadBean.setRc_model(upLoadModel.getModel());
        uploadBean.setIr_device_id(rc.getDeviceAddr());
        uploadBean.setBe_rc_model(upLoadModel.getBe_rc_model());
        uploadBean.setRc_name(upLoadModel.getModel());
        uploadBean.setRc_model(upLoadModel.getRc_model());
        uploadBean.setAuth_code(auth);

        BusinessRemoteControlData businessRemoteData = new BusinessRemoteControlData(context);
        List<RemoteControlData> dataList = businessRemoteData.getRemoteControlDataById(did);

        // With no stored key data the method returns without uploading and without touching the
        // model.
        if (dataList != null && dataList.size() > 0) {
            JSONObject object = new JSONObject();
            for (RemoteControlData data : dataList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Each entry is keyed by its key name, for example
                    // {"power":{"encode":"1","src":"..."}}. putOpt skips a null key, and a
                    // repeated key keeps only the last entry.
                    jsonObject.put("encode", data.getAlgorithmType() == 2 ? "2" : "1");
                    String src = data.getRcdValue().replace("\r\n", "").replace("\n", "");
                    jsonObject.put("src", AES.aesEncrypt2(src).replace("\r\n", "").replace("\n", ""));
                    object.putOpt(data.getRcdKey(), jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                String json = object.toString();
                // Base64.DEFAULT wraps its output with newlines, so these are stripped to keep
                // rc_command on a single line.
                String jsonBase64 = new String(Base64.encode(json.getBytes(), Base64.DEFAULT), "UTF-8").replace("\r\n", "").replace("\n", "");
                uploadBean.setRc_command(jsonBase64);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            upLoadModel.update(upLoadModel.getId());
            YkanCtrlImpl ykan = new YkanCtrlImpl(context);
            List<File> files = new ArrayList<>();
            // Only non-empty photo paths become files, so the request carries zero, one or two
            // files.
            if (!TextUtils.isEmpty(upLoadModel.getPath1()))
                files.add(new File(upLoadModel.getPath1()));
            if (!TextUtils.isEmpty(upLoadModel.getPath2()))
                files.add(new File(upLoadModel.getPath2()));
            uploadBean.setBrand(rc.getRcNameCH());
            baseTResult = ykan.uploadAuthOsm(uploadBean, files);
        }
        return baseTResult;
    }

    /**
     * Returns the server id as a string after a successful upload. It returns an empty string when
     * rc or the model is missing, when there is no key data, or when the server reply is null or
     * not ret_code 1. The early exits match uploadAuth, including deleting did's data when rc is
     * null.
     */
    public static String upload(final Context context, String did, RemoteControl rc) {
        String serverid = "";
        UpLoadModel upLoadModel = LitePalUtils.getUpLoadModelForDid(did);
        if (rc == null || upLoadModel == null) {
            if (rc == null) {
                LitePalUtils.deleteData(did);
            }
            return serverid;
        }

        UploadBean uploadBean = new UploadBean();
        uploadBean.setF(IMEI.getUUID());
        String be_rc_type = rc.getRcSBType();
        if (rc.getRcSBType().endsWith("100"))
            be_rc_type = "7";
        uploadBean.setBe_rc_type(be_rc_type);
        uploadBean.setBid(upLoadModel.getBid());
        uploadBean.setPic1(upLoadModel.getPath1());
        uploadBean.setPic2(upLoadModel.getPath2());
        uploadBean.setUi(rc.getUi());

        if (rc != null && !TextUtils.isEmpty(rc.getRc_command_type())) {
            if (uploadBean.getBid() == 0 && rc.getBid() != 0)
                uploadBean.setBid(rc.getBid());
            if ("1".equals(rc.getRc_command_type())) {
                if (!TextUtils.isEmpty(upLoadModel.getRc_id()))
                    uploadBean.setRc_id(upLoadModel.getRc_id());
                else if (!TextUtils.isEmpty(rc.getServerId()))
                    uploadBean.setRc_id(rc.getServerId());
            } else {
                if (upLoadModel.getRemote_control_id() != 0)
                    uploadBean.setRemote_control_id(upLoadModel.getRemote_control_id() + "");
                else if (!TextUtils.isEmpty(rc.getStudy_id()))
                    uploadBean.setRemote_control_id(rc.getStudy_id());
            }
            if (rc.getBid() != 0)
                uploadBean.setBid(rc.getBid());

            if (!TextUtils.isEmpty(rc.getConnType()) && rc.getConnType().equals("btfour"))
                uploadBean.setIr_device_type("2");
        }

        uploadBean.setRc_model(upLoadModel.getModel());
        uploadBean.setIr_device_id(rc.getDeviceAddr());

        BusinessRemoteControlData businessRemoteData = new BusinessRemoteControlData(context);
        List<RemoteControlData> dataList = businessRemoteData.getRemoteControlDataById(did);

        if (dataList != null && dataList.size() > 0) {
            JSONObject object = new JSONObject();
            for (RemoteControlData data : dataList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("encode", data.getAlgorithmType() == 2 ? "2" : "1");
                    String src = data.getRcdValue().replace("\r\n", "").replace("\n", "");
                    jsonObject.put("src", AES.aesEncrypt2(src).replace("\r\n", "").replace("\n", ""));
                    object.putOpt(data.getRcdKey(), jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                String json = object.toString();
                String jsonBase64 = new String(Base64.encode(json.getBytes(), Base64.DEFAULT), "UTF-8").replace("\r\n", "").replace("\n", "");
                uploadBean.setRc_command(jsonBase64);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            upLoadModel.update(upLoadModel.getId());
            YkanCtrlImpl ykan = new YkanCtrlImpl(context);
            List<File> files = new ArrayList<>();
            if (!TextUtils.isEmpty(upLoadModel.getPath1()))
                files.add(new File(upLoadModel.getPath1()));
            if (!TextUtils.isEmpty(upLoadModel.getPath2()))
                files.add(new File(upLoadModel.getPath2()));
            uploadBean.setBrand(rc.getRcNameCH());
            BaseTResult baseTResult = ykan.uploadController(uploadBean, files);
            if (baseTResult != null) {
                // ret_code 1 means success, and ret_msg then carries the new id. Long.valueOf
                // expects that id to be numeric, and any other text throws out of this method.
                if (baseTResult.getRet_code() == 1) {
                    // Pending UploadKey rows for this device are cleared once the server holds
                    // them.
                    DataSupport.deleteAll(UploadKey.class, "device_id = ?", did);
                    upLoadModel.setRemote_control_id(Long.valueOf(baseTResult.getRet_msg()));
                    // Each field change is saved by its own update. The first update's count is
                    // the number that gets logged.
                    int count = upLoadModel.update(upLoadModel.getId());
                    upLoadModel.setIs_new_pic1("n");
                    upLoadModel.setBid(upLoadModel.getBid());
                    upLoadModel.update(upLoadModel.getId());
                    upLoadModel.setIs_new_pic2("n");
                    upLoadModel.update(upLoadModel.getId());
                    Logger.e(TAG, "Upload Success(" + count + ") :" + baseTResult.getRet_msg());
                    if (rc != null) {
                        rc.setServerId(baseTResult.getRet_msg());
                        serverid = baseTResult.getRet_msg();
                        rc.setStudy_id(baseTResult.getRet_msg());
                        try {
                            // If the id does not fit an int, for example "3000000000", the
                            // exception is swallowed. The codeset and the shared link are then
                            // left unchanged.
                            rc.setCodeset(Integer.valueOf(baseTResult.getRet_msg()));
                            rc.setSharedLink("https://remote-share.example/irs/" + baseTResult.getRet_msg());
                        } catch (Exception e) {
                        }
                        // Switching to command type "2" makes later uploads take the
                        // remote_control_id branch, which now finds the id stored on the model.
                        rc.setRc_command_type("2");
                        if (upLoadModel.getBid() != 0) {
                            rc.setBid(upLoadModel.getBid());
                        }
                        BusinessRemoteControl mBRC = new BusinessRemoteControl(context);
                        mBRC.updateRemoteControlByID(rc);
                    }
                    CalvirioDeviceData.sycDevice(context, rc);
                } else {
                    Logger.e(TAG, baseTResult.getRet_msg());
                }
            }
        }
        return serverid;
    }
}
