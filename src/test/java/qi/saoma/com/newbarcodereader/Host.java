package qi.saoma.com.newbarcodereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qi.saoma.com.newbarcodereader.login.LoginActivity;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import server.Store;
import server.StubServer;

/**
 * The host's part of a run, for the tests and the start: the replacement server from stubs/server
 * on 127.0.0.1 with the app's four addresses pointed at it, and the launcher's part of starting
 * each screen the app asks for. Everything else is the app's own code.
 */
public final class Host {
    private static StubServer server;
    private static int users;

    private Host() {
    }

    /** Starts the server once per test JVM, points MyContants at it and returns its state. */
    public static Store server() {
        if (server == null) server = StubServer.start(0);
        String base = server.baseUrl();
        MyContants.BASEURL = base + "/api/v2/";
        MyContants.IMGURL = base;
        MyContants.OCR_URL = base + "/api/v2/user/ocr";
        MyContants.UP_IMG_URL = base + "/";
        return server.store();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, as the system would, the activity an intent names, runs it to resumed and lets it settle. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        i.setClass(app(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, i).create();
        // A screen that finishes in onCreate is not started, as on a phone.
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        settle(200);
        return controller.get();
    }

    /** The intent of the next screen the app asked for, or null when it asked for none. */
    public static Intent nextIntent() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to ask for a screen of this class, and returns its intent. */
    public static Intent nextIntent(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = nextIntent();
            while (i != null && !cls.getName().equals(i.getComponent().getClassName())) i = nextIntent();
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /** Waits for the app to ask for a screen of this class, and starts it. */
    public static <T extends Activity> T next(Class<T> cls) {
        return launch(cls, nextIntent(cls));
    }

    /**
     * Runs the main looper, with its clock following real time, until the condition holds; fails
     * after 15 seconds. Network replies come from other threads, so this is how a test waits.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            step();
        }
    }

    /** Lets the app run for this many milliseconds, main looper and clock included. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) step();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new user that the server knows, with password 123456. */
    public static Store.User newUser() {
        users++;
        return server().addUser(String.format("139%08d", users), "123456", "用户" + users);
    }

    /**
     * Logs a user in as a person would: agrees to the privacy dialog, types the mobile and the
     * password, ticks the agreement and taps login; returns the MainActivity that follows.
     */
    public static MainActivity login(Store.User user) {
        server();
        Activity login = launch(LoginActivity.class, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) click(consent.findViewById(R.id.tv_agree));
        type(login, R.id.login_account, user.mobile);
        type(login, R.id.login_pwd, "123456");
        click(login.findViewById(R.id.iv_check));
        click(login.findViewById(R.id.login_sso));
        return next(MainActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(View view) {
        view.performClick();
        settle(100);
    }

    /** The text of the view with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a day in the date dialog that this field opens. */
    public static void pickDate(Activity activity, int field, LocalDate day) {
        click(activity.findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Lays the list out at a phone's width with room for every row, so that each row has its view. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees under this view, in tree order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
