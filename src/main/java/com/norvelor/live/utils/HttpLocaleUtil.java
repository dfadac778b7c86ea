/*
 * Serves GET requests from bundled asset files instead of the network. The MD5 string of the URL
 * names a file under the assets "control" folder; its bytes pass through switchByte from
 * HttpRequestUtil and become the response data. POST requests are not served and return null.
 */
package com.norvelor.live.utils;

import android.content.Context;

import com.zalsatec.ykds.sys.model.HttpBaseData;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.MD5Encrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

public class HttpLocaleUtil extends HttpRequestUtil {

    /**
     * Assets subfolder that holds the response files.
     */
    private String dir = "control";

    public HttpLocaleUtil(Context ctx) {
        super(ctx);
    }

    @Override
    public HttpBaseData getMethod(String url) {

        HttpBaseData baseData = new HttpBaseData();
        // The code starts at 200 and is changed to 400 only when the asset cannot be opened or
        // read, in which case no data is set.
        baseData.setCode(200);

        InputStream inputStream = null;
        try {

            Logger.i(TAG, "file:" + MD5Encrypt.encryptStr(url) + " url:" + url);
            inputStream = ctx.getAssets().open(dir + File.separator + MD5Encrypt.encryptStr(url));

            // Reads in 1 KB chunks until read returns -1, collecting all the bytes before
            // converting them.
            byte[] tempBuffer = new byte[1024];
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

            int byteRead;

            while ((byteRead = inputStream.read(tempBuffer)) != -1) {
                arrayOutputStream.write(tempBuffer, 0, byteRead);
            }

            // The bytes become a String using the platform default charset.
            String data = new String(switchByte(arrayOutputStream.toByteArray()));

            Logger.e(TAG,"data:" + data);
            baseData.setData(data);

            return baseData;

        } catch (IOException e) {
            baseData.setCode(400);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return baseData;
    }

    @Override
    public HttpBaseData postMethod(String url, List<NameValuePair> params) {
        return null;
    }

    @Override
    public HttpBaseData postMethod(String url, MultipartEntity params) {
        return null;
    }
}
