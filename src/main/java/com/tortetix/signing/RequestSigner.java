/*
 * Signs requests with HMAC-SHA256 over a newline-joined canonical string and returns the signature
 * as Base64.
 */
package com.tortetix.signing;

import com.tortetix.codec.base64.Base64Util;
import com.tortetix.net.Logger;

public class RequestSigner {

    /**
     * The secret is UTF-8 encoded and used as the HMAC key; a null secret makes HmacUtils throw
     * IllegalArgumentException.
     */
    private static String computeSignature(String secret, String message) {
        byte[] signatureBytes = HmacUtils.hmacSha256(secret, message);
        final String encode = Base64Util.encode(signatureBytes);
        Logger.debug("signature:" + encode);
        return encode;
    }

    public static String buildSignature(String method, String queryUri, String secret, String queryString, String payload) {
        Logger.debug("queryUri : " + queryUri);
        Logger.debug("queryString : " + queryString);
        Logger.debug("payload : " + payload);

        // The parts are joined with '\n' in the order method, URI, query string, payload. For
        // "GET", "/v1/a", "x=1" and "", the result is "GET\n/v1/a\nx=1\n". A null part is appended
        // as the text "null".
        StringBuilder toSign = new StringBuilder();
        toSign.append(method).append('\n').append(queryUri)
                .append('\n').append(queryString).append('\n').append(payload);
        final String signature = computeSignature(secret, toSign.toString());
        return signature;
    }


}
