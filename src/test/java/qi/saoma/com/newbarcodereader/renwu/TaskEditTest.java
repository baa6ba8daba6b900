/*
 * Tests editing a task from its detail screen: the header (names, price, unit) and the list of
 * weights. Small helpers find a view by class, read the weight grid, add a weight through the
 * number dialog and press yes on the latest dialog. Each test builds a user and tasks in the test
 * server Store and logs in. It walks main, then detail, then the edit screen, and after saving it
 * checks the Store's task fields or the device list in SpUtils. The last test also covers a
 * fixed-weight task and a task kept only on the device.
 */
package qi.saoma.com.newbarcodereader.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.iflytek.cloud.SpeechSynthesizer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.fragment.TaskListTest;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TaskEditTest {

    /**
     * Depth-first search that returns the first view of the given class, root included, or null
     * when none is in the tree; it is used to reach the NumberPicker inside the unit dialog.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The weight cells of the edit grid. */
    static RecyclerView grid(UpdateWeightActivity a) {
        // The grid goes through Host.laidOut before its children are read as cells.
        return Host.laidOut(a.findViewById(R.id.list_view));
    }

    static void addWeight(UpdateWeightActivity a, String w) {
        // Opens the add-weight dialog, writes w into the dialog shown last and confirms. No other
        // dialog may open in between, or the wrong one is filled.
        Host.click(a.findViewById(R.id.new_number));
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.ed_newNumber)).setText(w);
        Host.click(d.findViewById(R.id.but_sure));
    }

    static void confirm() {
        // Presses yes on whichever dialog opened last; this serves both the delete prompt and the
        // save prompt.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
    }

    @Test
    public void editHeaderWithUnitPicker() {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", "12.5", "13", "12.8");
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        Host.click(detail.findViewById(R.id.rl_update));
        RenwuEditActivity edit = Host.next(RenwuEditActivity.class);
        assertEquals("牛肉", Host.text(edit, R.id.ed_shopname));
        assertEquals("Kg", Host.text(edit, R.id.ed_shopedanwei));
        Host.type(edit, R.id.ed_shopname, "牛腱");
        Host.type(edit, R.id.ed_pername, "赵六");
        // A lone point is typed before the price 3, so the field must accept a bare point without
        // failing; the saved price then reads 3.00.
        Host.type(edit, R.id.ed_money, ".");
        Host.type(edit, R.id.ed_money, "3");
        // a trip to another app keeps what was typed
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        assertEquals("牛腱", Host.text(edit, R.id.ed_shopname));
        Host.click(edit.findViewById(R.id.ed_shopedanwei));
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = (NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The wheel opens on index 2 for the current unit Kg, and index 1 is the unit 斤 checked
        // below.
        assertEquals(2, wheel.getValue());
        wheel.setValue(1);
        Host.click(picker.findViewById(R.id.tv_finish));
        assertEquals("斤", Host.text(edit, R.id.ed_shopedanwei));
        Host.click(edit.findViewById(R.id.relative_next));
        Host.waitFor(edit::isFinishing);
        assertEquals("保存成功", Host.toast());
        // 114.90 is the task weight 38.3 times the new price 3.
        assertEquals(Arrays.asList("牛腱", "赵六", "斤", "3.00", "114.90"),
                Arrays.asList(t.shop_name, t.customer, t.unit, t.price, t.total_price));

        // the detail reloads the task, and back hands the new header to the list
        Host.settle(500);
        detail.onBackPressed();
        // Back puts the new customer name in the result extra "111".
        assertEquals("赵六", shadowOf(detail).getResultIntent().getStringExtra("111"));
        TaskListTest.returnResult(main, detail);
        Host.settle(1200);
        // The list row now shows the same 38.3 total with three decimals and the new unit 斤.
        assertTrue(Host.texts(TaskListTest.list(main)).containsAll(Arrays.asList("客户：赵六", "牛腱", "38.300斤")));
    }

    @Test
    public void editWeightsAndTotalsFollow() {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", "12.5", "13", "12.8");
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        Host.click(detail.findViewById(R.id.update_dan));
        UpdateWeightActivity weights = Host.next(UpdateWeightActivity.class);
        // Waits for the server total, 12.5 + 13 + 12.8 = 38.3, before reading the cells.
        Host.waitFor(() -> "38.300Kg".equals(Host.text(weights, R.id.tv_total_weight)));
        assertEquals(Arrays.asList("12.5", "13", "12.8"), Host.texts(grid(weights)));

        // The new weight is spoken, goes to the front of the grid and raises the total by 10 to
        // 48.3.
        addWeight(weights, "10");
        assertTrue(SpeechSynthesizer.SPOKEN.contains("10"));
        assertEquals("48.300Kg", Host.text(weights, R.id.tv_total_weight));
        assertEquals(Arrays.asList("10", "12.5", "13", "12.8"), Host.texts(grid(weights)));
        // After the insert, cell 2 holds 13; deleting it gives 48.3 − 13 = 35.3 and a count of 3.
        grid(weights).getChildAt(2).findViewById(R.id.text_view).performLongClick();
        confirm();
        assertEquals("35.300Kg", Host.text(weights, R.id.tv_total_weight));
        assertEquals("3", Host.text(weights, R.id.tv_content_js));

        Host.click(weights.findViewById(R.id.save_edit));
        confirm();
        Host.waitFor(weights::isFinishing);
        assertEquals("修改成功", Host.toast());
        assertEquals(Arrays.asList("10", "12.5", "12.8"), t.content);
        // 88.25 is 35.3 × 2.5, the same per-unit price the task already had.
        assertEquals(Arrays.asList(3, "35.3", "88.25"), Arrays.asList(t.total, t.total_weight, t.total_price));
    }

    @Test
    public void fixedWeightAndDeviceTaskTotals() throws Exception {
        Store.User u = Host.newUser();
        Store.Task fixed = TaskListTest.task(u, "箱装", "客", "F1");
        // Type 2 marks the task as fixed weight: 8 pieces of 2.5 each, with totals recomputed by
        // the server before the user logs in.
        fixed.specification_type = 2;
        fixed.singleton_weight = "2.5";
        fixed.total = 8;
        Host.server().recompute(fixed);
        TaskListTest.localTask(u, "m_3", "鸡肉", "5", "6.5", "7");
        MainActivity main = Host.login(u);
        // Two rows: the device task is row 0 and the fixed-weight task is row 1.
        Host.waitFor(() -> TaskListTest.rows(main) == 2);

        // a fixed-weight task: weight = pieces × single weight
        RenwudetailActivity detail = TaskListTest.tapRow(main, 1, RenwudetailActivity.class);
        // A fixed-weight task has no weight list, so the weight edit button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.update_dan).getVisibility());
        Host.click(detail.findViewById(R.id.rl_update));
        RenwuEditActivity edit = Host.next(RenwuEditActivity.class);
        assertEquals("2.5", Host.text(edit, R.id.ed_oneweight));
        // An empty piece count must be refused with a toast before anything is sent.
        Host.type(edit, R.id.ed_zongjianshu, "");
        Host.click(edit.findViewById(R.id.relative_next));
        assertEquals("总件数不能为空", Host.toast());
        Host.type(edit, R.id.ed_zongjianshu, "12");
        Host.click(edit.findViewById(R.id.relative_next));
        Host.waitFor(edit::isFinishing);
        // 12 pieces × 2.5 = 30 weight, and 30 × 2.5 price = 75.00.
        assertEquals(Arrays.asList(12, "30", "75.00"), Arrays.asList(fixed.total, fixed.total_weight, fixed.total_price));
        detail.finish();

        // a task kept on the device: its weights are rewritten in place
        TaskListTest.online(false);
        // The task is opened offline so the detail keeps the device copy; even once back online,
        // the save below rewrites that copy in SpUtils.
        detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        TaskListTest.online(true);
        Host.click(detail.findViewById(R.id.update_dan));
        UpdateWeightActivity weights = Host.next(UpdateWeightActivity.class);
        // 5 + 6.5 + 7 = 18.5.
        assertEquals("18.500Kg", Host.text(weights, R.id.tv_total_weight));
        Host.click(weights.findViewById(R.id.new_number));
        // Confirming an empty weight is refused and the dialog stays the latest one, so the same
        // dialog is filled next.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.but_sure));
        assertEquals("重量不能为空", Host.toast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ed_newNumber)).setText("1.5");
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.but_sure));
        Host.click(weights.findViewById(R.id.save_edit));
        confirm();
        Host.waitFor(weights::isFinishing);
        JSONObject stored = new org.json.JSONArray(SpUtils.getString(u.id + "dataList", "")).getJSONObject(0);
        assertEquals("[\"1.5\",\"5\",\"6.5\",\"7\"]", stored.getJSONArray("content[]").toString());
        // The new weight goes first, and 1.5 + 5 + 6.5 + 7 = 20 over 4 pieces; both are stored as
        // strings.
        assertEquals(Arrays.asList("4", "20.000"), Arrays.asList(stored.getString("total"), stored.getString("total_weight")));

        // another key, or back and staying, keeps the grid padded and the count whole
        Host.click(detail.findViewById(R.id.update_dan));
        UpdateWeightActivity again = Host.next(UpdateWeightActivity.class);
        addWeight(again, "2");
        // A volume-up key press must not add a cell or change the count; with five weights the
        // grid holds 8 children.
        again.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(8, grid(again).getChildCount());
        Host.click(again.findViewById(R.id.title_callback));
        // Back asks whether to leave; cancel stays on the screen so the save can still run.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_canel_tc));
        Host.click(again.findViewById(R.id.save_edit));
        confirm();
        Host.waitFor(again::isFinishing);
        stored = new org.json.JSONArray(SpUtils.getString(u.id + "dataList", "")).getJSONObject(0);
        // The four stored pieces plus the added 2 make 5.
        assertEquals("5", stored.getString("total"));
    }
}
