/*
 * Shared OkHttp plumbing for the app's POST calls. getBuilder prepares a request with User-Agent,
 * compression, language, client-signature and auth-token headers, and getClient lazily creates one
 * process-wide OkHttpClient. getOkString turns the response into a trimmed string: a body marked
 * gzip is inflated with unzip, then AES-CBC decrypted and decoded as UTF-8, while any other body
 * is read as plain text.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.content.Context;

import com.common.Contants;
import com.common.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    /**
     * Stays null until getClient first runs, so callers go through getClient rather than reading
     * it directly.
     */
    public static OkHttpClient client = null;


    /**
     * time and auth are joined with an underscore into the client header, so "500" and "abc" give
     * "500_abc". A null context sends the Auth-Token header with an empty token after the fixed
     * prefix.
     */
    public static Request.Builder getBuilder(String url, String time, String auth, Context context) {
        String token = "";
        if (context != null) {
            token = Utility.getAuthToken(context);
        }
        return new Request.Builder().url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", Utility.getUserAgent())
                .addHeader("accept-encoding", "gzip,deflate")
                .addHeader("client", time + "_" + auth)
                .addHeader("accept-language", Contants.APP_LANGUAGE)
                .addHeader("Auth-Token", "za18i1 " + token);
    }


    /**
     * Double-checked creation under the class lock. If the first build throws, a second builder
     * without the retry setting is used, so a Throwable from the first attempt never reaches the
     * caller.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClient.class) {
                if (client == null) {
                    try {
                        // 使用系统默认的证书和主机名校验
                        client = new OkHttpClient
                                .Builder()
                                .connectTimeout(10, TimeUnit.SECONDS)
                                .readTimeout(20, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(false)
                                .build();
                    } catch (Throwable e) {
                        // 创建失败时下面改用默认配置
                    }
                    if (client == null) {
                        client = new OkHttpClient
                                .Builder()
                                .connectTimeout(10, TimeUnit.SECONDS)
                                .readTimeout(20, TimeUnit.SECONDS)
                                .build();
                    }
                }
            }
        }
        return client;
    }

    /**
     * 读取响应内容, gzip 压缩的响应先解压再解密
     */
    public static String getOkString(final Response response) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Only the Content-Encoding header chooses the decrypt path. Because the request sets
        // accept-encoding itself, OkHttp does not inflate the body transparently, and the
        // compressed bytes arrive here.
        if (!Utility.isEmpty(response.headers().get("Content-Encoding")) && response.headers().get("Content-Encoding").contains("gzip")) {

            final byte[] srcData = response.body().bytes();

            final byte[] nData = unzip(srcData);

            // 1.算法/工作模式/填充模式
            final Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding"); // 构建密钥
            final SecretKeySpec keyspec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(Charset.forName("UTF-8")), "AES");
            // 生成向量
            final IvParameterSpec ivspec = new IvParameterSpec("YOUR_AES_IV_16BY".getBytes(Charset.forName("UTF-8")));
            // With NoPadding, the inflated length must be a multiple of 16 bytes or doFinal throws
            // IllegalBlockSizeException; trailing zero bytes in the plaintext are removed by trim.
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec); // 3.开始解密

            final byte[] original = cipher.doFinal(nData);
            final String originalString = new String(original, "UTF-8");
            return originalString.trim();
        } else {
            // OkHttp decodes the plain body, and it is re-encoded with the default charset before
            // being read as UTF-8.
            final String originalString = new String(response.body().string().getBytes(), "UTF-8");
            return originalString.trim();
        }
    }

    /**
     * Inflates a complete gzip byte array in 1 KB chunks; input that is not gzip throws
     * IOException to the caller.
     */
    public static byte[] unzip(final byte[] srcData) throws IOException {
        final InputStream entity = new GZIPInputStream(new ByteArrayInputStream(srcData));
        final ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        final byte[] temp = new byte[1024];
        int len = 0;
        while ((len = entity.read(temp, 0, 1024)) != -1) {
            arrayOutputStream.write(temp, 0, len);
        }
        arrayOutputStream.close();
        entity.close();
        return arrayOutputStream.toByteArray();
    }
}
