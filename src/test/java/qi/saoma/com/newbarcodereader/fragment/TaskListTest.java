/*
 * Drives the home task list under Robolectric against the test server that Host.server() returns.
 * The helpers seed tasks on the server or in the device's SpUtils stores, and they simulate pulls,
 * row taps, searches and going offline. The tests then check row order, search rules, paging,
 * refresh, token renewal, delete timing and the upload of a locally kept task. Any screen opened
 * from the list must pass its result back through returnResult before the list is expected to
 * change. Holding the store's lock (synchronized on Host.server()) is how a test keeps the server
 * from answering for a while.
 */
package qi.saoma.com.newbarcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.SearchActivity;
import qi.saoma.com.newbarcodereader.renwu.CheckMaDan2Activity;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import server.Store;

/**
 * Each test makes its own user with Host.newUser(), so rows seeded for one user never appear in
 * another user's list.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    /** A task of the user's made on the server, with these weights, unit Kg and price 2.5. */
    public static Store.Task task(Store.User u, String name, String customer, String number, String... weights) {
        Store store = Host.server();
        // The store's monitor is held while the fields are filled, so a server reply can never see
        // a half-built task; the tests use the same lock to hold replies back.
        synchronized (store) {
            Store.Task t = store.addTask(u);
            t.shop_name = name;
            t.customer = customer;
            t.number = number;
            t.unit = "Kg";
            t.price = "2.5";
            // The weights are copied into an ArrayList because Arrays.asList alone would give a
            // fixed-size list.
            t.content = new ArrayList<>(Arrays.asList(weights));
            // recompute runs after content is set, so anything the store derives from the weights
            // matches them; the home list later shows 38.300Kg for weights 12.5, 13 and 12.8.
            store.recompute(t);
            return t;
        }
    }

    /** Hands a finished screen's result back to the screen that asked for it, as the system does. */
    public static void returnResult(Activity caller, Activity child) {
        ShadowActivity s = shadowOf(child);
        // The child's own starting intent is passed as the request, so the caller can match the
        // result to the screen it started; settle then gives the caller time to react.
        shadowOf(caller).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
        Host.settle(100);
    }

    public static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recy_view);
    }

    public static int rows(MainActivity main) {
        RecyclerView.Adapter<?> a = list(main).getAdapter();
        // Returns -1 while no adapter is attached, which keeps "not loaded yet" apart from an
        // empty list (0).
        return a == null ? -1 : a.getItemCount();
    }

    /** A drag on the pull-to-refresh view at the list's top (dy > 0, refresh) or bottom (load more). */
    static void pull(MainActivity main, float dy) {
        pull(main.getWindow().getDecorView(), dy);
    }

    /** The same drag on the pull-to-refresh view under this root, e.g. a tab's own view. */
    static void pull(View root, float dy) {
        View spring = root.findViewById(R.id.spring_view);
        // For a pull-down the scroll view is put at its top, and for load-more at its bottom;
        // 1_000_000 is far enough down to reach the end of any list these tests build.
        root.findViewById(R.id.nested_view).scrollTo(0, dy > 0 ? 0 : 1_000_000);
        long t = SystemClock.uptimeMillis();
        // The gesture is a DOWN at y=600, ten MOVEs in steps of dy/10 and an UP at 600+dy; with
        // dy=-600 the MOVEs go 540, 480, … down to 0, one millisecond apart.
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 600 + dy * i / 10, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 600 + dy, 0));
        Host.settle(300);
    }

    static SearchActivity openSearch(MainActivity main) {
        return openSearch(main.getWindow().getDecorView());
    }

    /** Opens the search screen from the search box under this root, e.g. a tab's own view. */
    static SearchActivity openSearch(View root) {
        Host.settle(1000); // a second tap within the click filter's window is dropped
        Host.click(root.findViewById(R.id.edsousao));
        return Host.next(SearchActivity.class);
    }

    /** Opens the list row at this index as the user taps it, and returns the screen it asks for. */
    public static <T extends Activity> T tapRow(MainActivity main, int index, Class<T> next) {
        Host.settle(1000); // a second tap within the click filter's window is dropped
        // The index counts the children currently laid out in the RecyclerView, which are the rows
        // on screen and not adapter positions.
        Host.click(Host.laidOut(list(main)).getChildAt(index).findViewById(R.id.aaaaaaaaa));
        return Host.next(next);
    }

    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as having no connection.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The user's one task on the server, once it is there. */
    public static Store.Task onlyTask(Store.User u) {
        Store store = Host.server();
        Host.waitFor(() -> store.tasks.values().stream().anyMatch(t -> t.user_id == u.id));
        // get() cannot fail here because the wait above has already seen a matching task; if the
        // user has several tasks, this returns whichever one the map yields first.
        return store.tasks.values().stream().filter(t -> t.user_id == u.id).findFirst().get();
    }

    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A task kept on the device after a failed upload, in the two stores the app writes for it. */
    public static void localTask(Store.User u, String mid, String name, String... weights) {
        StringBuilder list = new StringBuilder();
        StringBuilder content = new StringBuilder();
        double sum = 0;
        for (String w : weights) {
            // Each weight becomes a {"munber":w} entry in list and a quoted string in content; for
            // 5, 6.5 and 7 the sum is 18.5, total is 3 and total_price is 37.0.
            list.append(list.length() > 0 ? "," : "").append("{\"munber\":\"").append(w).append("\"}");
            content.append(content.length() > 0 ? "," : "").append('"').append(w).append('"');
            sum += Double.parseDouble(w);
        }
        // A fixed time is used, so both stores give the task the same add_time and created_at.
        String time = "2024-05-06 07:08:09";
        // Both keys start with the user's id, so only this user's list reads them.
        SpUtils.putString(u.id + "srmdatelist", "[{\"m_id\":\"" + mid + "\",\"title\":\"" + name + "\",\"unit\":\"Kg\","
                + "\"price\":\"2\",\"customer\":\"王五\",\"number\":\"L9\",\"company\":\"\",\"total\":" + weights.length
                + ",\"total_weight\":\"" + sum + "\",\"state\":2,\"guige\":\"抄码\",\"add_time\":\"" + time
                + "\",\"created_at\":\"" + time + "\",\"list\":[" + list + "]}]");
        SpUtils.putString(u.id + "dataList", "[{\"m_id\":\"" + mid + "\",\"add_time\":\"" + time + "\",\"created_at\":\""
                + time + "\",\"shop_name\":\"" + name + "\",\"unit\":\"Kg\",\"company\":\"\",\"number\":\"L9\","
                + "\"customer\":\"王五\",\"price\":\"2\",\"remark\":\"\",\"guige\":\"抄码\",\"specification_type\":1,"
                + "\"total\":" + weights.length + ",\"total_weight\":\"" + sum + "\",\"total_price\":\"" + (2 * sum)
                + "\",\"content[]\":[" + content + "],\"imgList\":\"[]\"}]");
    }

    @Test
    public void homeListsTasksAndSearchesThem() {
        Store.User u = Host.newUser();
        task(u, "牛肉", "张三", "A1", "12.5", "13", "12.8");
        LocalDate yearAgo = LocalDate.now().minusYears(1);
        // The task dated a year back still sits between the other two, so rows follow the order in
        // which tasks were created, newest first, not add_time.
        task(u, "羊肉", "李四", "B2", "10", "11").add_time = yearAgo + " 09:00:00";
        task(u, "猪肉", "张五", "C3", "8", "9", "7.5");
        RecycleBinTest.drafts(u, 1, "", "草稿");
        MainActivity main = Host.login(u);
        Host.waitFor(() -> rows(main) == 4);
        assertEquals(Arrays.asList("草稿", "猪肉", "羊肉", "牛肉"), RecycleBinTest.rows(list(main)));
        // getDayOfWeek gives 1 for Monday through 7 for Sunday, and % 7 turns Sunday into 0, so
        // the index points at the matching character of the seven-character string, which starts
        // with Sunday.
        assertTrue(Host.texts(list(main)).containsAll(Arrays.asList("38.300Kg", "客户：张三", "暂停的任务(未上传云端)",
                "今天抄码", "周" + "日一二三四五六".charAt(yearAgo.getDayOfWeek().getValue() % 7) + "抄码")));

        SearchActivity search = openSearch(main);
        // The word 张 matches the customers 张三 and 张五 but not 李四, and the local draft is left out.
        Host.type(search, R.id.etSearchText, "张");
        Host.click(search.findViewById(R.id.tvKeHuName));
        Host.click(search.findViewById(R.id.tvConfirm));
        assertTrue(search.isFinishing());
        returnResult(main, search);
        Host.waitFor(() -> rows(main) == 2);
        assertEquals(Arrays.asList("猪肉", "牛肉"), RecycleBinTest.rows(list(main)));
        assertEquals("以下是客户名称为“张”的搜索结果", ((TextView) main.findViewById(R.id.tv_search_key)).getText().toString());

        // Cancelling the search restores all four rows, the draft included.
        Host.click(main.findViewById(R.id.img_cancel_search));
        Host.waitFor(() -> rows(main) == 4);
    }

    @Test
    public void searchRulesTypeDateRangeAndHistory() {
        Store.User u = Host.newUser();
        Store.Task early = task(u, "牛肉", "甲", "N100", "1");
        Store.Task inside = task(u, "牛肉", "乙", "N200", "2");
        Store.Task late = task(u, "鸡肉", "丙", "N100", "3");
        // The times sit just outside both ends of the range and late on its last day, so the
        // assertions show that a whole day counts at each end.
        early.add_time = early.created_at = "2024-02-29 23:59:00";
        inside.add_time = inside.created_at = "2024-03-05 23:00:00";
        late.add_time = late.created_at = "2024-03-06 00:10:00";
        RecycleBinTest.drafts(u, 0, "", "牛肉草稿");
        MainActivity main = Host.login(u);
        Host.waitFor(() -> rows(main) == 4);

        // a range needs both ends, in order
        SearchActivity search = openSearch(main);
        // A start date with no end date is refused with a toast, and so is an end date earlier
        // than the start; in both cases the search screen stays open.
        Host.pickDate(search, R.id.begin_time, LocalDate.of(2024, 3, 6));
        Host.click(search.findViewById(R.id.tvConfirm));
        assertEquals("请选择结束日期", Host.toast());
        Host.pickDate(search, R.id.end_time, LocalDate.of(2024, 3, 1));
        Host.click(search.findViewById(R.id.tvConfirm));
        assertEquals("开始日期不能晚于结束日期", Host.toast());
        assertFalse(search.isFinishing());

        // the range holds both its days; a search leaves the local drafts out
        Host.pickDate(search, R.id.begin_time, LocalDate.of(2024, 3, 1));
        Host.pickDate(search, R.id.end_time, LocalDate.of(2024, 3, 5));
        Host.click(search.findViewById(R.id.tvConfirm));
        returnResult(main, search);
        // Only the task dated 2024-03-05 falls in the range, and the draft with a matching name is
        // still left out.
        Host.waitFor(() -> rows(main) == 1);
        assertEquals(Arrays.asList("牛肉"), RecycleBinTest.rows(list(main)));
        assertTrue(Host.texts(list(main)).contains("N200"));
        assertEquals("2024.03.01~2024.03.05", ((TextView) main.findViewById(R.id.edsousao)).getText().toString());

        // by factory number, without dates; the word goes to the history
        search = openSearch(main);
        Host.type(search, R.id.etSearchText, "N100");
        // tvChangHao switches the search to factory number; N100 matches the first and third
        // tasks, listed newest first.
        Host.click(search.findViewById(R.id.tvChangHao));
        Host.click(search.findViewById(R.id.tvConfirm));
        returnResult(main, search);
        Host.waitFor(() -> rows(main) == 2);
        assertEquals(Arrays.asList("鸡肉", "牛肉"), RecycleBinTest.rows(list(main)));

        // by goods name, picked from the history; back clears the search
        search = openSearch(main);
        // The history holds only N100, because the earlier date search added no word to it.
        assertEquals(Arrays.asList("N100"), Host.texts(search.findViewById(R.id.rv)));
        Host.click(((android.view.ViewGroup) search.findViewById(R.id.rv)).getChildAt(0));
        assertEquals("N100", ((TextView) search.findViewById(R.id.etSearchText)).getText().toString());
        // Typing replaces the word filled in from the history, and 鸡 matches only 鸡肉.
        Host.type(search, R.id.etSearchText, "鸡");
        Host.click(search.findViewById(R.id.tvConfirm));
        returnResult(main, search);
        Host.waitFor(() -> rows(main) == 1);
        assertEquals(Arrays.asList("鸡肉"), RecycleBinTest.rows(list(main)));
        search = openSearch(main);
        // Leaving the search with back sends a result that clears the search, and all four rows
        // come back.
        search.onBackPressed();
        returnResult(main, search);
        Host.waitFor(() -> rows(main) == 4);
    }

    @Test
    public void pagesRefreshAndEmptyState() {
        Store.User u = Host.newUser();
        // The user has 21 tasks and 2 drafts; the first page shows 20 tasks plus the drafts, 22
        // rows in all, with the drafts on top.
        for (int i = 1; i <= 21; i++) task(u, "货" + i, "客", "H", "1", "2");
        RecycleBinTest.drafts(u, 0, "", "草稿一");
        RecycleBinTest.drafts(u, 1, "", "草稿二");
        MainActivity main = Host.login(u);
        Host.waitFor(() -> rows(main) == 22);
        List<String> first = RecycleBinTest.rows(list(main));
        assertEquals(Arrays.asList("草稿一", "草稿二", "货21", "货20"), first.subList(0, 4));

        // a load-more that cannot reach the server adds no row, and the next one asks for the same page
        unreachable(() -> pull(main, -600));
        assertEquals(22, rows(main));
        pull(main, -600);
        Host.waitFor(() -> rows(main) == 23);
        assertEquals("货1", RecycleBinTest.rows(list(main)).get(22));
        pull(main, -600);
        // A third pull finds no more pages and shows the all-loaded toast, and the row count stays
        // at 23.
        Host.waitFor(() -> "数据已全部加载".equals(Host.toast()));
        assertEquals(23, rows(main));

        task(u, "新货", "客", "H", "3");
        // Refreshing goes back to page 1: 22 rows again, with the new task right after the drafts.
        pull(main, 600);
        Host.waitFor(() -> rows(main) == 22);
        assertEquals(Arrays.asList("草稿一", "草稿二", "新货"), RecycleBinTest.rows(list(main)).subList(0, 3));

        // a search paged further, then cancelled or left with back, shows the whole list from its first page
        for (int back = 0; back < 2; back++) {
            SearchActivity search = openSearch(main);
            // 货 matches all 22 tasks but no draft, so page 1 has 20 rows and a load-more brings
            // the last 2.
            Host.type(search, R.id.etSearchText, "货");
            Host.click(search.findViewById(R.id.tvConfirm));
            returnResult(main, search);
            Host.waitFor(() -> rows(main) == 20);
            pull(main, -600);
            Host.waitFor(() -> rows(main) == 22);
            if (back == 0) {
                Host.click(main.findViewById(R.id.img_cancel_search));
            } else {
                search = openSearch(main);
                search.onBackPressed();
                returnResult(main, search);
            }
            // 新货 at index 2, right after the two drafts, shows the full list reloaded from its
            // first page.
            Host.waitFor(() -> RecycleBinTest.rows(list(main)).indexOf("新货") == 2);
        }

        // an expiring token is refreshed before the list loads; no task shows the empty notice
        Store.User empty = Host.newUser();
        // Setting bool to false marks the app as logged out before the next login.
        SpUtils.putBoolean("bool", false); // logged out
        MainActivity other = Host.login(empty);
        Host.waitFor(() -> rows(other) == 0);
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_ts).getVisibility());
        String old = SpUtils.getString("token", "");
        // An expiry one hour ahead counts as expiring, so the relaunch must fetch a new token and
        // store an expiry more than a day ahead.
        SpUtils.putString("totalMs", String.valueOf(System.currentTimeMillis() + 3600_000L));
        MainActivity again = Host.launch(MainActivity.class, null);
        Host.waitFor(() -> !old.equals(SpUtils.getString("token", "")));
        assertTrue(Long.parseLong(SpUtils.getString("totalMs", "0")) > System.currentTimeMillis() + 86_400_000L);
        Host.waitFor(() -> rows(again) == 0);
    }

    /** Runs this step while the server cannot be reached, and lets the failure arrive. */
    public static void unreachable(Runnable step) {
        String base = MyContants.BASEURL;
        // Nothing listens on port 1 of the loopback address, so every request fails quickly; the
        // finally block restores the address even if the step throws.
        MyContants.BASEURL = "http://127.0.0.1:1/api/v2/";
        try {
            step.run();
            // The settle runs before the address is restored, so the failed reply arrives while
            // the server is still unreachable.
            Host.settle(1000);
        } finally {
            MyContants.BASEURL = base;
        }
    }

    @Test
    public void deleteWaitsForAListAndLeavingRightAfterAReturnIsSafe() {
        Store.User u = Host.newUser();
        // With this order mode, tapping the row opens CheckMaDan2Activity, which the second half
        // of the test relies on.
        task(u, "带鱼", "张三", "", "12.5").order_mode = "QuickPhotoMode";
        Host.login(u);
        // While the lock is held, the new screen gets no list, so the delete tap must leave the
        // bottom bar hidden.
        synchronized (Host.server()) {
            // no list has come yet: the delete button waits for one
            MainActivity early = Host.launch(MainActivity.class, null);
            Host.click(early.findViewById(R.id.home_del));
            assertEquals(View.GONE, early.findViewById(R.id.ll_bottom).getVisibility());
        }

        // the list is left within a second of coming back from a task's check page
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        Host.waitFor(() -> rows(main) == 1);
        CheckMaDan2Activity check = tapRow(main, 0, CheckMaDan2Activity.class);
        check.onBackPressed();
        returnResult(main, check);
        // The screen is destroyed right after the result arrives, and the 1200 ms settle lets
        // delayed work run on the destroyed screen; the test passes as long as nothing throws.
        screen.pause().stop().destroy();
        Host.settle(1200);
    }

    /** Tapping the shown tab again reloads it: its old rows go at once, not when the reply comes. */
    @Test
    public void aTabTappedAgainDropsItsRowsBeforeTheReply() {
        Store.User u = Host.newUser();
        task(u, "牛肉", "张三", "A1", "12.5");
        // This task has state "1", so it does not appear on the home tab, which shows only the
        // first task.
        task(u, "羊肉", "张三", "A2", "10").state = "1";
        MainActivity main = Host.login(u);
        Host.waitFor(() -> rows(main) == 1);
        int[] tabs = {R.id.main_main, R.id.main_merge, R.id.main_del};
        List<Class<? extends Fragment>> fragments = Arrays.asList(HomeFragment.class, MergeFragment.class, DelFragment.class);
        for (int i = 0; i < tabs.length; i++) {
            Host.click(main.findViewById(tabs[i]));
            RecyclerView shown = RecycleBinTest.fragment(main, fragments.get(i)).getView().findViewById(R.id.recy_view);
            Host.waitFor(() -> shown.getChildCount() == 1);
            synchronized (Host.server()) {
                // the server cannot answer yet
                Host.click(main.findViewById(tabs[i]));
                assertEquals(0, shown.getChildCount());
            }
            Host.waitFor(() -> shown.getChildCount() == 1);
        }
    }

    @Test
    public void tapOnANotUploadedRowUploadsIt() {
        Store.User u = Host.newUser();
        localTask(u, "m_7", "鸡肉", "5", "6.5", "7");
        RecycleBinTest.drafts(u, 0, "", "草稿");
        MainActivity main = Host.login(u);
        // The local task and the draft make two rows, and the local one is marked as not uploaded.
        Host.waitFor(() -> rows(main) == 2);
        assertTrue(Host.texts(list(main)).containsAll(Arrays.asList("任务未上传", "未成功保存的任务")));

        // The wait passes the click filter's window, so the tap that follows is not dropped.
        Host.settle(1000);
        Host.click(list(main).getChildAt(0).findViewById(R.id.aaaaaaaaa));
        Host.waitFor(() -> "上传完成".equals(Host.toast()));
        Store.Task t = onlyTask(u);
        // The weights reach the server in the order they were stored.
        assertEquals(Arrays.asList("5", "6.5", "7"), t.content);
        Host.waitFor(() -> RecycleBinTest.rows(list(main)).equals(Arrays.asList("草稿", "鸡肉")));
        assertFalse(Host.texts(list(main)).contains("任务未上传"));
        // After the upload the local dataList store is emptied to an empty JSON array.
        assertEquals("[]", SpUtils.getString(u.id + "dataList", ""));
    }
}
