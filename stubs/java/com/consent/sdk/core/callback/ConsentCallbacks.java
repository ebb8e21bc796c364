// Stand-in for the consent SDK's callback types.
package com.consent.sdk.core.callback;

public class ConsentCallbacks {

    public interface ResultListener {

        /**
         * code 0 is success; isAgreed tells whether the request was accepted.
         */
        void onResult(int code, boolean isAgreed);
    }
}
