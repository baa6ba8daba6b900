/*
 * Registers new accounts through the login screen's register button, and checks both the form's
 * local validation and the server's refusals. open() walks from a fresh LoginActivity through
 * consent and the login screen's agreement box to RegisterActivity. code() requests an SMS code
 * and reads it back from the server. fill() sets all five form fields on every call, so each call
 * overwrites whatever an earlier one left behind.
 */
package qi.saoma.com.newbarcodereader.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import server.Store;

/** J2: registering with phone, SMS code and password, then straight into the app. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The counter behind the test mobiles. "137%08d" with ++mobiles gives 13700000001 on the first
     * call and 13700000002 on the next, each eleven digits long.
     */
    private static int mobiles;

    private RegisterActivity open() {
        LoginActivity login = Host.launch(LoginActivity.class, null);
        LoginTest.agree();
        // This ticks the login screen's box only; RegisterActivity has its own iv_check, which
        // starts unticked, as the form test shows.
        Host.click(login.findViewById(R.id.iv_check));
        Host.click(login.findViewById(R.id.register_sso));
        return Host.next(RegisterActivity.class);
    }

    private static void fill(RegisterActivity reg, String mobile, String code, String pwd, String repwd) {
        Host.type(reg, R.id.register_user, "张三");
        Host.type(reg, R.id.register_phone, mobile);
        Host.type(reg, R.id.edt_code, code);
        Host.type(reg, R.id.register_pwd, pwd);
        Host.type(reg, R.id.register_repwd, repwd);
    }

    private static String code(RegisterActivity reg, String mobile) {
        Host.type(reg, R.id.register_phone, mobile);
        Host.click(reg.findViewById(R.id.text_huoqu));
        // The get-code button turning disabled marks the send as accepted; only then is the code
        // read from the server under the "register" purpose.
        Host.waitFor(() -> !reg.findViewById(R.id.text_huoqu).isEnabled());
        return Host.server().lastCode(mobile, "register");
    }

    @Test
    public void registeringLogsTheNewUserIn() {
        String mobile = String.format("137%08d", ++mobiles);
        RegisterActivity reg = open();
        String code = code(reg, mobile);
        fill(reg, mobile, code, "pass1234", "pass1234");
        Host.click(reg.findViewById(R.id.iv_check));
        Host.click(reg.findViewById(R.id.register_ok));
        Host.next(MainActivity.class);
        // Registration finishes RegisterActivity and opens MainActivity directly, with no separate
        // login step.
        assertTrue(reg.isFinishing());

        Store.User user = Host.server().users.get(mobile);
        assertEquals("张三", user.user_name);
        assertTrue(Host.server().checkPassword(user, "pass1234"));
        // user_id is stored as text, so it is compared with String.valueOf(user.id).
        assertEquals(String.valueOf(user.id), SpUtils.getString("user_id", ""));
        assertEquals("张三", SpUtils.getString("user_name", ""));
        assertEquals(user.id, Host.server().tokens.get(SpUtils.getString("token", "")).userId);
        assertTrue(SpUtils.getBoolean("bool", false));
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() {
        RegisterActivity reg = open();
        String mobile = String.format("137%08d", ++mobiles);
        fill(reg, mobile, "123456", "pass1234", "pass1234");
        Host.click(reg.findViewById(R.id.register_ok));
        // The agreement box is checked first: even a fully filled form is refused until the box is
        // ticked.
        assertEquals("请同意隐私政策和用户协议", Host.toast());
        Host.click(reg.findViewById(R.id.iv_check));

        // Each row breaks one rule while the earlier fields stay valid, and the rows show the
        // order of the checks: code, password present, at least 6 characters, at most 20,
        // confirmation present, then a match. Row four's password has 21 characters and a
        // mismatched repeat, yet the length message is the one shown.
        String[][] cases = {  // code, password, again, what the user is told
                {"", "pass1234", "pass1234", "请输入验证码"},
                {"123456", "", "", "请输入密码"},
                {"123456", "12345", "12345", "密码至少6位，请重新输入"},
                {"123456", "123456789012345678901", "x", "请输入6-20位密码"},
                {"123456", "pass1234", "", "请输入确认密码"},
                {"123456", "pass1234", "pass1235", "两次密码不一致"},
        };
        for (String[] c : cases) {
            fill(reg, mobile, c[0], c[1], c[2]);
            Host.click(reg.findViewById(R.id.register_ok));
            assertEquals(c[3], Host.toast());
        }
        // A name of one space is rejected as empty. The repeat still mismatches from the last row,
        // which shows the name is checked before the passwords are compared.
        Host.type(reg, R.id.register_user, " ");
        Host.click(reg.findViewById(R.id.register_ok));
        assertEquals("请输入用户名", Host.toast());
        Host.settle(300);
        // After a pause, no user exists under this mobile, so none of the refused submits reached
        // the server.
        assertNull(Host.server().users.get(mobile));
    }

    @Test
    public void aTakenMobileGetsNoCodeAndAWrongCodeRegistersNoOne() {
        Store.User taken = Host.newUser();
        RegisterActivity reg = open();
        Host.type(reg, R.id.register_phone, taken.mobile);
        Host.click(reg.findViewById(R.id.text_huoqu));
        // A mobile that is already taken gets the already-registered toast; the button stays
        // enabled and no register code is stored.
        Host.waitFor(() -> "该手机号已注册".equals(Host.toast()));
        assertTrue(reg.findViewById(R.id.text_huoqu).isEnabled());
        assertNull(Host.server().lastCode(taken.mobile, "register"));

        String mobile = String.format("137%08d", ++mobiles);
        Host.settle(1000);
        String code = code(reg, mobile);
        // As in the login tests, a code certain to differ from the sent one: "000000", or "111111"
        // when the sent code is "000000".
        fill(reg, mobile, code.equals("000000") ? "111111" : "000000", "pass1234", "pass1234");
        Host.click(reg.findViewById(R.id.iv_check));
        Host.click(reg.findViewById(R.id.register_ok));
        Host.waitFor(() -> "验证码错误或已过期".equals(Host.toast()));
        // The rejected code leaves no account behind and the "bool" preference false.
        assertNull(Host.server().users.get(mobile));
        assertFalse(SpUtils.getBoolean("bool", false));
    }
}
