/*
 * Opens a web page inside the app under a title passed by the caller, with a back button that
 * closes the screen. When the launching intent carries a share_id, it also sends one request
 * through the common API so the server records this opening as a click on that share. The request
 * runs on the io scheduler and is delivered on the main thread. It is registered through
 * addSubscription from BaseActivity. Its answer is ignored, and a failure is only printed, so the
 * page shows the same either way.
 */
package qi.saoma.com.newbarcodereader.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.ShareClickBean;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分享推广页: the share page (url, title) of the share campaign share_id; each opening counts
 * as a click on that share.
 */
public class ShareAdverWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.activity_htmlactivity);
        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView web_view = findViewById(R.id.web_view);
        // The cache is switched off so each opening fetches the page again; JavaScript and DOM
        // storage are enabled for pages that use scripts and local storage.
        web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.setWebChromeClient(new WebChromeClient());
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing links to an outside browser.
        web_view.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url extra, or an empty one, nothing loads and the page stays blank, but the
        // click below is still sent if a share id is present.
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url);
        }
        String shareId = getIntent().getStringExtra("share_id");
        // The click is recorded only when a share id was passed; both null and "" skip the
        // request.
        if (!TextUtils.isEmpty(shareId)) {
            //分享点击量增加
            addSubscription(RetrofitClient.getInstance().getCommonApi().ShareClick(shareId, 403)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ShareClickBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are not retried and are not shown to the user.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ShareClickBean shareClickBean) {
                        }
                    }));
        }
    }
}
