/*
 * Concrete HTTP layer with two request families. getMethod and the form postMethod go through the
 * shared OkHttp client from HttpClient, sign either the URL or the joined form values plus model
 * and uptime with Encrypt.encryptSpecial, and map the status into an HttpBaseData. The multipart
 * postMethod instead uses AndroidHttpClient with basic credentials and the cookie from getCookie,
 * unpacking gzip bodies with switchByte. The static doPut, doDelete and JSON POST method send
 * app-id and user-token headers and report results as strings or the DELETE_* codes. unzip and
 * encrypt are standalone helpers.
 */
package com.norvelor.live.utils;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.common.Contants;
import com.common.Utility;
import com.google.gson.Gson;
import com.norvelor.live.entities.SchedulerResult;
import com.zalsatec.ykds.ctrl.utils.Encrypt;
import com.zalsatec.ykds.ctrl.utils.HttpClient;
import com.zalsatec.ykds.sys.model.HttpBaseData;
import com.zalsatec.ykds.sys.utils.DateTools;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpServerUtil extends HttpRequestUtil {
    public static String TAG = HttpServerUtil.class.getSimpleName();
    private static final String HTTP_HEADER_APP_ID = "X-Gizwits-Application-Id";
    private static final String HTTP_HEADER_TOKEN = "X-Gizwits-User-token";
    /**
     * doDelete returns one of these three codes; it starts from DELETE_FAIL and changes only on a
     * 200 or 404 status.
     */
    public static final int DELETE_SUCCESS = 1;
    // 该条数据已经被删除
    public static final int HAS_DELETED = 2;
    // 请求服务器失败
    public static final int DELETE_FAIL = 3;

    public HttpServerUtil(Context ctx) {
        super(ctx);
    }

    @Override
    public HttpBaseData getMethod(String url) {
        HttpBaseData baseData = new HttpBaseData();
        Logger.e("HTTPQQ get", url);
        // The time is milliseconds of uptime since boot, not wall-clock time, and is handed to the
        // builder together with a signature of the URL alone.
        String time = "" + SystemClock.uptimeMillis();
        String auth = Encrypt.encryptSpecial(url);
        Request request = HttpClient.getBuilder(url, time, auth, ctx).build();
        try {
            Response response = HttpClient.getClient().newCall(request)
                    .execute();
            // Only a 200 reply stores the body as data; every other status goes to the branch
            // below.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                baseData.setData(HttpClient.getOkString(response));
                baseData.setCode(response.code());
            } else {
                // Statuses of 300 and above must carry a JSON body with an "error" field; a
                // non-JSON body throws before the code is recorded, and a missing field throws
                // after it, both ending in the catch below.
                if (response.code() >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    JSONObject jsonObj = new JSONObject(
                            HttpClient.getOkString(response));
                    baseData.setCode(response.code());
                    baseData.setError(jsonObj.getString("error"));
                } else {
                    // Statuses below 300 other than 200 replace baseData entirely with the parsed
                    // body, so code and error come from the JSON rather than from the response.
                    baseData = (HttpBaseData) JsonUtil.parseObjecta(HttpClient
                            .getOkString(response), HttpBaseData.class);
                }
            }
            // Closing the body lets OkHttp release or reuse the connection.
            response.body().close();
        } catch (Exception e) {
            // Only timeouts are reported through the error text; any other failure leaves baseData
            // as it was when the exception was thrown.
            if (e.getMessage().contains("timeout")) {
                baseData.setError("请求超时");
            }
            Logger.d("http.exception", e.getMessage());

        }
        return baseData;
    }


    /**
     * Sends json as a UTF-8 body with PUT and, on 200, returns the body with its lines joined and
     * line breaks dropped. On 404 it returns the Gson JSON of a SchedulerResult whose id is "0". A
     * malformed URL, any other status or any exception gives an empty string.
     */
    public static String doPut(String httpUrl, String appId, String token, String json) {
        Logger.e(TAG, "修改:address:" + httpUrl + " stringJson" + json + " appId" + appId);
        String result = "";
        URL url = null;
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        if (url != null) {
            HttpURLConnection urlConn = null;
            try {
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestProperty("content-type", "application/json");
                // a connection to the server for writing
                urlConn.setDoInput(true);
                urlConn.setDoOutput(true);
                // The 5-second limit applies to opening the connection.
                urlConn.setConnectTimeout(5000);
                // the request
                urlConn.setRequestMethod("PUT");
                urlConn.setRequestProperty("Content-Type", "application/json");
                urlConn.setRequestProperty(HTTP_HEADER_APP_ID, appId);
                urlConn.setRequestProperty(HTTP_HEADER_TOKEN, token);
                urlConn.setRequestProperty("Accept", "application/json");
                urlConn.setRequestProperty("Charset", "UTF-8");
                DataOutputStream dos;
                // Opening the output stream must follow every setRequestProperty call, since
                // headers cannot be changed once the body stream is open.
                dos = new DataOutputStream(urlConn.getOutputStream());
                // send JSON object
                dos.write(json.getBytes("UTF-8"));
                dos.flush();
                dos.close();
                // getResponseCode is what sends the request and waits for the reply; the second
                // call in the else-if reads the same code without sending again.
                if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // read the response
                    InputStreamReader isr = new InputStreamReader(urlConn.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    String inputLine = null;
                    while ((inputLine = br.readLine()) != null) {
                        result += inputLine;
                    }
                    isr.close();
                    // The finally block below still runs after this return.
                    urlConn.disconnect();
                    return result;
                } else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    //表示用户已经在服务器端删除
                    SchedulerResult schedulerResult = new SchedulerResult();
                    // The 404 case is turned into a JSON reply instead of an empty string, with
                    // "0" as the id.
                    schedulerResult.setId("0");
                    Gson gson = new Gson();
                    result = gson.toJson(schedulerResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
        return result;
    }

    // 返回 DELETE_SUCCESS、HAS_DELETED 或 DELETE_FAIL
    public static int doDelete(String url, String appId, String token) {
        Logger.e(TAG, "删除:url:" + url + " appId" + appId);
        // Because the result starts as DELETE_FAIL, an empty URL, a null response, an IOException
        // or any status other than 200 or 404 all report failure.
        int deleteResult = DELETE_FAIL;
        if (url == null || url.length() == 0) {
            return deleteResult;
        }
        // 创建HttpDelete实例，并设置url地址
        HttpDelete httpRequest = new HttpDelete(url);
        // 设置Http请求的必要参数
        httpRequest.setHeader(HTTP_HEADER_APP_ID, appId);
        httpRequest.setHeader(HTTP_HEADER_TOKEN,
                token);
        httpRequest.setHeader("Accept-Encoding", "gzip, deflate");
        httpRequest.setHeader("Accept-Language", "zh-CN");
        httpRequest.setHeader("Accept",
                "application/json, application/xml, text/html, text/*, image/*, */*");
        // A new client is made for each call, and its connection manager is shut down in finally,
        // so no connections outlive the call.
        org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse != null) {
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // For example, 200 gives DELETE_SUCCESS (1), 404 gives HAS_DELETED (2), and a 500
                // leaves DELETE_FAIL (3).
                if (statusCode == HttpStatus.SC_OK) {
                    deleteResult = DELETE_SUCCESS;
                } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                    deleteResult = HAS_DELETED;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return deleteResult;
    }

    /**
     * Posts stringJson with the app-id and token headers and returns the whole response body with
     * line breaks dropped. It returns null when the URL is malformed or any I/O fails, and that
     * includes error statuses, because getInputStream throws for 4xx and 5xx replies.
     */
    public static String postMethodGizOpenApi(String address, String stringJson, String appId, String token) {
        Logger.e(TAG, "创建:address:" + address + " stringJson" + stringJson + " appId" + appId);
        String result = null;
        try {
            URL url = new URL(address);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("POST");// 设置请求方式
            // Output is enabled only when there is a body, and this has to happen before connect()
            // below.
            if (!TextUtils.isEmpty(stringJson)) {
                httpURLConnection.setDoOutput(true);// 设置输出流打开
            }

            httpURLConnection.setDoInput(true);// 设置输入流打开
            httpURLConnection.setUseCaches(false);// 不使用缓存
            httpURLConnection.setRequestProperty("Content-type", "application/json");
            httpURLConnection.setRequestProperty(HTTP_HEADER_APP_ID, appId);
            httpURLConnection.setRequestProperty(HTTP_HEADER_TOKEN, token);
            httpURLConnection.connect();// 使用connect方法建立到远程对象的实际连接
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            if (!TextUtils.isEmpty(stringJson)) {
                OutputStream outputStream = httpURLConnection.getOutputStream();// 建立输出流
                outputStream.write(stringJson.getBytes(), 0, stringJson.getBytes().length);
                outputStream.close();
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String line = null;
            StringBuffer stringBuffer = new StringBuffer();
            while ((line = bufferedReader.readLine()) != null) {
                // Each line is re-encoded to UTF-8 bytes and decoded with the default charset; on
                // Android both are UTF-8, so the text is unchanged.
                line = new String(line.getBytes("UTF-8"));
                stringBuffer.append(line);
            }
            bufferedReader.close();
            httpURLConnection.disconnect();
            result = stringBuffer.toString();
        } catch (MalformedURLException e) {
            Logger.e(TAG, "postMethodGizOpenApi" + e.getMessage());
        } catch (ProtocolException e) {
            Logger.e(TAG, "postMethodGizOpenApi" + e.getMessage());
        } catch (IOException e) {
            Logger.e(TAG, "postMethodGizOpenApi" + e.getMessage());
        }
        return result;
    }

    @Override
    public HttpBaseData postMethod(String url, List<NameValuePair> params) {
        HttpBaseData baseData = new HttpBaseData();
        FormBody.Builder builder = new FormBody.Builder();
        StringBuffer total = new StringBuffer();
        // Only pairs with a non-empty value are sent and appended to total, in list order; a
        // parameter with an empty value is neither sent nor signed.
        if (!Utility.isEmpty(params)) {
            for (NameValuePair param : params) {
                if (!Utility.isEmpty(param) && !Utility.isEmpty(param.getValue())) {
                    builder.add(param.getName(), param.getValue());
                    total.append(param.getValue());
                }
            }
        }
        // "f" is always sent empty and "model" is always sent, but only the model value enters the
        // signed string.
        builder.add("f", "");
        String model = Build.MODEL;
        builder.add("model", model);
        String time = "" + SystemClock.uptimeMillis();
        // The signed string is the values, then the model, then the uptime: values "a" and "b",
        // model "X1" and time "1234" give "abX11234".
        String result = total.toString() + model + time;
        String auth = Encrypt.encryptSpecial(result);
        FormBody formBody = builder.build();
        // The same time string goes to the builder, next to the signature computed over it.
        Request request = HttpClient.getBuilder(url, time, auth, ctx).post(formBody).build();
        try {
            Response response = HttpClient.getClient().newCall(request)
                    .execute();
            // The status handling below matches getMethod: 200 stores data, 300 and above read
            // "error", and other codes replace baseData with the parsed body.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                baseData.setData(HttpClient.getOkString(response));
                baseData.setCode(response.code());
            } else {
                if (response.code() >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    JSONObject jsonObj = new JSONObject(
                            HttpClient.getOkString(response));
                    baseData.setCode(response.code());
                    baseData.setError(jsonObj.getString("error"));
                } else {
                    baseData = (HttpBaseData) JsonUtil.parseObjecta(HttpClient
                            .getOkString(response), HttpBaseData.class);
                }
            }
            response.body().close();
        } catch (Exception e) {
            if (e.getMessage().contains("timeout")) {
                baseData.setError("请求超时");
            }
            Logger.d("http.exception", e.getMessage());

        }
        return baseData;
    }


    @Override
    public HttpBaseData postMethod(String url, MultipartEntity params) {
        HttpBaseData baseData = new HttpBaseData();
        Logger.i("url", "post URL:" + url);
        // The ThreadLocal is created for each call and read twice on the same thread. initialValue
        // therefore runs once, and the cookie time and the user agent come from a single snapshot.
        final ThreadLocal<String[]> time = new ThreadLocal<String[]>() {
            @Override
            protected String[] initialValue() {
                String time = "" + DateTools.getCurrentTime();
                String[] timerr = {time, Utility.getUserAgent()};
                return timerr;
            }
        };
        AndroidHttpClient httpClient = AndroidHttpClient
                .newInstance(time.get()[1]);
        try {
            URL urlObj = new URL(url);
            // Credentials are scoped to this URL's host and port and to strRealm; getPort returns
            // -1 when the URL names no port, which AuthScope treats as any port.
            AuthScope authScope = new AuthScope(
                    urlObj.getHost(), urlObj.getPort(), strRealm);
            UsernamePasswordCredentials upc = new UsernamePasswordCredentials(
                    username, password);
            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            credentialsProvider.setCredentials(authScope, upc);
            HttpContext credContext = new BasicHttpContext();
            credContext.setAttribute(ClientContext.CREDS_PROVIDER,
                    credentialsProvider);
            HttpPost request = new HttpPost(url);
            request.setEntity(params);
            // The cookie is built by getCookie from the same time value that initialValue
            // produced.
            request.addHeader("Cookie", getCookie(time.get()[0]));
            request.addHeader("accept-language", Contants.APP_LANGUAGE);
            HttpResponse response = httpClient
                    .execute(request, credContext);
            Logger.i("http get code", "" + response.getStatusLine().getStatusCode());
            StatusLine status = response.getStatusLine();
            HttpEntity entity = response.getEntity();
            // The code is recorded before the body is read, so it survives a later JSONException
            // or IOException unless the branch below replaces baseData.
            baseData.setCode(status.getStatusCode());
            if (status.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String result = "";
                // A body whose Content-Encoding mentions gzip goes through switchByte, so it must
                // be double gzip with its halves swapped. A plain single-gzip body fails there
                // with IOException and leaves data unset.
                if (!Utility.isEmpty(entity.getContentEncoding()) && entity.getContentEncoding().getValue().contains("gzip")) {
                    byte[] srcData = EntityUtils.toByteArray(entity);
                    result = new String(switchByte(srcData));
                } else {
                    result = EntityUtils.toString(entity);
                }
                baseData.setData(result);
            } else {
                if (status.getStatusCode() >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    String result = EntityUtils.toString(entity);
                    JSONObject jsonObj = new JSONObject(result);
                    baseData.setCode(status.getStatusCode());
                    baseData.setError(jsonObj.getString("error"));
                } else {
                    String result = EntityUtils.toString(entity);
                    // An empty body here keeps baseData with only the status code set.
                    if (!Utility.isEmpty(result)) {
                        baseData = (HttpBaseData) JsonUtil.parseObjecta(result,
                                HttpBaseData.class);
                    }
                }
            }

        } catch (IOException e) {
            Logger.i(TAG, "httpClient" + e.getMessage());
        } catch (JSONException e) {
            Logger.i(TAG, "httpClient" + e.getMessage());
        } finally {
            // AndroidHttpClient must be closed explicitly; doing it in finally releases its
            // connections whichever path the request took.
            if (httpClient != null) {
                httpClient.close();
            }
        }
        return baseData;
    }


    /**
     * 将源数据进行解压
     */
    public byte[] unzip(byte[] srcData) throws IOException {
        InputStream inputStream = new GZIPInputStream(
                new ByteArrayInputStream(srcData));
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] temp = new byte[1024];
        int len = -1;
        while ((len = inputStream.read(temp, 0, 1024)) != -1) {
            arrayOutputStream.write(temp, 0, len);
        }
        arrayOutputStream.close();
        inputStream.close();
        return arrayOutputStream.toByteArray();

    }

    /**
     * AES加密，失败时返回原数据
     *
     * @param sSrc 要加密的数据
     * @param sKey 仅做非空判断
     */
    public String encrypt(String sSrc, String sKey) {
        // 判断参数是否为空
        if (sSrc == null || sKey == null) {
            return null;
        }
        // The Base64 encode and decode round trip gives back the literal's UTF-8 bytes unchanged,
        // so those bytes are the key whatever sKey holds.
        try {
            byte[] raw = Base64.decode(new String(Base64.encode(
                    "AES_KEY_16_BYTES".getBytes("UTF-8"), Base64.DEFAULT), "UTF-8")
                    .getBytes("UTF-8"), Base64.DEFAULT);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF-8"));
            // Base64 with DEFAULT flags inserts line breaks, and those become %0A after
            // URL-encoding along with any '+', '/' and '=' characters.
            return URLEncoder.encode(Base64.encodeToString(encrypted,
                    Base64.DEFAULT), "UTF-8");
        } catch (InvalidKeyException e) {
            Logger.e("wave", "encrypt" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger.e("wave", "encrypt" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Logger.e("wave", "encrypt" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Logger.e("wave", "encrypt" + e.getMessage());
        } catch (BadPaddingException e) {
            Logger.e("wave", "encrypt" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.e("wave", "encrypt" + e.getMessage());
        }
        return sSrc;
    }

}
