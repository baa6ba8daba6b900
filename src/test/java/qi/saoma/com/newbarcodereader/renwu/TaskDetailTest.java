/*
 * Tests the task detail screen, opened by tapping a row in the main screen's list, against the
 * test server held in Store. The first test opens a task that is already on the server. It checks
 * that the web view loads the shared page for the task's encoded id and that the upload row is
 * hidden. The second test opens a task kept only on the device while offline and checks that its
 * data is pushed into the bundled page. It then goes online, uploads, and checks that the server,
 * the device list and the main list agree.
 */
package qi.saoma.com.newbarcodereader.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import qi.saoma.com.newbarcodereader.Host;
import qi.saoma.com.newbarcodereader.MainActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.fragment.TaskListTest;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {

    @Test
    public void serverTaskShowsItsPage() throws Exception {
        Store.User u = Host.newUser();
        Store.Task t = TaskListTest.task(u, "牛肉", "张三", "A1", "12.5", "13", "12.8");
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        WebView web = detail.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // The address is the image host, then the share page, then the task id passed through
        // TaskMenuTest.base64, so it differs for every new task.
        assertEquals(MyContants.IMGURL + "/shareDetail1.html?id=" + TaskMenuTest.base64(t.id), url);
        String page = TaskListTest.get(url);
        // 38.3Kg is the sum of the three weights: 12.5 + 13 + 12.8.
        assertTrue(page.contains("38.3Kg") && page.contains("12.8") && page.contains("张三"));
        // A task that came from the server is already uploaded, so the upload row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_scsj).getVisibility());
        assertEquals("抄码", Host.text(detail, R.id.tv_guige));
    }

    @Test
    public void localTaskShowsOnDeviceAndUploads() {
        Store.User u = Host.newUser();
        TaskListTest.localTask(u, "m_7", "鸡肉", "5", "6.5", "7");
        MainActivity main = Host.login(u);
        Host.waitFor(() -> TaskListTest.rows(main) == 1);
        assertTrue(Host.texts(main.findViewById(R.id.recy_view)).contains("任务未上传"));

        // Going offline before the tap makes the detail fall back to the bundled asset page with
        // id -1 and show the no-network toast.
        TaskListTest.online(false);
        RenwudetailActivity detail = TaskListTest.tapRow(main, 0, RenwudetailActivity.class);
        assertTrue(ShadowToast.showedToast("无网络，请检查或重试"));
        WebView web = detail.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/shareDetail1.html?id=-1", shadowOf(web).getLastLoadedUrl());
        // The data is pushed only once the chrome client reports progress 100, so the last loaded
        // URL is now the renderData javascript call and not the page itself.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        String render = shadowOf(web).getLastLoadedUrl();
        assertTrue(render, render.startsWith("javascript:renderData({") && render.contains("\"shop_name\":\"鸡肉\"")
                && render.contains("\"content\":[\"5\",\"6.5\",\"7\"]") && render.contains("\"total\":3"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_scsj).getVisibility());
        // Three pieces, and a total price of 37.0 that is also written into the device list kept
        // under the user id plus "dataList".
        assertEquals("3件 37.0元", Host.text(detail, R.id.text_num) + " " + Host.text(detail, R.id.text_zong));
        assertTrue(SpUtils.getString(u.id + "dataList", "").contains("\"total_price\":\"37.0\""));

        TaskListTest.online(true);
        Host.click(detail.findViewById(R.id.rl_scsj));
        // The screen is paused while the upload runs, and the wait checks that the upload still
        // finishes and shows its toast.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail); // the user looks away
        Host.waitFor(() -> "数据已上传".equals(Host.toast()));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        Store.Task t = TaskListTest.onlyTask(u);
        assertEquals(Arrays.asList("5", "6.5", "7"), t.content);
        assertEquals("18.5", t.total_weight);
        assertEquals("2024-05-06 07:08:09", t.created_at);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_scsj).getVisibility());
        // A successful upload empties the device list to an empty JSON array.
        assertEquals("[]", SpUtils.getString(u.id + "dataList", ""));

        detail.onBackPressed();
        // Passing the detail's result back to main makes the list reload, so the row shows the
        // server weight with three decimals and loses the not-uploaded marker.
        TaskListTest.returnResult(main, detail);
        Host.waitFor(() -> Host.texts(main.findViewById(R.id.recy_view)).contains("18.500Kg")
                && TaskListTest.rows(main) == 1);
        assertFalse(Host.texts(main.findViewById(R.id.recy_view)).contains("任务未上传"));
    }
}
