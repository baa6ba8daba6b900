/*
 * Turns a press of the system home key into an app event that EventBus subscribers can react to.
 * Closings of system dialogs for any other reason, or with no reason extra, are ignored.
 */
package qi.saoma.com.newbarcodereader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import qi.saoma.com.newbarcodereader.bean.EventBean;

/**
 * Listens to CLOSE_SYSTEM_DIALOGS and posts EventBean "clickhomekey" when the home key closed them.
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on the constants, so a null action or a missing reason extra gives
        // false rather than an exception.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            EventBus.getDefault().post(new EventBean<>("clickhomekey"));
        }
    }
}
