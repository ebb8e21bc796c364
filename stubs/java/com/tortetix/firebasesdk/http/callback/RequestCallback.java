// Stand-in for the push SDK's HTTP request callback.
package com.tortetix.firebasesdk.http.callback;

public interface RequestCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
