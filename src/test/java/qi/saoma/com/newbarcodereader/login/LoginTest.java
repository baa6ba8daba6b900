/*
 * Drives the login screen end to end under Robolectric against the test server's Store, reached
 * through Host.server(). Each test launches LoginActivity, answers the first-run privacy dialog,
 * types into fields and clicks. It then asserts on the next activity, on toasts, on saved
 * preferences and on server records. The static agree() is reused by other test classes. It must
 * run while the consent dialog is the latest dialog, before any field on the login screen is used.
 * A login only goes through once the agreement box iv_check is ticked, and several tests depend on
 * that order.
 */
package qi.saoma.com.newbarcodereader.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import server.Store;

/** J3: privacy consent, password, SMS-code and one-key login, forgotten password, next launch. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Agrees in the privacy dialog of the first run. */
    public static void agree() {
        // The consent dialog must be both the most recent dialog and showing. Tapping tv_agree
        // records consent, which the first test later finds as isCheckedProtocol in the "sp"
        // preferences.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.click(dialog.findViewById(R.id.tv_agree));
    }

    @Test
    public void passwordLoginAfterConsentOpensMainAndTheNextLaunchSkipsLogin() {
        // The login below succeeds with 123456 and the next test fails with 654321, so 123456 is
        // the password Host.newUser() gives a new account.
        Store.User user = Host.newUser();
        LoginActivity login = Host.launch(LoginActivity.class, null);
        agree();
        Host.type(login, R.id.login_account, user.mobile);
        Host.type(login, R.id.login_pwd, "123456");
        Host.click(login.findViewById(R.id.iv_check));
        Host.click(login.findViewById(R.id.login_sso));
        MainActivity main = Host.next(MainActivity.class);
        // Consent is read straight from the "sp" preferences file rather than through SpUtils.
        assertTrue(Host.app().getSharedPreferences("sp", Context.MODE_PRIVATE).getBoolean("isCheckedProtocol", false));
        String token = SpUtils.getString("token", "");
        // The stored token must be one the server issued: the server's token map resolves it back
        // to this user's id.
        assertEquals(user.id, Host.server().tokens.get(token).userId);
        assertEquals(user.mobile, SpUtils.getString("user_mobile", ""));
        assertEquals(user.user_name, SpUtils.getString("user_name", ""));
        // the server lists no pop-up ad and no banner: neither shows
        Host.settle(500);
        assertEquals(View.GONE, main.findViewById(R.id.fragment_home_banner).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        main.finish();

        // finish() in onCreate: the system runs no further lifecycle step
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertTrue(again.isFinishing());
        // With a token already stored, the relaunch forwards to MainActivity and shows no consent
        // dialog, because consent was saved during the first login.
        assertEquals(MainActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void declinedConsentClosesTheScreenAndNoBoxTickedRefusesLogin() {
        LoginActivity login = Host.launch(LoginActivity.class, null);
        // Declining consent finishes the login screen and leaves isCheckedProtocol false.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree));
        assertTrue(login.isFinishing());
        assertFalse(Host.app().getSharedPreferences("sp", Context.MODE_PRIVATE).getBoolean("isCheckedProtocol", false));

        // The second launch shows the consent dialog again, because nothing was stored when the
        // user declined.
        login = Host.launch(LoginActivity.class, null);
        agree();
        Host.type(login, R.id.login_account, Host.newUser().mobile);
        Host.type(login, R.id.login_pwd, "123456");
        // With the box unticked, the login is refused locally with the toast asking the user to
        // agree to the privacy policy and the user agreement.
        Host.click(login.findViewById(R.id.login_sso));
        assertEquals("请同意隐私政策和用户协议", Host.toast());
        Host.click(login.findViewById(R.id.iv_check));
        // The box is now ticked but the password is wrong, so the refusal comes from the server's
        // error toast instead.
        Host.type(login, R.id.login_pwd, "654321");
        Host.click(login.findViewById(R.id.login_sso));
        Host.waitFor(() -> "手机号或密码错误".equals(Host.toast()));
        // The "bool" preference, which a successful registration sets to true, stays false after
        // both failed attempts.
        assertFalse(SpUtils.getBoolean("bool", false));
    }

    @Test
    public void smsCodeLoginRefusesAWrongCodeAndTakesTheSentOne() {
        Store.User user = Host.newUser();
        LoginActivity login = Host.launch(LoginActivity.class, null);
        agree();
        Host.click(login.findViewById(R.id.iv_check));
        // tv_type switches the screen to SMS-code mode, and its label then offers to switch back
        // to password login.
        Host.click(login.findViewById(R.id.tv_type));
        assertEquals("密码登录", ((TextView) login.findViewById(R.id.tv_type)).getText().toString());
        Host.type(login, R.id.login_phone, user.mobile);
        Host.click(login.findViewById(R.id.text_huoqu));
        // The test first waits for the server to hold a code for this mobile under the "login"
        // purpose. It then waits for the get-code button to turn disabled, as it does after a
        // send.
        Host.waitFor(() -> Host.server().lastCode(user.mobile, "login") != null);
        TextView huoqu = login.findViewById(R.id.text_huoqu);
        Host.waitFor(() -> !huoqu.isEnabled());

        String code = Host.server().lastCode(user.mobile, "login");
        // Picks a code that is certain to differ from the sent one: "000000", or "111111" when the
        // sent code happens to be "000000".
        Host.type(login, R.id.login_code, code.equals("000000") ? "111111" : "000000");
        Host.click(login.findViewById(R.id.login_sso));
        Host.waitFor(() -> "验证码错误或已过期".equals(Host.toast()));

        // Typing the real code on the same screen then succeeds, so a wrong attempt does not use
        // up the code.
        Host.type(login, R.id.login_code, code);
        Host.click(login.findViewById(R.id.login_sso));
        Host.next(MainActivity.class);
        assertEquals(user.mobile, SpUtils.getString("user_mobile", ""));
    }

    @Test
    public void oneKeyLoginFallsBackToTheMessage() {
        LoginActivity login = Host.launch(LoginActivity.class, null);
        agree();
        Host.click(login.findViewById(R.id.iv_check));
        // Mobile data is switched on in the shadow telephony service so the one-key path is
        // attempted. It ends in the toast telling the user to log in another way, and the screen
        // stays open and logged out.
        shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        Host.click(login.findViewById(R.id.login_one_key));
        Host.waitFor(() -> "无法获取运营商认证，请使用其他方式登录".equals(Host.toast()));
        assertFalse(login.isFinishing());
        assertFalse(SpUtils.getBoolean("bool", false));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Store.User user = Host.newUser();
        LoginActivity login = Host.launch(LoginActivity.class, null);
        agree();
        // Forgot password opens ForgetActivity, whose code is requested under the same "login"
        // purpose as SMS login.
        Host.click(login.findViewById(R.id.forget_pwd));
        ForgetActivity forget = Host.next(ForgetActivity.class);
        Host.type(forget, R.id.forget_phone, user.mobile);
        Host.click(forget.findViewById(R.id.text_huoqu));
        Host.waitFor(() -> Host.server().lastCode(user.mobile, "login") != null);
        Host.type(forget, R.id.edt_code, Host.server().lastCode(user.mobile, "login"));
        Host.type(forget, R.id.forget_new_pwd, "abcdef");
        Host.type(forget, R.id.forget_repwd, "abcdeg");
        Host.click(forget.findViewById(R.id.forget_ok));
        // A mismatched repeat is refused with the toast saying the two passwords differ; the
        // server password is only checked after the matching retry.
        assertEquals("两次密码不一致", Host.toast());
        Host.type(forget, R.id.forget_repwd, "abcdef");
        Host.click(forget.findViewById(R.id.forget_ok));
        // ForgetActivity finishes after a successful reset, which returns to the same login screen
        // that is reused below with the new password.
        Host.waitFor(forget::isFinishing);
        assertTrue(Host.server().checkPassword(user, "abcdef"));

        Host.type(login, R.id.login_account, user.mobile);
        Host.type(login, R.id.login_pwd, "abcdef");
        Host.click(login.findViewById(R.id.iv_check));
        Host.click(login.findViewById(R.id.login_sso));
        Host.next(MainActivity.class);
    }
}
