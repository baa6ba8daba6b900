/*
 * Receives the payment callback from the WeChat open SDK. IWXAPI.handleIntent parses the intent
 * WeChat sent and calls onResp on this handler. onCreate and onNewIntent both feed intents to the
 * same api, and onResp always finishes, so the screen lives only as long as one result takes.
 */
package qi.saoma.com.newbarcodereader.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.utils.MyContants;

/**
 * WeChat opens this screen with the result of an app payment. The result code goes to
 * MemberCenterActivity as EventMessage "wxpay_result" (0 paid, -2 cancelled, other failed), and
 * the screen closes.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MyContants.WX_APPID);
        // handleIntent returns false when the intent is not a WeChat callback. Finishing then
        // keeps an empty screen from staying open.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the delivery now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded; any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventMessage("wxpay_result", String.valueOf(resp.errCode)));
        }
        finish();
    }
}
