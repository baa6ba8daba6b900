/*
 * Exercises the weight-check screen reached from a task's detail: editing, deleting and
 * photographing weights, copying the total, saving and sharing photos, and failure paths. Results
 * are checked both on screen and in the Store task's content list and its content_image entries,
 * which are addressed by the same index as the weight row. open() is the usual entry point: it
 * logs in, opens the single task, taps check_dan and waits for rows. rows(), weights(), tap() and
 * confirmDialog() then address rows by their on-screen child position, and attachPhoto() drives
 * the album pick. Edits and deletions wait for tv_confirm in a dialog before acting.
 */
package qi.saoma.com.newbarcodereader.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.fragment.TaskListTest;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class CheckCodesTest {

    static CheckMaDanActivity open(Store.User u) {
        // Storage permissions are granted before any screen starts. The task list must show
        // exactly one row, the task the test created, before row 0 is tapped.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        Host.click(detail.findViewById(R.id.check_dan));
        CheckMaDanActivity check = Host.next(CheckMaDanActivity.class);
        // open() returns only once the adapter holds at least one row.
        Host.waitFor(() -> rows(check).getAdapter().getItemCount() > 0);
        return check;
    }

    static RecyclerView rows(CheckMaDanActivity a) {
        // The view goes through Host.laidOut before callers use getChildAt on it.
        return Host.laidOut(a.findViewById(R.id.recy_view));
    }

    static java.util.List<String> weights(CheckMaDanActivity a) {
        java.util.List<String> out = new java.util.ArrayList<>();
        RecyclerView rv = rows(a);
        // Reads tv_weight from each child view, so the list covers only rows that exist as views,
        // in screen order.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_weight)).getText().toString());
        return out;
    }

    /**
     * row is a child position within the RecyclerView, not an adapter position.
     */
    static void tap(CheckMaDanActivity a, int row, int id) {
        Host.click(rows(a).getChildAt(row).findViewById(id));
    }

    static void confirmDialog() {
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }

    /** The user picks a photo from the album for this row; the picker hands back a picture file. */
    static void attachPhoto(CheckMaDanActivity a, int row) throws Exception {
        tap(a, row, R.id.tv_upload_image);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // The upload menu is a dialog list. Item 1 is the album and must fire ACTION_PICK; item 0,
        // used in the last test, is the camera.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent pick = Host.nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40×30 JPEG is written to the cache directory so the screen has a readable image
        // to upload.
        File photo = new File(Host.app().getCacheDir(), "label.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered to the activity as if the picker had returned the file's Uri.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void checkEditDeleteAttachAndCopy() throws Exception {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", "12.5", "13", "12.8");
        CheckMaDanActivity check = open(u);
        assertEquals(Arrays.asList("12.5", "13", "12.8"), weights(check));
        // The rows show the weights as entered, and the total is 12.5 + 13 + 12.8 = 38.3.
        assertEquals("总重量(Kg)：38.3Kg", Host.text(check, R.id.tv_total_weight));
        assertEquals("合计：95.75元", Host.text(check, R.id.tv_total_money));

        // Editing row 1 from 13 to 14 must bring the total to 12.5 + 14 + 12.8 = 39.3, both on the
        // server task and on screen.
        tap(check, 1, R.id.tv_edit);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_connect)).setText("14");
        confirmDialog();
        Host.waitFor(() -> "39.3".equals(t.total_weight) && Host.text(check, R.id.tv_total_weight).endsWith("39.3Kg"));
        assertEquals("修改成功", Host.toast());

        // Deleting row 2 (12.8) leaves two weights on the server and on screen, and the goods
        // count becomes 2.
        tap(check, 2, R.id.tv_delete);
        confirmDialog();
        Host.waitFor(() -> t.content.size() == 2 && rows(check).getChildCount() == 2);
        assertEquals(Arrays.asList("12.5", "14"), t.content);
        assertEquals(Arrays.asList("12.5", "14"), weights(check));
        assertEquals("2", Host.text(check, R.id.tv_goods_num));

        // Row 1's photo is uploaded and marked is_upload "1", under a URL the server's uploads
        // know; the row's no-image label is then hidden.
        attachPhoto(check, 1);
        Host.waitFor(() -> t.content_image.get(1).image != null && !t.content_image.get(1).image.isEmpty());
        assertEquals("1", t.content_image.get(1).is_upload);
        assertTrue(Host.server().uploads.values().stream().anyMatch(x -> t.content_image.get(1).image.equals(x.url)));
        Host.waitFor(() -> rows(check).getChildAt(1).findViewById(R.id.tv_no_image).getVisibility() == View.GONE);

        // Copy puts the current total, 12.5 + 14 = 26.5, on the clipboard.
        Host.click(check.findViewById(R.id.iv_copy));
        ClipboardManager cb = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("26.5", cb.getText().toString());
        assertEquals("总重量已复制到剪切板", Host.toast());
    }

    @Test
    public void saveSelectedPhotosTipsAndRemovePhoto() throws Exception {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", "12.5", "13", "12.8");
        CheckMaDanActivity check = open(u);
        // Without membership, the notice says smart recognition is not enabled, and tapping it
        // explains that the feature is for members.
        assertEquals("提示：您还未开通智能识别会员", Host.text(check, R.id.tv_notice));
        Host.click(check.findViewById(R.id.tv_notice));
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("智能识别为会员功能，开通会员后即可使用。"));
        ShadowDialog.getLatestDialog().dismiss();

        attachPhoto(check, 0);
        Host.waitFor(() -> !t.content_image.get(0).image.isEmpty() && rows(check).getChildAt(0).findViewById(R.id.tv_no_image).getVisibility() == View.GONE);

        // save mode: only rows with a photo can be picked
        Host.click(check.findViewById(R.id.title_imgright));
        // The title's right icon opens a popup menu, and tv_save from it enters save mode.
        PopupWindow menu = shadowOf(Host.app()).getLatestPopupWindow();
        Host.click(menu.getContentView().findViewById(R.id.tv_save));
        tap(check, 1, R.id.ll_content);
        // Row 1 has no photo, so selecting it is refused with a toast; selecting row 0 makes the
        // confirm button count one.
        assertEquals("该净重非OCR扫数方式录入，无照片", Host.toast());
        tap(check, 0, R.id.ll_content);
        assertEquals("确定保存(1)", Host.text(check, R.id.tv_confirm));
        Host.click(check.findViewById(R.id.tv_confirm));
        Host.waitFor(() -> "图片保存成功".equals(Host.toast()));

        // the photos page is shared as a link
        Host.click(check.findViewById(R.id.title_imgright));
        Host.click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share));
        // The newest share's first media item must be a link to the task's photo page, built from
        // IMGURL and the task id.
        UMWeb link = (UMWeb) ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).media.get(0);
        assertEquals(MyContants.IMGURL + "/imgPreview.html?id=" + t.id, link.url);

        // removing the photo clears it on the server
        tap(check, 0, R.id.iv_delete_img);
        confirmDialog();
        Host.waitFor(() -> t.content_image.get(0).image == null || t.content_image.get(0).image.isEmpty());
        // Removing the photo leaves the weights untouched.
        assertEquals(Arrays.asList("12.5", "13", "12.8"), t.content);
    }

    /** A weight edit or a photo removal that cannot reach the server closes its wait and changes no row. */
    @Test
    public void failedEditOrPhotoRemovalKeepsTheRows() throws Exception {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", "12.5", "13", "12.8");
        CheckMaDanActivity check = open(u);
        // A photo is attached first so there is one to try removing while offline; the settle lets
        // its upload finish.
        attachPhoto(check, 0);
        Host.waitFor(() -> !t.content_image.get(0).image.isEmpty());
        String photo = t.content_image.get(0).image;
        Host.settle(200);

        // BASEURL is static and shared by every request. It is pointed at an unreachable local
        // address and restored in finally, so a failing assert cannot leave later tests with that
        // address.
        String base = MyContants.BASEURL;
        MyContants.BASEURL = "http://127.0.0.1:1/api/v2/";
        try {
            tap(check, 1, R.id.tv_edit);
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_connect)).setText("14");
            confirmDialog();
            Host.waitFor(() -> "网络连接失败，请重试".equals(Host.toast()));
            // Each failure shows the network toast and closes the dialog it was waiting in.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The toast is reset so the second wait cannot be satisfied by the first failure's
            // toast.
            ShadowToast.reset();
            tap(check, 0, R.id.iv_delete_img);
            confirmDialog();
            Host.waitFor(() -> "网络连接失败，请重试".equals(Host.toast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            MyContants.BASEURL = base;
        }

        // With the address restored, an edit of row 2 goes through. Row 1 still reads 13 and row 0
        // keeps its photo, so neither failed call changed anything.
        tap(check, 2, R.id.tv_edit);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_connect)).setText("12");
        confirmDialog();
        Host.waitFor(() -> "12".equals(t.content.get(2)));
        assertEquals(Arrays.asList("12.5", "13", "12"), t.content);
        assertEquals(photo, t.content_image.get(0).image);
    }

    /** A task whose weights have no photo entries: a weight is deleted and another gets a photo. */
    @Test
    public void weightsWithoutPhotoEntriesAreDeletedAndGetPhotos() throws Exception {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", "12.5", "13", "12.8");
        // Clearing content_image leaves the weights without photo entries, and the screen must
        // still delete rows and attach photos.
        t.content_image.clear();
        CheckMaDanActivity check = open(u);
        tap(check, 2, R.id.tv_delete);
        confirmDialog();
        Host.waitFor(() -> t.content.size() == 2 && rows(check).getChildCount() == 2);
        attachPhoto(check, 1);
        Host.waitFor(() -> t.content_image.get(1).image != null && !t.content_image.get(1).image.isEmpty());
        // Only the deleted weight is gone; attaching a photo did not alter the remaining weights.
        assertEquals(Arrays.asList("12.5", "13"), t.content);
    }

    /** Share waits for the task: when the detail cannot be had, it does nothing. */
    @Test
    public void shareWithoutTheDetailDoesNothing() {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", "12.5");
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        // The task is removed while holding the Store's monitor, so the removal is not interleaved
        // with code that synchronizes on the same Store.
        synchronized (Host.server()) {
            Host.server().tasks.remove(t.id);
        }
        Host.click(detail.findViewById(R.id.check_dan));
        CheckMaDanActivity check = Host.next(CheckMaDanActivity.class);
        // The check screen's load then fails with the toast asking the user to leave and retry.
        Host.waitFor(() -> "网络链接失败，请退出重试".equals(Host.toast()));
        // The share count is recorded before share is tapped, and it must not grow.
        int shared = ShareAction.SHARED.size();
        Host.click(check.findViewById(R.id.title_imgright));
        Host.click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share));
        assertEquals(shared, ShareAction.SHARED.size());
    }

    /** The system rebuilds the screen while the camera app is in front; the photo still goes to its row. */
    @Test
    public void photoTakenWhileTheScreenIsRebuiltGoesToItsRow() throws Exception {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", "12.5", "13");
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A back-facing camera is registered with the shadow camera list and CAMERA is granted, so
        // the camera option can start.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        Host.click(detail.findViewById(R.id.check_dan));
        // The screen is built from the intent the detail started, through a controller so that it
        // can be recreated later.
        ActivityController<CheckMaDanActivity> screen = Robolectric.buildActivity(CheckMaDanActivity.class,
                Host.nextIntent(CheckMaDanActivity.class)).setup();
        Host.waitFor(() -> rows(screen.get()).getAdapter().getItemCount() == 2);

        tap(screen.get(), 1, R.id.tv_upload_image);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Item 0 of the upload menu is the camera and must fire ACTION_IMAGE_CAPTURE.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent capture = Host.nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The screen is rebuilt while the capture is pending; the row that asked for the photo
        // must survive the rebuild.
        screen.recreate();
        Host.waitFor(() -> rows(screen.get()).getAdapter().getItemCount() == 2);
        // The image is written where the capture intent asked for it: in the cache directory,
        // under the output Uri's last path segment. The result Intent itself carries no data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(Host.app().getCacheDir(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The photo lands in row 1's entry, and row 0's entry stays empty.
        Host.waitFor(() -> !t.content_image.get(1).image.isEmpty());
        assertEquals("", t.content_image.get(0).image);
    }
}
