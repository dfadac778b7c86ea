/*
 * Edits the names and models of the remote control for the current device id. onCreate finds the
 * views and fills them from the stored RemoteControl. The ok button copies every field back,
 * updates the record by ID, syncs it through CalvirioDeviceData, broadcasts a refresh and opens
 * IrControlMainActivity. Back leaves the same way without saving.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.IrControlMainActivity;
import com.common.RotationActivity;
import com.common.Utility;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.utils.ResourceManager;

public class UpdateParamActivity extends RotationActivity implements View.OnClickListener {

    private String deviceId;
    private BusinessRemoteControl mBusinessRemoteControl;
    private RemoteControl currRemoteCtrl;
    private EditText etShowName, etcnName, etenName, etControlModel, etDeviceName, etDeviceModel;
    private Button okbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initComponent must run before initdata, which writes into the views it finds; the
        // listener goes on the okbtn found there.
        setContentView(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.layout, "yk_ctrl_update_device_param"));
        initComponent();
        initdata();
        okbtn.setOnClickListener(this);

    }

    private void initComponent() {
        deviceId = YKanDataUtils.getdeviceId(this);
        mBusinessRemoteControl = new BusinessRemoteControl(this);
        // The control is loaded once here; this same object is edited and saved by updatedata.
        currRemoteCtrl = mBusinessRemoteControl.getRemoteControl(deviceId);
        ((TextView) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "top_center"))).setText("修改参数");
        ((Button) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "top_right"))).setVisibility(View.GONE);

        etShowName = (EditText) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "show_name"));
        etcnName = (EditText) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "cn_name"));
        etenName = (EditText) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "en_name"));
        etControlModel = (EditText) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "control_model"));
        etDeviceName = (EditText) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "device_name"));
        etDeviceModel = (EditText) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "device_model"));
        okbtn = (Button) findViewById(ResourceManager.getIdByName(getApplicationContext(), ResourceManager.id, "okbtn"));
    }

    private void initdata() {
        // The show name is filled only when non-empty, with the cursor after its last character;
        // the other five fields are set as stored.
        if (!Utility.isEmpty(currRemoteCtrl.getRcName())) {
            etShowName.setText(currRemoteCtrl.getRcName());
            etShowName.setSelection(currRemoteCtrl.getRcName().length());
        }

        etcnName.setText(currRemoteCtrl.getRcNameCH());
        etenName.setText(currRemoteCtrl.getRcNameEN());

        // 控制器型号： 控制器产品名称
        etControlModel.setText(currRemoteCtrl.getRcSBModel());
        // 遥控名称[遥控设备品牌类别]
        etDeviceName.setText(currRemoteCtrl.getRcSBName());
        // 遥控型号
        etDeviceModel.setText(currRemoteCtrl.getRcModel());
    }

    private void updatedata() {
        // All six fields are copied back first, so the record written by ID and the one synced
        // carry the same values.
        currRemoteCtrl.setRcName(etShowName.getText().toString());
        // 中文
        currRemoteCtrl.setRcNameCH(etcnName.getText().toString());
        // 英文
        currRemoteCtrl.setRcNameEN(etenName.getText().toString());
        // 遥控型号
        currRemoteCtrl.setRcModel(etDeviceModel.getText().toString());
        // 遥控名称[遥控设备品牌类别]
        currRemoteCtrl.setRcSBName(etDeviceName.getText().toString());
        // 控制器型号： 控制器产品名称
        currRemoteCtrl.setRcSBModel(etControlModel.getText().toString());
        mBusinessRemoteControl.updateRemoteControlByID(currRemoteCtrl);
        // 同步
        CalvirioDeviceData.sycDevice(UpdateParamActivity.this, currRemoteCtrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Opens IrControlMainActivity and finishes this screen without calling super, so unsaved
        // edits are dropped.
        Intent intent = new Intent();
        intent.setClass(this, IrControlMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Takes a View so a layout onClick attribute can name it; it acts the same as back.
     */
    public void clickLeft(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves, tells listeners of "com.pelvilix.remoteControls" to refresh with isAction true,
            // then returns to the main screen as back does.
            case R.id.okbtn:
            case R.id.ok:
                updatedata();
                Intent mIntent = new Intent("com.pelvilix.remoteControls");
                mIntent.putExtra("isAction", true);
                sendBroadcast(mIntent);
                Intent intent = new Intent();
                intent.setClass(this, IrControlMainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

}
