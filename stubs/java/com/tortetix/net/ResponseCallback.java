// Stand-in for the in-house HTTP library's result callback of a request task.
package com.tortetix.net;

import com.tortetix.http.HttpResponse;

public interface ResponseCallback {

    void onResponse(HttpResponse response);

    void onError(Exception e);
}
