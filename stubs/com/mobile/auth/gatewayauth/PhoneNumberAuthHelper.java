// Stand-in for the carrier one-key sign-in service: no carrier token can be had here, so every request fails and the app keeps its own login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    /** The code sent with every failure: no carrier token is available. */
    public static final String CODE_NO_CARRIER_TOKEN = "600002";

    private static PhoneNumberAuthHelper instance;

    private final Reporter reporter = new Reporter();
    private TokenResultListener listener;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable() {
        fail();
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        fail();
    }

    /** No sign-in page is shown, so there is nothing to hide or close. */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
    }

    public void keepAllPageHideNavigationBar() {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    /** Reported later on the main thread, to the listener set at that time. */
    private void fail() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", CODE_NO_CARRIER_TOKEN);
                ret.put("msg", "无法获取运营商认证，请使用其他方式登录");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            listener.onTokenFailed(ret.toString());
        });
    }
}
