/*
 * Robolectric tests that drive the task detail screen and the code list screen through the menu
 * under the title's right-hand image: Excel export, Bluetooth printing, sharing, screenshots,
 * deletion and uploading a task kept only on the device. Each test creates a user and tasks, logs
 * in, waits for the task list to fill, then taps a row to open the detail screen. menu opens that
 * popup and clicks one item in it. pairPrinter sets up a bonded printer and its bound service.
 * print then picks that printer from the device list, confirms the print dialog and reads back the
 * text the printer service wrote.
 */
package qi.saoma.com.newbarcodereader.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Picture;
import android.provider.MediaStore;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import jxl.Cell;
import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import net.posprinter.service.PosprinterService;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.excel.ExcelCreator;
import qi.saoma.com.newbarcodereader.fragment.TaskListTest;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TaskMenuTest {

    /**
     * Seven weights summing to 77.3 kg (12.5+13+12.8+9.8+11+10.2+8); at the 2.50 per kg the print
     * test shows, that is 193.25.
     */
    static final String[] WEIGHTS = {"12.5", "13", "12.8", "9.8", "11", "10.2", "8"};

    /**
     * Opens the popup from the title's right-hand image, then clicks the item with this id in the
     * newest popup window, so the screen must have that title bar.
     */
    static void menu(Activity a, int item) {
        Host.click(a.findViewById(R.id.title_imgright));
        Host.click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    static String base64(int id) {
        // The id as share and code list links carry it: for example, 7 becomes "Nw==". NO_WRAP
        // leaves out a trailing newline, which would make the URL comparisons fail.
        return Base64.encodeToString(String.valueOf(id).getBytes(), Base64.NO_WRAP);
    }

    /** A printer paired with the phone, Bluetooth on and allowed; the system binds the printer service. */
    public static void pairPrinter() {
        // The service's binder is registered for its component, so a bindService call for
        // PosprinterService receives this binder.
        android.os.IBinder service = org.robolectric.Robolectric.setupService(PosprinterService.class).onBind(null);
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(Host.app(), PosprinterService.class), service);
        // Both runtime permissions are granted up front so the scan and connect calls are not
        // refused.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("POS58");
        // This is the only bonded device, so it is item 0 of the paired list.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    /** Picks the paired printer on the device list the screen opened, and confirms the print. */
    static String print(Activity screen, int menuItem) throws Exception {
        // The caller's first print menu click opened this device list, because no printer was
        // connected yet.
        BlueToosListActivity devices = Host.next(BlueToosListActivity.class);
        ListView paired = devices.findViewById(R.id.blue_peidui_listview);
        // Each paired row shows the device name, a newline, then its address.
        assertEquals("POS58\n00:11:22:33:44:55", paired.getAdapter().getItem(0));
        paired.performItemClick(null, 0, 0);
        TaskListTest.returnResult(screen, devices);
        // The menu is used again only after the connection toast, so this second click, with a
        // printer connected, brings up the confirm dialog.
        Host.waitFor(() -> "连接成功".equals(Host.toast()));
        menu(screen, menuItem);
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        File out = PosprinterService.outputFile(Host.app());
        Host.waitFor(out::exists);
        // The output is decoded as GBK to read its Chinese text. The file keeps everything printed
        // so far, so later prints add to it.
        return new String(Files.readAllBytes(out.toPath()), Charset.forName("GBK"));
    }

    @Test
    public void exportToExcel() throws Exception {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", WEIGHTS);
        // Five more items of 10 and one text entry make 13 items: 77.3 + 50 = 127.3 kg, and at
        // 2.50 per kg that is 318.25.
        for (int i = 0; i < 5; i++) t.content.add("10");
        t.content.add("缺件");
        Host.server().recompute(t);
        // The export writes a file to external storage, so it needs this permission.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        menu(detail, R.id.tv_dc);
        // The toast names where the export went; the file is read only after the toast appears.
        Host.waitFor(() -> Host.toast() != null && Host.toast().startsWith("导出位置在"));

        // The workbook is named after the product and sits in a folder named after the package
        // under ExcelCreator.root.
        File xls = new File(ExcelCreator.root + File.separator + Host.app().getPackageName(), "牛肉.xls");
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet("sheet1");
        assertEquals("商品名称:牛肉", sheet.getCell(6, 0).getContents());
        assertEquals("客户名称:张三", sheet.getCell(0, 1).getContents());
        assertEquals("总件数:13", sheet.getCell(0, 3).getContents());
        assertEquals("总重量:127.3", sheet.getCell(0, 4).getContents());
        assertEquals("合计:318.25", sheet.getCell(6, 4).getContents());
        // Row 6 heads ten item columns. Row 7 holds items 1–10 (the seven weights and three tens),
        // and row 8 holds items 11–13.
        String[] head = {"序号", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        for (int c = 0; c < head.length; c++) assertEquals(head[c], sheet.getCell(c, 6).getContents());
        assertEquals("1", sheet.getCell(0, 7).getContents());
        Cell first = sheet.getCell(1, 7);
        assertEquals(CellType.NUMBER, first.getType());
        assertEquals(12.5, ((jxl.NumberCell) first).getValue(), 0);
        // Item 10 is the third added 10.
        assertEquals("10", sheet.getCell(10, 7).getContents());
        assertEquals("2", sheet.getCell(0, 8).getContents());
        assertEquals("10", sheet.getCell(2, 8).getContents());
        // The text entry stays a label, not a number; as item 13 it lands in column 3 of row 8.
        assertEquals(CellType.LABEL, sheet.getCell(3, 8).getType());
        assertEquals("缺件", sheet.getCell(3, 8).getContents());
        assertEquals(CellType.EMPTY, sheet.getCell(4, 8).getType() == CellType.LABEL ? CellType.EMPTY : sheet.getCell(4, 8).getType());
        assertEquals("", sheet.getCell(4, 8).getContents());
        // Rows 0 to 8: the header rows, the column heading and the two data rows, with nothing
        // after them.
        assertEquals(9, sheet.getRows());
        book.close();
    }

    @Test
    public void printTheTaskAndItsCodeList() throws Exception {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", WEIGHTS);
        t.company = "鲜肉公司";
        pairPrinter();
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        // The detail fills in after it loads, so the test waits for the item count before checking
        // the total: 77.3 kg × 2.50 = 193.25.
        Host.waitFor(() -> "7件".equals(Host.text(detail, R.id.text_num)));
        assertEquals("193.25元", Host.text(detail, R.id.text_zong));
        // No printer is connected yet, so this click leads to the device list that print handles.
        menu(detail, R.id.tv_print);
        String printed = print(detail, R.id.tv_print);
        // ESC @ begins the printout. Items print five to a line, so the seven weights split into a
        // line of five and a line of two. Blank lines are collapsed before the comparison.
        assertEquals("\u001b@公司名称:鲜肉公司\t规格:抄码\n厂号:A1\n商品名称:牛肉\n客户名称:张三\n创建日期:" + t.add_time
                + "\n总件数:7件, 总重量:77.3Kg\n单价:2.50元/Kg，合计:193.25元\n序号\t 1 \t 2 \t 3 \t 4 \t 5 \n"
                + "  1\t 12.5    13      12.8    9.8     11       2\t 10.2    8       \n", printed.replace("\n\n", "\n"));

        // the code list page prints the same task with its own heading
        Host.click(detail.findViewById(R.id.look_dan));
        LookmadanActivity list = Host.next(LookmadanActivity.class);
        // The code list screen receives the customer name as an intent extra.
        assertEquals("张三", list.getIntent().getStringExtra("customerName"));
        String url = shadowOf((WebView) list.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(MyContants.IMGURL + "/codeList.html?id=" + base64(t.id), url);
        // The page served for that link shows the same count and weight.
        assertTrue(TaskListTest.get(url).contains("共7件　77.3Kg"));
        menu(list, R.id.tv_print);
        // The file still holds the first printout, so only the text after it is compared. This
        // copy differs in its 厂号/批号 line and has a closing line after the weights.
        String both = print(list, R.id.tv_print);
        assertEquals("\u001b@公司名称:鲜肉公司\t规格:抄码\n厂号/批号:A1\n商品名称:牛肉\n客户名称:张三\n创建日期:" + t.add_time
                + "\n总件数:7件, 总重量:77.3Kg\n单价:2.50元/Kg，合计:193.25元\n序号\t 1 \t 2 \t 3 \t 4 \t 5 \n"
                + "  1\t 12.5    13      12.8    9.8     11       2\t 10.2    8       \n迅捷抄码器,手机抄码新体验\n\n",
                both.substring(printed.length()).replace("\n\n", "\n"));
    }

    /** The page as the browser engine would draw it, for the screenshot. */
    @Implements(WebView.class)
    public static class RenderedPage extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            // A fixed white 720×2400 picture, so the capture has content to save.
            Picture picture = new Picture();
            picture.beginRecording(720, 2400).drawColor(Color.WHITE);
            picture.endRecording();
            return picture;
        }
    }

    @Test
    @Config(shadows = RenderedPage.class)
    public void shareScreenshotAndDelete() throws Exception {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", WEIGHTS);
        // A second task lets the test check that deleting one task leaves the other listed.
        TaskListTest.task(u, "羊肉", "李四", "B2", "10");
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 2);
        // Row 1 is t, as the share link below carries t's id and customer.
        RenwudetailActivity detail = TaskListTest.tapRow(main, 1, RenwudetailActivity.class);

        menu(detail, R.id.tv_fx);
        // The last entry of ShareAction.SHARED is the share just made, and its first media item is
        // the web link.
        UMWeb link = (UMWeb) ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).media.get(0);
        assertEquals(MyContants.IMGURL + "/shareDetail1.html?status=1&id=" + base64(t.id), link.url);
        assertEquals("抄码(张三)", link.title);
        assertTrue(link.description.startsWith("牛肉\n7件\n"));

        menu(detail, R.id.tv_capture);
        // A capture made before the page reports it has finished is refused with this toast.
        assertEquals("加载未完成，请稍后尝试", Host.toast());
        WebView web = detail.findViewById(R.id.web_view);
        // Once the load is reported finished, the next capture saves one image and opens a new
        // dialog. The test detects that dialog by comparing it with the one seen before.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Dialog before = ShadowDialog.getLatestDialog();
        menu(detail, R.id.tv_capture);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog saved = ShadowDialog.getLatestDialog();
        try (Cursor c = Host.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        Host.click(saved.findViewById(R.id.no));

        menu(detail, R.id.tv_sc);
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        // Confirming the delete finishes the detail screen and leaves the server task in state
        // "1".
        Host.waitFor(detail::isFinishing);
        assertEquals("1", t.state);
        assertEquals("删除成功", Host.toast());
        // Once the result reaches main, only the 羊肉 task remains listed.
        TaskListTest.returnResult(main, detail);
        assertEquals(1, TaskListTest.rows(main));
        assertTrue(Host.texts(TaskListTest.list(main)).contains("羊肉"));
    }

    @Test
    public void deviceTaskWithoutPictureOrBluetooth() {
        Store.User u = Host.newUser();
        TaskListTest.localTask(u, "m_9", "鸡肉", "5", "6.5", "7");
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        TaskListTest.online(false);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        TaskListTest.online(true);
        // the page finishes before it reports progress 100, which fills in the task
        WebView web = detail.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // the page draws nothing here, so there is no screenshot to save
        menu(detail, R.id.tv_capture);
        assertEquals("保存失败请重试", Host.toast());

        // With Bluetooth reported unsupported, BluetoothAdapter.getDefaultAdapter returns null.
        // Printing then stops at this toast instead of opening the device list.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        menu(detail, R.id.tv_print);
        assertEquals("本机不支持蓝牙", Host.toast());
    }

    @Test
    public void codeListOfADeviceTaskUploadsThenShares() throws Exception {
        Store.User u = Host.newUser();
        TaskListTest.localTask(u, "m_5", "鸡肉", "5", "6.5", "7");
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        TaskListTest.online(false);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        TaskListTest.online(true);
        Host.click(detail.findViewById(R.id.look_dan));
        LookmadanActivity list = Host.next(LookmadanActivity.class);
        WebView web = list.findViewById(R.id.web_view);
        // A task kept only on the device loads the page bundled in assets, not a server URL.
        assertEquals("file:///android_asset/codeList.html", shadowOf(web).getLastLoadedUrl());
        // At progress 100 the screen passes the task to the page as JSON inside a URL it loads,
        // which becomes the last loaded URL.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        String render = shadowOf(web).getLastLoadedUrl();
        assertTrue(render, render.contains("\"shop_name\":\"鸡肉\"") && render.contains("\"content\":[\"5\",\"6.5\",\"7\"]"));

        menu(list, R.id.tv_fx);
        // Sharing needs the task on the server first, so the upload item in the newest popup is
        // clicked next.
        assertEquals("您的数据没有保存至网络，请您先上传数据！", Host.toast());
        Host.click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_scsj));
        // The upload created this user's only server task, holding the same three weights.
        Store.Task t = TaskListTest.onlyTask(u);
        assertEquals(Arrays.asList("5", "6.5", "7"), t.content);
        Host.waitFor(() -> detail.findViewById(R.id.rl_scsj).getVisibility() == android.view.View.GONE);
        // The device's saved list under this user's key is emptied once the upload succeeds.
        assertEquals("[]", qi.saoma.com.newbarcodereader.utils.SpUtils.getString(u.id + "srmdatelist", ""));

        // The share now uses the server copy, so the link carries the new server id instead of the
        // asset page.
        Host.click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_fx));
        UMWeb link = (UMWeb) ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).media.get(0);
        assertEquals(MyContants.IMGURL + "/codeList.html?id=" + base64(t.id), link.url);
        assertEquals("商品名称：鸡肉", link.title);
    }
}
