// Stand-in for the data collection SDK's deletion callback.
package com.privacy.sdk.collect.callback.delete;

public interface DataDeleteCallback {

    /**
     * code 0 and success true mean the data is gone.
     */
    void onDataDeleted(int code, boolean success);
}
