/*
 * Displays two HTML-formatted help texts from string resources under a fixed title, hides the
 * right title icon, and closes the screen when the back button is tapped.
 */
package qi.saoma.com.newbarcodereader.login;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;

public class ScanCodeHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_help);
        initView();
    }

    private void initView() {
        // Html.fromHtml turns the markup in these two string resources into styled text before
        // each is set on its TextView.
        String scanCodeHelp1 = getResources().getString(R.string.scan_code_help_1);
        String scanCodeHelp2 = getResources().getString(R.string.scan_code_help_2);

        ((TextView)findViewById(R.id.scan_tv_1)).setText(Html.fromHtml(scanCodeHelp1));
        ((TextView)findViewById(R.id.scan_tv_2)).setText(Html.fromHtml(scanCodeHelp2));
        ((TextView)findViewById(R.id.title_zhong)).setText("扫数抄码操作指南");
        findViewById(R.id.title_imgright).setVisibility(View.GONE);
        findViewById(R.id.title_callback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
