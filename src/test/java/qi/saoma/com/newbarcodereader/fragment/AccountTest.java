/*
 * Robolectric tests that drive the "mine" tab's account actions through the app's real screens
 * against the stub server: renaming, changing the password, the update check, refreshing an
 * expired token, changing the phone, logging out and deleting the account. Each test makes a fresh
 * user with Host.newUser, logs in and opens the tab with mine(), acts by clicks and dialog
 * buttons, and then checks the screen, the server's Store and the SpUtils preferences. The Store
 * is one object for the whole test JVM, so the version fields a test raises are put back after
 * each test. Replies come from other threads, so every check that depends on the server goes
 * through Host.waitFor.
 */
package qi.saoma.com.newbarcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.login.AlterActivity;
import qi.saoma.com.newbarcodereader.login.ChangePhoneActivity;
import qi.saoma.com.newbarcodereader.login.LoginActivity;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import server.Store;

/** J4: the account actions of the "mine" tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Host.server() starts the server only once per JVM and repoints MyContants, so every test
     * instance gets the same Store and sees changes made by earlier tests.
     */
    private final Store store = Host.server();

    /**
     * Runs after every test. It restores the version that nicknamePasswordAndUpdateCheck raises to
     * 404, so that a later update check finds nothing newer.
     */
    @After
    public void currentVersion() {
        store.appVersion = 403;
        store.appVersionName = "4.0.3";
        store.appUrl = "";
    }

    /** Logs the user in and opens the "mine" tab. */
    public static MainActivity mine(Store.User user) {
        // Host.login returns only once MainActivity has been asked for and started.
        MainActivity main = Host.login(user);
        Host.click(main.findViewById(R.id.main_user));
        // findViewById can return null until the tab's layout is in place, so the lambda checks
        // for null before asking isShown.
        Host.waitFor(() -> main.findViewById(R.id.tv_tuichu) != null && main.findViewById(R.id.tv_tuichu).isShown());
        return main;
    }

    /** Presses the button with this text in the dialog in front. */
    private static void press(String text) {
        // Only the dialog returned by ShadowDialog.getLatestDialog is searched, so the dialog that
        // holds the button must already be in front. found.get(0) throws when no view there shows
        // this text.
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        Host.click(found.get(0));
    }

    @Test
    public void nicknamePasswordAndUpdateCheck() {
        Store.User user = Host.newUser();
        MainActivity main = mine(user);
        TextView name = main.findViewById(R.id.text_name);
        // The name shown starts as the one newUser registered, "用户" followed by the user's count.
        assertEquals(user.user_name, name.getText().toString());
        Host.click(name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_connect)).setText("王五");
        Host.click(dialog.findViewById(R.id.tv_confirm));
        Host.waitFor(() -> name.getText().toString().equals("王五"));
        assertEquals("王五", user.user_name);
        // The new name must reach both the server's user and the "user_name" preference.
        assertEquals("王五", SpUtils.getString("user_name", ""));

        // With the "WX" flag set, the app refuses the password change with a toast and starts no
        // screen. The flag is cleared again before the real change.
        SpUtils.putBoolean("WX", true);
        Host.click(main.findViewById(R.id.tv_paixu));
        assertEquals("您未使用手机号登录，无法修改密码", Host.toast());
        assertNull(Host.nextIntent());
        SpUtils.putBoolean("WX", false);
        Host.click(main.findViewById(R.id.tv_paixu));
        AlterActivity alter = Host.next(AlterActivity.class);
        // newUser always sets the password to 123456, so "000000" is the wrong old password and
        // must bring the server's "原密码错误" reply.
        Host.type(alter, R.id.alter_old_pwd, "000000");
        Host.type(alter, R.id.alter_pwd, "newpass");
        Host.type(alter, R.id.alter_repwd, "newpass");
        Host.click(alter.findViewById(R.id.alter_ok));
        Host.waitFor(() -> "原密码错误".equals(Host.toast()));
        Host.type(alter, R.id.alter_old_pwd, "123456");
        Host.click(alter.findViewById(R.id.alter_ok));
        Host.waitFor(alter::isFinishing);
        // The screen closing is not enough on its own, so the server is asked whether the new
        // password now checks.
        assertTrue(store.checkPassword(user, "newpass"));

        // Raising the server's version above the 403 restored after each test makes the update
        // status appear. appUrl is relative, so the download link becomes MyContants.IMGURL +
        // "/app.apk".
        store.appVersion = 404;
        store.appVersionName = "4.0.4";
        store.appUrl = "/app.apk";
        Host.click(main.findViewById(R.id.tv_update));
        Host.waitFor(() -> main.findViewById(R.id.tv_update_status).isShown());
        press("更新");
        // Pressing "更新" hands the download to the system as an ACTION_VIEW intent rather than a
        // screen of the app.
        Intent download = Host.nextIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(MyContants.IMGURL + "/app.apk", download.getDataString());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallMadeAgain() {
        Store.User user = Host.newUser();
        MainActivity main = mine(user);
        String old = SpUtils.getString("token", "");
        // Backdating expiresAt by one second makes the server treat the stored token as expired.
        // The rename must still land, which only happens if the app gets a new token and sends the
        // call again.
        store.tokens.get(old).expiresAt = System.currentTimeMillis() - 1000;
        Host.click(main.findViewById(R.id.text_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_connect)).setText("赵六");
        Host.click(dialog.findViewById(R.id.tv_confirm));
        Host.waitFor(() -> "赵六".equals(user.user_name));
        String now = SpUtils.getString("token", "");
        assertNotEquals(old, now);
        // The refreshed token must differ from the old one and map to the same user on the server.
        assertEquals(user, store.userByToken(now));
    }

    @Test
    public void changingThePhoneTakesACodeForEachNumberAndAFreeNewNumber() {
        Store.User user = Host.newUser();
        // A second registered user supplies a number that is already bound, for the refusal below.
        Store.User other = Host.newUser();
        String old = user.mobile;
        MainActivity main = mine(user);
        Host.click(main.findViewById(R.id.tv_change_mobile));
        ChangePhoneActivity change = Host.next(ChangePhoneActivity.class);
        assertEquals(old, ((TextView) change.findViewById(R.id.alter_phone)).getText().toString());
        Host.click(change.findViewById(R.id.text_huoqu));
        // The code for the old number is requested with the purpose "relieve"; the same purpose is
        // used for the new number.
        Host.waitFor(() -> store.lastCode(old, "relieve") != null);

        // Lets a second of app time pass before the second code request.
        Host.settle(1000);
        Host.type(change, R.id.alter_new_phone, other.mobile);
        Host.click(change.findViewById(R.id.text_huoqu_2));
        Host.waitFor(() -> "该手机号已被绑定".equals(Host.toast()));

        String mobile = "13600000001";
        Host.settle(1000);
        Host.type(change, R.id.alter_new_phone, mobile);
        Host.click(change.findViewById(R.id.text_huoqu_2));
        Host.waitFor(() -> store.lastCode(mobile, "relieve") != null);
        Host.type(change, R.id.alter_mesaage, store.lastCode(old, "relieve"));
        String code = store.lastCode(mobile, "relieve");
        // Picks a wrong code that can never equal the real one: "111111" when the server's code is
        // "000000", otherwise "000000".
        Host.type(change, R.id.alter_mesaage_2, code.equals("000000") ? "111111" : "000000");
        Host.click(change.findViewById(R.id.register_ok));
        Host.waitFor(() -> "新手机号验证码错误或已过期".equals(Host.toast()));

        Host.type(change, R.id.alter_mesaage_2, code);
        Host.click(change.findViewById(R.id.register_ok));
        Host.waitFor(change::isFinishing);
        // After the change, the server keys the same user under the new number only, and the
        // "user_mobile" preference follows.
        assertEquals(user, store.users.get(mobile));
        assertNull(store.users.get(old));
        assertEquals(mobile, SpUtils.getString("user_mobile", ""));
    }

    @Test
    public void logOutClearsTheSession() {
        MainActivity main = mine(Host.newUser());
        Host.click(main.findViewById(R.id.tv_tuichu));
        // Logging out finishes the main screen at once, within the click's settle, with no server
        // round trip waited for.
        assertTrue(main.isFinishing());
        assertEquals("", SpUtils.getString("token", ""));
        // Both the token and the "bool" preference are cleared.
        assertFalse(SpUtils.getBoolean("bool", false));
        LoginActivity login = Host.next(LoginActivity.class);
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login_sso).isShown());
    }

    @Test
    public void deletingTheAccountTakesTwoConfirmations() {
        Store.User user = Host.newUser();
        MainActivity main = mine(user);
        Host.click(main.findViewById(R.id.tv_cancellation));
        // The delete asks twice. Here the first confirmation is accepted and the second is
        // cancelled, so the account must survive on the server.
        press("确认");
        press("取消");
        Host.settle(300);
        assertNotNull(store.users.get(user.mobile));

        Host.click(main.findViewById(R.id.tv_cancellation));
        press("确认");
        // Confirming both dialogs removes the user by mobile and by id, clears "user_id" and sends
        // the app back to LoginActivity.
        press("确认");
        Host.waitFor(main::isFinishing);
        assertNull(store.users.get(user.mobile));
        assertNull(store.userById(user.id));
        assertEquals("", SpUtils.getString("user_id", ""));
        assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }
}
