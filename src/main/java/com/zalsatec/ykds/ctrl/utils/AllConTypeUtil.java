/*
 * Loads the list of connection types, each a Contype carrying a drive number, and trims it to what
 * the current device can use. initAllConType takes JSON text from the private file allcontype.txt,
 * falling back to the raw resource and then to an assets file when the earlier sources are empty
 * or unparseable. It parses the text, keeps only entries whose drive appears in
 * CtrlContants.ArrDriver.arrDriver, and then may drop a drive-0 entry depending on what
 * DeviceDriverManager reports about IR hardware. writeToAllConTypefig saves a new JSON string so
 * later loads prefer it, while getBleContype builds a fixed entry apart from these sources.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.model.AllConType;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AllConTypeUtil {

    private String TAG = AllConTypeUtil.class.getSimpleName();

    //----------------------
    //私有字段
    //----------------------
    private Context ctx;
    /**
     * File name used for the copy in internal storage; the assets fallback opens a file of the
     * same name.
     */
    private static final String ALLCONFILE = "allcontype.txt";
    protected DeviceDriverManager mManager;


    //----------------------
    //-------构造函数建和析构函数-----
    //----------------------
    public AllConTypeUtil(Context context) {
        this.ctx = context;
        // initAllConType needs this manager to decide whether the drive-0 entry stays in the list.
        mManager = DeviceDriverManager.instanceDriverManager(context);
    }

    //---------------------
    //-----  想外开放的方法----
    //---------------------
    public AllConType initAllConType() {

        // getAllConType already returns the raw resource text when the private file is unusable.
        // So this assets read only runs if that resource read also came back empty.
        String allConTypeStr = getAllConType();
        Type allConTypeType = new TypeToken<AllConType>() {
        }.getType();

        if (TextUtils.isEmpty(allConTypeStr)) {
            InputStream is = null;
            try {
                is = ctx.getAssets().open("allcontype.txt");
                int length = -1;
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                while ((length = is.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }

                // The bytes are decoded with the platform default charset. On an IOException
                // allConTypeStr stays empty and that empty text goes on to the parse below.
                allConTypeStr = new String(out.toByteArray());

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        //把字符串转换成对应类对象
        AllConType mAllConType = JsonUtil.parseObjecta(allConTypeStr, allConTypeType);

        // Filtering runs before the device check, so a drive-0 entry that arrDriver does not list
        // is already gone and the loop below finds nothing to remove.
        mAllConType = getCanAllConType(mAllConType);

        AllConType.Contype mOldConttype = null;
        AllConType.Contype mContype = null;

        if (!Utility.isEmpty(mAllConType) && !Utility.isEmpty(mAllConType.getResult())) {

            int len = mAllConType.getResult().size();

            // The loop keeps only the last drive-0 entry it meets. That entry is picked when the
            // manager reports no IR, or reports IR on a UEI device, and is then removed from the
            // list. A device with IR that is not UEI keeps it.
            for (int i = 0; i < len; i++) {
                if (mAllConType.getResult().get(i).getDrive() == 0) {
                    if (!mManager.isHaveIR()) {
                        mOldConttype = mAllConType.getResult().get(i);
                    }
                    //如果是UEI
                    else if (mManager.isUEIDevice()) {
                        mOldConttype = mAllConType.getResult().get(i);
                    }
                }
            }

            if (!Utility.isEmpty(mOldConttype)) {
                mAllConType.getResult().remove(mOldConttype);
            }
            if (!Utility.isEmpty(mContype)) {
                mAllConType.getResult().remove(mContype);
            }

        }

        //解析失败或列表为空时返回空列表
        if (Utility.isEmpty(mAllConType) || Utility.isEmpty(mAllConType.getResult())) {
            // The method never returns null. A failed parse, or an empty list (including one
            // emptied by the removal above), becomes a new AllConType with an empty result list
            // and its other fields not set here.
            mAllConType = new AllConType();
            mAllConType.setResult(new ArrayList<AllConType.Contype>());
        }

        return mAllConType;
    }


    /**
     * Returns the private file's text only if it parses into an AllConType; otherwise it returns
     * the bundled raw resource text unparsed. The caller then parses whichever string is returned.
     */
    private String getAllConType() {
        String allConTypeStr = readFromAllConTypeconfig();
        Logger.e(TAG, "文件 driverConfig " + allConTypeStr);

        AllConType mAllConType = null;
        if (!Utility.isEmpty(allConTypeStr)) {
            try {
                Type mType = new TypeToken<AllConType>() {
                }.getType();
                mAllConType = JsonUtil.parseObjecta(allConTypeStr, mType);

            } catch (Exception e) {
                Logger.e(TAG, "e:" + e.getMessage());
            }
        }

        //判断文件取的值是否可用
        if (Utility.isEmpty(allConTypeStr) || Utility.isEmpty(mAllConType)) {
            allConTypeStr = readAllConTypeConfig();
        }
        return allConTypeStr;

    }


    //读写文件
    private String readFromAllConTypeconfig() {
        // Uses the same chunked read as the ads file reader. A missing private file is logged and
        // becomes an empty string, which makes getAllConType fall back to the raw resource.
        FileInputStream in = null;
        ByteArrayOutputStream out = null;

        try {
            in = ctx.openFileInput(ALLCONFILE);
            out = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 0;

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            byte[] data = out.toByteArray();
            return new String(data);
        } catch (Exception e) {
            Logger.e(TAG, "red e:" + e);
            Logger.e(TAG, ctx.getResources().getString(R.string.error_reading_file));

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Logger.e(TAG, ctx.getResources().getString(R.string.error_reading_file));
            }
        }
        return "";
    }

    /**
     * Reads R.raw.allcontype with an 8 KB buffer. Appending the ByteArrayOutputStream to the
     * StringBuffer goes through its toString, which decodes with the platform default charset. On
     * an IOException the buffer stays empty and an empty string is returned.
     */
    public String readAllConTypeConfig() {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        StringBuffer txtContent = new StringBuffer();
        String s;

        try {
            in = ctx.getResources().openRawResource(R.raw.allcontype);

            out = new ByteArrayOutputStream();
            byte[] b = new byte[1024 * 8];//8k
            int len = 0;

            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }

            txtContent.append(out);
            in.close();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        s = txtContent.toString();
        Logger.e("driverParams", "s:" + s);
        return txtContent.toString();
    }


    /**
     * Overwrites allcontype.txt with the given JSON, so the next initAllConType reads it first
     * instead of the bundled resource. Failures are only logged.
     */
    public void writeToAllConTypefig(String allConTypeStr) {

        FileOutputStream out = null;
        ByteArrayInputStream is = null;

        try {
            out = ctx.openFileOutput(ALLCONFILE, Context.MODE_PRIVATE);
            is = new ByteArrayInputStream(allConTypeStr.getBytes());
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

        } catch (Exception e) {
            Logger.e(TAG, "write  e:" + e);
            Logger.e(TAG, ctx.getResources().getString(R.string.error_writing_file));

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }

            } catch (Exception e) {
                Logger.e(TAG, "exp:" + e.getMessage());
            }

        }
    }


    //过滤可用的驱动
    public AllConType getCanAllConType(AllConType mAllConType) {
        // Builds a new AllConType that copies version, total and shop URL and keeps, in their
        // original order, only entries whose drive equals a value in arrDriver. For example, with
        // arrDriver holding 1 and 4 and entries of drives 0, 1 and 4, the result holds the 1 and 4
        // entries. If nothing matches or the input is empty, the input object is returned
        // unchanged.
        if (!Utility.isEmpty(mAllConType) && !Utility.isEmpty(mAllConType.getResult())) {
            int len = mAllConType.getResult().size();
            int lent = CtrlContants.ArrDriver.arrDriver.length;
            List<AllConType.Contype> mContypes = new ArrayList<>();

            for (int i = 0; i < len; i++) {
                for (int j = 0; j < lent; j++) {
                    int driversTmp = mAllConType.getResult().get(i).getDrive();
                    if (driversTmp == CtrlContants.ArrDriver.arrDriver[j]) {
                        mContypes.add(mAllConType.getResult().get(i));
                    }
                }
            }

            if (!Utility.isEmpty(mContypes)) {
                AllConType mAllConTypeTmp = new AllConType();
                mAllConTypeTmp.setVersion(mAllConType.getVersion());
                mAllConTypeTmp.setTotal(mAllConType.getTotal());
                mAllConTypeTmp.setShopUrl(mAllConType.getShopUrl());
                mAllConTypeTmp.setResult(mContypes);

                return mAllConTypeTmp;
            }
        }

        return mAllConType;
    }


    //蓝牙 遥看控键
    public static AllConType.Contype getBleContype() {
        // Returns a newly built, hard-coded descriptor on each call: id and drive both 4, learning
        // enabled, a zero active count, an empty active source, and help text with an image link.
        // It does not depend on the loaded list.
        AllConType.Contype mContype = new AllConType.Contype();
        int drive = 4;
        int id = 4;
        mContype.setId(id);
        mContype.setDrive(drive);
        mContype.setName("遥看控键3.0");
        mContype.setPicUrl("http://www.remote-vendor.example/templates/default/images/connects/4.png");
        mContype.setDesc("遥看控键3.0”是遥控大师官方提供的手机lighting接口转红外的遥控配件");
        mContype.setStudy(true);
        String buyKJUrl = "https://shop.remote-vendor.example/item/detail.htm?id=100000000001";
        mContype.setKJShopUrl(buyKJUrl);
        mContype.setAcitveNum(0);
        mContype.setActiveSrc("");
        mContype.setHelp(new AllConType.Contype.Help("请将 “遥看控键3.0” 插入手机充电口，接通时屏幕上方有一个绿色图标会亮起。", "http://www.remote-vendor.example/templates/default/images/connects/4_1.png"));

        return mContype;
    }



}
