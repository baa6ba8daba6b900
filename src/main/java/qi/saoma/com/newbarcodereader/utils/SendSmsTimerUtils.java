/*
 * Counts down on a TextView: each tick disables it and shows the whole seconds left, such as 59S
 * for 59,400 ms. onFinish sets a fixed retry label and enables it again.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送验证码计时器
 */

public class SendSmsTimerUtils extends CountDownTimer {
    private TextView mTextView;
    private int inFuture;
    private int downInterval;

    public SendSmsTimerUtils(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);
        mTextView = tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);//设置不可点击
        mTextView.setText(millisUntilFinished / 1000 + "S");

    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setEnabled(true);
    }
}
