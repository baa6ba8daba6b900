/*
 * Shows a fixed help text on typing numbers under a 100x reduction, where 2234 displays as 22.34.
 * Its last sentence is in red, and a back button closes the screen.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;

/**
 * 帮助界面
 */

public class BangzhuActivity extends BaseActivity {
private ImageView iv_back;
    private TextView tv_content ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangzhu);
        tv_content = findViewById(R.id.tv_content) ;
        SpannableString style = new SpannableString("     例如某件商品重量是22.34kg，那么我们先选择数字缩小100倍，然后您只要输入2234按确定（不用输入小数点），数字列表就会显示：22.34（软件会自动为您加上小数点）。同理在语音输入的时候您只需念“二二三四”，结果自动就会显示成22.34。据分析语音输入的时候不念出小数点准确率会提高很多哦！");
        // The span runs from length minus 26 to the end, which covers exactly the final
        // 26-character sentence about voice input accuracy; changing that sentence means changing
        // 26.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_d)),style.length()-26, style.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.setText(style);
        iv_back = findViewById(R.id.iv_back) ;
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
