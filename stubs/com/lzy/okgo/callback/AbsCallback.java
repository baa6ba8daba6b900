// Stand-in for OkGo 3.x (com.lzy.okgo): a Callback whose hooks other than onSuccess and convertResponse are optional.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed (" + response.code() + ")", response.getException());
    }

    @Override
    public void onFinish() {
    }
}
