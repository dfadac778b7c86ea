/*
 * Uploads locally recorded remote-control key data to a server, one device at a time, and writes
 * the server's reply back into local records. onHandleIntent loads the known remote controls, then
 * repeatedly takes a batch of pending keys from the local database and hands it to upload. upload
 * matches the batch's device to a control and its stored upload record, builds an UploadBean
 * carrying the Base64-wrapped JSON of encrypted key codes, and runs updateFile on its own thread
 * while waiting for it. updateFile posts a multipart form with optional resized photos and, on a
 * success reply, stores the returned id on the upload record and the control, removes the pending
 * keys and syncs the device. getString and getString2 turn a response body into text, decrypting
 * it when it arrives gzip-encoded.
 */
package com.zalsatec.ykds.ctrl.server;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.common.Contants;
import com.common.RequestUrl;
import com.common.Utility;
import com.google.gson.Gson;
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
import com.zalsatec.ykds.ctrl.utils.AES;

import com.zalsatec.ykds.sys.utils.IMEI;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Work runs on the IntentService worker thread, one intent at a time, so the fields below are set
 * and read by a single handling pass.
 */
public class UploadKeyService extends IntentService {
    private static final String TAG = UploadKeyService.class.getName();

    /**
     * Created per intent in onHandleIntent and reused by updateFile to save the control after a
     * successful upload.
     */
    BusinessRemoteControl mBRC;
    /**
     * Snapshot of all controls taken at the start of each intent; getCtrl searches it, so it must
     * be loaded before upload or updateFile run.
     */
    List<RemoteControl> mControls;

