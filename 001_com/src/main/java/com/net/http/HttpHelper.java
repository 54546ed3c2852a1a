/*
 * Performs blocking HTTP GET and JSON POST requests with the Apache HttpClient and returns the
 * response body as a string, or null. The single instance comes from HttpHelperHolder, whose
 * static field is built when getInstance first touches that class. Each request creates its own
 * DefaultHttpClient, and the helper holds no per-request state.
 */
package com.net.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    private static final String TAG = HttpHelper.class.getName();

    private HttpHelper() {
    }

    // 供 HttpHelperHolder 创建单例
    HttpHelper(byte unused) {
        this();
    }

    public static HttpHelper getInstance() {
        return HttpHelperHolder.instance;
    }

    /*
     * get 请求
     */
    public String httpGet(String url) {
        // Null or empty urls return null. The timeouts are 8 s to connect and 16 s to read. The
        // body is decoded as UTF-8 whatever the status, so an error page comes back the same way
        // as a 200 body. An IOException or IllegalArgumentException, for example from a malformed
        // URL, yields null.
        String str = null;
        HttpResponse response = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpGet httpGet = new HttpGet(url);
            BasicHttpParams params = new BasicHttpParams();
            //连接超时
            HttpConnectionParams.setConnectionTimeout(params, 8 * 1000);
            //读取超时
            HttpConnectionParams.setSoTimeout(params, 16 * 1000);
            HttpClient httpClient = new DefaultHttpClient(params);
            //发送get请求
            response = httpClient.execute(httpGet);
            String stateMessage = "state code = " + response.getStatusLine().getStatusCode();
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                //获取响应实体
                str = EntityUtils.toString(response.getEntity(), "UTF-8");
                String resultMessage = "json ok == " + str;

            } else {
                //获取响应实体
                str = EntityUtils.toString(response.getEntity(), "UTF-8");
                String resultMessage = "json failure == " + str;
            }
            // Releases the connections held by this call's client.
            httpClient.getConnectionManager().shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return str;
    }

    /*
     * post 请求
     */
    public String httpPost(String url, String jsonStr) {
        // Null or empty urls and a null body return null. A body is returned only for status 200
        // or 500, and any other status gives null.
        String jsonStrResult = null;
        HttpResponse response = null;
        if (TextUtils.isEmpty(url) || jsonStr == null) {
            return null;
        }
        HttpPost httpPost = new HttpPost(url);
        BasicHttpParams params = new BasicHttpParams();
        //连接超时
        HttpConnectionParams.setConnectionTimeout(params, 8 * 1000);
        //读取超时
        HttpConnectionParams.setSoTimeout(params, 16 * 1000);
        //设置http头信息，content-type 为 json
        httpPost.setHeader(new BasicHeader("Content-type", "application/json"));
        String urlMessage = "url====" + url;
        try {
            //post的Entity
            httpPost.setEntity(new ByteArrayEntity(jsonStr.getBytes()));
            HttpClient httpClient = new DefaultHttpClient();
            //发送post请求
            response = httpClient.execute(httpPost);
            String stateMessage = "post state code = " + response.getStatusLine().getStatusCode();
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                //获取响应实体
                jsonStrResult = EntityUtils.toString(response.getEntity());
            } else if (response.getStatusLine().getStatusCode() == 500) {
                jsonStrResult = EntityUtils.toString(response.getEntity());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStrResult;
    }

}
