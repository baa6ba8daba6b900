// Stand-in for the app-update library: compares the server's version with the app's and hands the apk address to the browser.
package util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import customview.ConfirmDialog;
import feature.Callback;

/**
 * update() does nothing unless the server code is above the installed versionCode, and also does
 * nothing when the package lookup fails; it then opens apkPath in the browser at once, or only
 * after a ConfirmDialog answer of 1, which force merely makes non-cancelable.
 */
public class UpdateAppUtils {

    private final Activity activity;
    private int serverVersionCode;
    private String serverVersionName = "";
    private String serverVersionContent = "";
    private boolean showDialog = true;
    private boolean force;
    private String apkPath;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    /** Only the version-code check (1002), the one the app asks for, is offered. */
    public UpdateAppUtils checkBy(int checkBy) {
        return this;
    }

    public UpdateAppUtils serverVersionCode(int code) {
        this.serverVersionCode = code;
        return this;
    }

    public UpdateAppUtils serverVersionName(String name) {
        this.serverVersionName = name;
        return this;
    }

    public UpdateAppUtils serverVersionContent(String content) {
        this.serverVersionContent = content;
        return this;
    }

    public UpdateAppUtils isShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    /** The browser shows its own download progress. */
    public UpdateAppUtils showNotification(boolean showNotification) {
        return this;
    }

    /** Only the browser download is offered. */
    public UpdateAppUtils downloadBy(int downloadBy) {
        return this;
    }

    public UpdateAppUtils isForce(boolean force) {
        this.force = force;
        return this;
    }

    public void update() {
        if (!isNewer()) {
            return;
        }
        if (!showDialog) {
            download();
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, new Callback() {
            @Override
            public void callback(int position) {
                if (position == 1) {
                    download();
                }
            }
        });
        dialog.setContent("发现新版本 " + serverVersionName + "\n" + serverVersionContent);
        dialog.setBtnText("更新", "取消");
        dialog.setCancelable(!force);
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    private boolean isNewer() {
        PackageInfo info;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return serverVersionCode > info.versionCode;
    }

    private void download() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
    }
}
