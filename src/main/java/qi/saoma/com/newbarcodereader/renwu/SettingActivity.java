/*
 * Shows a settings screen with three on/off images, each backed by a boolean stored through
 * SpUtils under one of the KEY_CONTROL_* keys. onCreate binds the views first, then attaches the
 * click handlers, then paints each image from its stored value; initListener and initData both use
 * the fields that initView fills, so that order must hold. A click on a switch flips its stored
 * value and repaints that image, and the back image finishes the activity. Keys that were never
 * written read as false, so every switch starts on jiance_close.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.utils.SpUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;

    private ImageView mIvSpeak;
    private ImageView mIvVibrate;
    private ImageView mIvDi;

    /**
     * These are public, so other classes can reference the same preference keys. Changing a value
     * here leaves anything already stored under the old key unread.
     */
    public static final String KEY_CONTROL_SPEAK = "key_control_speak";
    public static final String KEY_CONTROL_VIBRATE = "key_control_vibrate";
    public static final String KEY_CONTROL_DI = "key_control_di";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        mIvSpeak.setImageResource(SpUtils.getBoolean(this, KEY_CONTROL_SPEAK, false) ? R.drawable.jiance_open : R.drawable.jiance_close);
        mIvVibrate.setImageResource(SpUtils.getBoolean(this, KEY_CONTROL_VIBRATE, false) ? R.drawable.jiance_open : R.drawable.jiance_close);
        mIvDi.setImageResource(SpUtils.getBoolean(this, KEY_CONTROL_DI, false) ? R.drawable.jiance_open : R.drawable.jiance_close);
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        mIvSpeak.setOnClickListener(this);
        mIvVibrate.setOnClickListener(this);
        mIvDi.setOnClickListener(this);
    }

    private void initView() {
        // The shared title bar's right-hand image is hidden here; only the centre title and the
        // back image are used.
        findViewById(R.id.title_imgright).setVisibility(View.GONE);
        tvTitle = findViewById(R.id.title_zhong);
        ivBack = findViewById(R.id.title_callback);
        tvTitle.setText("设置");

        mIvSpeak = findViewById(R.id.iv_controller_speak);
        mIvVibrate = findViewById(R.id.iv_controller_vibrator);
        mIvDi = findViewById(R.id.iv_controller_di);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_callback:
                finish();
                break;

            case R.id.iv_controller_speak:
                // This reads the current value (false if absent), writes its negation, then reads
                // it back to pick the icon, so the image matches what is stored. For example, a
                // missing key becomes true and shows jiance_open.
                SpUtils.putBoolean(this, KEY_CONTROL_SPEAK, !SpUtils.getBoolean(this, KEY_CONTROL_SPEAK, false));
                mIvSpeak.setImageResource(SpUtils.getBoolean(this, KEY_CONTROL_SPEAK, false) ? R.drawable.jiance_open : R.drawable.jiance_close);
                break;

            case R.id.iv_controller_vibrator:
                SpUtils.putBoolean(this, KEY_CONTROL_VIBRATE, !SpUtils.getBoolean(this, KEY_CONTROL_VIBRATE, false));
                mIvVibrate.setImageResource(SpUtils.getBoolean(this, KEY_CONTROL_VIBRATE, false) ? R.drawable.jiance_open : R.drawable.jiance_close);
                break;

            case R.id.iv_controller_di:
                SpUtils.putBoolean(this, KEY_CONTROL_DI, !SpUtils.getBoolean(this, KEY_CONTROL_DI, false));
                mIvDi.setImageResource(SpUtils.getBoolean(this, KEY_CONTROL_DI, false) ? R.drawable.jiance_open : R.drawable.jiance_close);
                break;
        }
    }


}
