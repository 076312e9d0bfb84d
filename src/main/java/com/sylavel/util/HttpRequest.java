/*
 * Runs HTTP requests on a fixed pool of worker threads and delivers each result back on the main
 * thread. doPostAsync and doPostStringAynsc raise pendingCount and hand a RequestTask or
 * StringRequestTask to the executor. Each task fills a RequestResult and posts it to mHandler,
 * whose ResponseHandler invokes the callback and lowers the count. The optional
 * RequestStateListener hears onRequestBegin when the count leaves zero and onRequestEnd when it
 * returns to zero, so it brackets a burst of overlapping requests rather than each single one.
 */
package com.sylavel.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public final class HttpRequest {

    /**
     * 网络请求异步回调接口
     */
    public static interface ResponseCallback {

        /**
         * 网络请求结束
         *
         * @param body       json字符串
         * @param statueCode http请求状态
         * @param message    错误信息
         */
        void respond(String body, int statueCode, String message);
    }

    /**
     * 网络请求状态监听接口
     */
    public static interface RequestStateListener {

        /**
         * 在网络请求开始时调用
         */
        void onRequestBegin();

        /**
         * 在网络请求结束时调用
         */
        void onRequestEnd();
    }

    /**
     * At most five requests run at once; further tasks wait in the executor's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Counts requests submitted but not yet handed back on the main thread. Two calls in a row
     * make it 2, and onRequestEnd fires only after the second result is handled.
     */
    static int pendingCount = 0;

    static RequestStateListener listener;

    /**
     * requestType 1 sends a form POST, and any other value sends a GET with query parameters. When
     * SDKSettings.package_code is set, it is added to the caller's map in place, so the map must be mutable.
     */
    public static void doPostAsync(int requestType, String url, HashMap<String, String> params, ResponseCallback callback) {
        String urlString = "";
        if (Utils.getTextIsNull(SDKSettings.package_code)) {
            urlString = SDKSettings.serverUrl + url;
        } else {
            params.put("package_code", SDKSettings.package_code);
            urlString = SDKSettings.serverUrl + url;
        }

        if (pendingCount == 0 && listener != null) {
            listener.onRequestBegin();
        }
        pendingCount++;
        executor.execute(new RequestTask(requestType, urlString, params, callback));
    }

    /**
     * The url is used exactly as given, without serverUrl or package_code, and the body goes out
     * as a string entity.
     */
    public static void doPostStringAynsc(String url, String body, ResponseCallback callback) {
        if (pendingCount == 0 && listener != null) {
            listener.onRequestBegin();
        }
        pendingCount++;
        executor.execute(new StringRequestTask(url, body, callback));
    }

    static String readBody(HttpResponse response) throws IOException {
        return EntityUtils.toString(response.getEntity(), "utf-8")
                .replace("\\u0026nbsp;", " ")
                .replace("\\u003cbr\\u003e", "\n")
                .replace("\\u0026quot;", "\\\"")
                .replace("\\u0026amp;", "\\u0026");
    }

    /**
     * 内部类，表示网络请求得到的数据
     */
    static final class RequestResult {
        ResponseCallback callback;
        String body;
        String message;
        int statusCode;
    }

    static Handler mHandler = new ResponseHandler(Looper.getMainLooper());

    public static void registRequestStateListener(RequestStateListener requestStateListener) {
        listener = requestStateListener;
    }

    public static void unRegistRequestStateListener() {
        listener = null;
    }
}
