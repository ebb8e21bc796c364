/*
 * Runs an OAuth 2.0 authorization-code login inside a full-screen WebView and returns the outcome
 * as the activity result. The authorize page is built from Intent extras; when the WebView is sent
 * to the redirect URI, the code is pulled from the query and exchanged for a token with a form
 * POST, whose JSON becomes either a session or an error result. Every outcome is first stored in
 * the session or errorResult field and then posted to a main-looper Handler, which sets RESULT_OK
 * with a "session" extra or RESULT_CANCELED with an "error" extra and finishes. Both fields still
 * null means no outcome yet, which the back key and onDestroy check.
 */
package com.tortetix.liveaccountsdk.login.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tortetix.net.ResponseCallback;
import com.tortetix.net.TaskDispatcher;
import com.tortetix.net.HttpMethod;
import com.tortetix.net.Logger;
import com.tortetix.net.request.RequestTask;
import com.tortetix.net.http.HttpRequest;
import com.tortetix.http.HttpResponse;
import com.tortetix.liveaccountsdk.login.instagram.webview.InstagramBaseWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class InsLoginActivity extends Activity {

    /**
     * Set only after a successful token exchange; read by the handler when message 0 arrives.
     */
    private InstagramSession session;
    private InstagramLoginResult errorResult;
    private LoginWebView webView;

    /**
     * 通过Intent的参数传递进来
     */
    private String clientId;
    /**
     * Filled by loadAuthPage from the Intent and used only in the token request body.
     */
    private String clientSecret;
    private String redirectUri;
    /**
     * Stays true until loadAuthPage reads "is_save_password"; when false, cookies are cleared in
     * onCreate and onDestroy so the login is not remembered.
     */
    private boolean savePassword = true;

    /**
     * Bound to the main looper so finishing runs on the UI thread whatever thread the response
     * callback uses; message 0 means success and 1 failure, and the field is read when the message
     * is handled, so its latest value is reported.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    finishWithSession(session);
                    break;
                }
                case 1: {
                    finishWithError(errorResult);
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webView = new LoginWebView(this);
        webView.setId(webView.hashCode());
        webView.setLayoutParams(lp);
        setContentView(webView);
        // Must run before the cookie check below, since it is what sets savePassword from the
        // Intent.
        loadAuthPage();
        if (!savePassword) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }
    }

    @Override
    public void onBackPressed() {
        // Only while no outcome exists: a default error is built and the activity finishes
        // directly, without going through the handler; otherwise normal back handling applies.
        if (session == null && errorResult == null) {
            errorResult = new InstagramLoginResult();
            Logger.debug("用户按返回键键退出");
            finishWithError(errorResult);
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("销毁InsLoginActivity");
        if (webView != null) {
            Logger.debug("开始Destroy webview");
            webView.destroy();
        }

        if (!savePassword) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }

        // No session and no error means the activity went away without a result. An error is
        // still reported. finishWithError skips finish once the activity is
        // destroyed.
        if (session == null && errorResult == null) {
            errorResult = new InstagramLoginResult();
            Logger.debug("用户按返回键键退出");
            onLoginFailed(errorResult);
        }

    }

    /**
     * Reads the extras again on every call, including when a redirect to the site's home page
     * restarts the flow.
     */
    private void loadAuthPage() {
        Intent intent = getIntent();
        clientId = intent.getStringExtra("client_id");
        clientSecret = intent.getStringExtra("client_secret");
        redirectUri = intent.getStringExtra("redirect_uri");
        savePassword = intent.getBooleanExtra("is_save_password", true);
        //Oauth2.0 authorize code request url
        String code_request_format = "https://api.instagram.com/oauth/authorize/?client_id=%s&redirect_uri=%s&response_type=code";
        String code_request_url = String.format(code_request_format, clientId, redirectUri);
        try {
            // Skipping the cache makes the authorize page load fresh each time.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadUrl(code_request_url);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

    }

    /**
     * 请求用户的token及信息
     */
    private void requestAccessToken(final String code) {
        Logger.debug("开始请求用户信息");
        String accessTokenUrl = "https://api.instagram.com/oauth/access_token";
        HttpRequest httpRequest = new HttpRequest.Builder()
                .setUrl(accessTokenUrl)
                .setMethod(HttpMethod.POST)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBody(String.format("client_id=%s&client_secret=%s&grant_type=authorization_code&redirect_uri=%s&code=%s", clientId, clientSecret, redirectUri, code))
                .build();
        TaskDispatcher.getInstance().execute(new RequestTask(httpRequest, new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                String responseJsonStr = httpResponse.getBody();
                InstagramSession session;
                try {
                    if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        session = parseSession(responseJsonStr);
                        onSessionReceived(session);
                    } else {
                        InstagramLoginResult loginResult = parseErrorJson(responseJsonStr);
                        onLoginFailed(loginResult);
                    }
                } catch (JSONException e) {
                    InstagramLoginResult loginResult = new InstagramLoginResult(
                            "QueryUserInfoFail",
                            e.getClass().getSimpleName(), responseJsonStr
                    );
                    onLoginFailed(loginResult);
                }
            }

            @Override
            public void onError(Exception e) {
                InstagramLoginResult loginResult = new InstagramLoginResult(
                        "QueryUserInfoFail",
                        e.getClass().getSimpleName(), "HttpRequestFail"
                );
                onLoginFailed(loginResult);
            }
        }));
    }

    /**
     * Reads error, error_reason and error_description from the redirect query; a null or empty URL
     * gives three empty strings, and a missing parameter comes back as null, so
     * "?error=access_denied&error_reason=user_denied" gives (access_denied, user_denied, null).
     */
    private InstagramLoginResult parseRedirectError(String urlString) {
        InstagramLoginResult result = new InstagramLoginResult("", "", "");
        if (urlString != null && !"".equals(urlString)) {
            Uri uri = Uri.parse(urlString);
            String error = uri.getQueryParameter("error");
            String error_reason = uri.getQueryParameter("error_reason");
            String error_description = uri.getQueryParameter("error_description");
            result = new InstagramLoginResult(error, error_reason, error_description);
        }
        return result;
    }

    /**
     * All three keys are required, and a missing one throws JSONException, which the caller maps
     * to QueryUserInfoFail. Unlike the redirect error, the message goes second and the numeric
     * code third as text, so code 400 becomes "400".
     */
    private InstagramLoginResult parseErrorJson(String errorJsonStr) throws JSONException {
        InstagramLoginResult result = new InstagramLoginResult("", "", 0 + "");
        if (errorJsonStr != null && !"".equals(errorJsonStr)) {
            JSONObject jsonObject = new JSONObject(errorJsonStr);
            String error_type = jsonObject.getString("error_type");
            int code = jsonObject.getInt("code");
            String error_message = jsonObject.getString("error_message");
            result = new InstagramLoginResult(error_type, error_message, code + "");
        }
        return result;
    }

    /**
     * Returns null when the URL has no code parameter.
     */
    private String extractCode(String redirectUrlString) {
        Uri uri = Uri.parse(redirectUrlString);
        return uri.getQueryParameter("code");
    }

    /**
     * Needs access_token plus a user object holding id, username, full_name and profile_picture as
     * strings; any missing key throws and the login is reported as failed.
     */
    private InstagramSession parseSession(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String accessToken = jsonObject.getString("access_token");
        JSONObject userJsonObject = jsonObject.getJSONObject("user");
        String id = userJsonObject.getString("id");
        String username = userJsonObject.getString("username");
        String full_name = userJsonObject.getString("full_name");
        String profile_picture = userJsonObject.getString("profile_picture");
        return new InstagramSession(accessToken, id, username, full_name, profile_picture);
    }

    /**
     * The result reuses the launch Intent with the session added. finish is skipped once the
     * activity is finishing or destroyed; below API 17 isDestroyed is unavailable, so only
     * isFinishing is checked.
     */
    private void finishWithSession(InstagramSession session) {
        Intent intent = getIntent();
        intent.putExtra("session", session);
        setResult(RESULT_OK, intent);

        boolean isFinishing = isFinishing();
        boolean isDestroyed = false;
        if (Build.VERSION.SDK_INT >= 17) {
            isDestroyed = isDestroyed();
        }
        if (!isFinishing && !isDestroyed) {
            Logger.debug("finish LoginActivity");
            finish();
        }
    }

    /**
     * Same as finishWithSession but with the error extra and RESULT_CANCELED, so onDestroy can
     * still record a result without a second finish.
     */
    private void finishWithError(InstagramLoginResult instagramLoginResult) {
        Intent intent = getIntent();
        intent.putExtra("error", instagramLoginResult);
        setResult(RESULT_CANCELED, intent);
        boolean isFinishing = isFinishing();
        boolean isDestroyed = false;
        if (Build.VERSION.SDK_INT >= 17) {
            isDestroyed = isDestroyed();
        }
        if (!isFinishing && !isDestroyed) {
            Logger.debug("finish LoginActivity");
            finish();
        }
    }

    private void onSessionReceived(InstagramSession session) {
        Logger.debug("发送成功消息关闭InsLoginActivity:" + session.toString());
        this.session = session;
        // The field is written before posting so the handler sees this session.
        handler.sendEmptyMessage(0);
    }

    private void onLoginFailed(InstagramLoginResult errorResult) {
        Logger.debug("发送失败消息关闭InsLoginActivity:" + errorResult.toString());
        this.errorResult = errorResult;
        // Also reached from onDestroy, where the handler then sets the result without finishing.
        handler.sendEmptyMessage(1);
    }

    /**
     * JavaScript is enabled and zoom controls are off; navigation is routed through
     * LoginWebViewClient, which drives the login.
     */
    private class LoginWebView extends InstagramBaseWebView {

        public LoginWebView(Context context) {
            super(context);
            initWebView();
            WebSettings settings = getSettings();
            settings.setBuiltInZoomControls(false);
            settings.setJavaScriptEnabled(true);
            setWebChromeClient(new LoginWebChromeClient());
            setWebViewClient(new LoginWebViewClient());
        }

        /**
         * Both overrides only delegate to the base chrome client.
         */
        public class LoginWebChromeClient extends BaseWebChromeClient {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      final JsPromptResult promptResult) {
                return super.onJsPrompt(view, url, message, defaultValue, promptResult);
            }
        }

        private class LoginWebViewClient extends WebViewClient {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the query part may carry the authorization code, so it is not logged
                Logger.debug("重定向Url:" + url.split("\\?")[0]);
                // Any URL under the redirect URI is consumed: a query containing "code" starts the
                // token exchange, for example redirectUri plus "?code=abc" extracts "abc";
                // otherwise a URL containing "error" ends in failure, and with neither nothing
                // further happens.
                if (url.startsWith(redirectUri)) {
                    if (url.contains("?") && url.contains("code")) {
                        String access_code = extractCode(url);
                        requestAccessToken(access_code);
                    } else if (url.contains("error")) {
                        InstagramLoginResult loginResult = parseRedirectError(url);
                        onLoginFailed(loginResult);
                    }
                    return true;
                } else if (url.equals("https://www.instagram.com/")) {
                    loadAuthPage();
                } else {
                    // Other URLs stay inside this WebView instead of opening an outside browser.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.debug("WebViewClient error : " + description);
                // Any page-load error ends the login as a failure tagged WebViewQueryCode with the
                // WebView error number appended.
                InstagramLoginResult loginResult = new InstagramLoginResult(
                        "WebViewQueryCode",
                        "WebViewErrorCode#" + errorCode, description
                );
                onLoginFailed(loginResult);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        }
    }


}
