/*
 * Holds one lazily created RetrofitClient and hands out a Service built on the current
 * MyContants.BASEURL. The Service uses a Gson converter, an RxJava call adapter and a
 * TokenInterceptor on its OkHttpClient.
 */
package qi.saoma.com.newbarcodereader.utils;

import okhttp3.OkHttpClient;
import qi.saoma.com.newbarcodereader.Api.Service;
import qi.saoma.com.newbarcodereader.Api.TokenInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of Service on MyContants.BASEURL. The service is built again when BASEURL
 * has changed since the last call.
 */
public class RetrofitClient {

    private static RetrofitClient instance;

    private String mBaseUrl;
    private Service mService;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public synchronized Service getCommonApi() {
        // Compares against the URL used last time. After BASEURL moves from one host to another,
        // the next call builds a fresh Service and OkHttpClient, while Service objects handed out
        // earlier keep the old host.
        if (mService == null || !MyContants.BASEURL.equals(mBaseUrl)) {
            mBaseUrl = MyContants.BASEURL;
            mService = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .client(new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return mService;
    }
}
