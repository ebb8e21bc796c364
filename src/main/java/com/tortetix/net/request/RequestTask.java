/*
 * Runs one HttpRequest as a Runnable task and reports either the response or the IOException to
 * the callback. Afterwards the task always removes itself from the dispatcher's task queue.
 */
package com.tortetix.net.request;

import com.tortetix.net.ResponseCallback;
import com.tortetix.net.TaskDispatcher;
import com.tortetix.net.http.HttpRequest;
import com.tortetix.http.HttpResponse;

import java.io.IOException;

public class RequestTask implements Task {
    private HttpRequest request;
    private ResponseCallback callback;


    public RequestTask(HttpRequest request, ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public HttpResponse execute() {
        HttpResponse response = null;
        try {
            response = request.execute();
            callback.onResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e);
        } finally {
            // Runs in finally so the task leaves the queue after both success and error.
            TaskDispatcher.getInstance().getTaskQueue().remove(this);
        }
        // Null when the request threw.
        return response;
    }

    @Override
    public void run() {
        execute();
    }
}
