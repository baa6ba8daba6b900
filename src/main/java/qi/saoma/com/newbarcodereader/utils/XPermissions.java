/*
 * Asks for Android runtime permissions on behalf of an Activity and reports the outcome to a
 * single listener, through one shared instance. requestPermissions stores the context weakly and
 * the listener, keeps only the permissions not yet held, and either asks the system for those
 * under the caller's request code or reports success at once. The host Activity must forward its
 * onRequestPermissionsResult here, where the stored code is matched and success is reported only
 * if every result is granted. showTipsDialog and release act on whatever context and listener the
 * most recent request stored.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XPermissions {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private volatile static XPermissions mInstance;

    private OnPermissionListener mOnPermissionListener;

    /**
     * Held weakly so this long-lived instance does not keep an Activity alive; release clears it.
     */
    private WeakReference<Context> weakReference;

    /**
     * -1 means no system request has been sent yet, so onRequestPermissionsResult ignores results
     * until a real code is stored.
     */
    private int mRequestCode = -1;// 权限请求码

    private XPermissions() {

    }

    public interface OnPermissionListener {

        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static XPermissions getInstance() {
        if (mInstance == null) {
            synchronized (XPermissions.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (mInstance == null) {
                    mInstance = new XPermissions();
                }
            }
        }

        return mInstance;
    }


    public void requestPermissions(Context context, int requestCode, String[] permissions, OnPermissionListener listener) {
        weakReference = new WeakReference<Context>(context);
        // Activity is required because the system permission request is made through
        // Activity.requestPermissions.
        if(!(weakReference.get() instanceof Activity)){
            throw new RuntimeException("Context must be an Activity");
        }

        // Overwritten on every call, so only the latest caller hears results, including those of
        // an earlier request still pending.
        this.mOnPermissionListener = listener;
        List<String> deniedPermissions = getDeniedPermissions(weakReference.get(), permissions);
        // For example, asking for camera and storage while camera is already held sends only
        // storage to the system.
        if (deniedPermissions.size() > 0) {
            this.mRequestCode = requestCode;
            ((Activity)weakReference.get()).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), mRequestCode);
        } else {
            // Nothing to ask for, so success is reported synchronously without any system prompt;
            // an empty permissions array also ends up here.
            if (mOnPermissionListener != null) {
                mOnPermissionListener.onPermissionGranted();
            }
        }
    }


    /**
     * 获取请求权限中需要授权的权限
     */
    private List<String> getDeniedPermissions(Context mContext, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result whose code differs from the stored one, or arriving after release, is ignored.
        if (mRequestCode != -1 && requestCode == mRequestCode && mOnPermissionListener != null) {
            if(verifyPermissions(grantResults)){
                mOnPermissionListener.onPermissionGranted();
            } else {
                mOnPermissionListener.onPermissionDenied();
            }
        }
    }

    /**
     * 验证所有权限是否都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty grantResults array means the request was cancelled, so nothing was granted.
        if (grantResults.length == 0) {
            return false;
        }
        // One refusal fails the whole batch: results GRANTED, DENIED give false.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void showTipsDialog(){
        if(weakReference.get() != null){
            new AlertDialog.Builder(weakReference.get())
                    .setTitle("提示信息")
                    .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startAppSettings(weakReference.get());
                        }
                    }).show();
        }
    }


    /**
     * 启动应用的设置
     */
    private void startAppSettings(Context mContext) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open on this app's own details page.
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }


    public void release(){
        if(weakReference != null){
            // After clearing, showTipsDialog shows nothing until another request stores a new
            // context.
            weakReference.clear();
        }

        mOnPermissionListener = null;
    }
}
