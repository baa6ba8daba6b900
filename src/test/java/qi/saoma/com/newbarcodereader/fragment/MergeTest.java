/*
 * Robolectric tests of the merge tab. They cover selecting tasks of one customer, opening the
 * merged bill in MergeOrderActivity's WebView, sharing and printing it, and opening a task from
 * the bill's page. They also cover each selection the merge refuses, a bill that cannot load,
 * paging through a failed load-more and searches, and a device-only task that is kept until its
 * upload succeeds. Tasks are seeded on the server through TaskListTest.task, and drafts are seeded
 * into preferences through RecycleBinTest.drafts, before the login. The tab is then opened with
 * merge(). Rows are read with RecycleBinTest.rows and tapped with RecycleBinTest.row, so the list
 * has to be laid out by rows() before row() can find a holder.
 */
package qi.saoma.com.newbarcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import net.posprinter.service.PosprinterService;
import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.SearchActivity;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.renwu.BlueToosListActivity;
import qi.saoma.com.newbarcodereader.renwu.MergeOrderActivity;
import qi.saoma.com.newbarcodereader.renwu.RenwuEditActivity;
import qi.saoma.com.newbarcodereader.renwu.RenwudetailActivity;
import qi.saoma.com.newbarcodereader.renwu.TaskMenuTest;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import server.Store;

