/*
 * Checks that links on the consent dialog, the login screen and the Mine tab open the right help
 * pages. Web pages open in Bangzhu2Activity. shown() confirms that the WebView loaded IMGURL plus
 * the page name, fetches that page, and passes its title to the web chrome client. It then returns
 * what the title bar shows. The intro page is a native screen, checked by its title and text.
 */
package qi.saoma.com.newbarcodereader.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.fragment.AccountTest;
import qi.saoma.com.newbarcodereader.fragment.TaskListTest;
import qi.saoma.com.newbarcodereader.login.LoginActivity;
import qi.saoma.com.newbarcodereader.login.LoginTest;
import qi.saoma.com.newbarcodereader.login.ScanCodeHelpActivity;
import qi.saoma.com.newbarcodereader.utils.MyContants;

/** J19: the agreement, privacy and intro pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    /** The page a help screen shows, with the title the page gives it. */
    private static String shown(Bangzhu2Activity help, String page) throws Exception {
        WebView web = help.findViewById(R.id.wv_bz);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(MyContants.IMGURL + "/" + page, url);
        String html = TaskListTest.get(url);
        // The title is the text between the tags; the offset of 7 skips "<title>" itself, which is
        // seven characters long.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        // The title callback is fired by hand with the fetched title, since the test reads the
        // title bar only after the client has received it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        return ((TextView) help.findViewById(R.id.title_zhong)).getText().toString();
    }

    @Test
    public void theConsentAndLoginScreensOpenThePrivacyPolicyAndAgreement() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class, null);
        // The privacy link works while the consent dialog is still open, before the user agrees.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy));
        assertEquals("隐私政策", shown(Host.next(Bangzhu2Activity.class), "hide.html"));
        // agree() still finds the consent dialog as the latest dialog, because opening the help
        // page showed no new dialog.
        LoginTest.agree();
        Host.click(login.findViewById(R.id.tv_xieyi1));
        assertEquals("用户协议", shown(Host.next(Bangzhu2Activity.class), "agree.html"));
    }

    @Test
    public void theMineTabOpensTheIntroAndTheAgreement() throws Exception {
        MainActivity main = AccountTest.mine(Host.newUser());
        Host.click(main.findViewById(R.id.tv_intro));
        ScanCodeHelpActivity intro = Host.next(ScanCodeHelpActivity.class);
        assertEquals("扫数抄码操作指南", ((TextView) intro.findViewById(R.id.title_zhong)).getText().toString());
        assertTrue(((TextView) intro.findViewById(R.id.scan_tv_1)).getText().toString().contains("新建任务"));
        // Main's agreement link is tapped after the intro screen has opened over it; the agreement
        // page must open all the same.
        Host.click(main.findViewById(R.id.tv_xieyi));
        assertEquals("用户协议", shown(Host.next(Bangzhu2Activity.class), "agree.html"));
    }
}
