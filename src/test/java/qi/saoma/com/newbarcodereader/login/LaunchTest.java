/*
 * Launches the splash screen and the home screen against ad settings placed in the test server's
 * store. The tests cover the splash ad's countdown and skip, the server's interval between ad
 * launches, opening the ad page from the splash, and the home pop-up and banner. Each test sets
 * store.advert, homeAd or banners before it launches a screen, and noAds clears all three after
 * every test, so the next one starts without ads. Screens started by the app are read back with
 * Host.nextIntent() and Host.next().
 */
package qi.saoma.com.newbarcodereader.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import server.Store;

/** J1: the splash ad with its countdown and skip, the ad page, the pop-up ad and the home banner. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Store store = Host.server();
    /**
     * The page every ad points at; the tests check that the web view really loads it.
     */
    private final String page = MyContants.IMGURL + "/share.html";

    @After
    public void noAds() {
        store.advert = null;
        store.homeAd = null;
        store.banners.clear();
    }

    private void splashAd(int seconds) {
        // time is the countdown length in seconds: with 30, the label soon reads 29s. Map.of gives
        // an immutable map, which is why the interval test copies it first.
        store.advert = Map.of("id", 7, "state", 1, "interval", 0, "time", seconds, "image", "/ad.png",
                "url", page, "web_title", "新品上市");
    }

    @Test
    public void withoutAnAdTheLaunchGoesToLoginAndSkipCutsAnAdShort() {
        SplashActivity splash = Host.launch(SplashActivity.class, null);
        Host.waitFor(splash::isFinishing);
        assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());

        splashAd(30);
        splash = Host.launch(SplashActivity.class, null);
        SplashActivity shown = splash;
        Host.waitFor(() -> shown.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);
        TextView time = splash.findViewById(R.id.tv_time);
        Host.waitFor(() -> time.getText().toString().equals("29s"));
        Host.click(splash.findViewById(R.id.tv_jump));
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());

        // a skip before the ad request replies opens the login screen once
        store.advert = null;
        // Holding the store's lock keeps the ad reply back until after the skip, so the test can
        // check that the late reply does not open the login screen a second time.
        synchronized (store) { // the server answers after the skip
            SplashActivity early = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Host.click(early.findViewById(R.id.tv_jump));
        }
        assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        Host.settle(1000);
        // Once the held reply has had time to arrive, no further intent may be waiting.
        assertNull(Host.nextIntent());
    }

    @Test
    public void theServerIntervalLeavesTheAdOutOfTheLaunchesBetween() {
        splashAd(30);
        store.advert = new HashMap<>(store.advert);
        store.advert.put("interval", 2);
        // With interval 2 the ad shows on launches 1 and 3 but not on launch 2, and every launch
        // ends at the login screen.
        for (int launch = 1; launch <= 3; launch++) {
            SplashActivity splash = Host.launch(SplashActivity.class, null);
            View ad = splash.findViewById(R.id.rl_root);
            Host.waitFor(() -> splash.isFinishing() || ad.getVisibility() == View.VISIBLE);
            assertEquals("launch " + launch, launch != 2, ad.getVisibility() == View.VISIBLE);
            if (launch != 2) Host.click(splash.findViewById(R.id.tv_jump));
            assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void aTappedAdOpensItsPageAndLeavingThePageGoesOnToLogin() {
        // A one-second countdown lets the splash finish while the ad page is still open.
        splashAd(1);
        SplashActivity splash = Host.launch(SplashActivity.class, null);
        Host.waitFor(() -> splash.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);
        Host.click(splash.findViewById(R.id.iv_sp));
        AdvertWebActivity ad = Host.next(AdvertWebActivity.class);
        assertEquals("新品上市", ((TextView) ad.findViewById(R.id.text_title)).getText().toString());
        assertEquals(page, shadowOf((WebView) ad.findViewById(R.id.web_view)).getLastLoadedUrl());

        Host.waitFor(splash::isFinishing);
        // The login screen is not started until the ad page is left.
        assertNull(Host.nextIntent());
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void mainShowsThePopUpAdAndBannersTheServerLists() {
        store.homeAd = Map.of("id", 3, "image", "/pop.png", "interval", 0, "title", "活动", "url", page);
        store.banners.add(Map.of("id", 1, "img", "/b.png", "url", page, "name", "banner", "content", ""));
        MainActivity main = Host.login(Host.newUser());
        View banner = main.findViewById(R.id.fragment_home_banner);
        Host.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The wait looks for a dialog that contains iv_ad, so any other dialog shown meanwhile
        // does not count.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_ad) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.click(dialog.findViewById(R.id.iv_ad));
        assertFalse(dialog.isShowing());
        Intent open = Host.nextIntent();
        assertEquals(AdvertWebActivity.class.getName(), open.getComponent().getClassName());
        // The page opened from the pop-up carries back = "first", and leaving it starts no other
        // screen, unlike the ad page opened from the splash.
        assertEquals("first", open.getStringExtra("back"));
        AdvertWebActivity ad = Host.launch(AdvertWebActivity.class, open);
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertNull(Host.nextIntent());
    }
}
