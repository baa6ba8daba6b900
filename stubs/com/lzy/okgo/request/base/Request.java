// Stand-in for OkGo 3.x (com.lzy.okgo): a request being built, sent over the shared OkHttpClient by execute.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    public R params(HttpParams params) {
        if (params != null) {
            for (Map.Entry<String, java.util.List<String>> e : params.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) this.params.put(e.getKey(), value, false);
            }
        }
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** The tag names a request for cancelling, which nothing here does, so it is not kept. */
    public R tag(Object tag) {
        return (R) this;
    }

    /** Builds the OkHttp request for this method; url, params and headers are already set. */
    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * Sends the request. onStart runs now; later, on the main thread, onError for a failure,
     * HTTP 404 or a 5xx status or a body that could not be converted, onSuccess for any other
     * status, and onFinish after either.
     */
    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        final Handler delivery = OkGo.getInstance().getDelivery();
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = generateRequest();
            for (Map.Entry<String, String> h : headers.headersMap.entrySet()) builder.header(h.getKey(), h.getValue());
            request = builder.build();
        } catch (final RuntimeException e) {
            delivery.post(() -> finish(callback, Response.<T>error(null, e)));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(Response.<T>error(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        result = Response.error(response, new IOException("HTTP " + code + " from " + call.request().url()));
                    } else {
                        result = Response.success(callback.convertResponse(response), response);
                    }
                } catch (Throwable t) {
                    result = Response.error(response, t);
                } finally {
                    response.close();
                }
                deliver(result);
            }

            private void deliver(Response<T> result) {
                delivery.post(() -> finish(callback, result));
            }
        });
    }

    private void finish(Callback<T> callback, Response<T> result) {
        if (result.getException() == null) {
            callback.onSuccess(result);
        } else {
            callback.onError(result);
        }
        callback.onFinish();
    }
}
