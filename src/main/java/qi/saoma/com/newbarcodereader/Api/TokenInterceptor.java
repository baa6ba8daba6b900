package qi.saoma.com.newbarcodereader.Api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import qi.saoma.com.newbarcodereader.bean.RefreshToken;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SpUtils;

/**
 * Sends the stored token, once there is one, as "Authorization: Bearer ...". When the server
 * answers 401 (token expired), the token is refreshed through tokens-refresh, stored with its new
 * expiry the way the login stores it, and the request is sent once more.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.isEmpty(SpUtils.getString("token", ""))) {
            return chain.proceed(request);
        }
        Response response = chain.proceed(withToken(request));
        if (response.code() != 401) {
            return response;
        }
        // A call holds one open response at a time, so this one is read and closed before the
        // refresh; it is what the caller gets when the refresh fails.
        ResponseBody body = response.body();
        Response expired = response.newBuilder()
                .body(ResponseBody.create(body.contentType(), body.bytes()))
                .build();
        if (!refreshToken(chain)) {
            return expired;
        }
        return chain.proceed(withToken(request));
    }

    private Request withToken(Request request) {
        return request.newBuilder()
                .header("Authorization", "Bearer " + SpUtils.getString("token", ""))
                .build();
    }

    /**
     * @return true when a new token was stored
     */
    private boolean refreshToken(Chain chain) throws IOException {
        FormBody body = new FormBody.Builder()
                .add("token", SpUtils.getString("token", ""))
                .add("version", "403")
                .build();
        Request request = new Request.Builder()
                .url(MyContants.BASEURL + "tokens-refresh")
                .post(body)
                .build();
        try (Response response = chain.proceed(request)) {
            if (response.code() < 200 || response.code() > 204 || response.body() == null) {
                return false;
            }
            RefreshToken refreshToken = new Gson().fromJson(response.body().charStream(), RefreshToken.class);
            if (refreshToken == null || TextUtils.isEmpty(refreshToken.getToken())) {
                return false;
            }
            SpUtils.putString("token", refreshToken.getToken());
            // ttl is in minutes; totalMs holds the absolute expiry in ms.
            long totalMs = System.currentTimeMillis() + refreshToken.getTtl() * 60 * 1000L;
            SpUtils.putString("totalMs", totalMs + "");
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }
}
