package qi.saoma.com.newbarcodereader.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkGo callback that reads the reply body as JSON into the given class. An empty body gives null;
 * a body that is not JSON of that shape ends in onError.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        T data = new Gson().fromJson(body.charStream(), clazz);
        response.close();
        return data;
    }
}
