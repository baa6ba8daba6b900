/*
 * Tests making a new task and entering weights into a draft, against the test server Store. Before
 * each test, signIn writes a token issued by the Store, its expiry and the user id into SpUtils,
 * as the login screen would. Each test goes from the main screen or the new-task form to the entry
 * screen and enters weights with the keypad, the scan field or the photo screen. It then checks
 * what reached the Store, or what is kept on the device under the user id plus "srmdatelist"
 * (drafts) and "dataList" (unsent tasks). The helpers at the end fill the form, drive the keypad
 * and the scan field, and read the entry list back.
 */
package qi.saoma.com.newbarcodereader.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.Numberbean;
import qi.saoma.com.newbarcodereader.bean.QiangCodeSetBean;
import qi.saoma.com.newbarcodereader.bean.SaveSrmBean;
import qi.saoma.com.newbarcodereader.fragment.TaskListTest;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.jsonUtils;
import qi.saoma.com.newbarcodereader.widget.VirtualKeyboardView;
import server.Store;

/**
 * J7 (new task) and J8 (entering codes into a draft), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskEntryTest {

    /**
     * Both fields are set again in signIn before each test and are shared by the helpers.
     */
    private Store store;
    private Store.User user;

    /** A user signed in as the login screen leaves one: token, its expiry and the user id stored. */
    @Before
    public void signIn() {
        store = Host.server();
        user = Host.newUser();
        Store.Token token = store.issueToken(user);
        SpUtils.putString("token", token.token);
        // The expiry is stored as a string, as are the token and the user id.
        SpUtils.putString("totalMs", String.valueOf(token.expiresAt));
        SpUtils.putString("user_id", String.valueOf(user.id));
    }

    @Test
    public void newTaskFromMainAddIsEnteredAndUploaded() {
        MainActivity main = Host.launch(MainActivity.class, null);
        // Main reads the free-use flag from the server; waiting for it avoids racing the add
        // button.
        Host.waitFor(() -> SpUtils.getBoolean("has_free", false));
        Host.click(main.findViewById(R.id.main_add));
        RenwuActivity renwu = Host.next(RenwuActivity.class);
        fillForm(renwu, "牛肉");
        Host.type(renwu, R.id.ed_pername, "张三");
        Host.click(renwu.findViewById(R.id.relative_next));

        ShurumaActivity shuruma = Host.next(ShurumaActivity.class);
        typeWeight(shuruma, "12.5");
        typeWeight(shuruma, "13");
        // With no preset chosen, a plain number read by the scanner counts as a weight.
        scan(shuruma, "12.8");
        assertTrue(Host.texts(shuruma.findViewById(android.R.id.content)).contains("总重量：38.300Kg"));
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()); // speech shows off in the settings
        Host.click(shuruma.findViewById(R.id.tv_save));

        Intent detail = Host.nextIntent(RenwudetailActivity.class);
        Store.Task task = TaskListTest.onlyTask(user);
        // The entries are listed newest first, so the upload holds the three weights in reverse
        // entry order.
        assertEquals(Arrays.asList("12.8", "13", "12.5"), task.content);
        assertEquals(3, task.total);
        // Trailing zeros are stripped, so a padded value such as 38.300 matches too.
        assertEquals("38.3", task.total_weight.replaceAll("0+$", ""));
        assertEquals("张三", task.customer);
        // The detail screen is opened with the new server id in the extra "shopeid".
        assertEquals(task.id, detail.getIntExtra("shopeid", 0));
        // After a successful upload, the draft list is left as an empty JSON array.
        assertEquals("[]", SpUtils.getString(user.id + "srmdatelist", ""));
    }

    @Test
    public void pausedDraftOnHomeTabReopensAndUploads() {
        // Membership lasts one day from now (86400000 ms).
        user.vipUntil = System.currentTimeMillis() + 86400000L;
        ShurumaActivity shuruma = newDraft("羊肉");
        typeWeight(shuruma, "20.1");
        typeWeight(shuruma, "19.9");
        // Pause closes the entry screen and keeps the draft, which main then lists as paused and
        // not uploaded.
        Host.click(shuruma.findViewById(R.id.tv_pause));
        assertTrue(shuruma.isFinishing());

        MainActivity main = Host.launch(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.recy_view);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Host.settle(200);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Host.texts(row).contains("暂停的任务(未上传云端)"));
        Host.click(row.findViewById(R.id.aaaaaaaaa));

        ShurumaActivity again = Host.next(ShurumaActivity.class);
        // Two weights so far, and the price 2.5 per Kg set by fillForm.
        assertTrue(Host.texts(again.findViewById(android.R.id.content)).contains("您已输入2件,单价2.5元/Kg"));
        typeWeight(again, "20");
        Host.click(again.findViewById(R.id.tv_save));
        Host.nextIntent(RenwudetailActivity.class);
        // Newest first: 20, then the two weights typed before the pause.
        assertEquals(Arrays.asList("20", "19.9", "20.1"), TaskListTest.onlyTask(user).content);
    }

    @Test
    public void longPressedQuickPhotoTaskIsTheTemplateOfANewOne() {
        Store.Task old = store.addTask(user);
        // A task in quick photo mode is the kind whose long press opens the form prefilled as a
        // template.
        old.order_mode = "QuickPhotoMode";
        old.shop_name = "鸡翅";
        old.customer = "李四";
        old.unit = "斤";
        MainActivity main = Host.launch(MainActivity.class, null);
        // Waits for main to read the free photo-task count before the long press.
        Host.waitFor(() -> SpUtils.getInt("has_photo_free", 0) > 0);
        RecyclerView list = main.findViewById(R.id.recy_view);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Host.settle(200);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.aaaaaaaaa).performLongClick();

        RenwuActivity renwu = Host.next(RenwuActivity.class);
        assertEquals("鸡翅", ((EditText) renwu.findViewById(R.id.ed_shopname)).getText().toString());
        // The form takes over the name and selects photo mode; the customer and unit travel on in
        // the intent below.
        assertTrue(renwu.findViewById(R.id.tv_paizhao).isSelected());
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA);
        Host.click(renwu.findViewById(R.id.relative_next));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know));

        Intent photo = Host.nextIntent(PhotoGraph4Activity.class);
        // The photo screen is opened at page 0 with the form's task in the extra "data".
        assertEquals(0, photo.getIntExtra("page", -1));
        Mainbean.DataBean task = (Mainbean.DataBean) photo.getSerializableExtra("data");
        assertEquals("李四", task.getCustomer());
        assertEquals("斤", task.getUnit());
    }

    @Test
    public void presetChosenInPresuppositionReadsWeightsFromCodes() {
        Store.Preset preset = store.addPreset(user.id);
        preset.name = "条码称";
        // The code is read from 1-based position 8 for 5 digits with 2 decimals. For 2100001012508
        // those digits are 01250, which read as 12.50.
        preset.startNum = 8;
        preset.cutNum = 5;
        preset.decimalNum = 2;
        ShurumaActivity shuruma = newDraft("猪肉");
        Host.click(shuruma.findViewById(R.id.tv_preset));
        PresuppositionActivity presets = Host.next(PresuppositionActivity.class);
        RecyclerView list = presets.findViewById(R.id.rl);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Host.settle(200);
        Host.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content));
        assertEquals(102, shadowOf(presets).getResultCode());
        TaskListTest.returnResult(shuruma, presets);
        assertEquals("条码称", ((TextView) shuruma.findViewById(R.id.tv_preset)).getText().toString());

        scan(shuruma, "2100001012508");
        // An eight-digit code is too short for that preset, so it is refused with the mismatch
        // toast and adds nothing.
        scan(shuruma, "21000010");
        assertEquals(Arrays.asList("12.50"), weights(shuruma));
        assertEquals("条码与扫码预设不符，请检查预设", Host.toast());
        RecyclerView entries = shuruma.findViewById(R.id.recy_view);
        entries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ed).performLongClick();
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        // Scanning the code again after its entry was deleted adds it without the repeat prompt,
        // leaving one 12.50 entry.
        scan(shuruma, "2100001012508");  // a deleted entry's code is not asked about again
        assertEquals(Arrays.asList("12.50"), weights(shuruma));

        QiangCodeSetBean set = new QiangCodeSetBean();
        set.setStart_num("3");
        set.setCut_num("4");
        set.setDecimal_num("1");
        // Type 0: digits 1234 from position 3, with one decimal, give 123.4.
        assertEquals("123.4", ShurumaActivity.parseCode("001234999", set));
        set.setType(1);
        assertEquals("123", ShurumaActivity.parseCode("001234999", set));
        set.setType(2);
        set.setDecimal_num("2");
        set.setKg_decimal("2");
        // Two decimals read 12.35 from the code. Type 2 gives 6.17 and type 5 gives 6.18 (half of
        // 12.35 is 6.175).
        assertEquals("6.17", ShurumaActivity.parseCode("001235999", set));
        set.setType(5);
        assertEquals("6.18", ShurumaActivity.parseCode("001235999", set));
        set.setDecimal_num("1");
        set.setType(3);
        set.setWeight_add("0.5");
        // Type 3 adds weight_add: 123.4 + 0.5 = 123.9.
        assertEquals("123.9", ShurumaActivity.parseCode("001234999", set));
        set.setType(4);
        set.setPacket_weight("8,1,1");
        set.setTare_weight("9,1,1");
        assertEquals("121.6", ShurumaActivity.parseCode("001234999", set));
        set.setCut_num("0");
        set.setType(0);
        // A cut of 0 takes every digit from position 3 to the end, 1234999, which reads as
        // 123499.9 with one decimal.
        assertEquals("123499.9", ShurumaActivity.parseCode("001234999", set));
        // A code shorter than the start position, and one whose digits from position 3 are all
        // zero, both give null.
        assertNull(ShurumaActivity.parseCode("00", set));
        assertNull(ShurumaActivity.parseCode("000000", set));
        // Without a preset the code is taken as a plain number, and a code that is not a number
        // gives null.
        assertEquals("8.25", ShurumaActivity.parseCode("8.25", null));
        assertNull(ShurumaActivity.parseCode("A8", null));
    }

    @Test
    public void repeatsOutliersAndTheEntryLimitAskOrRefuse() {
        ShurumaActivity shuruma = newDraft("鱼");
        scan(shuruma, "10.0");
        scan(shuruma, "10.0");
        Dialog repeat = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) repeat.findViewById(R.id.alert_tv)).getText().toString().contains("已经扫过了"));
        // The scanned repeat prompt is cancelled, so only one 10.0 is kept.
        Host.click(repeat.findViewById(R.id.cancel_but2));
        assertEquals(Arrays.asList("10.0"), weights(shuruma));
        typeWeight(shuruma, "11");
        typeWeight(shuruma, "11");
        // A typed repeat opens a different dialog; cancel_but on it leaves both 11 entries in the
        // list.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_but));
        assertEquals(Arrays.asList("11", "11", "10.0"), weights(shuruma));

        // The average of 10.0, 11 and 11 is about 10.67; 30 is above it, so the prompt asks, and
        // cancelling drops the weight.
        typeWeight(shuruma, "30");
        Dialog outlier = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) outlier.findViewById(R.id.title_alert)).getText().toString().contains("大于平均值"));
        Host.click(outlier.findViewById(R.id.tv_canel_weg));
        typeWeight(shuruma, "2");
        // The weight 2 is far below that average and also prompts; yes keeps it.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_weg));
        assertEquals(Arrays.asList("2", "11", "11", "10.0"), weights(shuruma));

        List<SaveSrmBean> drafts = JSON.parseArray(SpUtils.getString(user.id + "srmdatelist", ""), SaveSrmBean.class);
        List<Numberbean> full = new ArrayList<>();
        // Fills the stored draft to the 1980-entry cap directly in SpUtils.
        for (int i = 0; i < 1980; i++) {
            Numberbean n = new Numberbean();
            n.setMunber("10");
            full.add(n);
        }
        drafts.get(0).setList(full);
        SpUtils.putString(user.id + "srmdatelist", JSON.toJSONString(drafts));
        Intent intent = new Intent();
        intent.putExtra("position", 0);
        // The extra "position" 0 reopens the stored draft at that index instead of starting a new
        // one.
        ShurumaActivity fullDraft = Host.launch(ShurumaActivity.class, intent);
        typeWeight(fullDraft, "10");
        assertEquals("安卓版本目前单次抄码只能录入1980件！", Host.toast());
        // The 1981st weight is refused and the count stays at 1980.
        assertEquals(1980, weights(fullDraft).size());
    }

    @Test
    public void aClearedEntryIsKeptAsZero() {
        ShurumaActivity shuruma = newDraft("虾");
        typeWeight(shuruma, "12.5");
        typeWeight(shuruma, "13");
        RecyclerView entries = shuruma.findViewById(R.id.recy_view);
        Host.click(entries.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_ed));
        ((EditText) entries.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_ed)).setText("");
        assertEquals("输入内容不能为空", Host.toast());
        assertEquals(Arrays.asList("13", "0"), weights(shuruma));
        List<SaveSrmBean> drafts = JSON.parseArray(SpUtils.getString(user.id + "srmdatelist", ""), SaveSrmBean.class);
        // The 0 is also written into the stored draft, not only shown on screen.
        assertEquals("0", drafts.get(0).getList().get(1).getMunber());
    }

    @Test
    public void noFreeUseLeftIsRefused() {
        // Both free quotas are used up, so each mode must show the member dialog.
        user.tasksMade = store.freeTaskQuota;
        user.quickTasksMade = store.freeQuickQuota;
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.waitFor(() -> SpUtils.hasKey("has_free") && SpUtils.hasKey("has_photo_free") && SpUtils.hasKey("is_pay"));
        Host.click(main.findViewById(R.id.main_add));
        RenwuActivity renwu = Host.next(RenwuActivity.class);
        fillForm(renwu, "虾");
        Dialog vip = null;
        // Copy-code mode and photo mode are each tried; neither opens a screen, and no draft list
        // is written.
        for (int mode : new int[]{R.id.tv_chaoma, R.id.tv_paizhao}) {
            if (vip != null) vip.dismiss();
            Host.click(renwu.findViewById(mode));
            Host.click(renwu.findViewById(R.id.relative_next));
            vip = ShadowDialog.getLatestDialog();
            assertTrue(vip.isShowing());
            assertNotNull(vip.findViewById(R.id.ok));
            assertNull(Host.nextIntent());
        }
        assertFalse(SpUtils.hasKey(user.id + "srmdatelist"));
        Host.click(vip.findViewById(R.id.ok));
        // The dialog's ok button opens the member center.
        assertEquals(MemberCenterActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void fixedWeightTaskSavedOfflineStaysOnTheDevice() throws Exception {
        SpUtils.putInt("is_vip", 1);
        Host.click(fixedDraft("冻品", "20", "15", "冷库3号").findViewById(R.id.tv_pause));
        Host.click(fixedDraft("鸡腿", "1.5", "20", "当日送").findViewById(R.id.tv_pause));
        // Position 1 is the first draft, the one paused first, since drafts are listed newest
        // first: 15 pieces × 20 = 300 Kg.
        ShurumaActivity shuruma = Host.launch(ShurumaActivity.class, new Intent().putExtra("position", 1));
        assertTrue(Host.texts(shuruma.findViewById(android.R.id.content)).containsAll(List.of("总重量：300.000Kg", "定装15件,单件20Kg")));

        TaskListTest.online(false);
        // Saving while offline keeps the task on the device. The detail is opened with id -1, the
        // fixed-weight type, and the task's key in the extra "mid".
        Host.click(shuruma.findViewById(R.id.tv_save));
        Intent detail = Host.nextIntent(RenwudetailActivity.class);
        assertEquals(-1, detail.getIntExtra("shopeid", 0));
        assertEquals("定装", detail.getStringExtra("type"));

        List<SaveSrmBean> drafts = JSON.parseArray(SpUtils.getString(user.id + "srmdatelist", ""), SaveSrmBean.class);
        // The saved draft is marked with state 2 rather than removed.
        assertEquals(2, drafts.get(0).getState());
        JSONObject kept = new JSONObject(jsonUtils.queryItem(SpUtils.getString(user.id + "dataList", ""), detail.getStringExtra("mid")));
        assertEquals("20", kept.getString("singleton_weight"));
        assertEquals("冷库3号", kept.getString("remark"));
        assertEquals(15, kept.getInt("total"));
        assertEquals(2, kept.getInt("specification_type"));
        // A fixed-weight task has no weight list, so content[] is empty; no task for this user
        // reached the Store.
        assertEquals(new JSONArray().toString(), kept.getJSONArray("content[]").toString());
        assertTrue(store.tasks.values().stream().noneMatch(t -> t.user_id == user.id));
    }

    /**
     * The photo entry of a draft: a deleted entry leaves the repeat check, a lone point is no
     * weight, and a picture that is ready while a dialog is open is read once it closes.
     */
    @Test
    public void photoEntryDeletesRefusesAPointAndReadsAfterADialog() throws Exception {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA);
        SpUtils.putBoolean("camera_mode_no_notice_" + user.id, true);
        ShurumaActivity shuruma = newDraft("鱼");
        Host.click(shuruma.findViewById(R.id.tv_photo));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        PhotoGraphActivity photo = Host.next(PhotoGraphActivity.class);
        // 10.50 and 11.50 are entered, then the newest (11.50) is deleted and entered again
        // without a repeat prompt: 10.50 + 11.50 = 22.000.
        typeWeight(photo, "10.50");
        typeWeight(photo, "11.50");
        RecyclerView entries = Host.laidOut(photo.findViewById(R.id.recy_view));
        entries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ed).performLongClick();
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        typeWeight(photo, "11.50");
        assertEquals("总重量：22.000Kg", Host.text(photo, R.id.total));
        // A lone point is refused with a toast and the total is unchanged.
        typeWeight(photo, ".");
        assertEquals("请输入商品重量", Host.toast());
        assertEquals("总重量：22.000Kg", Host.text(photo, R.id.total));

        int uploads = store.uploads.size();
        Host.click(photo.findViewById(R.id.take_picture));
        // The long press opens a delete prompt, so the picture below arrives while a dialog is
        // open.
        Host.laidOut(photo.findViewById(R.id.recy_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ed).performLongClick();
        Bitmap label = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        label.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Method shot = PhotoGraphActivity.class.getDeclaredMethod("getTargetPhoto", byte[].class);
        shot.setAccessible(true);
        // Hands a blank 480×800 JPEG at quality 90 to the private getTargetPhoto by reflection, in
        // place of a camera result.
        shot.invoke(photo, (Object) jpeg.toByteArray());
        Host.settle(1500);
        // Cancelling the prompt lets the pending picture be read, which shows as a new upload in
        // the Store.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_canel));
        Host.waitFor(() -> store.uploads.size() > uploads);
    }

    private static void fillForm(RenwuActivity renwu, String goods) {
        Host.type(renwu, R.id.ed_shopname, goods);
        ((TextView) renwu.findViewById(R.id.ed_shopedanwei)).setText("Kg");
        Host.type(renwu, R.id.ed_money, "2.5");
    }

    private static ShurumaActivity fixedDraft(String goods, String weight, String count, String remark) {
        // Each call starts a fresh form, so two calls leave two separate paused drafts.
        RenwuActivity renwu = Host.launch(RenwuActivity.class, null);
        fillForm(renwu, goods);
        Host.click(renwu.findViewById(R.id.tv_dingzhuang));
        Host.type(renwu, R.id.ed_oneweight, weight);
        Host.type(renwu, R.id.ed_zongjianshu, count);
        Host.type(renwu, R.id.et_bz, remark);
        Host.click(renwu.findViewById(R.id.relative_next));
        return Host.next(ShurumaActivity.class);
    }

    private ShurumaActivity newDraft(String goods) {
        RenwuActivity renwu = Host.launch(RenwuActivity.class, null);
        // Marks the user as a member in SpUtils before the form is filled, then presses next and
        // returns the entry screen that opens.
        SpUtils.putInt("is_vip", 1);
        fillForm(renwu, goods);
        Host.click(renwu.findViewById(R.id.relative_next));
        return Host.next(ShurumaActivity.class);
    }

    /** Clears what the keypad shows, taps the weight key by key and confirms it. */
    private static void typeWeight(Activity shuruma, String weight) {
        VirtualKeyboardView keyboard = shuruma.findViewById(R.id.virtualKeyboardView);
        GridView keys = keyboard.getGridView();
        // Key 11 deletes, and it is pressed once for each character shown, leaving the field
        // empty.
        for (int shown = keyboard.getEdit().length(); shown > 0; shown--) {
            keys.performItemClick(null, 11, 11);
        }
        for (char c : weight.toCharArray()) {
            // Keys 0 to 8 are the digits 1 to 9, key 9 is the point and key 10 is zero.
            int position = c == '.' ? 9 : c == '0' ? 10 : c - '1';
            keys.performItemClick(null, position, position);
        }
        Host.click(keyboard.findViewById(R.id.tv_confirm));
    }

    /** What a scanner gun does: types the code, then Enter. */
    private static void scan(ShurumaActivity shuruma, String code) {
        EditText field = shuruma.findViewById(R.id.ed_scan);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A short settle lets the entry screen handle the code before the caller checks the list.
        Host.settle(100);
    }

    private static List<String> weights(ShurumaActivity shuruma) {
        RecyclerView list = shuruma.findViewById(R.id.recy_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A row with no bound holder, for example one off screen, is returned as null.
            out.add(holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.item_ed)).getText().toString());
        }
        return out;
    }
}
