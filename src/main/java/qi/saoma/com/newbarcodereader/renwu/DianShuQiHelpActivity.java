/*
 * Shows a help screen with a fixed title, a static image and an animated image. onCreate inflates
 * the layout, then initView finds the views, hides the right title icon, sizes the static image
 * and has Glide load the animation. initListener then makes the back icon close the screen.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.utils.MyUtils;

/**
 * @Des 点数器帮助
 */
public class DianShuQiHelpActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView iv_image;
    private ImageView iv_gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianshuqi_help);
        initView();
        // Must run after initView, because ivBack is null until initView assigns it.
        initListener();
        initData();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
    }

    private void initData() {
    }

    private void initView() {
        findViewById(R.id.title_imgright).setVisibility(View.GONE);
        tvTitle = findViewById(R.id.title_zhong);
        ivBack = findViewById(R.id.title_callback);
        iv_image = findViewById(R.id.iv_image);
        iv_gif = findViewById(R.id.iv_gif);

        tvTitle.setText("点数器使用帮助");

        decodeImage();
        Glide.with(this).load(R.mipmap.gif_dianshuqi_help).into(iv_gif);
    }

    /**
     * 设置图片尺寸
     */
    private void decodeImage() {
        ViewGroup.LayoutParams mParams = iv_image.getLayoutParams();
        mParams.width = MyUtils.getScreenWidth(this) - MyUtils.dip2px(this, 30); //屏幕宽度减去30dp
        // Keeps a 79:44 width-to-height ratio with integer division: a width of 1050 px gives
        // 1050*44/79 = 584 px.
        mParams.height = mParams.width * 44 / 79;
        // Setting the params again makes the view apply the new size.
        iv_image.setLayoutParams(mParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_callback:
                DianShuQiHelpActivity.this.finish();
                break;
        }
    }
}
