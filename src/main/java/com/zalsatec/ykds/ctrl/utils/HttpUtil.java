/*
 * Posts form data to a URL and returns the response body as a string, using HttpClient's shared
 * client and header builder. Both postMethod overloads turn "key=value" strings into fields, add
 * the f and model fields, and sign the request. The values in list order, then imei, model and an
 * uptime stamp, are passed to Encrypt.encryptSpecial, and the stamp and its result go into the
 * client header. The second overload sends a multipart body that can also carry files.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.common.Utility;
import com.google.gson.Gson;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressLint("TrulyRandom")
public class HttpUtil {
	private Context ctx;
	/**
	 * Sent as the f field and included in the signed text; nothing in this class assigns it after
	 * construction.
	 */
	private String imei = "";
	
	public HttpUtil(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * Empty entries and entries without "=" are skipped. The split limit of 2 keeps later "="
	 * signs in the value, so "q=a=b" adds field q with value "a=b".
	 */
	@SuppressLint("NewApi")
	public String postMethod(String url,List<String> list) {
		
		Logger.e("HTTPQQ", url);
		FormBody.Builder builder = new FormBody.Builder();
		// 存储参数
		StringBuffer total = new StringBuffer();
		//添加参数
		if(!Utility.isEmpty(list)){
			for (String str : list) {
				if (!Utility.isEmpty(str)) {
                    String[] kv = str.split("=", 2);
					if (kv.length == 2) {
                        // For a token entry every "token=" in the whole string is removed, so
                        // "token=x" gives x, the same as kv[1] unless the value itself contains
                        // "token=".
                        if (kv[0].equals("token")) {
                            String s = str.replace("token=", "");
                            builder.add(kv[0], s);
                            total.append(s);
                            continue;
                        }
						builder.add(kv[0], kv[1]);
						total.append(kv[1]);
					}
				}
			}
		}
		builder.add("f", imei);
		String model = Build.MODEL;
		builder.add("model", model);
		// Uptime since boot in milliseconds, not wall-clock time. The same string is signed and
		// sent in the header, so both must come from this one value.
		String time = SystemClock.uptimeMillis() + "";
		// Values are joined without separators, so list ["a=1","b=2"] on model "X" at time 500
		// signs "12" followed by imei and then "X500".
		String result = total.toString() + imei + model + time;
		String auth = Encrypt.encryptSpecial(result);
		RequestBody formBody = builder.build();
		Request request = HttpClient.getBuilder(url, time, auth, ctx)
                .post(formBody)
                .build();
		String result1 = null;
		try {
			Response response = HttpClient.getClient().newCall(request).execute();
			result1 = HttpClient.getOkString(response);
			Logger.d("debug.example",result1);
			response.body().close();
		} catch (Exception e) {
			// Only timeouts and connection failures give a JSON BaseTResult message; any other
			// failure, decryption errors from getOkString included, returns null.
			if (e instanceof SocketTimeoutException) {
				result1 = new Gson().toJson(new BaseTResult("请求超时"));
			}
			if (e instanceof ConnectException) {
				result1 = new Gson().toJson(new BaseTResult("连接异常"));
			}
			Logger.d("http.exception", e.getMessage());
		}
		return result1;
	}

    /**
     * Signs exactly like the form overload; the attached files are not part of the signed text.
     */
    public String postMethod(String url,List<String> list,List<File> files) {

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // 存储参数
        StringBuffer total = new StringBuffer();
        //添加参数
        if(!Utility.isEmpty(list)){
            for (String str : list) {
                if (!Utility.isEmpty(str)) {
                    String[] kv = str.split("=", 2);
                    if (kv.length == 2) {
                        if (kv[0].equals("token")) {
                            String s = str.replace("token=", "");
                            builder.addFormDataPart(kv[0], s);
                            total.append(s);
                            continue;
                        }


                        builder.addFormDataPart(kv[0], kv[1]);
                        total.append(kv[1]);
                    }
                }
            }
        }



        builder.addFormDataPart("f", imei);
        String model = Build.MODEL;
        builder.addFormDataPart("model", model);
        String time = SystemClock.uptimeMillis() + "";
        String result = total.toString() + imei + model + time;
        String auth = Encrypt.encryptSpecial(result);


        if (files != null && files.size() > 0) {
            for (File file : files) {
                // Every file is sent as part "file" with filename file.jpg and media type
                // image/png, whatever its real name or type.
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"file.jpg\""),
                        RequestBody.create(MediaType.parse("image/png"), file));

            }
        }


        RequestBody formBody = builder.build();

        Request request = HttpClient.getBuilder(url, time, auth, ctx)
                .post(formBody)
                .build();
        String result1 = null;
        try {
            Response response = HttpClient.getClient().newCall(request).execute();
            result1 = HttpClient.getOkString(response);

            Logger.d("debug.example",result1);
            response.body().close();
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                result1 = new Gson().toJson(new BaseTResult("请求超时"));
            }
            if (e instanceof ConnectException) {
                result1 = new Gson().toJson(new BaseTResult("连接异常"));
            }
            Logger.d("http.exception", e.getMessage());
        }
        return result1;
    }

}
