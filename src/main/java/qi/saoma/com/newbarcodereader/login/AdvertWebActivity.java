/*
 * Shows the page named by the "url" extra under the "title" extra. Every exit goes through back():
 * the toolbar arrow, or system back once the page has no history. back() reads the "back" extra to
 * decide whether to open LoginActivity before finishing.
 */
package qi.saoma.com.newbarcodereader.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;

/**
 * 广告页: the ad's url under its title. Opened from the splash ad, whose countdown then ends
 * without going on, so leaving goes on to login; opened from the home pop-up ("back"="first"),
 * leaving only closes it.
 */
public class AdvertWebActivity extends BaseActivity {

    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htmlactivity);
        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        web_view = findViewById(R.id.web_view);
        // No cache, so each opening fetches the page afresh; scripts and DOM storage are switched
        // on so pages that use them can run.
        web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps taps on links inside this WebView instead of handing them to
        // a browser app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    private void back() {
        // Any value other than "first", including null when the extra is missing, opens login
        // before this screen closes.
        if (!"first".equals(getIntent().getStringExtra("back"))) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Walks back through page history first, so the activity only closes once the WebView is
        // at its first page.
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            back();
        }
    }
}
