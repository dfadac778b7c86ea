/*
 * Caches ad link data as text in the app's private file adslink.txt and turns it back into a map
 * from string keys to lists of Ads. writeToAdsLink stores the raw string and readFromAdsLink
 * returns it. getAdsLink parses whatever readFromAdsLink returns, so a map is only available after
 * some string has been written.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.content.Context;

import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.model.Ads;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class AdsUtil {

    private String TAG = AdsUtil.class.getSimpleName();

    //----------------------
    //私有字段
    //----------------------
    private Context ctx;
    /**
     * Name of the file in the app's internal storage that both the reader and the writer use.
     */
    private static final String ADSLINK = "adslink.txt";
    protected DeviceDriverManager mManager;



    //----------------------
    //-------构造函数建和析构函数-----
    //----------------------
    public AdsUtil(Context context) {
        this.ctx = context;
    }


    //----------------------
    //想外开放的方法
    //----------------------
    public HashMap<String, List<Ads>> getAdsLink() {
        // Returns null, not an empty map, when the file is missing or empty or when parsing
        // throws, so callers must check for null before using the result.
        String adsStr = readFromAdsLink();
        HashMap<String, List<Ads>> maps = null;

        if (!Utility.isEmpty(adsStr)) {

            try {

                // The anonymous TypeToken subclass keeps the generic HashMap<String, List<Ads>>
                // type at runtime, so the JSON parser can build typed Ads lists instead of untyped
                // maps.
                Type mType = new TypeToken<HashMap<String, List<Ads>>>() {
                }.getType();
                maps = JsonUtil.parseObjecta(adsStr, mType);
            } catch (Exception e) {
                Logger.e(TAG, "e:" + e.getMessage());
            }
        }

        return maps;
    }


    /**
     * Reads the whole file into memory in 1 KB chunks and decodes it with the platform default
     * charset. Any failure, including a file that was never written, is logged and yields an empty
     * string rather than null or an exception.
     */
    public String readFromAdsLink() {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;

        try {
            in = ctx.openFileInput(ADSLINK);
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
     * Replaces the whole file with the given string, encoded with the platform default charset,
     * because MODE_PRIVATE overwrites rather than appends. Errors are logged and never thrown to
     * the caller.
     */
    public  void writeToAdsLink(String adsLinkStr) {

        FileOutputStream out = null;
        ByteArrayInputStream is = null;

        try {
            out = ctx.openFileOutput(ADSLINK, Context.MODE_PRIVATE);
            is = new ByteArrayInputStream(adsLinkStr.getBytes());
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
}
