/*
 * Robolectric tests of the recycle bin. Tasks and drafts are deleted from Home, and tasks are
 * restored or deleted for good from the bin tab (DelFragment) and from RecycleBinActivity. Each
 * test seeds tasks on the server's Store, with state "1" for tasks already in the bin, and drafts
 * in the user's "srmdatelist" preference. It logs in and acts through clicks and dialogs. The
 * server's task states and the list rows are then checked. The helpers below are shared with
 * MergeTest: rows() lays a list out and reads each row's goods name, row() returns a row's
 * tappable view, drafts() and mids() write and read the draft list, and leaveSearch() and
 * loadMore() drive searching and paging.
 */
package qi.saoma.com.newbarcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.RecycleBinActivity;
import qi.saoma.com.newbarcodereader.SearchActivity;
import qi.saoma.com.newbarcodereader.bean.SaveSrmBean;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import server.Store;

/**
 * J15: tasks and drafts leave Home for the recycle bin, where they are restored or deleted for
 * good; RecycleBinActivity does the same as a screen of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    @Test
    public void homeTasksGoToTheBinWhichRestoresOneAndDeletesOneForGood() {
        Store store = Host.server();
        Store.User user = Host.newUser();
        Store.Task beef = TaskListTest.task(user, "牛肉", "张三", "");
        Store.Task mutton = TaskListTest.task(user, "羊肉", "张三", "");
        Store.Task chicken = TaskListTest.task(user, "鸡肉", "张三", "");
        drafts(user, 1, "张三", "草稿一", "草稿二");
        MainActivity main = Host.login(user);
        RecyclerView home = main.findViewById(R.id.recy_view);
        // The three tasks and two drafts give 5 rows, ordered 草稿一, 草稿二, 鸡肉, 羊肉, 牛肉, as the checks
        // after the delete show.
        Host.waitFor(() -> rows(home).size() == 5);

        Host.click(main.findViewById(R.id.home_del));
        // Rows 1 and 2 are 草稿二 and 鸡肉. The confirm label counts the two selections.
        Host.click(row(home, 1));
        Host.settle(1000);
        Host.click(row(home, 2));
        assertEquals("确认删除(2)", ((TextView) main.findViewById(R.id.tv_del_confirm)).getText().toString());
        Host.click(main.findViewById(R.id.ll_del_confirm));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        // A deleted task stays on the server with state "1". A deleted draft leaves the preference
        // list instead, so only m草稿一 remains.
        Host.waitFor(() -> "1".equals(chicken.state));
        Host.waitFor(() -> rows(home).equals(List.of("草稿一", "羊肉", "牛肉")));
        assertEquals(List.of("m草稿一"), mids(user));

        // Position 1 is now 羊肉. Its own delete button sends it to the bin and leaves 牛肉 at "0".
        Host.click(home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        Host.waitFor(() -> "1".equals(mutton.state));
        assertEquals("0", beef.state);

        Host.click(main.findViewById(R.id.main_del));
        View bin = fragment(main, DelFragment.class).getView();
        RecyclerView binList = bin.findViewById(R.id.recy_view);
        // The bin lists only the tasks in state "1". The deleted draft is not among them.
        Host.waitFor(() -> rows(binList).equals(List.of("鸡肉", "羊肉")));
        Host.click(bin.findViewById(R.id.tvRestore));
        Host.click(row(binList, 0));
        Host.click(bin.findViewById(R.id.tvConfirm));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(ask.getWindow().getDecorView()).contains("是否恢复任务？"));
        Host.click(ask.findViewById(R.id.tv_yes));
        Host.waitFor(() -> "0".equals(chicken.state));
        // Restoring puts 鸡肉 back to "0", and Home shows 3 rows again.
        Host.waitFor(() -> home.getAdapter().getItemCount() == 3);

        // The restored row has gone, so row 0 is now 羊肉. Deleting it for good removes it from
        // store.tasks, empties the bin and leaves 鸡肉 in the Store.
        Host.click(bin.findViewById(R.id.tvDelete));
        Host.click(row(binList, 0));
        Host.click(bin.findViewById(R.id.tvConfirm));
        ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(ask.getWindow().getDecorView()).contains("您是否要彻底删除该任务？"));
        Host.click(ask.findViewById(R.id.tv_yes));
        Host.waitFor(() -> !store.tasks.containsKey(mutton.id));
        Host.waitFor(() -> bin.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertTrue(store.tasks.containsKey(chicken.id));
    }

    @Test
    public void recycleBinScreenAsksForASelectionThenDeletesAndRestores() {
        Store store = Host.server();
        Store.User user = Host.newUser();
        Store.Task beef = TaskListTest.task(user, "牛肉", "", "");
        Store.Task mutton = TaskListTest.task(user, "羊肉", "", "");
        // Setting state "1" on the server puts both tasks straight into the bin.
        beef.state = mutton.state = "1";
        Host.login(user);
        RecycleBinActivity screen = Host.launch(RecycleBinActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recy_view);
        Host.waitFor(() -> rows(list).equals(List.of("羊肉", "牛肉")));

        Host.click(screen.findViewById(R.id.tvDelete));
        Host.click(screen.findViewById(R.id.tvConfirm));
        // Confirming with nothing selected gives a toast and opens no dialog.
        assertEquals("未选择要删除的任务", Host.toast());
        Host.click(row(list, 0));
        Host.click(screen.findViewById(R.id.tvConfirm));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        Host.waitFor(() -> !store.tasks.containsKey(mutton.id));
        Host.waitFor(() -> rows(list).equals(List.of("牛肉")));

        Host.click(screen.findViewById(R.id.tvRestore));
        Host.click(row(list, 0));
        Host.click(screen.findViewById(R.id.tvConfirm));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        // Restoring the last task closes the screen.
        Host.waitFor(screen::isFinishing);
        assertEquals("0", beef.state);
        assertEquals("恢复任务成功", Host.toast());
    }

    @Test
    public void recycleBinScreenPagesOnAfterAFailedPageAndCancelledSearchStartsAtPageOne() {
        Store.User user = Host.newUser();
        for (int i = 1; i <= 25; i++) TaskListTest.task(user, "货" + i, "", "").state = "1";
        Host.login(user);
        RecycleBinActivity screen = Host.launch(RecycleBinActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recy_view);
        // Of the 25 tasks in the bin, the first page holds 20.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);

        String token = SpUtils.getString("token", "");
        // With the stored token blanked, the request for the next page is refused. A new dialog
        // must appear and then close, and the list stays at 20.
        SpUtils.putString("token", ""); // the server refuses the next page
        Dialog loaded = ShadowDialog.getLatestDialog();
        loadMore(screen);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != loaded);
        Host.waitFor(() -> !refused.isShowing());
        SpUtils.putString("token", token);
        loadMore(screen);
        // With the token back, the same pull loads the remaining 5.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 25);

        Host.click(screen.findViewById(R.id.img_cancel_search));
        Host.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Cancelling the search reloads from page one, and 货25, the newest task, is on top.
        assertEquals("货25", rows(list).get(0));
    }

    /** A pull up at the end of the bin screen's list, which loads the next page. */
    static void loadMore(RecycleBinActivity screen) {
        View spring = screen.findViewById(R.id.spring_view);
        Host.laidOut(screen.findViewById(R.id.recy_view));
        long t = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 600 - 60 * i, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 0, 0));
        Host.settle(300);
    }

    @Test
    public void binPagesHoldThroughAFailedLoadMoreAndALeftSearch() {
        Store.User user = Host.newUser();
        for (int i = 1; i <= 21; i++) TaskListTest.task(user, "货" + i, "客", "H").state = "1";
        TaskListTest.task(user, "肉", "客", "H").state = "1";
        MainActivity main = Host.login(user);
        Host.click(main.findViewById(R.id.main_del));
        View bin = fragment(main, DelFragment.class).getView();
        RecyclerView list = bin.findViewById(R.id.recy_view);
        // 22 tasks are in the bin and the first page holds 20. After the failed pull, a successful
        // one brings all 22.
        Host.waitFor(() -> rows(list).size() == 20);
        TaskListTest.unreachable(() -> TaskListTest.pull(bin, -600));
        TaskListTest.pull(bin, -600);
        Host.waitFor(() -> rows(list).size() == 22);
        // a search paged further, then cancelled or left with back, shows the bin from its first page
        for (int back = 0; back < 2; back++) {
            SearchActivity search = TaskListTest.openSearch(bin);
            Host.type(search, R.id.etSearchText, "货");
            Host.click(search.findViewById(R.id.tvConfirm));
            TaskListTest.returnResult(main, search);
            // 肉 does not match "货", so the search's first row is 货21; a pull then brings its 21
            // matches.
            Host.waitFor(() -> "货21".equals(rows(list).get(0)));
            TaskListTest.pull(bin, -600);
            Host.waitFor(() -> rows(list).size() == 21);
            leaveSearch(main, bin, back == 1);
            // Leaving the search shows the bin's first page again: 20 rows with 肉, the newest, on
            // top.
            Host.waitFor(() -> rows(list).size() == 20 && "肉".equals(rows(list).get(0)));
        }
    }

    /** Ends this tab's search with its cancel mark, or from the search screen with back. */
    static void leaveSearch(MainActivity main, View tab, boolean back) {
        if (!back) {
            Host.click(tab.findViewById(R.id.img_cancel_search));
            return;
        }
        SearchActivity search = TaskListTest.openSearch(tab);
        search.onBackPressed();
        TaskListTest.returnResult(main, search);
    }

    /** Adds local drafts as the code-entry screen keeps them, in the given state (0 unsaved, 1 paused, 2 not uploaded). */
    public static void drafts(Store.User user, int state, String customer, String... titles) {
        List<SaveSrmBean> drafts = JSON.parseArray(SpUtils.getString(user.id + "srmdatelist", "[]"), SaveSrmBean.class);
        for (String title : titles) {
            SaveSrmBean draft = new SaveSrmBean();
            draft.setTitle(title);
            draft.setCustomer(customer);
            draft.setM_id("m" + title);
            draft.setState(state);
            draft.setUnit("Kg");
            draft.setTotal_weight("0");
            draft.setAdd_time("2026-01-05 10:00:00");
            drafts.add(draft);
        }
        SpUtils.putString(user.id + "srmdatelist", JSON.toJSONString(drafts));
    }

    /**
     * Returns the m_id of each stored draft, in the stored order, for checking which drafts a
     * delete removed.
     */
    static List<String> mids(Store.User user) {
        List<String> mids = new ArrayList<>();
        for (SaveSrmBean draft : JSON.parseArray(SpUtils.getString(user.id + "srmdatelist", "[]"), SaveSrmBean.class)) {
            mids.add(draft.getM_id());
        }
        return mids;
    }

    /** The goods names the list shows, top to bottom. */
    public static List<String> rows(RecyclerView list) {
        // Lays the list out first so that every row is bound. A row that still has no holder
        // yields null, and a list with no adapter yields an empty list.
        Host.laidOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.food_name)).getText().toString());
        }
        return names;
    }

    /**
     * findViewHolderForAdapterPosition returns a holder only for bound rows. The list must already
     * be laid out, as rows() does, or this throws.
     */
    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.aaaaaaaaa);
    }

    /**
     * Returns the first fragment of this class that MainActivity's fragment manager holds, and
     * fails the test when there is none.
     */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls.getSimpleName() + " is not shown");
    }
}
