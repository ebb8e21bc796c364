// Stand-in for the in-house HTTP library's request methods; the names go to HttpURLConnection.setRequestMethod as they are.
package com.tortetix.net;

public enum HttpMethod {
    GET, POST, HEAD, PUT
}
