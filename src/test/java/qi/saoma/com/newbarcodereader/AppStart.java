package qi.saoma.com.newbarcodereader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qi.saoma.com.newbarcodereader.login.SplashActivity;
import qi.saoma.com.newbarcodereader.utils.MyContants;

/**
 * The start: what a phone's launcher does, under Robolectric. It starts the replacement server,
 * launches the launcher activity and then each screen the app asks for, printing every screen's
 * activity name and visible texts, until the app waits for the user. Run it with
 * {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.server();
        System.out.println("replacement server at " + MyContants.IMGURL);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Host.launch(SplashActivity.class, intent);
        while (screen != null) {
            show(screen);
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Host.settle(100);
                next = Host.nextIntent();
            }
            screen = next == null ? null : Host.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        System.out.println("== the app waits for the user");
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        System.out.println("   " + Host.texts(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + Host.texts(dialog.getWindow().getDecorView()));
        }
    }
}