/**
 * J16: tasks of one customer merged into one bill, which is shared, printed and opens its tasks;
 * and the selections the merge refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    @Test
    public void mergedBillIsSharedPrintedAndOpensItsTasks() throws Exception {
        Store.User user = Host.newUser();
        // The weights passed here appear in the checks below. Beef's two weights (10 and 12.5) and
        // mutton's one (8) give 3 pieces and 10 + 12.5 + 8 = 30.5 Kg on the bill, and beef's own
        // detail shows 2件.
        Store.Task beef = TaskListTest.task(user, "牛肉", "张三", "", "10", "12.5");
        Store.Task mutton = TaskListTest.task(user, "羊肉", "张三", "", "8");
        TaskListTest.task(user, "鸡肉", "李四", "");
        MainActivity main = Host.login(user);
        View tab = merge(main);
        RecyclerView list = tab.findViewById(R.id.recy_view);
        // The list is newest first, so the positions are 鸡肉 0, 羊肉 1 and 牛肉 2.
        Host.waitFor(() -> RecycleBinTest.rows(list).equals(List.of("鸡肉", "羊肉", "牛肉")));
        Host.click(tab.findViewById(R.id.text_jianjie));
        Host.click(RecycleBinTest.row(list, 1));
        Host.click(RecycleBinTest.row(list, 2));
        // Only 张三's two tasks are selected, and the confirm button counts them as 确认(2).
        assertEquals("确认(2)", ((TextView) tab.findViewById(R.id.tv_next)).getText().toString());
        // The printer is paired before the bill opens, so the device screen later has an entry at
        // position 0 to pick.
        TaskMenuTest.pairPrinter();
        Host.click(tab.findViewById(R.id.tv_next));

        MergeOrderActivity bill = Host.next(MergeOrderActivity.class);
        // The ids follow the order of selection, mutton before beef. The page gets them joined by
        // commas and Base64-encoded without line breaks.
        String ids = mutton.id + "," + beef.id;
        String page = shadowOf((WebView) bill.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page.contains("/mergeTask.html?id=" + Base64.encodeToString(ids.getBytes(), Base64.NO_WRAP)));
        assertTrue(page.endsWith("&type=1"));

        Host.click(bill.findViewById(R.id.iv_more));
        Host.click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_fx));
        UMWeb link = (UMWeb) ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).media.get(0);
        // The shared link is the loaded page address with the trailing "&type=1" cut off.
        assertEquals(page.substring(0, page.length() - "&type=1".length()), link.url);
        assertTrue(link.description.startsWith("张三 羊肉等\n3件\n"));

        Host.click(bill.findViewById(R.id.iv_more));
        Host.click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_print));
        // While no printer is connected, print opens the device list. Picking the first bonded
        // device and returning its result to the bill must end in the "连接成功" toast.
        BlueToosListActivity devices = Host.next(BlueToosListActivity.class);
        ListView bonded = devices.findViewById(R.id.blue_peidui_listview);
        bonded.performItemClick(null, 0, 0);
        TaskListTest.returnResult(bill, devices);
        Host.waitFor(() -> "连接成功".equals(Host.toast()));
        // Once the printer is connected, print asks in a dialog instead. tv_yes_weg confirms, and
        // the text is written to PosprinterService.outputFile, which is read back as GBK.
        Host.click(bill.findViewById(R.id.iv_more));
        Host.click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_print));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_weg));
        Host.waitFor(() -> PosprinterService.outputFile(Host.app()).exists());
        String printed = new String(Files.readAllBytes(PosprinterService.outputFile(Host.app()).toPath()), Charset.forName("GBK"));
        assertTrue(printed, printed.contains("客户名称:张三"));
        assertTrue(printed.contains("商品名称:羊肉") && printed.contains("商品名称:牛肉"));
        assertTrue(printed.contains("以上货物总计件数:3件\n合计重量:30.5Kg"));

        WebView web = bill.findViewById(R.id.webView);
        ((MergeOrderActivity.Manager) shadowOf(web).getJavascriptInterface("H5Manager")).lookDetials(beef.id);
        RenwudetailActivity detail = Host.next(RenwudetailActivity.class);
        assertEquals(beef.id, detail.getIntent().getIntExtra("shopeid", 0));
        // The detail screen is told that it was opened from a merged bill through the "merge"
        // extra.
        assertTrue(detail.getIntent().getBooleanExtra("merge", false));
        Host.waitFor(() -> Host.text(detail, R.id.text_num).equals("2件"));
        Host.click(detail.findViewById(R.id.rl_update));
        // Editing from the detail passes the whole task bean as "dataItem".
        assertEquals("牛肉", ((Mainbean.DataBean) Host.nextIntent(RenwuEditActivity.class).getSerializableExtra("dataItem")).getShop_name());
    }

    @Test
    public void mergeRefusesEachSelectionItCannotMerge() {
        Store.User user = Host.newUser();
        Store.Task own = TaskListTest.task(user, "牛肉", "张三", "", "10");
        TaskListTest.task(user, "鸡肉", "李四", "");
        TaskListTest.task(user, "虾", "张三", "").order_mode = "QuickPhotoMode";
        RecycleBinTest.drafts(user, 1, "张三", "暂停");
        String[] notUploaded = new String[50];
        for (int i = 0; i < 50; i++) notUploaded[i] = "草稿" + i;
        RecycleBinTest.drafts(user, 2, "张三", notUploaded);
        MainActivity main = Host.login(user);
        View tab = merge(main);
        RecyclerView list = tab.findViewById(R.id.recy_view);
        // Counts every row: 3 server tasks, 1 paused draft and 50 drafts that are not uploaded
        // make 54. The toasts below place the paused draft at row 0, the 50 drafts at rows 1 to
        // 50, the quick-photo task at 51, 李四's task at 52 and own at 53.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 54);
        Host.settle(300);
        View next = tab.findViewById(R.id.tv_next);
        Host.click(tab.findViewById(R.id.text_jianjie));
        Host.click(next);
        assertEquals("请先选择账单", Host.toast());
        Host.click(RecycleBinTest.row(list, 53));
        Host.click(next);
        assertEquals("无法合并，至少2个任务才能合并", Host.toast());
        Host.click(RecycleBinTest.row(list, 52));
        Host.click(next);
        assertEquals("不是同一客户，不能合并", Host.toast());
        Host.click(RecycleBinTest.row(list, 52));
        Host.click(RecycleBinTest.row(list, 51));
        // The refusal of the unchecked quick-photo task comes on the tap itself, before confirm is
        // pressed.
        assertEquals("未核对的任务无法合并！请您先核对任务", Host.toast());
        Host.click(RecycleBinTest.row(list, 0));
        Host.click(next);
        assertEquals("该数据未完成，不可合并", Host.toast());
        Host.click(RecycleBinTest.row(list, 0));
        // performClick is called directly, which skips Host.click's 100 ms settle for each of the
        // 50 rows.
        for (int i = 1; i <= 50; i++) RecycleBinTest.row(list, i).performClick();
        // The 50 drafts plus own make 51 selections, one over the limit, so confirm must refuse
        // and start nothing.
        assertEquals("确认(51)", ((TextView) next).getText().toString());
        Host.click(next);
        assertEquals("最多只可合并50个任务", Host.toast());
        assertNull(Host.nextIntent());

        Host.click(RecycleBinTest.row(list, 50));
        Host.click(next);
        // With row 50 dropped, the 50 selections pass, and own, selected first, comes last in the
        // id list.
        assertTrue(Host.nextIntent().getStringExtra("id").endsWith("," + own.id));
        Host.click(RecycleBinTest.row(list, 1));
        Host.click(next);
        // With row 1 also dropped, "goodname" carries the name of the top remaining selection,
        // which is at row 2.
        assertEquals(RecycleBinTest.rows(list).get(2), Host.nextIntent().getStringExtra("goodname"));
        Host.click(RecycleBinTest.row(list, 53));
        Host.click(next);
        // With own dropped too, the id list must not end in a stray comma.
        assertFalse(Host.nextIntent().getStringExtra("id").endsWith(","));
        // Offline, confirm stops with the network toast and asks for no screen.
        TaskListTest.online(false);
        Host.click(next);
        assertEquals("网络连接失败，请检查网络！", Host.toast());
        assertNull(Host.nextIntent());
    }

    @Test
    public void billThatCannotLoadSaysSoAndPrintsNothing() {
        Store.User user = Host.newUser();
        TaskListTest.task(user, "牛肉", "张三", "", "10");
        TaskListTest.task(user, "羊肉", "张三", "", "8");
        MainActivity main = Host.login(user);
        View tab = merge(main);
        RecyclerView list = tab.findViewById(R.id.recy_view);
        Host.waitFor(() -> RecycleBinTest.rows(list).size() == 2);
        Host.click(tab.findViewById(R.id.text_jianjie));
        Host.click(RecycleBinTest.row(list, 0));
        Host.click(RecycleBinTest.row(list, 1));
        TaskMenuTest.pairPrinter();
        Host.click(tab.findViewById(R.id.tv_next));
        Intent open = Host.nextIntent(MergeOrderActivity.class);
        // BASEURL is redirected only after the tab has loaded and the intent has been taken, so
        // that only the bill's own load fails. The next Host.server() call puts it back.
        MyContants.BASEURL = "http://127.0.0.1:1/api/v2/"; // the server cannot be reached
        MergeOrderActivity bill = Host.launch(MergeOrderActivity.class, open);
        Host.waitFor(() -> "网络连接失败，请重试".equals(Host.toast()));
        Host.click(bill.findViewById(R.id.iv_more));
        Host.click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_print));
        // A bill that never loaded opens no device list when print is pressed.
        assertNull(Host.nextIntent());
    }

    @Test
    public void pagesHoldThroughAFailedLoadMoreAndACancelledSearch() {
        Store.User user = Host.newUser();
        for (int i = 1; i <= 21; i++) TaskListTest.task(user, "货" + i, "客", "H", "1");
        RecycleBinTest.drafts(user, 1, "客", "草稿");
        MainActivity main = Host.login(user);
        View tab = merge(main);
        RecyclerView list = tab.findViewById(R.id.recy_view);
        // 20 tasks of the first page plus the one draft make 21 rows.
        Host.waitFor(() -> RecycleBinTest.rows(list).size() == 21);
        // A load-more that cannot reach the server must keep the 21 rows; the next pull adds 货1,
        // the oldest task, at the end.
        TaskListTest.unreachable(() -> TaskListTest.pull(tab, -600));
        assertEquals(21, RecycleBinTest.rows(list).size());
        TaskListTest.pull(tab, -600);
        Host.waitFor(() -> RecycleBinTest.rows(list).size() == 22);
        assertEquals("货1", RecycleBinTest.rows(list).get(21));

        // a search paged further, then cancelled or left with back
        for (int back = 0; back < 2; back++) {
            SearchActivity search = TaskListTest.openSearch(tab);
            Host.type(search, R.id.etSearchText, "货");
            Host.click(search.findViewById(R.id.tvConfirm));
            TaskListTest.returnResult(main, search);
            // A search for "货" starts again at a 20-row page, and a pull brings it to 21.
            Host.waitFor(() -> RecycleBinTest.rows(list).size() == 20);
            TaskListTest.pull(tab, -600);
            Host.waitFor(() -> RecycleBinTest.rows(list).size() == 21);
            RecycleBinTest.leaveSearch(main, tab, back == 1);
            // Whether the search is cancelled or left with back, the tab returns to its own first
            // page, with the draft on top and 21 rows.
            Host.waitFor(() -> RecycleBinTest.rows(list).size() == 21 && "草稿".equals(RecycleBinTest.rows(list).get(0)));
        }
    }

    /** A task kept on the device leaves it only when the server takes its upload. */
    @Test
    public void aNotUploadedTaskIsKeptUntilTheServerTakesIt() {
        Store store = Host.server();
        Store.User user = Host.newUser();
        TaskListTest.localTask(user, "m_7", "鸡肉", "5", "6.5");
        MainActivity main = Host.login(user);
        View tab = merge(main);
        RecyclerView list = tab.findViewById(R.id.recy_view);
        // Before its upload, the device-only task 鸡肉 shows as two rows.
        Host.waitFor(() -> RecycleBinTest.rows(list).equals(List.of("鸡肉", "鸡肉")));
        synchronized (store) {
            // The |= sets revoked on this user's tokens and leaves every other token as it was, so
            // the upload tapped next is refused.
            store.tokens.values().forEach(t -> t.revoked |= t.userId == user.id);
        }
        Host.click(RecycleBinTest.row(list, 1));
        Host.waitFor(() -> "上传失败".equals(Host.toast()));
        // After the failed upload, m_7 must still be in the user's "dataList" preference.
        assertTrue(SpUtils.getString(user.id + "dataList", "").contains("m_7"));

        synchronized (store) {
            // The &= clears revoked on this user's tokens only, so the second tap's upload is
            // accepted.
            store.tokens.values().forEach(t -> t.revoked &= t.userId != user.id);
        }
        Host.click(RecycleBinTest.row(list, 1));
        Host.waitFor(() -> "上传完成".equals(Host.toast()));
        Host.waitFor(() -> RecycleBinTest.rows(list).equals(List.of("鸡肉")));
        // Once the server takes the upload, a single row remains and the user's draft list is
        // stored as an empty JSON array.
        assertEquals("[]", SpUtils.getString(user.id + "srmdatelist", ""));
    }

    /**
     * Shows the merge tab and returns the view of the MergeFragment that MainActivity holds.
     */
    static View merge(MainActivity main) {
        Host.click(main.findViewById(R.id.main_merge));
        return RecycleBinTest.fragment(main, MergeFragment.class).getView();
    }
}
