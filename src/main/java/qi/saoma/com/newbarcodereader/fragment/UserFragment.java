/*
 * Runs the account screen: it shows the stored user name, mobile and version text, and routes taps
 * to help pages, password and mobile changes, backup, the member center, logout and account
 * deletion. lazyLoad binds the views first, then starts a task-list request and a silent version
 * check, so every view field is usable only after it. Name edits and account deletion go through
 * RetrofitClient with RxJava, posting results back on the main thread, while the version check
 * uses OkGo and hands its result to UpdateAppUtils. State is shared through SpUtils preferences:
 * logout wipes them and finishes every activity in BaseActivity.activityList.
 */
package qi.saoma.com.newbarcodereader.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import customview.ConfirmDialog;

import feature.Callback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.base.BaseFragment;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.bean.BaseGsonBean;
import qi.saoma.com.newbarcodereader.bean.EventBean;
import qi.saoma.com.newbarcodereader.login.AlterActivity;
import qi.saoma.com.newbarcodereader.login.ChangePhoneActivity;
import qi.saoma.com.newbarcodereader.login.LoginActivity;
import qi.saoma.com.newbarcodereader.login.ScanCodeHelpActivity;
import qi.saoma.com.newbarcodereader.renwu.BackupActivity;
import qi.saoma.com.newbarcodereader.renwu.Bangzhu2Activity;
import qi.saoma.com.newbarcodereader.renwu.MemberCenterActivity;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.widget.EditNameDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import util.DownloadAppUtils;
import util.UpdateAppUtils;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View fields stay null until initView runs from lazyLoad, so handlers that touch them rely on
     * lazyLoad having run first.
     */
    private TextView text_name;
    private TextView text_mobile;
    private TextView text_title;
    private TextView tv_intro, tv_update, tv_paixu, tv_tuichu, tv_vip, tv_bak;
    private TextView tv_update_status;
    private TextView tv_change_mobile;

    @Override
    protected void lazyLoad() {
        initView();
        String username = SpUtils.getString("user_name", null);
        String mobile = SpUtils.getString("user_mobile", "");
        // Name and mobile are written only when a stored user name exists; the mobile default of
        // an empty string just keeps the view blank.
        if (username != null) {
            text_name.setText(username);
            text_mobile.setText(mobile);
        }
        text_title.setText("版本：" + "扫数抄码V" + "4.0.3");
        // Setting reload lets later checkLoginState calls repeat getCode; before this point they
        // do nothing.
        reload = true;
        getCode();

        // Passes false as the second flag, which makes update show no dialog and run at most once
        // per preference set, because of its first_notice_update check.
        this.networkBB(false, false);
    }

    private void initView() {
        text_name = (TextView) findViewById(R.id.text_name);
        text_mobile = (TextView) findViewById(R.id.text_mobile);
        text_title = (TextView) findViewById(R.id.text_title);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_paixu = (TextView) findViewById(R.id.tv_paixu);
        tv_tuichu = (TextView) findViewById(R.id.tv_tuichu);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        tv_bak = (TextView) findViewById(R.id.tv_bak);
        tv_update_status = (TextView) findViewById(R.id.tv_update_status);

        // The mobile-change row is only given a listener and is never stored, so tv_change_mobile
        // stays null.
        findViewById(R.id.tv_change_mobile).setOnClickListener(this);

        findViewById(R.id.tv_xieyi).setOnClickListener(this);
        findViewById(R.id.tv_xieyi1).setOnClickListener(this);
        findViewById(R.id.tv_cancellation).setOnClickListener(this);
        tv_intro.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_paixu.setOnClickListener(this);
        tv_tuichu.setOnClickListener(this);
        tv_vip.setOnClickListener(this);
        tv_bak.setOnClickListener(this);
        text_name.setOnClickListener(this);
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_user;
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed on the view id; a tapped id with no case is ignored.
        switch (v.getId()) {
            case R.id.tv_bak:
                startActivity(new Intent(getContext(), BackupActivity.class));
                break;
            case R.id.tv_cancellation:
                // Account deletion needs two confirmations: the second dialog is built only when
                // the first reports 1 (confirm), and cancellationUser runs only when the second
                // also reports 1.
                ConfirmDialog cancellation = new ConfirmDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int num) {
                        if (num == 1) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new Callback() {
                                @Override
                                public void callback(int num) {
                                    if (num == 1) {
                                        //点击确定
                                        cancellationUser();
                                    }

                                }
                            });
                            confirmDialog.setContent("请您再次确定，是否注销该账号");
                            confirmDialog.setBtnText("确认", "取消");
                            confirmDialog.setCancelable(false);
                            confirmDialog.show();
                        }

                    }
                });
                cancellation.setContent("您是否要注销该账号，如果注销则所有数据将会被删除！");
                cancellation.setBtnText("确认", "取消");
                // Not cancelable, so the user has to pick a button instead of dismissing with back
                // or an outside tap.
                cancellation.setCancelable(false);
                cancellation.show();
                break;
            case R.id.tv_xieyi:
                Intent intent = new Intent(getActivity(), Bangzhu2Activity.class);
                // Both agreement rows open the same activity and differ only in the page name
                // passed as the url extra.
                intent.putExtra("url", "agree.html");
                startActivity(intent);
                break;
            case R.id.tv_xieyi1:
                Intent intent1 = new Intent(getActivity(), Bangzhu2Activity.class);
                intent1.putExtra("url", "hide.html");
                startActivity(intent1);
                break;
            case R.id.text_name:
                // The dialog is seeded with the name now on screen; an empty entry closes it
                // without sending a request.
                new EditNameDialog.Builder(getActivity())
                        .setContent(text_name.getText().toString())
                        .setOnClickListener(new EditNameDialog.OnClickListener() {
                            @Override
                            public void onConfirm(Dialog dialog, String content) {
                                if (!TextUtils.isEmpty(content)) {
                                    editName(content);
                                }
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.tv_change_mobile:
                // 手机号修改
                startActivity(new Intent(getContext(), ChangePhoneActivity.class));
                break;
            case R.id.tv_intro://使用说明
                startActivity(new Intent(getActivity(), ScanCodeHelpActivity.class));
                break;
            case R.id.tv_update://版本更新
                // Clears isZX in the BBconfig preferences, then checks the version with the second
                // flag true, so update skips its run-once guard and shows its dialog every time.
                getActivity().getSharedPreferences("BBconfig", Context.MODE_PRIVATE)
                        .edit().putBoolean("isZX", false).commit();
                this.networkBB(false, true);
                break;
            case R.id.tv_paixu://修改密码
                // Accounts flagged WX get a centered long toast. The other branch still needs a
                // non-empty stored mobile before it opens the password screen.
                if (SpUtils.getBoolean(getActivity(), "WX", false)) {
                    Toast to = Toast.makeText(getActivity(), "您未使用手机号登录，无法修改密码",
                            Toast.LENGTH_LONG);
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();

                } else {
                    // Sets the window alpha back to 1 and clears the dim flag before the next
                    // screen opens, the same steps outLogin takes.
                    WindowManager.LayoutParams lp = getActivity().getWindow()
                            .getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getActivity().getWindow().setAttributes(lp);
                    if (!TextUtils.isEmpty(SpUtils.getString(getActivity(), "user_mobile", null))) {
                        startActivity(new Intent(getActivity(), AlterActivity.class));
                    } else {
                        ToastUtils.showShort(getActivity(), "您未使用手机号登录，无法修改密码");
                    }
                }
                break;
            case R.id.tv_vip://会员中心
                startActivity(new Intent(getContext(), MemberCenterActivity.class));
                break;
            case R.id.tv_tuichu://退出登录
                outLogin();
                break;
        }
    }

    private void editName(String content) {
        // The request runs on the io scheduler and its callbacks on the main thread, so onNext may
        // write to text_name directly.
        RetrofitClient.getInstance().getCommonApi().editName(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showShort(getActivity(), "修改失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // A code of "200" counts as success: the new name goes to preferences
                        // first, so the next lazyLoad shows it, then to the view. Any other code
                        // shows the server's message.
                        if (baseBean.getCode().equals("200")) {
                            ToastUtils.showShort(getActivity(), "修改成功");
                            SpUtils.putString("user_name", content);
                            text_name.setText(content);
                        } else {
                            ToastUtils.showShort(getActivity(), baseBean.getMessage());
                        }
                    }
                });
    }

    private void outLogin() {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        // Preferences are wiped before LoginActivity starts, so it opens with no stored token,
        // name or payment flag.
        SpUtils.clearAll(getContext());
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
        // Finishes every non-null activity still in the shared list and then clears the list,
        // which leaves the new LoginActivity as the only screen.
        removeAllActivitys();
    }

    private void cancellationUser() {
        // Sends the stored token, or an empty string if none is stored, together with the fixed
        // value 403.
        String token = SpUtils.getString(getActivity(), "token", "");
        RetrofitClient.getInstance().getCommonApi().unRegisterAct(token, 403).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        Log.e("LazyLoadFragment", "onNext: locationJson11=" + new Gson().toJson(baseBean));
                        // The constant is on the left, so a null code counts as failure. Only
                        // success logs the user out; errors and other codes leave the screen as it
                        // is with no message.
                        if ("200".equals(baseBean.getCode())) {
                            outLogin();
                        }
                    }
                });
    }

    private void networkBB(final boolean isZX, final boolean ziDong) {
        // Requests get-version with version=403. The reply must carry code and a data object
        // holding version, name, url and content.
        String url = MyContants.BASEURL + "get-version";
        HttpParams params = new HttpParams();
        params.put("version", 403);
        OkGo.<String>get(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.d("TAG", "版本" + json);
                        try {
                            JSONObject object = new JSONObject(json);
                            int code = object.getInt("code");
                            // data is read before code is checked, so a reply without a data
                            // object throws and ends in the catch, whatever its code.
                            JSONObject data = object.getJSONObject("data");
                            if (code == 200) {
                                int versionCode = data.getInt("version");
                                // The badge appears only when the server version is above 403. For
                                // example, 405 shows it, while 403 or 400 hides it.
                                tv_update_status.setVisibility(versionCode > 403 ? View.VISIBLE : View.GONE);
                                String versionName = data.getString("name");
                                String url = data.getString("url");
                                String versionContent = data.getString("content");
                                // The relative url from the reply is prefixed with
                                // MyContants.IMGURL to form the full APK path.
                                update(versionCode, versionName, versionContent, MyContants.IMGURL + url, ziDong);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }


    /**
     * 如果是自动更新，就只提醒一次
     */
    private void update(int versionCode, String versionName, String versionContent, String url, boolean ziDong) {
        // With ziDong false, the first call finds the flag false, sets it and goes on; every later
        // call with false returns early until the preferences are cleared, for example by logout.
        // With ziDong true the flag is neither checked nor set.
        boolean first_notice_update = SpUtils.getBoolean(getActivity(), "first_notice_update", false);
        if (first_notice_update && !ziDong) {
            return;
        }
        if (!ziDong) {
            SpUtils.putBoolean(getActivity(), "first_notice_update", true);
        }
        UpdateAppUtils
                .from(getActivity())
                .checkBy(1002)
                .serverVersionCode(versionCode)
                .serverVersionName(versionName)
                .serverVersionContent(versionContent)
                .isShowDialog(ziDong)
                .apkPath(url)
                .showNotification(true)//是否显示下载百分比通知
                .downloadBy(1004)
                .isForce(false)
                .update();
    }


    public static void removeAllActivitys() {
        // Entries are read by index on each pass, and null ones are skipped rather than finished.
        if (BaseActivity.activityList != null && BaseActivity.activityList.size() > 0) {
            for (int i = 0; i < BaseActivity.activityList.size(); i++) {
                if (BaseActivity.activityList.get(i) != null) {
                    BaseActivity.activityList.get(i).finish();
                }
            }
            BaseActivity.activityList.clear();
        }
    }


    private boolean reload = false;


    /**
     * Repeats the task-list request, but only once lazyLoad has set reload.
     */
    public void checkLoginState() {
        if (reload) {
            getCode();
        }
    }

    private void getCode() {
        // Sends the stored token, or an empty string, with fixed filter values and 403; all three
        // callbacks are empty.
        RetrofitClient.getInstance().getCommonApi().getTaskList(SpUtils.getString(getContext(), "token", ""), "", "0", "1", "0", "", "", 403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseGsonBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseGsonBean baseGsonBean) {
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A download id of zero or more means UpdateAppUtils started a download, so it is
        // cancelled when the fragment detaches.
        if (DownloadAppUtils.downloadUpdateApkId >= 0) {
            DownloadAppUtils.cancelDownload(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int isPay = SpUtils.getInt("is_pay", 0);
        // The member center row shows only when is_pay is exactly 1; a missing value reads as 0
        // and hides it.
        tv_vip.setVisibility(isPay == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again it posts onMineFrgResume on the default
            // EventBus and refreshes the member row, because onResume is not called when a hidden
            // fragment is shown.
            EventBus.getDefault().post(new EventBean("onMineFrgResume"));
            int isPay = SpUtils.getInt("is_pay", 0);
            tv_vip.setVisibility(isPay == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