    public UploadKeyService() {
        // The name given to super is used for the service's worker thread.
        super("UploadKeyService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Nothing is uploaded when there are no controls, since every batch must be matched to one
        // of them.
        mBRC = new BusinessRemoteControl(getApplicationContext());
        mControls = mBRC.getRemoteControlList(null);
        if (mControls != null && mControls.size() != 0) {
            List<UploadKey> models = LitePalUtils.getSeriesKV();
            // Each pass uploads one batch and then asks the database for the next pending batch.
            while (models != null && models.size() != 0) {
                upload(models);
                List<UploadKey> next = LitePalUtils.getSeriesKV();
                // Stops when the next batch starts with the same device as the one just handled,
                // which is what comes back when that device's keys were not removed, so the loop
                // does not send the same batch again and again.
                if (next != null && next.size() != 0 && TextUtils.equals(next.get(0).getDevice_id(), models.get(0).getDevice_id())) {
                    break;
                }
                models = next;
            }
        }
    }

    /**
     * Only the first entry's device id is used; the key values sent come from the stored control
     * data for that device, not from the UploadKey entries themselves.
     */
    private void upload(List<UploadKey> uploadKeys) {
        if (uploadKeys.size() != 0) {
            final String did = uploadKeys.get(0).getDevice_id();
            RemoteControl control = getCtrl(did);
            final UpLoadModel model = LitePalUtils.getUpLoadModelForDid(did);
            // Both a control and an upload record are needed to build a request; with a record but
            // no control, the else branch below clears the device's pending data instead.
            if (control != null && model != null) {
                final UploadBean uploadBean = new UploadBean();
                uploadBean.setF(IMEI.getUUID());
                // A type ending in 100 is sent as 7, any other type as it stands; for example 1100
                // goes out as 7 and 3 stays 3.
                uploadBean.setBe_rc_type(control.getRcSBType().endsWith("100") ? "7" : control.getRcSBType());
                uploadBean.setBid(model.getBid());
                uploadBean.setPic1(model.getPath1());
                uploadBean.setPic2(model.getPath2());
                uploadBean.setUi(control.getUi());

                if (control != null) {
                    if (!TextUtils.isEmpty(control.getRc_command_type())) {
                        // Net effect on bid: the control's bid wins when it is non-zero (see the
                        // later check), otherwise the upload record's bid is kept.
                        if (uploadBean.getBid() == 0 && control.getBid() != 0) {
                            uploadBean.setBid(control.getBid());
                        }
                        // Command type 1 sends an rc_id, preferring the record's value over the
                        // control's server id; any other type sends a remote_control_id,
                        // preferring a non-zero record id over the control's study id. If neither
                        // source has a value, the field is left as the bean holds it.
                        if ("1".equals(control.getRc_command_type())) {
                            if (!TextUtils.isEmpty(model.getRc_id())) {
                                uploadBean.setRc_id(model.getRc_id());
                            } else if (!TextUtils.isEmpty(control.getServerId())) {
                                uploadBean.setRc_id(control.getServerId());
                            }
                        } else {
                            if (model.getRemote_control_id() != 0) {
                                uploadBean.setRemote_control_id("" + model.getRemote_control_id());
                            } else if (!TextUtils.isEmpty(control.getStudy_id())) {
                                uploadBean.setRemote_control_id(control.getStudy_id());
                            }
                        }
                        if (control.getBid() != 0) {
                            uploadBean.setBid(control.getBid());
                        }
                        // Only the connection type btfour sets an IR device type; other types
                        // leave that field unset.
                        if (!TextUtils.isEmpty(control.getConnType()) && control.getConnType().equals("btfour")) {
                            uploadBean.setIr_device_type("2");
                        }
                    }
                }

                uploadBean.setRc_model(model.getModel());
                uploadBean.setIr_device_id(control.getDeviceAddr());

                BusinessRemoteControlData businessRemoteControlData = new BusinessRemoteControlData(getApplicationContext());
                List<RemoteControlData> list = businessRemoteControlData.getRemoteControlDataById(did);
                // With no stored key data for the device nothing is sent and the record is not
                // saved.
                if (list != null && list.size() > 0) {
                    JSONObject object = new JSONObject();
                    for (RemoteControlData key : list) {
                        JSONObject innerObject = new JSONObject();
                        try {
                            // Algorithm type 2 is marked encode 2; every other type is marked 1.
                            innerObject.put("encode", key.getAlgorithmType() == 2 ? "2" : "1");
                            // Line breaks are stripped both before encryption and from the
                            // encrypted text, so each value is a single line.
                            innerObject.put("src", AES.aesEncrypt2(key.getRcdValue().replace("\r\n", "").replace("\n", "")).replace("\r\n", "").replace("\n", ""));
                            // Keys become JSON property names: a later entry with the same key
                            // replaces an earlier one, and putOpt skips an entry whose key is
                            // null. The result looks like {"power":{"encode":"2","src":"..."}}.
                            object.putOpt(key.getRcdKey(), innerObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        String g = object.toString();
                        // Base64.DEFAULT inserts a line break every 76 output characters, so the
                        // breaks are removed to send one unbroken string.
                        String b = new String(Base64.encode(g.getBytes(), Base64.DEFAULT), "UTF-8").replace("\r\n", "").replace("\n", "");
                        uploadBean.setRc_command(b);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Saves the upload record by its id before the request, so the row is stored
                    // even if the upload fails.
                    model.update(model.getId());
                    Thread uploadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            updateFile(uploadBean, model);
                        }
                    });
                    // The network call runs on a new thread, and join blocks here until it ends,
                    // so batches are still sent one after another.
                    uploadThread.start();
                    try {
                        uploadThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                if (control == null) {
                    LitePalUtils.deleteData(did);
                }
            }
        }
    }

    private RemoteControl getCtrl(String did) {
        RemoteControl control = null;
        for (RemoteControl controlTemp : mControls) {
            // Linear search by the control's rcId; returns the first match, or null when no
            // control has that id.
            if (controlTemp.getRcId().equals(did)) {
                control = controlTemp;
                break;
            }
        }
        return control;
    }

    private void updateFile(UploadBean model, final UpLoadModel upLoadModel) {

        Logger.e(TAG, model.toString());
        Logger.e(TAG, upLoadModel.toString());

        HttpClient httpclient = new DefaultHttpClient();

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // Registers plain HTTP on port 80 and HTTPS on port 443 in the client's scheme
            // registry; a failure here is only printed and the request still proceeds.
            httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sf, 443));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpPost post = new HttpPost("https://" + RequestUrl.DOMAIN + "/mob2012/l4.php");

        post.addHeader("accept-charset", "UTF-8");
        post.addHeader("accept-encoding", "gzip,deflate");
        post.addHeader("accept-language", Contants.APP_LANGUAGE);
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel in each direction, so a 4000 by 3000
            // photo is decoded at 1000 by 750.
            options.inSampleSize = 4;

            // A photo is attached only when its path is set and the record flags it as new with y;
            // after a successful upload the flag becomes n, so the same photo is not sent again.
            if (!TextUtils.isEmpty(model.getPic1()) && upLoadModel.getIs_new_pic1().equals("y")) {
                Bitmap photoBM = BitmapFactory.decodeFile(model.getPic1(), options);
                ByteArrayOutputStream photoBao = new ByteArrayOutputStream();
                // The decoded image is re-encoded as PNG, which is lossless, so the quality value
                // has no effect; a file that fails to decode is simply left out.
                if (photoBM != null && photoBM.compress(Bitmap.CompressFormat.PNG, 100, photoBao)) {
                    ByteArrayBody byteArrayBody = new ByteArrayBody(photoBao.toByteArray(), "pic1.png");
                    photoBM.recycle();
                    entity.addPart("pic1", byteArrayBody);
                }
            }

            if (!TextUtils.isEmpty(model.getPic2()) && upLoadModel.getIs_new_pic2().equals("y")) {
                Bitmap photoBM = BitmapFactory.decodeFile(model.getPic2(), options);
                ByteArrayOutputStream photoBao = new ByteArrayOutputStream();
                if (photoBM != null && photoBM.compress(Bitmap.CompressFormat.PNG, 100, photoBao)) {
                    ByteArrayBody byteArrayBody = new ByteArrayBody(photoBao.toByteArray(), "pic2.png");
                    photoBM.recycle();
                    entity.addPart("pic2", byteArrayBody);
                }
            }
            // Text fields are sent as UTF-8 form parts; numeric fields are turned into strings by
            // concatenation with an empty string.
            entity.addPart("m", new StringBody(model.getM(), Charset.forName("UTF-8")));
            entity.addPart("c", new StringBody(model.getC(), Charset.forName("UTF-8")));
            entity.addPart("remote_control_id", new StringBody("" + model.getRemote_control_id(), Charset.forName("UTF-8")));
            entity.addPart("ir_device_type", new StringBody(model.getIr_device_type(), Charset.forName("UTF-8")));
            entity.addPart("ir_device_id", new StringBody(model.getIr_device_id(), Charset.forName("UTF-8")));
            entity.addPart("rc_id", new StringBody(model.getRc_id(), Charset.forName("UTF-8")));
            entity.addPart("bid", new StringBody("" + model.getBid(), Charset.forName("UTF-8")));
            entity.addPart("be_rc_type", new StringBody("" + model.getBe_rc_type()));
            entity.addPart("f", new StringBody(model.getF(), Charset.forName("UTF-8")));
            entity.addPart("rc_model", new StringBody(model.getRc_model(), Charset.forName("UTF-8")));
            entity.addPart("rc_command", new StringBody(model.getRc_command(), Charset.forName("UTF-8")));
            entity.addPart("ui", new StringBody("" + model.getUi(), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        post.setEntity(entity);

        HttpResponse response = null;
        try {

            // A network failure leaves response null; reading it below then throws, and the outer
            // catch logs the error.
            response = httpclient.execute(post);

        } catch (ClientProtocolException e) {

            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            HttpEntity entitys = response.getEntity();
            int code = response.getStatusLine().getStatusCode();
            Logger.e(TAG, "Upload code :" + code);

            if (200 == code) {
                if (entity != null) {
                    // Only a 200 reply is parsed as a result; any other status is logged with its
                    // body in the else branch.
                    String a = getString("", entitys);
                    if (!TextUtils.isEmpty(a)) {
                        Logger.e(TAG, "a :" + a);
                        // Keeps text up to and including the first closing brace, so
                        // {"ret_code":1,"ret_msg":"123"}xyz is parsed as
                        // {"ret_code":1,"ret_msg":"123"}. A nested object would be cut at its own
                        // brace.
                        a = a.substring(0, a.indexOf("}") + 1);
                        Logger.e(TAG, "a2 :" + a);
                        Gson gson = new Gson();
                        BaseTResult baseTResult = gson.fromJson(a, BaseTResult.class);
                        if (baseTResult != null) {
                            // A return code of 1 is success, with ret_msg holding the server id;
                            // any other code only logs the message.
                            if (baseTResult.getRet_code() == 1) {
                                // ret_msg must be a whole number here; otherwise Long.valueOf
                                // throws, the outer catch logs it, and none of the updates that
                                // follow take place.
                                upLoadModel.setRemote_control_id(Long.valueOf(baseTResult.getRet_msg()));
                                int c = upLoadModel.update(upLoadModel.getId());

                                upLoadModel.setIs_new_pic1("n");
                                upLoadModel.setBid(model.getBid());
                                upLoadModel.update(upLoadModel.getId());

                                upLoadModel.setIs_new_pic2("n");
                                upLoadModel.update(upLoadModel.getId());
                                Logger.e(TAG, "Upload Success(" + c + ") :" + baseTResult.getRet_msg());
                                // Removes every pending key row for the device, so the next call
                                // to getSeriesKV no longer returns this batch.
                                DataSupport.deleteAll(UploadKey.class, "device_id = ?", upLoadModel.getDevice_id());
                                RemoteControl control = getCtrl(upLoadModel.getDevice_id());
                                if (control != null) {
                                    control.setServerId(baseTResult.getRet_msg());
                                    control.setStudy_id(baseTResult.getRet_msg());
                                    try {
                                        // The codeset and share link are set only when the id
                                        // parses as an int; a failure is ignored and the remaining
                                        // control fields are still updated.
                                        control.setCodeset(Integer.valueOf(baseTResult.getRet_msg()));
                                        control.setSharedLink("https://remote-share.example/irs/" + baseTResult.getRet_msg());
                                    } catch (Exception ex) {
                                    }
                                    // After an upload the control is marked command type 2, so its
                                    // next upload sends a remote_control_id taken from the study
                                    // id set above.
                                    control.setRc_command_type("2");
                                    if (model.getBid() != 0) {
                                        control.setBid(model.getBid());
                                    }
                                    mBRC.updateRemoteControlByID(control);
                                }
                                // Runs even when no matching control was found, in which case null
                                // is passed.
                                CalvirioDeviceData.sycDevice(getApplicationContext(), control);
                            } else {
                                Logger.e(TAG, baseTResult.getRet_msg());
                            }
                        }
                    }
                }
            } else {

                if (entitys != null) {
                    String a = getString2("", entitys);
                    if (!TextUtils.isEmpty(a)) {
                        Logger.e(TAG + " error:", a);
                    }
                }

            }

        } catch (Exception e) {

            Logger.e(TAG + " error:", e.toString());
        }


        // Shuts down the connection manager on every path, including after a failed request.
        httpclient.getConnectionManager().shutdown();

    }

    // A gzip-encoded body is compressed and AES-encrypted; anything else is plain text.
    @NonNull
    private String getString(String resultValue, HttpEntity entity) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Reads the whole body into memory before checking its encoding.
        byte[] srcData = EntityUtils.toByteArray(entity);
        byte[] nData;
        if ((!Utility.isEmpty(entity.getContentEncoding())) && entity.getContentEncoding().getValue().contains("gzip")) {
            nData = com.zalsatec.ykds.ctrl.utils.HttpClient.unzip(srcData);

            // CBC without padding needs the unzipped data to be a whole number of 16-byte blocks;
            // otherwise doFinal throws.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(Charset.forName("UTF-8")), "AES");
            Logger.d("wave", "getBlockSize:" + cipher.getBlockSize());
            IvParameterSpec ivspec = new IvParameterSpec("AES_IV__16_BYTES".getBytes(Charset.forName("UTF-8")));
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            byte[] original = cipher.doFinal(nData);
            String originalString = new String(original, "UTF-8");
            resultValue = originalString;
            // trim removes leading and trailing characters at or below U+0020, which covers zero
            // bytes used to fill the last block.
            resultValue = resultValue.trim();
        } else {

            // Any other body, including one with no Content-Encoding header, is decoded as UTF-8
            // and trimmed.
            nData = srcData;
            String originalString = new String(nData, "UTF-8");
            resultValue = originalString.trim();
        }
        return resultValue;
    }

    /**
     * Reads the file in 1024-byte chunks into a single array; returns null when the file is
     * missing or a read fails.
     */
    public byte[] file2byte(String filePath) {
        byte[] buffer = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            // The decoded bitmap is not kept; the bytes returned are the file's raw contents, not
            // a resized image.
            BitmapFactory.decodeFile(filePath, options);
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;

    }

    /**
     * Builds the same text as getString, but copies the body with writeTo into a buffer first
     * sized by the entity's reported length; updateFile uses it only to log error replies.
     */
    @NonNull
    private String getString2(String resultValue, HttpEntity entity) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) entity.getContentLength());
        entity.writeTo(out);
        byte[] srcData = out.toByteArray();
        byte[] nData;
        // The same unzip and decrypt steps as getString, with the same 16-byte block requirement.
        if ((!Utility.isEmpty(entity.getContentEncoding())) && entity.getContentEncoding().getValue().contains("gzip")) {
            nData = com.zalsatec.ykds.ctrl.utils.HttpClient.unzip(srcData);

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(Charset.forName("UTF-8")), "AES");
            Logger.d("wave", "getBlockSize:" + cipher.getBlockSize());
            IvParameterSpec ivspec = new IvParameterSpec("AES_IV__16_BYTES".getBytes(Charset.forName("UTF-8")));
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            byte[] original = cipher.doFinal(nData);
            String originalString = new String(original, "UTF-8");
            resultValue = originalString;
            resultValue = resultValue.trim();
        } else {

            nData = srcData;
            String originalString = new String(nData, "UTF-8");
            // The plain-text case returns directly rather than falling through to the final
            // return.
            return originalString.trim();
        }
        return resultValue;
    }
}
