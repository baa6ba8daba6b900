/*
 * Exercises the quick-photo task screens end to end with Robolectric. A back camera is faked,
 * shots are fed by handing a rendered JPEG of a number straight to the screen's private
 * `getTargetPhoto`, and the test server reads and stores the values. Most tests seed an
 * already-shot task through `shotTask`, log in and tap its home row. They then drive the camera
 * screen (`PhotoGraph4Activity`/`PhotoGraph5Activity`) or the check page (`CheckMaDan2Activity`)
 * and assert on the server's `Task.content` and `content_image`. Holding the `store` monitor holds
 * server replies back, so some tests use it to act while an upload is still in flight. Where tests
 * swap `MyContants` URLs for unreachable or failing ones, a `finally` block restores them.
 */
package qi.saoma.com.newbarcodereader.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.fragment.TaskListTest;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import server.Store;

/**
 * J9 (quick-photo mode) and J10 (checking a quick-photo task), against the replacement server,
 * whose OCR reads the pictures. The camera is Robolectric's; each shot hands the camera's JPEG
 * (a picture of a number) to the screen where the camera delivers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickPhotoTest {

    /**
     * Fresh server and user for each test, set in `setUp` and used by every helper.
     */
    private Store store;
    private Store.User user;

    @Before
    public void setUp() {
        store = Host.server();
        user = Host.newUser();
        // Grants these permissions up front, so no permission prompt interrupts the screens.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source gets an empty MediaInfo, so the shadow player does not fail on a
        // sound that has no registered info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The only camera is back-facing and mounted at 90 degrees, with a 4000x3000 active array.
        // Its preview and JPEG streams both offer a single 1600x800 size.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        // 0x22: preview surfaces, 0x21: JPEG
        StreamConfiguration[] sizes = {new StreamConfiguration(0x22, 1600, 800, false), new StreamConfiguration(0x21, 1600, 800, false)};
        // 33333333 ns per frame is 30 frames a second; the JPEG stall of 0 means captures add no
        // extra delay.
        StreamConfigurationDuration[] frames = {new StreamConfigurationDuration(0x22, 1600, 800, 33333333L),
                new StreamConfigurationDuration(0x21, 1600, 800, 33333333L)};
        StreamConfigurationDuration[] stalls = {new StreamConfigurationDuration(0x21, 1600, 800, 0L)};
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(sizes, frames, stalls,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, false));
        // Registered as camera "0" with the camera2 manager.
        shadowOf(Host.app().getSystemService(CameraManager.class)).addCamera("0", back);
    }

    /** J9: a new quick-photo task; three labels are shot (the last with a volume key), read by OCR and synced; finish opens the check page. */
    @Test
    public void quickPhotoTaskIsShotReadAndFinished() throws Exception {
        MainActivity main = Host.login(user);
        // The add button is only pressed once the free photo quota has reached the app's
        // preferences.
        Host.waitFor(() -> SpUtils.getInt("has_photo_free", 0) > 0);
        Host.click(main.findViewById(R.id.main_add));
        RenwuActivity renwu = Host.next(RenwuActivity.class);
        Host.click(renwu.findViewById(R.id.tv_paizhao));
        Host.type(renwu, R.id.ed_shopname, "带鱼");
        ((TextView) renwu.findViewById(R.id.ed_shopedanwei)).setText("Kg");
        Host.click(renwu.findViewById(R.id.relative_next));
        // Dismisses the tips dialog that appears before the camera opens.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know));

        PhotoGraph4Activity camera = Host.next(PhotoGraph4Activity.class);
        open(camera);
        // A tap on the upright preview focuses where the sensor, turned 90 degrees, sees that point.
        View preview = camera.findViewById(R.id.textureView);
        // The tap lands a quarter of the way across and down the preview.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, preview.getWidth() / 4f, preview.getHeight() / 4f, 0));
        Field request = PhotoGraph4Activity.class.getDeclaredField("captureRequestBuilder");
        request.setAccessible(true);
        // Reads the autofocus region from the screen's private request builder.
        MeteringRectangle focus = ((CaptureRequest.Builder) request.get(camera)).get(CaptureRequest.CONTROL_AF_REGIONS)[0];
        // Expected region: a 100x100 square centred at (1000, 2250) in the 4000x3000 array.
        assertEquals(new Rect(950, 2200, 1050, 2300), focus.getRect());
        shoot(camera, "12.5");
        shoot(camera, "8.25");
        // The wait before the volume key lets the previous shot's processing end.
        Host.settle(500);
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The volume key starts a capture like the shutter; `deliver` then feeds its picture.
        deliver(camera, "30.1");
        assertEquals("3", count(camera));
        Host.waitFor(() -> store.tasks.values().stream().anyMatch(t -> t.user_id == user.id && t.content.size() == 3));
        Store.Task task = TaskListTest.onlyTask(user);
        // The server keeps the newest reading first.
        assertEquals(List.of("30.1", "8.25", "12.5"), task.content);
        // While shooting the task is marked paused (1); finishing sets it to 0.
        assertEquals("QuickPhotoMode 带鱼 1", task.order_mode + " " + task.shop_name + " " + task.pause);

        Host.click(camera.findViewById(R.id.tv_finish));
        CheckMaDan2Activity check = Host.next(CheckMaDan2Activity.class);
        assertEquals(0, task.pause);
        assertEquals(3, ((RecyclerView) check.findViewById(R.id.recy_view)).getAdapter().getItemCount());
        // 50.85 is the sum 12.5 + 8.25 + 30.1.
        assertTrue(Host.texts(check.findViewById(android.R.id.content)).contains("50.85"));
    }

    /** J10: a shot task from the home list is corrected, gets one more photo, is shared and saved as checked. */
    @Test
    public void shotTaskIsCorrectedExtendedSharedAndChecked() throws Exception {
        Store.Task task = shotTask("12.50", "18.25");
        CheckMaDan2Activity check = openFromHome(CheckMaDan2Activity.class);
        RecyclerView rows = check.findViewById(R.id.recy_view);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 2);

        edit(rows, 1, "18.30");
        // The edited second row reaches the server without a separate save.
        Host.waitFor(() -> task.content.equals(List.of("12.50", "18.30")));

        Host.click(check.findViewById(R.id.tv_add));
        // `ll_0` picks the camera option of the add dialog.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_0));
        PhotoGraph5Activity camera = Host.next(PhotoGraph5Activity.class);
        open(camera);
        shoot(camera, "20.75");
        // The one-shot camera closes itself after a single picture, and its result is handed back
        // to the check page.
        assertTrue(camera.isFinishing());
        TaskListTest.returnResult(check, camera);
        Host.waitFor(() -> task.content.equals(List.of("12.50", "18.30", "20.75")));
        // 51.55 = 12.50 + 18.30 + 20.75.
        Host.waitFor(() -> Host.texts(check.findViewById(android.R.id.content)).contains("51.55"));

        Host.click(check.findViewById(R.id.tv_share));
        // The shared link is the most recent `UMWeb` recorded by `ShareAction`, built from
        // `share_id`.
        assertEquals(MyContants.IMGURL + "/shareCheck.html?share_id=" + task.share_id,
                ((UMWeb) ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).media.get(0)).url);
        Host.click(check.findViewById(R.id.tv_save));
        RenwudetailActivity detail = Host.next(RenwudetailActivity.class);
        assertEquals(task.id, detail.getIntent().getIntExtra("shopeid", 0));
        // Saving marks the task checked and opens its detail page with the task id as "shopeid".
        assertEquals(1, task.is_check);
    }

    /** Pausing while a photo uploads waits for it; the task reopens from the home list with every photo; the photo list deletes one. */
    @Test
    public void pausedTaskKeepsItsPhotosAndReopens() throws Exception {
        Store.Task task = shotTask("12.50");
        task.pause = 1;
        MainActivity main = Host.login(user);
        PhotoGraph4Activity camera = tapRow(main, PhotoGraph4Activity.class);
        Host.waitFor(() -> count(camera).equals("1"));
        // The preview surface is given only after the existing photo count shows, matching the
        // live order.
        open(camera);
        // While the store monitor is held the server cannot reply, so the new shot's upload is
        // still pending when pause is tapped.
        synchronized (store) {
            // the server cannot answer yet: the upload is still running when pause is tapped
            shoot(camera, "18.25");
            Host.click(camera.findViewById(R.id.tv_pause));
            // "1/2" means one of the task's two photos is done while the second still uploads; the
            // screen must not finish yet.
            assertEquals("1/2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress)).getText().toString());
            assertFalse(camera.isFinishing());
        }
        // Once the monitor is released, the upload completes and the screen closes.
        Host.waitFor(camera::isFinishing);
        assertEquals(List.of("18.25", "12.50"), task.content);
        assertEquals(1, task.pause);

        PhotoGraph4Activity again = tapRow(main, PhotoGraph4Activity.class);
        Host.waitFor(() -> count(again).equals("2"));
        Host.click(again.findViewById(R.id.riv_img));
        PhotoListActivity photos = Host.next(PhotoListActivity.class);
        assertEquals("共2张", ((TextView) photos.findViewById(R.id.title_right)).getText().toString());
        Host.click(photos.findViewById(R.id.tv_choose));
        // Position 0 is the newest photo, 18.25, so deleting it leaves only 12.50.
        Host.click(((RecyclerView) photos.findViewById(R.id.recycleView)).findViewHolderForAdapterPosition(0).itemView);
        Host.click(photos.findViewById(R.id.tv_del));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        photos.onBackPressed();
        // Leaving the photo list returns its result to the camera screen, whose count drops back
        // to 1.
        TaskListTest.returnResult(again, photos);
        assertEquals("1", count(again));
        Host.waitFor(() -> task.content.equals(List.of("12.50")));
    }

    /** A task holds at most 2000 photos: the shutter then only says so. */
    @Test
    public void photo2001IsRefused() throws Exception {
        // 2000 identical readings bring the task to its limit before the screen opens.
        String[] values = new String[2000];
        Arrays.fill(values, "10.00");
        shotTask(values).pause = 1;
        PhotoGraph4Activity camera = openFromHome(PhotoGraph4Activity.class);
        Host.waitFor(() -> count(camera).equals("2000"));
        open(camera);
        Host.settle(500);
        Host.click(camera.findViewById(R.id.take_picture));
        assertEquals("单次任务最多2000张", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
        // The refused shot leaves the count unchanged.
        assertEquals("2000", count(camera));
    }

    /**
     * A photo whose upload fails stays pending, not sent again at once: finishing leaves it to the check page, which
     * uploads it again. A finish that cannot reach the server says so and stays.
     */
    @Test
    public void failedUploadStaysPendingAndIsRetried() throws Exception {
        Store.Task task = shotTask("12.50");
        task.pause = 1;
        PhotoGraph4Activity camera = openFromHome(PhotoGraph4Activity.class);
        Host.waitFor(() -> count(camera).equals("1"));
        open(camera);
        // Keeps the real OCR address so `finally` can put it back.
        String ocr = MyContants.OCR_URL;
        AtomicInteger tries = new AtomicInteger();
        // Local server on a free port that answers every request with 500 and no body, counting
        // each try.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            tries.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        refusing.start();
        MyContants.OCR_URL = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/api/v2/user/ocr";
        try {
            shoot(camera, "18.25");
            Host.waitFor(() -> tries.get() == 1);
            Host.settle(1000);
            // Still one try after a further second, so a failed upload is not repeated right away.
            assertEquals(1, tries.get());
            // The screen counts the pending photo (2) though the server still holds only the first
            // reading.
            assertEquals("2", count(camera));
            assertEquals(List.of("12.50"), task.content);
            // A finish that cannot reach the server shows a toast and leaves the camera screen
            // open.
            TaskListTest.unreachable(() -> Host.click(camera.findViewById(R.id.tv_finish)));
            assertEquals("网络连接失败", Host.toast());
            assertFalse(camera.isFinishing());
            Host.click(camera.findViewById(R.id.tv_finish));
            CheckMaDan2Activity check = Host.next(CheckMaDan2Activity.class);
            assertEquals(0, task.pause);
            RecyclerView rows = check.findViewById(R.id.recy_view);
            Host.waitFor(() -> rows.getAdapter().getItemCount() == 2);
            // Opening the check page retries the pending photo once against the failing server
            // (try 2) and shows that row's OCR state view.
            Host.waitFor(() -> tries.get() == 2);
            Host.settle(1000);
            assertEquals(2, tries.get());
            assertEquals(View.VISIBLE, cell(rows, 0, R.id.ll_state_ocr).getVisibility());
        } finally {
            MyContants.OCR_URL = ocr;
            refusing.stop(0);
        }
        // After the real OCR address is back, the pending photo ends up on the server ahead of
        // 12.50.
        Host.waitFor(() -> task.content.equals(List.of("18.25", "12.50")));
    }

    /** The order can be turned round; saving wants a value in every row, of the chosen layout (two digits, point, two digits). */
    @Test
    public void orderIsSyncedAndSaveRefusesEmptyOrMisshapenValues() {
        // "0" stands for an empty weight; "12.5" has only one decimal, which the save check
        // rejects.
        Store.Task task = shotTask("12.5", "0", "30.10");
        CheckMaDan2Activity check = openFromHome(CheckMaDan2Activity.class);
        RecyclerView rows = check.findViewById(R.id.recy_view);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 3);

        Host.click(check.findViewById(R.id.tv_order));
        // `tv_2` in the order popup reverses the rows, and the server keeps the new order.
        Host.click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_2));
        Host.waitFor(() -> task.content.equals(List.of("30.10", "0", "12.5")));

        Host.click(check.findViewById(R.id.tv_save));
        // A "0" row blocks saving with the unfilled-weight toast.
        assertEquals("有未填写净重的码单。", Host.toast());
        edit(rows, 1, "18.30");
        Host.waitFor(() -> task.content.equals(List.of("30.10", "18.30", "12.5")));
        Host.click(check.findViewById(R.id.tv_save));
        // With every row filled, "12.5" still fails the two-digits-point-two-digits layout; a
        // dialog says so and `is_check` stays 0.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0).startsWith("当前有的数据类型不正确"));
        assertEquals(0, task.is_check);
        edit(rows, 2, "12.50");
        Host.waitFor(() -> task.content.equals(List.of("30.10", "18.30", "12.50")));
        Host.click(check.findViewById(R.id.tv_save));
        Host.next(RenwudetailActivity.class);
        // Only when all three values match the layout does saving open the detail page and mark
        // the task checked.
        assertEquals(1, task.is_check);
    }

    /** A row can be deleted but not the last one; a row added by hand gets a typed value and a picture from the album. */
    @Test
    public void rowsAreDeletedAndAddedByHand() throws Exception {
        Store.Task task = shotTask("12.50", "18.25");
        CheckMaDan2Activity check = openFromHome(CheckMaDan2Activity.class);
        RecyclerView rows = check.findViewById(R.id.recy_view);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        Host.click(cell(rows, 0, R.id.tv_ocr_del));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // Deletion needs the confirm dialog; afterwards one row, 18.25, remains.
        Host.waitFor(() -> task.content.equals(List.of("18.25")));
        Host.click(cell(rows, 0, R.id.tv_ocr_del));
        assertEquals("至少保留一条数据", Host.toast());

        Host.click(check.findViewById(R.id.tv_add));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_1));
        // `ll_1` adds an empty row, which the server stores as "0".
        Host.waitFor(() -> task.content.equals(List.of("18.25", "0")));
        edit(rows, 1, "20.00");
        Host.waitFor(() -> task.content.equals(List.of("18.25", "20.00")));
        Host.click(cell(rows, 1, R.id.tv_upload));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        File picture = new File(Host.app().getCacheDir(), "album.jpg");
        Files.write(picture.toPath(), label("20.00", 400, 800));
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The upload has arrived once row 1's image URL points to a new file under `/uploads/`.
        // The values are unchanged, and the row is labelled as a manual upload.
        Host.waitFor(() -> task.content_image.get(1).image.startsWith(MyContants.IMGURL + "/uploads/"));
        assertEquals(List.of("18.25", "20.00"), task.content);
        Host.settle(100);
        assertEquals("手动上传", ((TextView) cell(rows, 1, R.id.tv_state)).getText().toString());
    }

    /** A row delete or photo removal that cannot reach the server leaves the row as it was. */
    @Test
    public void offlineDeleteOrPhotoRemovalKeepsTheRow() {
        Store.Task task = shotTask("12.50", "18.25");
        CheckMaDan2Activity check = openFromHome(CheckMaDan2Activity.class);
        RecyclerView rows = check.findViewById(R.id.recy_view);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        Host.settle(200);
        String base = MyContants.BASEURL;
        // Points the main API at a local port 1 address the test expects to fail. The row delete
        // and the photo removal should then each end in the retry toast.
        MyContants.BASEURL = "http://127.0.0.1:1/api/v2/";
        try {
            Host.click(cell(rows, 0, R.id.tv_ocr_del));
            Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
            Host.waitFor(() -> "网络连接失败，请重试".equals(Host.toast()));
            // Clears the first toast, so the second wait sees a new one.
            ShadowToast.reset();
            Host.click(cell(rows, 1, R.id.iv_del_img));
            Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
            Host.waitFor(() -> "网络连接失败，请重试".equals(Host.toast()));
        } finally {
            MyContants.BASEURL = base;
        }
        // With the real address restored, editing row 1 shows both rows survived, and row 1 keeps
        // its original picture.
        edit(rows, 1, "18.30");
        Host.waitFor(() -> task.content.equals(List.of("12.50", "18.30")));
        assertEquals(MyContants.IMGURL + "/uploads/label18.25.jpg", task.content_image.get(1).image);
    }

    /** A photo goes to the row it was taken for, though another row's photo was begun while it uploaded. */
    @Test
    public void photoGoesToItsOwnRow() throws Exception {
        Store.Task task = shotTask("12.50", "18.25");
        CheckMaDan2Activity check = openFromHome(CheckMaDan2Activity.class);
        RecyclerView rows = check.findViewById(R.id.recy_view);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        Host.settle(200);
        Host.click(cell(rows, 1, R.id.tv_upload));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        File picture = new File(Host.app().getCacheDir(), "album.jpg");
        Files.write(picture.toPath(), label("18.25", 400, 800));
        Intent pick = shadowOf(check).getNextStartedActivityForResult().intent;
        // Holding the monitor keeps row 1's album upload waiting while row 0's upload dialog is
        // opened and dismissed. The finished upload must still land on row 1, and row 0's image
        // stays as seeded.
        synchronized (store) {
            // the server cannot answer the upload yet
            shadowOf(check).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Host.settle(1000);
            Host.click(cell(rows, 0, R.id.tv_upload));
            ShadowDialog.getLatestDialog().dismiss();
        }
        Host.waitFor(() -> task.content_image.get(1).image.startsWith(MyContants.IMGURL + "/uploads/u"));
        assertEquals(MyContants.IMGURL + "/uploads/label12.50.jpg", task.content_image.get(0).image);
    }

    /** The system rebuilds the check page while the camera app is in front; the photo still goes to its row. */
    @Test
    public void photoTakenWhileTheCheckPageIsRebuiltGoesToItsRow() throws Exception {
        Store.Task task = shotTask("12.50", "18.25");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Also registers a back camera with the older `Camera` API, alongside the camera2 one from
        // `setUp`.
        ShadowCamera.addCameraInfo(0, back);
        MainActivity main = Host.login(user);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        Host.settle(1000);
        Host.click(Host.laidOut(TaskListTest.list(main)).getChildAt(0).findViewById(R.id.aaaaaaaaa));
        ActivityController<CheckMaDan2Activity> screen = Robolectric.buildActivity(CheckMaDan2Activity.class,
                Host.nextIntent(CheckMaDan2Activity.class)).setup();
        Host.waitFor(() -> ((RecyclerView) screen.get().findViewById(R.id.recy_view)).getAdapter().getItemCount() == 2);
        Host.settle(200);
        Host.click(cell(screen.get().findViewById(R.id.recy_view), 1, R.id.tv_upload));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        Intent capture = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Recreating the page is what the system does while the camera app is in front.
        screen.recreate();
        Host.waitFor(() -> ((RecyclerView) screen.get().findViewById(R.id.recy_view)).getAdapter().getItemCount() == 2);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written to the cache file named by the last segment of the output Uri the
        // app passed in. The result then comes back with an empty intent, as camera apps do when
        // EXTRA_OUTPUT is set.
        Files.write(new File(Host.app().getCacheDir(), output.getLastPathSegment()).toPath(), label("18.25", 400, 800));
        shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Host.waitFor(() -> task.content_image.get(1).image.startsWith(MyContants.IMGURL + "/uploads/u"));
        assertEquals(MyContants.IMGURL + "/uploads/label12.50.jpg", task.content_image.get(0).image);
    }

    /** A task with no rows yet gets one added by hand. */
    @Test
    public void emptyTaskGetsARowByHand() {
        // No values: the task starts with no rows.
        Store.Task task = shotTask();
        CheckMaDan2Activity check = openFromHome(CheckMaDan2Activity.class);
        // The "未核对" status shows the page has loaded the task before adding.
        Host.waitFor(() -> "未核对".equals(Host.text(check, R.id.tv_status)));
        Host.click(check.findViewById(R.id.tv_add));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_1));
        Host.waitFor(() -> task.content.equals(List.of("0")));
    }

    /** Leaving right after a shot: the picture still being processed goes with the screen. */
    @Test
    public void leavingWhileAShotIsProcessed() throws Exception {
        shotTask("12.50").pause = 1;
        MainActivity main = Host.login(user);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        Host.settle(1000);
        Host.click(Host.laidOut(TaskListTest.list(main)).getChildAt(0).findViewById(R.id.aaaaaaaaa));
        ActivityController<PhotoGraph4Activity> screen = Robolectric.buildActivity(PhotoGraph4Activity.class,
                Host.nextIntent(PhotoGraph4Activity.class)).setup();
        PhotoGraph4Activity camera = screen.get();
        Host.waitFor(() -> count(camera).equals("1"));
        open(camera);
        Host.settle(500);
        // The shutter is pressed, then the screen is destroyed before its picture is delivered.
        Host.click(camera.findViewById(R.id.take_picture));
        View frame = camera.findViewById(R.id.textureView);
        byte[] jpeg = label("18.25", frame.getWidth(), frame.getHeight());
        screen.pause().stop().destroy();
        Method process = PhotoGraph4Activity.class.getDeclaredMethod("getTargetPhoto", byte[].class);
        process.setAccessible(true);
        // The picture is handed over on another thread, as the camera would. After the screen is
        // gone the count must stay at 1.
        Thread processing = new Thread(() -> {
            try {
                process.invoke(camera, (Object) jpeg);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        processing.start();
        processing.join();
        Host.settle(300);
        assertEquals("1", count(camera));
    }

    /** A quick-photo task whose labels were shot and read earlier. */
    private Store.Task shotTask(String... values) {
        // Each seeded reading gets a type "2" image whose URL embeds the value. `recompute` then
        // lets the server derive its task totals.
        Store.Task task = store.addTask(user);
        task.order_mode = "QuickPhotoMode";
        task.shop_name = "带鱼";
        task.unit = "Kg";
        for (String v : values) {
            Store.Image image = new Store.Image();
            image.type = "2";
            image.value = v;
            image.image = MyContants.IMGURL + "/uploads/label" + v + ".jpg";
            task.content.add(v);
            task.content_image.add(image);
        }
        store.recompute(task);
        return task;
    }

    /** Logs in and taps the task's row on the home list, which opens this screen. */
    private <T extends Activity> T openFromHome(Class<T> screen) {
        MainActivity main = Host.login(user);
        return tapRow(main, screen);
    }

    /**
     * Waits for exactly one home row and taps it, returning the screen it opens.
     */
    private static <T extends Activity> T tapRow(MainActivity main, Class<T> screen) {
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        return TaskListTest.tapRow(main, 0, screen);
    }

    private static String count(PhotoGraph4Activity camera) {
        return ((TextView) camera.findViewById(R.id.tv_num)).getText().toString();
    }

    private static View cell(RecyclerView rows, int row, int id) {
        // Precondition: the row's view holder must already be laid out, or
        // `findViewHolderForAdapterPosition` returns null.
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** Types a new value into a row and leaves the field. */
    private static void edit(RecyclerView rows, int row, String value) {
        // Focus, set and clear mimic typing then leaving the field; the 100 ms settle lets the app
        // react.
        EditText field = (EditText) cell(rows, row, R.id.tv_value);
        field.requestFocus();
        field.setText(value);
        field.clearFocus();
        Host.settle(100);
    }

    /** The preview surface appears, as the system gives it once the view is drawn. */
    private static void open(Activity screen) {
        TextureView view = screen.findViewById(R.id.textureView);
        // Robolectric never draws the view, so the test makes a surface and calls the listener
        // itself, sized to the view.
        SurfaceTexture surface = new SurfaceTexture(false);
        view.setSurfaceTexture(surface);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        Host.settle(300);
    }

    /** Presses the shutter; the camera delivers a JPEG of a label that shows this number. */
    private static void shoot(Activity screen, String number) throws Exception {
        // The pause lets the previous capture finish before the shutter is pressed again.
        Host.settle(500);
        Host.click(screen.findViewById(R.id.take_picture));
        deliver(screen, number);
    }

    /** The camera delivers the picture the screen asked for. */
    private static void deliver(Activity screen, String number) throws Exception {
        Field asked = screen.getClass().getDeclaredField("isSavingImg");
        asked.setAccessible(true);
        // The screen must have asked for a picture, so a shot with no request is caught here.
        assertTrue(asked.getBoolean(screen));
        View frame = screen.findViewById(R.id.textureView);
        Method deliver = screen.getClass().getDeclaredMethod("getTargetPhoto", byte[].class);
        deliver.setAccessible(true);
        // The JPEG has the preview's size, as a frame from this camera would.
        deliver.invoke(screen, (Object) label(number, frame.getWidth(), frame.getHeight()));
        Host.settle(100);
    }

    /** A JPEG of a white label with the number in black in its middle. */
    private static byte[] label(String number, int width, int height) {
        Bitmap label = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(label);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(60);
        paint.setTextAlign(Paint.Align.CENTER);
        // Black 60 px text centred horizontally. The baseline sits 20 px below the middle, so the
        // digits straddle the centre line.
        canvas.drawText(number, width / 2f, height / 2f + 20, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressed at quality 90; the bytes are what `getTargetPhoto` receives.
        label.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }
}
