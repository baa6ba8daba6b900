package qi.saoma.com.newbarcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.login.ShareAdverWebActivity;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import server.Store;

/** J6: the share entry of the home tab opens the share page the server names, and shows its hint until the page is seen. */
@RunWith(RobolectricTestRunner.class)
public class SharePageTest {

    @Test
    public void theShareEntryOpensTheSharePage() {
        Store store = Host.server();
        Store.User user = Host.newUser();
        MainActivity main = Host.login(user);
        View hint = RecycleBinTest.fragment(main, HomeFragment.class).getView().findViewById(R.id.item_messagePrivate_hint);
        Intent[] open = new Intent[1];
        Host.waitFor(() -> {  // the entry carries the page once the server's share info is in
            Host.click(main.findViewById(R.id.rl_gc));
            open[0] = Host.nextIntent();
            return open[0].getStringExtra("url") != null;
        });
        assertEquals(View.VISIBLE, hint.getVisibility());
        int clicks = store.shareClicks;
        ShareAdverWebActivity share = Host.launch(ShareAdverWebActivity.class, open[0]);
        assertEquals("推荐给好友", ((TextView) share.findViewById(R.id.text_title)).getText().toString());
        assertEquals(MyContants.IMGURL + "/share.html", shadowOf((WebView) share.findViewById(R.id.web_view)).getLastLoadedUrl());
        Host.waitFor(() -> store.shareClicks == clicks + 1 && user.shareSeen != null);  // viewed and clicked
        Host.click(main.findViewById(R.id.main_main));  // the home tab asks for the share info again
        Host.waitFor(() -> hint.getVisibility() == View.GONE);
        store.shareUpdated = Store.format(System.currentTimeMillis() + 1000);
        Host.click(main.findViewById(R.id.main_main));
        Host.waitFor(() -> hint.getVisibility() == View.VISIBLE);
    }
}
