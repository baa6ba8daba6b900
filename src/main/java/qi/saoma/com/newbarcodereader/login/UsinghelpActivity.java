/*
 * Shows the scan help page in a WebView under a title bar whose back button closes the screen.
 * Before the page loads, the WebView is set to skip its cache, run JavaScript with DOM and
 * database storage, refuse file-scheme access, and allow mixed content on Lollipop and later.
 */
package qi.saoma.com.newbarcodereader.login;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.utils.MyContants;

/**
 * 使用帮助
 */
public class UsinghelpActivity extends BaseActivity {

    private ImageView title_callback;
    private TextView title_zhong;
    private ImageView title_imgright;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usinghelp);
        initView();
    }

    private WebView wv_bz;
/**
 * Built when the activity object is created, from the value MyContants.IMGURL holds at that
 * moment.
 */
private String  url= MyContants.IMGURL +"/scanhelp.html";

    private void initView() {
        title_callback = (ImageView) findViewById(R.id.title_callback);
        title_zhong = (TextView) findViewById(R.id.title_zhong);
        title_imgright = (ImageView) findViewById(R.id.title_imgright);
        wv_bz = (WebView) findViewById(R.id.wv_bz);
        // LOAD_NO_CACHE fetches the page from the network on every visit, so changes to the hosted
        // help appear at once.
        wv_bz.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置自适应屏幕，两者合用  将图片调整到适合webView的大小
        // 不支持缩放
        wv_bz.getSettings().setSupportZoom(false);     //不支持缩放
        wv_bz.getSettings().setUseWideViewPort(true);  //缩放至屏幕的大小
        //允许JS自动打开窗口
        wv_bz.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否允许 WebView 使用 File 协议
        wv_bz.getSettings().setAllowFileAccess(false); // 不加载本地 html 文件
        // 不允许通过 file url 加载的 Javascript 读取全部资源(包括文件,http,https)
        wv_bz.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_bz.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_bz.getSettings().setAllowContentAccess(true); // 允许访问 content URL
        wv_bz.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能/false
        wv_bz.getSettings().setDatabaseEnabled(true);   //开启 database storage API 功能
        wv_bz.getSettings().setJavaScriptEnabled(true);  // 设置是否支持 Javascript
        //设置 setWebChromeClient 对象, 辅助 WebView 处理 JavaScript 的对话框,页面加载进度条,网站图标，网站 title，HTML5 的地理定位
        wv_bz.setWebChromeClient(new WebChromeClient());
        // 设置 setWebViewClient 对象, 处理各种通知，请求事件,加载网站，显示错误页面
        wv_bz.setWebViewClient(new WebViewClient());
        wv_bz.getSettings().setPluginState(WebSettings.PluginState.ON);

        // 支持url    在android 5.0之前，默认允许http与https混合使用，5.0之后是不允许的。可以使用此方法设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources, such as images,
            // instead of blocking every one of them.
            wv_bz.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        title_zhong.setText("使用帮助");
        title_imgright.setVisibility(View.GONE);
        // Loading comes last, after every setting and both clients are in place, so the first
        // request already uses them.
        wv_bz.loadUrl(url);
        // The back icon only finishes this screen; the WebView's own page history is not
        // consulted.
        title_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
