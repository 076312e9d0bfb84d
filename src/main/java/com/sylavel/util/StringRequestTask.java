/*
 * Sends one POST whose body is the given string, encoded as UTF-8 and marked with a JSON content
 * type, using a fresh client with 12-second connect and read timeouts. The status is recorded and
 * the body is read only for 200. An exception's message goes into message, with the status left at
 * -1 if no response arrived. The client is then shut down and the RequestResult is posted to
 * HttpRequest's main-thread handler.
 */
package com.sylavel.util;

import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

final class StringRequestTask implements Runnable {
    private String url;
    private String body;
    private HttpRequest.ResponseCallback callback;

    StringRequestTask(String url, String body, HttpRequest.ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpPost post = new HttpPost(url);
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 12000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 12000);
        post.addHeader("Content-Type", "Application/Json");
        HttpRequest.RequestResult result = new HttpRequest.RequestResult();
        result.callback = callback;
        // Stays -1 when no response arrives, which the response base classes pass on to onError.
        result.statusCode = -1;
        try {
            StringEntity entity = new StringEntity(body, HTTP.UTF_8);
            post.setEntity(entity);

            HttpResponse response = client.execute(post);
            result.statusCode = response.getStatusLine().getStatusCode();
            if (result.statusCode == 200) {
                result.body = HttpRequest.readBody(response);
            }
        } catch (Exception e) {
            result.message = e.getMessage();
        }
        client.getConnectionManager().shutdown();
        // Posted even without a callback, so the pending count for this request comes back down.
        Message msg = new Message();
        msg.obj = result;
        HttpRequest.mHandler.sendMessage(msg);
    }
}
