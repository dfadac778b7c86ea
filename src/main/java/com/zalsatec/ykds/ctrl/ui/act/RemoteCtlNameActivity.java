/*
 * Lets the user attach two photos and two model names to a remote control passed in by intent,
 * enter a four-character code, and upload them. The remote arrives as a serialized extra, and its
 * UpLoadModel row is loaded from the LitePal database. Each edit (names on confirm, photos on
 * selection) is written back to that row, then the upload runs on a worker thread and reports back
 * on the UI thread. Tapping a photo sets isBefore, which decides whether a later picker or camera
 * result fills the first or second slot. Going back with the back key or the left header button
 * checks the remote's key data: with none the remote is deleted, otherwise the main control screen
 * opens unless the settings screen is already on the stack.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.IrControlMainActivity;
import com.common.RotationActivity;
import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.camera.CameraActivity;
import com.norvelor.live.utils.AppManager;
import com.norvelor.live.utils.BitmapTools;
import com.norvelor.live.utils.DialogUtil;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.service.ControlData;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.Operators;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.ui.widget.PasswordInputEdt;
import com.zalsatec.ykds.ctrl.utils.UploadKeyUtils;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.litepal.LitePal;

public class RemoteCtlNameActivity extends RotationActivity implements View.OnClickListener {
    /**
     * Folder under external storage, created in initView if it does not exist.
     */
    private String sdPath;
    private ImageView ivRemote, ivModel;
    /**
     * Holds the same path as UpLoadModel's path1 once a first-slot image is loaded or chosen.
     */
    private String picPath1;
    private String picPath2;
    private EditText etModel;
    private RemoteControl mServerRC;
    private ProgressDialogUtils dialogUtils;
    EditText etCtrlModel;
    EditText etBeCtrlModel;
    private UpLoadModel upLoadModel;
    private PasswordInputEdt edt;
    /**
     * True targets the first photo slot (iv_remote), false the second (iv_model_). It is set on
     * each photo tap and read when a result arrives, so it must stay unchanged between the tap and
     * the result.
     */
    private boolean isBefore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_ctl_name);
        mServerRC = (RemoteControl) getIntent().getSerializableExtra("mRemoteControl");

        // Without a remote extra, upLoadModel stays null, so saved values are not restored and
        // setRcImg ignores chosen photos.
        if (mServerRC != null) {
            LitePal.getDatabase();
            upLoadModel = LitePalUtils.getUploadModel(mServerRC);
        }
        initView();
        Logger.e(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e(TAG, "onPause");
    }

    private void initView() {
        findViewById(R.id.iv_indicatorLight).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_center)).setText(R.string.remote_ctl_name);
        ((TextView) findViewById(R.id.top_right)).setText(R.string.skip);
        findViewById(R.id.top_right).setOnClickListener(this);
        findViewById(R.id.iv_remote).setOnClickListener(this);
        findViewById(R.id.iv_model_).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.top_left).setOnClickListener(this);
        ivRemote = (ImageView) findViewById(R.id.iv_remote);
        ivModel = (ImageView) findViewById(R.id.iv_model_);
        etModel = (EditText) findViewById(R.id.et_model);
        etCtrlModel = (EditText) findViewById(R.id.et_ctrl_model);
        etBeCtrlModel = (EditText) findViewById(R.id.et_be_ctrl_model);
        // Only non-empty stored values overwrite the fields, so layout defaults survive a blank
        // row.
        if (upLoadModel != null) {
            if (!TextUtils.isEmpty(upLoadModel.getBe_rc_model())) {
                etBeCtrlModel.setText(upLoadModel.getBe_rc_model());
            }
            if (!TextUtils.isEmpty(upLoadModel.getRc_model())) {
                etCtrlModel.setText(upLoadModel.getRc_model());
            }
        }
        String title = getIntent().getStringExtra("title");
        // Any non-empty "title" extra switches the heading to the optimize string; the extra's
        // text itself is not shown.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.top_center)).setText(R.string.remote_optimize);
        }
        sdPath = Environment.getExternalStorageDirectory().getPath() + "/pelvilix";
        File file = new File(sdPath);
        if (!file.exists())
            file.mkdir();
        // The ImageView and the matching picPath are filled from the stored path, so reopening the
        // screen shows earlier choices.
        if (upLoadModel != null && !TextUtils.isEmpty(upLoadModel.getPath1())) {
            setFileImage(upLoadModel.getPath1(), ivRemote);
            picPath1 = upLoadModel.getPath1();
        }
        if (upLoadModel != null && !TextUtils.isEmpty(upLoadModel.getPath2())) {
            setFileImage(upLoadModel.getPath2(), ivModel);
            picPath2 = upLoadModel.getPath2();
        }
        if (mServerRC != null && !TextUtils.isEmpty(mServerRC.getRcName()))
            etModel.setText(mServerRC.getRcName());

        edt = (PasswordInputEdt) findViewById(R.id.edt);
        edt.setOnInputOverListener(new PasswordInputEdt.onInputOverListener() {
            @Override

            public void onInputOver(String text) {
            }

        });
        // The four-character limit matches the confirm check, which rejects any code whose length
        // is not exactly 4.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The skip button finishes directly, so unlike the back paths it never runs
            // checkHasKey.
            case R.id.top_right:
                finish();
                break;
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.confirm:
                String s = edt.getMText();
                // Confirm needs a remote, both model fields and a code of exactly four characters;
                // otherwise only a toast asks for complete input and nothing is saved.
                if (mServerRC != null && !TextUtils.isEmpty(etCtrlModel.getText().toString()) && !TextUtils.isEmpty(etBeCtrlModel.getText().toString())
                        && !TextUtils.isEmpty(s) && s.length() == 4) {
                    upLoadModel.setRc_model(etCtrlModel.getText().toString());
                    upLoadModel.setBe_rc_model(etBeCtrlModel.getText().toString());
                    upLoadModel.setModel(mServerRC.getRcName());
                    // The row is saved before the upload starts, so the entered names persist even
                    // if the upload fails.
                    int b = upLoadModel.update(upLoadModel.getId());
                    Logger.e("AAAA", b + "");
                    dialogUtils = new ProgressDialogUtils(this);
                    dialogUtils.setMessage(R.string.uploading);
                    dialogUtils.sendMessage(2);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The network call runs off the UI thread; its result is handed back
                            // with runOnUiThread, because dialogs and toasts must be shown on the
                            // UI thread.
                            final BaseTResult baseTResult = UploadKeyUtils.uploadAuth(RemoteCtlNameActivity.this, mServerRC.getRcId(), mServerRC, edt.getMText());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogUtils.dismissDlg();
                                    if (baseTResult != null) {
                                        // A ret_code of 1 means success and closes the screen; any
                                        // other code keeps the screen open and shows the server's
                                        // error text, and a null result gives a plain failure
                                        // toast.
                                        if (baseTResult.getRet_code() == 1) {
                                            toast(R.string.app_sync_success);
                                            finish();
                                        } else {
                                            DialogUtil.createDefDlg(RemoteCtlNameActivity.this, getString(R.string.app_sync_failed) + ": " + baseTResult.getError());
                                        }
                                    } else {
                                        toast(R.string.app_sync_failed);
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    toast(R.string.please_input_whole_msg);
                }
                break;
            case R.id.iv_remote:
            case R.id.iv_model_:
                // The choice is remembered here because the picker and camera answer later in
                // onActivityResult, which only knows the target slot through isBefore.
                isBefore = v.getId() == R.id.iv_remote ? true : false;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.choose_picture);
                final String[] item = {getString(R.string.local_picture), getString(R.string.camera_j), getString(R.string.look_picture)};
                builder.setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 opens the library picker for one photo without camera or preview;
                        // item 1 opens CameraActivity; item 2 previews the photo already stored
                        // for the tapped slot.
                        if (which == 0) {
                            PhotoPicker.builder()
                                    .setShowCamera(false)
                                    .setPreviewEnabled(false)
                                    .setPhotoCount(1)
                                    .start(RemoteCtlNameActivity.this);
                        } else if (which == 1)
                            toTakePhoto();
                        else if (which == 2) {
                            // Preview reads the path from upLoadModel rather than
                            // picPath1/picPath2, and does nothing if no path is stored.
                            if (v.getId() == R.id.iv_remote) {
                                if (upLoadModel != null && !TextUtils.isEmpty(upLoadModel.getPath1()))
                                    showPhoto(upLoadModel.getPath1());
                            } else {
                                if (upLoadModel != null && !TextUtils.isEmpty(upLoadModel.getPath2()))
                                    showPhoto(upLoadModel.getPath2());
                            }
                        }
                        dialog.dismiss();
                    }
                });
                AlertDialog simplechoicedialog = builder.create();
                simplechoicedialog.show();
                break;
        }
    }

    /**
     * Wraps the single path in a one-item list starting at index 0, with deleting turned off.
     */
    private void showPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            ArrayList<String> s = new ArrayList<>();
            s.add(path);
            PhotoPreview.builder()
                    .setPhotos(s)
                    .setCurrentItem(0)
                    .setShowDeleteButton(false)
                    .start(RemoteCtlNameActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        checkHasKey();
        finish();
    }

    private void checkHasKey() {
        if (mServerRC != null) {
            ControlData mControlData = new ControlData(this);
            mControlData.initData(mServerRC);
            // A non-null but empty key list means nothing was learned, so the remote is deleted. A
            // null list does not match and falls through to the navigation branch.
            if (mControlData.getData() != null && mControlData.getData().size() == 0) { //如果没有数据，就删除该遥控器
                deleteRemoteCtrl(mServerRC.getRcId());
            } else if (!AppManager.getAppManager().hasClass(SettingActivity.class)) { //设置页不在栈中时才跳转
                if (!Utility.isEmpty(mServerRC.getProvider())) {
                    Type type = new TypeToken<Operators>() {
                    }.getType();
                    // The provider is stored as JSON and parsed back into an Operators object;
                    // without a provider, null is passed.
                    Operators aerGlobal = (Operators) JsonUtil.parseObjecta(mServerRC.getProvider(), type);
                    YKanDataUtils.provider(this, aerGlobal);
                } else {
                    YKanDataUtils.provider(this, null);
                }
                YKanDataUtils.stroedeviceId(mServerRC.getRcId(), this);
                Intent intent = new Intent(this, IrControlMainActivity.class);
                intent.putExtra("rcId", mServerRC.getRcId());
                startActivity(intent);
            }
        }
    }

    private void toTakePhoto() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("isBefore", isBefore);
        // Request code 1 equals IMG_REQUEST_CODE, so the camera's answer is matched by the first
        // check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The camera returns the custom result code 1001 with the image path in the "path" extra;
        // a missing intent leaves the path empty, which setRcImg ignores.
        if (resultCode == 1001 && requestCode == IMG_REQUEST_CODE) {
            String img_path = "";
            if (result != null) img_path = result.getStringExtra("path");
            setRcImg(img_path);
        }
        List<String> photos = null;
        // 233: photo picker, 666: photo preview
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            if (result != null) {
                photos = result.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && photos.size() > 0) {
                    setRcImg(photos.get(0));
                }
            }
        }
    }

    private void setRcImg(String img_path) {
        if (upLoadModel != null && !TextUtils.isEmpty(img_path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel, and inSampleSize 4 shrinks each side to a quarter.
            // For example, a 4000x3000 photo decodes to 1000x750, about 1.5 MB instead of 48 MB at
            // full size in ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(img_path, options);
            if (bitmap != null) {
                // Landscape bitmaps are turned 90 degrees so the preview is portrait; the 1000x750
                // example becomes 750x1000. Only the displayed bitmap rotates; the stored path
                // still points at the original file.
                if (bitmap.getWidth() > bitmap.getHeight())
                    bitmap = BitmapTools.rotateBitmap(bitmap, 90f);
                if (isBefore) {
                    upLoadModel.setPath1(img_path);
                    picPath1 = img_path;
                    ivRemote.setImageBitmap(bitmap);
                    // The "y" flag marks this slot's picture as newly chosen. It is saved with the
                    // path in the update below.
                    upLoadModel.setIs_new_pic1("y");
                } else {
                    upLoadModel.setPath2(img_path);
                    picPath2 = img_path;
                    ivModel.setImageBitmap(bitmap);
                    upLoadModel.setIs_new_pic2("y");
                }
                // Saved right away, so a chosen photo persists even if the user later skips or
                // backs out.
                upLoadModel.update(upLoadModel.getId());
            }
        }
    }

    /**
     * Request code for the camera activity; toTakePhoto passes the same value as the literal 1.
     */
    public final static int IMG_REQUEST_CODE = 0x01;
}
