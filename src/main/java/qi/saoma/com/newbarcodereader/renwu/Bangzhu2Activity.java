/*
 * Shows one page from the server's web address in a WebView. The path is taken from the "url"
 * extra and appended to MyContants.IMGURL with a "/" between them. The title bar shows the "title"
 * extra. When that extra is null or empty, the title the page reports replaces it once loading
 * gets that far. The right-hand title image is hidden, and the back button closes the screen.
 */
package qi.saoma.com.newbarcodereader.renwu;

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
import qi.saoma.com.newbarcodereader.utils.MyContants;

/**
 * 帮助/协议页: the page named by the "url" extra (agree.html, hide.html, PrintHelp.html) on the
 * server's web pages, under the "title" extra or, without one, the page's own title.
 */
public class Bangzhu2Activity extends BaseActivity {

    private TextView title_zhong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usinghelp);
        title_zhong = findViewById(R.id.title_zhong);
        // Declared final so the chrome client callback below can test it after onCreate has
        // returned.
        final String title = getIntent().getStringExtra("title");
        title_zhong.setText(title);
        findViewById(R.id.title_imgright).setVisibility(View.GONE);
        findViewById(R.id.title_callback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView wv_bz = findViewById(R.id.wv_bz);
        wv_bz.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_bz.getSettings().setJavaScriptEnabled(true);
        wv_bz.getSettings().setDomStorageEnabled(true);
        wv_bz.setWebViewClient(new WebViewClient());
        wv_bz.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title passed by the caller always wins. The page title is used only when the
                // extra was null or empty, and it is set again each time the page reports a title.
                if (TextUtils.isEmpty(title)) {
                    title_zhong.setText(pageTitle);
                }
            }
        });
        // For example, an extra of "agree.html" loads IMGURL followed by "/agree.html".
        wv_bz.loadUrl(MyContants.IMGURL + "/" + getIntent().getStringExtra("url"));
    }
}
