/*
 * Drives the member-centre purchase flow and the home-list VIP gate against the in-process test
 * server, reading orders and VIP state straight from its `Store`. The first test places one order
 * for each of three pay methods, checks that all stay unpaid while the screen keeps polling, then
 * sets the user's VIP expiry on the server and waits for the screen to report success. The second
 * test taps a paused draft twice, first as a non-VIP and then as a VIP. `open` must come after the
 * click that starts the member centre, because it builds the screen from the intent the app last
 * started.
 */
package qi.saoma.com.newbarcodereader.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.fragment.AccountTest;
import qi.saoma.com.newbarcodereader.fragment.RecycleBinTest;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import server.Store;

/**
 * J18: the member centre takes orders by each pay method; billing answers unpaid, so the user
 * stays without VIP until the server says otherwise. Home's gate before a paused draft.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

    @Test
    public void ordersByEachPayMethodStayUnpaidWhilePollingWaitsForTheServer() {
        Store store = Host.server();
        Store.User user = Host.newUser();
        MainActivity main = AccountTest.mine(user);
        View entry = main.findViewById(R.id.tv_vip);
        Host.waitFor(() -> entry.getVisibility() == View.VISIBLE);
        Host.click(entry);
        // The click above only records the intent; `open` turns it into a running screen.
        ActivityController<MemberCenterActivity> screen = open(MemberCenterActivity.class);
        MemberCenterActivity center = screen.get();
        View root = center.findViewById(android.R.id.content);
        // "(365天)" is waited for because the plan list arrives from the server asynchronously.
        Host.waitFor(() -> Host.texts(root).contains("(365天)"));
        List<String> texts = Host.texts(root);
        assertTrue(texts.contains("未开通"));
        assertTrue(texts.contains("季卡") && texts.contains("80.00元") && texts.contains("(90天)"));
        assertTrue(((TextView) center.findViewById(R.id.tv_rule)).getText().toString().contains("不支持退款"));

        // `ll_2` selects the plan whose orders are checked below with `vipId` "2"; the first pay
        // click uses whichever pay method is already selected.
        Host.click(center.findViewById(R.id.ll_2));
        Host.click(center.findViewById(R.id.btn_pay));
        // Waiting for the first order fixes it at index 0 before the next pay method is picked.
        Host.waitFor(() -> orders(store, user).size() == 1);
        Host.click(center.findViewById(R.id.ll_pay_2));
        Host.click(center.findViewById(R.id.btn_pay));
        Host.waitFor(() -> "支付失败".equals(Host.toast()));
        Host.click(center.findViewById(R.id.ll_pay_3));
        Host.click(center.findViewById(R.id.btn_pay));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog qr = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable());
        assertEquals(3, orders(store, user).size());
        // Orders are compared in the store's own sequence, so index i is the i-th pay click.
        // Expected payType+payMode: i=0 gives "1"+"2" = "12", i=1 gives "22", i=2 gives "11".
        for (int i = 0; i < 3; i++) {
            Store.Order order = orders(store, user).get(i);
            assertEquals("2", order.vipId);
            assertEquals(new String[]{"1", "2", "1"}[i] + new String[]{"2", "2", "1"}[i], order.payType + order.payMode);
            assertEquals("unpaid", order.status);
        }
        // Two seconds of polling with no server change must leave the user non-VIP and the QR
        // dialog open.
        Host.settle(2000);
        assertFalse(user.isVip());
        assertEquals("未开通", ((TextView) center.findViewById(R.id.tv_expire)).getText().toString());
        assertTrue(qr.isShowing());

        // The QR is paid on another device; only a test may make the server say so.
        user.vipUntil = System.currentTimeMillis() + 90 * 86400000L;
        Host.waitFor(() -> "购买成功".equals(Host.toast()));
        assertFalse(qr.isShowing());
        // The expiry label must begin with the first 16 characters of the server's `vipTime()`.
        assertEquals(user.vipTime().substring(0, 16) + " 到期", ((TextView) center.findViewById(R.id.tv_expire)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void homeGateOffersTheMemberCentreToANonVipAndReopensThePausedDraftForAVip() {
        Store.User user = Host.newUser();
        RecycleBinTest.drafts(user, 1, "张三", "草稿");
        MainActivity main = Host.login(user);
        RecyclerView home = main.findViewById(R.id.recy_view);
        // Seeds one paused draft named "草稿", so the home list shows exactly that row.
        Host.waitFor(() -> RecycleBinTest.rows(home).equals(List.of("草稿")));
        Host.click(RecycleBinTest.row(home, 0));
        Host.waitFor(() -> shadowOf(Host.app()).getLatestPopupWindow() != null);
        PopupWindow gate = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(Host.texts(gate.getContentView()).contains("开通会员"));
        Host.click(gate.getContentView().findViewById(R.id.ok));
        assertFalse(gate.isShowing());
        // Confirming the gate closes it and starts the member centre.
        assertEquals(MemberCenterActivity.class.getName(), Host.nextIntent().getComponent().getClassName());

        // One day of VIP. The settle gives the app time to see the new state before the row is
        // tapped again.
        user.vipUntil = System.currentTimeMillis() + 86400000L;
        Host.settle(1000);
        Host.click(RecycleBinTest.row(home, 0));
        Intent entry = Host.next(ShurumaActivity.class).getIntent();
        assertEquals(0, entry.getIntExtra("position", -1));
        // The latest popup is still the earlier gate, so no new gate was shown for the VIP.
        assertEquals(gate, shadowOf(Host.app()).getLatestPopupWindow());
    }

    private static List<Store.Order> orders(Store store, Store.User user) {
        // Keeps only this user's orders, in the order the store holds them.
        return store.orders.stream().filter(o -> o.userId == user.id).collect(Collectors.toList());
    }

    /** Starts, as the system would, the screen of this class that the app asked for. */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        // `setup()` takes the screen through create, start and resume; the 200 ms settle lets its
        // first requests run.
        ActivityController<T> controller = Robolectric.buildActivity(cls, Host.nextIntent(cls)).setup();
        Host.settle(200);
        return controller;
    }
}
