/*
 * Keeps itself in a static field from onCreate on, and follows the activity in front through
 * lifecycle callbacks, so the static getters can reach both from anywhere. It also gives OkGo an
 * OkHttpClient with TokenInterceptor added. The getters return null before onCreate has run, and
 * getCurrentActivity returns null between the current activity being destroyed and another one
 * being created or resumed.
 */
package qi.saoma.com.newbarcodereader.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lzy.okgo.OkGo;

import okhttp3.OkHttpClient;
import qi.saoma.com.newbarcodereader.Api.TokenInterceptor;

/**
 * The app's Application: gives static access to the application context and to the activity in
 * front, and sets OkGo up with a client that sends the stored token as a Bearer header.
 */
public class MyApplication extends Application {

    private static MyApplication application;
    private static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Both creation and resume set currentActivity, so going back to an earlier screen makes
        // it current again.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the current activity clears the field; destroying a screen in the
                // background leaves the front one in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        // Every OkGo request goes through TokenInterceptor because the client is replaced here,
        // before any screen can send one.
        OkGo.getInstance().init(this)
                .setOkHttpClient(new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build());
    }

    public static MyApplication getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
