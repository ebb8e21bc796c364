// Stand-in for the sytadex network library's HTTP request: only the type the A/B client's listener names.
package com.sytadex.net.http.request;

public class HttpRequest {
}
