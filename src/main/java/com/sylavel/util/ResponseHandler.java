/*
 * Runs on the main looper and turns each posted RequestResult into a call on its callback, then
 * lowers HttpRequest.pendingCount. When the count drops to zero or below and a listener is
 * registered, the listener is told the burst has ended and the count is reset to zero.
 */
package com.sylavel.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ResponseHandler extends Handler {
    ResponseHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public final void handleMessage(Message msg) {
        HttpRequest.RequestResult result = (HttpRequest.RequestResult) msg.obj;
        // A request started without a callback only settles the count.
        if (result.callback != null) {
            result.callback.respond(result.body, result.statusCode, result.message);
        }

        HttpRequest.pendingCount--;
        if (HttpRequest.pendingCount <= 0 && HttpRequest.listener != null) {
            HttpRequest.listener.onRequestEnd();
            HttpRequest.pendingCount = 0;
        }
    }
}
