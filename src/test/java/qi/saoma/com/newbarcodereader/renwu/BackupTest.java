/*
 * Checks the e-mail backup screen against the test server's Store. The tests cover its default
 * date range, the empty-address check, the three-month range limit and the confirm dialog that
 * comes before any sending. They also cover Home's reminder dialog for users who have not backed
 * up. Results are awaited through backupOf(), because the backup is not in Store.backups when the
 * click returns. The reminder test steers the server by back-dating the user's createdAt.
 */
package qi.saoma.com.newbarcodereader.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.fragment.AccountTest;
import server.Store;

/**
 * J17: backing the tasks up by e-mail, from the Mine tab and from Home's reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    public void backupFromTheMineTabIsSentAfterConfirmingAndListed() {
        Store store = Host.server();
        Store.User user = Host.newUser();
        Store.Task task = store.addTask(user);
        MainActivity main = AccountTest.mine(user);
        Host.click(main.findViewById(R.id.tv_bak));
        BackupActivity backup = Host.next(BackupActivity.class);
        // The default range ends today and starts three months earlier, compared in LocalDate's
        // own text form.
        String today = LocalDate.now().toString();
        assertEquals(today, Host.text(backup, R.id.tv_end_time));
        assertEquals(LocalDate.now().minusMonths(3).toString(), Host.text(backup, R.id.tv_start_time));

        Host.type(backup, R.id.et_email, "wang");
        // tv_mail4 completes the typed name with a mail domain, and the confirm dialog quotes the
        // full address before anything is sent.
        Host.click(backup.findViewById(R.id.tv_mail4));
        Host.click(backup.findViewById(R.id.btn_bak));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("请您确认您输入的邮箱是否正确wang@qq.com"));
        Host.click(confirm.findViewById(R.id.tv_confirm));
        // A backup reaches the server only after tv_confirm, carrying the address, today's end
        // date and the id of the user's one task.
        Store.Backup sent = backupOf(store, user);
        assertEquals("wang@qq.com", sent.email);
        assertEquals(today, sent.end_time);
        assertEquals(List.of(task.id), sent.taskIds);
        Host.waitFor(() -> Host.texts(backup.findViewById(R.id.recy_view)).contains("wang@qq.com"));
        // Once the list shows the address, the latest dialog's second text starts with the success
        // message.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(1).startsWith("已备份成功"));
    }

    @Test
    public void emptyMailAndRangesOverThreeMonthsAreRefused() {
        Store store = Host.server();
        Store.User user = Host.newUser();
        Host.login(user);
        BackupActivity backup = Host.launch(BackupActivity.class, null);
        // An empty address is refused before any date is checked.
        Host.type(backup, R.id.et_email, "");
        Host.click(backup.findViewById(R.id.btn_bak));
        assertEquals("请输入邮箱", Host.toast());
        Host.type(backup, R.id.et_email, "wang@qq.com");

        // A start date later than the end date is refused, and so is a start one day more than
        // three months before the end. A start exactly three months before is accepted, so the
        // limit includes its boundary.
        LocalDate end = LocalDate.of(2026, 5, 15);
        Host.pickDate(backup, R.id.tv_end_time, end);
        Host.pickDate(backup, R.id.tv_start_time, end.plusDays(1));
        Host.click(backup.findViewById(R.id.btn_bak));
        assertEquals("开始日期不能晚于结束日期", Host.toast());
        Host.pickDate(backup, R.id.tv_start_time, end.minusMonths(3).minusDays(1));
        Host.click(backup.findViewById(R.id.btn_bak));
        assertEquals("一次最多可以备份三个月内的数据，请重新选择日期", Host.toast());

        Host.pickDate(backup, R.id.tv_start_time, end.minusMonths(3));
        Host.click(backup.findViewById(R.id.btn_bak));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        Store.Backup sent = backupOf(store, user);
        // Dates picked on screen reach the server with unpadded month numbers, unlike the default
        // end date compared against LocalDate.toString() in the first test.
        assertEquals("2026-2-15", sent.begin_time);
        assertEquals("2026-5-15", sent.end_time);
    }

    @Test
    public void homeReminderOpensTheBackupAndStopsWhenTicked() {
        Store store = Host.server();
        Store.User user = Host.newUser();
        // 40 * 86400000L is 3,456,000,000 ms, or forty days, which is more than the 30 days named
        // in the reminder. The L keeps the product in long arithmetic, since as an int it would
        // exceed Integer.MAX_VALUE.
        user.createdAt = System.currentTimeMillis() - 40 * 86400000L;
        store.addTask(user);
        Host.login(user);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(notice.getWindow().getDecorView()).contains("您已超过30天未备份码单数据，建议您及时备份到邮箱。"));
        // Ticking the box before confirming turns the reminder off on the server
        // (backupNoticeOff), and the confirm button opens the backup screen.
        Host.click(notice.findViewById(R.id.iv_check));
        Host.click(notice.findViewById(R.id.tv_confirm));
        Host.next(BackupActivity.class);
        Host.waitFor(() -> user.backupNoticeOff);

        // After dismissing the notice and relaunching Main, the latest dialog is still that same
        // notice object, so no new reminder was shown.
        notice.dismiss();
        Host.launch(MainActivity.class, null);
        Host.settle(1500);
        assertTrue(ShadowDialog.getLatestDialog() == notice);
    }

    /**
     * Waits until a backup for this user exists, then returns the first one; other users' backups
     * in the same store are skipped by userId.
     */
    private static Store.Backup backupOf(Store store, Store.User user) {
        Host.waitFor(() -> store.backups.stream().anyMatch(b -> b.userId == user.id));
        return store.backups.stream().filter(b -> b.userId == user.id).findFirst().get();
    }
}
