/*
 * Performs one HTTP exchange on a worker thread and reports it through HttpRequest's main-thread
 * handler. requestType 1 sends params as a UTF-8 form POST and keeps a ci_session cookie fragment;
 * any other value appends params to the URL as a GET query. Both branches use a fresh
 * DefaultHttpClient with 12-second timeouts. They record the status, read the body only on 200,
 * shut the client down and post a RequestResult.
 */
package com.sylavel.util;

import android.net.Uri;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;

final class RequestTask implements Runnable {

    private String url;

    /**
     * Keys and values are cast to String when read. A null map sends no parameters.
     */
    private HashMap params;

    private HttpRequest.ResponseCallback callback;

    private int requestType;

    RequestTask(int requestType, String url, HashMap params, HttpRequest.ResponseCallback callback) {
        this.requestType = requestType;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // 1 为表单POST，其余为GET
        if (requestType == 1) {
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            if (params != null) {
                for (Object key : params.keySet()) {
                    formParams.add(new BasicNameValuePair((String) key, (String) params.get(key)));
                }
            }
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            //校验证书主机名
            sslSocketFactory.setHostnameVerifier(new BrowserCompatHostnameVerifier());
            HttpPost post = new HttpPost(url);
            HttpClient client = new DefaultHttpClient();
            // 12000 ms for establishing the connection and again for each wait on the reply.
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 12000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 12000);
            // Takes the platform's http.agent system property as the User-Agent; only the POST
            // branch sets one.
            String userAgent = System.getProperty("http.agent");
            client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
            post.addHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpRequest.RequestResult result = new HttpRequest.RequestResult();
            result.callback = callback;
            // Stays -1 when execute throws, so the callback then sees -1 together with the
            // exception message.
            result.statusCode = -1;
            try {
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
                post.setEntity(formEntity);
                HttpResponse response = client.execute(post);
                result.statusCode = response.getStatusLine().getStatusCode();
                Header[] headers = response.getHeaders("Set-Cookie");
                // Keeps only the first Set-Cookie header, from "ci_session" up to the next ';'. A
                // header missing either marker leaves message unset.
                if (headers.length > 0) {
                    String cookie = headers[0].getValue();
                    int begin = cookie.indexOf("ci_session");
                    int end = cookie.indexOf(";", begin);
                    if (begin >= 0 && end >= 0) {
                        // Example: the header value "ci_session=abc123; path=/" gives begin 0 and
                        // end 17, so message becomes "ci_session=abc123".
                        result.message = cookie.substring(begin, end);
                    }
                }
                // For any non-200 status the body stays null, and message can still hold the
                // cookie fragment.
                if (result.statusCode == 200) {
                    result.body = HttpRequest.readBody(response);
                }
            } catch (Exception e) {
                // An exception after the status was read, such as one while reading the body,
                // keeps that status. The body stays null and message is replaced by the exception
                // text.
                result.message = e.getMessage();
            }
            // Runs after success or failure alike, and each task builds its own client, so no
            // connection is reused between requests.
            client.getConnectionManager().shutdown();
            // Posted even without a callback, so pendingCount for this request comes back down.
            Message msg = new Message();
            msg.obj = result;
            HttpRequest.mHandler.sendMessage(msg);
        } else {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (params != null) {
                for (Object key : params.keySet()) {
                    builder.appendQueryParameter((String) key, (String) params.get(key));
                }
            }
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            //校验证书主机名
            sslSocketFactory.setHostnameVerifier(new BrowserCompatHostnameVerifier());
            // Any literal space left in the string, such as one in the base url, becomes %20,
            // because HttpGet parses the string as a URI.
            HttpGet get = new HttpGet(builder.toString().replace(" ", "%20"));
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 12000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 12000);
            // The GET branch sends a JSON Content-Type and no User-Agent, and reads no cookie, so
            // message is set only when an exception occurs.
            get.addHeader("Content-Type", "Application/Json");
            HttpRequest.RequestResult result = new HttpRequest.RequestResult();
            result.callback = callback;
            result.statusCode = -1;
            try {
                HttpResponse response = client.execute(get);
                result.statusCode = response.getStatusLine().getStatusCode();
                if (result.statusCode == 200) {
                    result.body = HttpRequest.readBody(response);
                }
            } catch (Exception e) {
                result.message = e.getMessage();
            }
            client.getConnectionManager().shutdown();
            Message msg = new Message();
            msg.obj = result;
            HttpRequest.mHandler.sendMessage(msg);
        }
    }
}
