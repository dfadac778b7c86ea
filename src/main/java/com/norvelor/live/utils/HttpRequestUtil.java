/*
 * Base class for the app's HTTP helpers: subclasses supply one GET and two POST forms that each
 * return an HttpBaseData, while this class keeps the Android context and the username, password
 * and realm copied from HttpUtil. It also holds shared response and header helpers. toByteArray
 * drains a stream, switchByte undoes a two-stage gzip encoding by inflating, rotating the halves
 * and inflating again, and getCookie builds a semicolon-joined device cookie from HttpParams,
 * Build and the default locale.
 */
package com.norvelor.live.utils;

import android.content.Context;
import android.os.Build;

import com.zalsatec.ykds.sys.model.HttpBaseData;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

public abstract class HttpRequestUtil {
    public static String TAG = HttpRequestUtil.class.getSimpleName();
    /**
     * These three values are copied when the instance is created, so reassigning HttpUtil's fields
     * afterwards does not reach existing instances.
     */
    public String username = HttpUtil.username;
    public String password = HttpUtil.password;
    public String strRealm = HttpUtil.strRealm;
    protected Context ctx;

    public HttpRequestUtil(Context ctx) {
        this.ctx = ctx;
    }

    public abstract HttpBaseData postMethod(String url,
                                            List<NameValuePair> params);

    /**
     * 解压数据，交换前后两半后再解压一次
     */
    public byte[] switchByte(byte[] data) throws IOException {
        InputStream inputStream = new GZIPInputStream(
                new ByteArrayInputStream(data));
        // The first inflation is fully buffered because the halves must be swapped before the
        // second inflation can start.
        byte[] srcData = toByteArray(inputStream);
        inputStream.close();
        int len = srcData.length;
        // With an odd length the back half is the larger one: for 7 bytes, slen is 3, bytes 3..6
        // move to the front and bytes 0..2 follow them.
        int slen = len / 2;
        byte[] desData = new byte[len];
        System.arraycopy(srcData, slen, desData, 0, len - slen);
        System.arraycopy(srcData, 0, desData, len - slen, slen);
        // The rotated buffer must itself be a gzip stream, or this throws IOException to the
        // caller.
        inputStream = new GZIPInputStream(new ByteArrayInputStream(desData));
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] temp = new byte[1024];
        int len2 = -1;
        while ((len2 = inputStream.read(temp, 0, 1024)) != -1) {
            arrayOutputStream.write(temp, 0, len2);
        }
        arrayOutputStream.close();
        inputStream.close();
        return arrayOutputStream.toByteArray();

    }

    public abstract HttpBaseData postMethod(String url, MultipartEntity params);

    public abstract HttpBaseData getMethod(String url);

    public static String getCookie(String time) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("time", time);
        hashMap.put("model", Build.MODEL);
        hashMap.put("imei", HttpParams.imei);
        hashMap.put("channel", HttpParams.channel);
        hashMap.put("bapp_id", HttpParams.bApp);
        hashMap.put("language", Locale.getDefault().getLanguage());
        // If UTF-8 encoding failed, the entry being encoded and any after it in this block would
        // be left out of the cookie.
        try {
            hashMap.put("brand", URLEncoder.encode(Build.BRAND, "UTF-8"));
            hashMap.put("city", URLEncoder.encode(HttpParams.city, "UTF-8"));
            hashMap.put("app", URLEncoder.encode(HttpParams.app, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        // HashMap gives no key order, so the order of fields in the cookie can vary between calls.
        String cookie = "";
        Set<String> keys = hashMap.keySet();
        Iterator<String> keyStrs = keys.iterator();
        String key = "";
        while (keyStrs.hasNext()) {
            key = keyStrs.next();
            String value = hashMap.get(key);
            cookie += key + "=" + value + ";";
        }
        // Six entries are always put, so the string is never empty here; this only drops the
        // separator after the last pair.
        if (cookie.endsWith(";")) {
            cookie = cookie.substring(0, cookie.lastIndexOf(";"));
        }
        Logger.i("wave", "cookie:" + cookie);
        return cookie;
    }

    /**
     * Reads in 4 KB chunks until end of stream; the caller still owns the stream and must close
     * it.
     */
    public byte[] toByteArray(InputStream in) throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

}
