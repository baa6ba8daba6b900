/*
 * Hosts the app's main screen: four tab fragments kept alive in one container and switched by
 * show/hide, with the bottom-bar icons and colours swapped to match. On creation it can set up
 * analytics, builds the tabs, checks the server for a newer app version and fetches ad info. On
 * every resume, and when certain EventBus messages arrive, it refreshes membership, free-task
 * counts, photo-task counts and VIP info, storing each answer in SpUtils preferences. Ads are
 * shown according to an AD_INDEX counter that AdReflushEvent increments. The Google app-index
 * client is connected and disconnected in onStart and onStop, and leaving the app by back takes
 * two presses within two seconds.
 */
package qi.saoma.com.newbarcodereader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.AdBean;
import qi.saoma.com.newbarcodereader.bean.AdReflushEvent;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.bean.EventBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.IsPayBean;
import qi.saoma.com.newbarcodereader.bean.MainShareInfoBean;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.SaveSrmBean;
import qi.saoma.com.newbarcodereader.fragment.DelFragment;
import qi.saoma.com.newbarcodereader.fragment.HomeFragment;
import qi.saoma.com.newbarcodereader.fragment.MergeFragment;
import qi.saoma.com.newbarcodereader.fragment.UserFragment;
import qi.saoma.com.newbarcodereader.renwu.RenwuActivity;
import qi.saoma.com.newbarcodereader.upload.LocalImageStorage;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.PermissionsUtils;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.SystemUtil;
import qi.saoma.com.newbarcodereader.utils.UMUtils;
import qi.saoma.com.newbarcodereader.widget.AdDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import util.DownloadAppUtils;
import util.UpdateAppUtils;

/**
 * Implements OnClickListener so the four tab views and the add button all route to the single
 * onClick switch.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView mainTV, mergeTV, delTV, userTV,item_messagePrivate_hint;
    private List<Mainbean.DataBean> datall = new ArrayList<>();
    private HomeFragment homeFragment = new HomeFragment();
    private String company;
    private String goodname;
    private String coustomername;
    private MergeFragment mergeFragment = new MergeFragment();
    private DelFragment delFragment = new DelFragment();
    private UserFragment userFragment = new UserFragment();
    private long preTime;
    /**
     * List position is the tab index used by selectFragment, trueImg, falseImg and onClick, so the
     * order of the adds in onCreate must match the bottom-bar order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Together with currentTV, records the highlighted tab; selectFragment reads both to restore
     * the old tab's look before overwriting them.
     */
    private int currentIndex = 0;
    private TextView currentTV;
    private int count = 0;
    private View bg_update_hint;

    /**
     * Selected icons by tab index, with falseImg holding the unselected ones; both need one entry
     * per fragmentList element or selectFragment throws ArrayIndexOutOfBoundsException.
     */
    private int[] trueImg = new int[]{R.mipmap.main_home, R.mipmap.main_merge2, R.mipmap.main_del2, R.mipmap.main_user1};
    private int[] falseImg = new int[]{R.mipmap.main_home2, R.mipmap.main_merge, R.mipmap.main_del, R.mipmap.main_user};
    /**
     * Receives the permission results that onRequestPermissionsResult forwards.
     */
    public PermissionsUtils permissionsUtils = new PermissionsUtils();
    /**
     * Filled from the share-info response in networkShareUser.
     */
    private MainShareInfoBean.DataBean shareData;
    private int blinkPosition = -1;

    /**
     * Registers the Weixin platform keys, initialises UMConfigure for a phone device and sets
     * MobclickAgent's normal scenario type.
     */
    private void initUM() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        UMConfigure.init(this.getApplication(), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setScenarioType(this.getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Defaults to false, so analytics setup runs only when the launching intent asks for it.
        boolean initUM = getIntent().getBooleanExtra("initUM", false);
        if (initUM) {
            Log.e("-------initUM", "onCreate: initUM");
            initUM();
        }
        mainTV = (TextView) findViewById(R.id.main_main);
        mergeTV = (TextView) findViewById(R.id.main_merge);
        delTV = (TextView) findViewById(R.id.main_del);
        userTV = (TextView) findViewById(R.id.main_user);
        mainTV.setOnClickListener(this);
        mergeTV.setOnClickListener(this);
        delTV.setOnClickListener(this);
        userTV.setOnClickListener(this);
        findViewById(R.id.main_add).setOnClickListener(this);
        // Must be set before the first selectFragment, which reads it; with currentIndex 0 that
        // first call resets and then re-highlights the home tab.
        currentTV = mainTV;
        Log.e("======system", "onCreate: " + SystemUtil.getSystemModel());
        Log.e("======system", "onCreate: " + SystemUtil.getDeviceBrand());

        // Add order fixes the tab indices 0 to 3.
        fragmentList.add(homeFragment);
        fragmentList.add(mergeFragment);
        fragmentList.add(delFragment);
        fragmentList.add(userFragment);
        selectFragment(0, mainTV);
        // Built here because onCreate runs before onStart, where the client is connected.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        UMUtils.getDeviceInfo(this);

        // ad true also requests ad info; isShow false makes the version check silent and limited
        // to one run per install through the first_notice_update flag.
        networkBB(true, false);


    }

    /**
     * Recolours the old and new tab views, then in one transaction adds the chosen fragment on its
     * first visit or shows it later, and hides every other fragment already added, so each
     * fragment keeps its state between switches.
     */
    private void selectFragment(int i, TextView view) {
        //切换按钮
        currentTV.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(falseImg[currentIndex]), null, null);
        currentTV.setTextColor(getResources().getColor(R.color.text_xiao_hui));
        view.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(trueImg[i]), null, null);
        view.setTextColor(getResources().getColor(R.color.color_F04602));
        currentTV = view;
        currentIndex = i;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //设置显示隐藏Fragment
        for (int index = 0; index < fragmentList.size(); index++) {
            Fragment f = fragmentList.get(index);
            if (index == i) {
                // A fragment not yet added cannot be shown, so its first selection adds it into
                // fragment_layout.
                if (f.isAdded()) {
                    transaction.show(f);
                } else {
                    transaction.add(R.id.fragment_layout, f);
                }
            } else {
                // Never-visited fragments are not added yet and are skipped rather than hidden.
                if (f.isAdded()) {
                    transaction.hide(f);
                }
            }
        }
        // Allows the switch even after state has been saved, at the cost of the change being lost
        // if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    //获取朋友分享上级接口信息

    private void networkShareUser() {
        // Sends the saved token as a Bearer value; the response is delivered on the main thread,
        // where the private-message hint and shareData are set.
        RetrofitClient.getInstance().getCommonApi().ShareInfo("Bearer " + SpUtils.getString(this, "token", ""), 403)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更新UI
                .subscribe(new Subscriber<MainShareInfoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(MainShareInfoBean stringBaseBean) {

                        // Share status "1" shows the hint and any other value hides it; nothing
                        // changes when the body or its data is null.
                        if (null != stringBaseBean && null != stringBaseBean.getData())
                            item_messagePrivate_hint.setVisibility("1".equals(stringBaseBean.getData().getShare_status()) ? View.VISIBLE : View.GONE);


                        shareData = stringBaseBean.getData();
                    }
                });

    }

    /**
     * With isShow false the check runs only once: the first call finds first_notice_update false,
     * sets it and proceeds, and later calls return here. With isShow true the flag is neither
     * checked nor set.
     */
    private void update(int version, String versionName, String content, String url, boolean isShow) {
        if (SpUtils.getBoolean("first_notice_update", false) && !isShow) {
            return;
        }
        if (!isShow) {
            SpUtils.putBoolean("first_notice_update", true);
        }

        // Hands the server's version code, name, notes and full apk URL to UpdateAppUtils, with a
        // download-progress notification and no forced update.
        UpdateAppUtils
                .from(this)
                .checkBy(1002)
                .serverVersionCode(version)
                .serverVersionName(versionName)
                .serverVersionContent(content)
                .isShowDialog(isShow)
                .apkPath(url)     //apk下载地址
                .showNotification(true) //是否显示下载进度的通知
                .downloadBy(1004) //下载方式
                .isForce(false)         //是否强制更新
                .update();
    }

    /**
     * Asks get-version with version 403 and, on code 200, passes the server's version, name, notes
     * and IMGURL-prefixed url to update.
     */
    private void networkBB(boolean ad, boolean isShow) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("version", 403);
        OkGo.<String>get(MyContants.BASEURL + "get-version")
                .tag(this)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Log.d("TAG", "版本" + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            // Read before the code check, so a reply without a data object throws
                            // JSONException, which is caught below, whatever its code.
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (code == 200) {
                                int version = data.getInt("version");
                                String name = data.getString("name");
                                String url = data.getString("url");
                                String content = data.getString("content");
                                update(version, name, content, MyContants.IMGURL + url, isShow);
                                // Skipped while the view is null; otherwise a server version of
                                // 404 shows the update hint and 403 hides it, comparing with the
                                // same 403 sent in the request.
                                if (bg_update_hint != null)
                                    bg_update_hint.setVisibility(version > 403 ? View.VISIBLE : View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Runs right after the version request is queued, not after its reply, so the two requests
        // are independent.
        if (ad)
            getAdInfo();

    }

    /**
     * Because getAdInfo's result is delivered later on this same main thread, the increment below
     * is done before that result is checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReflushAdEvent(AdReflushEvent event) {
        //刷新广告
        getAdInfo();
        //储存广告次数
        int index = SpUtils.getInt(getApplicationContext(), "AD_INDEX", 0);
        SpUtils.putInt(getApplicationContext(), "AD_INDEX", index + 1);
    }

    /**
     * Shows the ad whenever AD_INDEX is 0. Otherwise it shows the ad only when the counter exceeds
     * the server interval and then resets the counter to 0. With interval 3, a counter of 4 shows
     * and resets, while 3 does nothing.
     */
    private void getAdInfo() {

        RetrofitClient.getInstance().getCommonApi().getAd(
                SpUtils.getString(this, "user_id", ""),
                403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AdBean>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(AdBean adBean) {
                        int index = SpUtils.getInt(getApplicationContext(), "AD_INDEX", 0);
                        // A zero counter goes straight to showAdDialog, which does its own null
                        // checks on the bean.
                        if (index == 0) {
                            showAdDialog(adBean, index);
                        } else {
                            if (adBean != null && adBean.getData() != null) {
                                if (index > adBean.getData().getInterval()) {
                                    //显示广告
                                    showAdDialog(adBean, 0);
                                    SpUtils.putInt(getApplicationContext(), "AD_INDEX", 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Does nothing when the bean or its data is null.
     */
    private void showAdDialog(AdBean adBean, int index) {
        if (adBean != null && adBean.getData() != null) {
            AdDialog dialog = new AdDialog(this, adBean);
            dialog.show(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean formEndMa = intent.getBooleanExtra("formEndMa", false);

        // Forwarded to the home fragment only while the home tab is current and the intent carries
        // formEndMa true.
        if (currentIndex == 0) {
            if (formEndMa) {
                homeFragment.newIntent(true);
            }
        }
    }

    /**
     * "clickhomekey" only sets isEvent. Resume messages from the home or mine fragments trigger
     * the same four refreshes as onResume, so the stored membership values are fresh whenever
     * those tabs reappear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(EventBean message) {
        if (message.getMsg().equals("clickhomekey")) {
            isEvent = true;
        } else if ("onHomeFrgResume".equals(message.getMsg()) || "onMineFrgResume".equals(message.getMsg())) {
            /// 检验会员状态
            isPay();
            getVipInfo();
            getFreeTaskList();
            getPhotoTaskList();
        }
    }

    /**
     * Local photos are cleared first; the four requests after that are asynchronous and
     * independent, so they may finish in any order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /// 删除图片
        LocalImageStorage.getInstance().clearPhotos();
        /// 检查会员
        isPay();
        /// 获得免费任务
        getFreeTaskList();
        getPhotoTaskList();
        /// 获取会员信息
        getVipInfo();

    }

    private GoogleApiClient client;

    /**
     * Builds a VIEW action for the main page; start and end each call it and get a new instance.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Connects before starting the index action, and onStop ends the action before disconnecting,
     * so the API calls happen while the client is connected.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * A non-negative download id means an update download was started, so it is cancelled along
     * with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (DownloadAppUtils.downloadUpdateApkId >= 0) {
            DownloadAppUtils.cancelDownload(MainActivity.this);
        }
    }

    /**
     * Posts the sticky "back" message on every press, including one that only shows the toast. A
     * press more than 2000 ms after the last recorded one shows the toast and records the time;
     * with preTime 10000, a press at 11500 is within the window and exits.
     */
    @Override
    public void onBackPressed() {

        EventMessage msg = new EventMessage("back");
        EventBus.getDefault().postSticky(msg);
        if ((System.currentTimeMillis() > (preTime + 2000))) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            preTime = System.currentTimeMillis();
            return;
        }
        super.onBackPressed();
        realBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Tab buttons switch and refresh their fragment, or check login on the user tab; the add
     * button opens RenwuActivity and resets the home fragment's checks without changing tabs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_main:
                selectFragment(0, mainTV);
                homeFragment.reload();
                break;
            case R.id.main_merge:
                selectFragment(1, mergeTV);
                mergeFragment.reload();
                break;
            case R.id.main_del:
                selectFragment(2, delTV);
                delFragment.reload();
                break;
            case R.id.main_user: // 我的
                selectFragment(3, userTV);
                userFragment.checkLoginState();

                break;
            case R.id.main_add: // 加号
                startActivity(new Intent(this, RenwuActivity.class));
                homeFragment.resetChecked();
                break;
        }
    }

    /**
     * Forwards the result to permissionsUtils after the base handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //申请权限的回调
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Stores the data's apply value as is_pay only for code "200" with non-null data; errors and
     * other codes keep the old value.
     */
    private void isPay() {
        RetrofitClient.getInstance().getCommonApi().isPay(403)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更新UI
                .subscribe(new Subscriber<IsPayBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(IsPayBean baseBean) {
                        if (null != baseBean && "200".equals(baseBean.getCode()) && null != baseBean.getData()) {
                            //vip会员
                            SpUtils.putInt(MainActivity.this, "is_pay", baseBean.getData().getApply());
                        }
                    }
                });
    }

    /**
     * A positive free count goes to checkNum, while zero, a negative count or code 402 sets
     * has_free false. A count that fails to parse, or any other code, leaves has_free unchanged.
     */
    private void getFreeTaskList() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + SpUtils.getString(this, "token", ""));
        HttpParams httpParams = new HttpParams();
        httpParams.put("version", 403);
        OkGo.<String>get(MyContants.BASEURL + "user/user-free-num")
                .headers(headers)
                .tag(this)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        BaseBean baseBean = JSON.parseObject(body, BaseBean.class);
                        if ("200".equals(baseBean.getCode())) {
                            if (null != baseBean.getData()) {
                                try {
                                    int integer = Integer.parseInt(baseBean.getData());
                                    if (integer > 0) {/// 判断已打印数量
                                        checkNum(integer);
                                    }
                                    else {
                                        SpUtils.putBoolean(MainActivity.this, "has_free", false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("402".equals(baseBean.getCode())) {
                            SpUtils.putBoolean(MainActivity.this, "has_free", false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    /**
     * Stores the parsed count as has_photo_free; a count that fails to parse or code 402 stores 0,
     * and other codes leave the old value.
     */
    private void getPhotoTaskList() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + SpUtils.getString(this, "token", ""));
        HttpParams httpParams = new HttpParams();
        httpParams.put("version", 403);
        OkGo.<String>get(MyContants.BASEURL + "user/user-quick-free-num")
                .headers(headers)
                .tag(this)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        BaseBean baseBean = JSON.parseObject(body, BaseBean.class);
                        if ("200".equals(baseBean.getCode())) {
                            if (null != baseBean.getData()) {
                                try {
                                    int integer = Integer.parseInt(baseBean.getData());
                                    SpUtils.putInt("has_photo_free", integer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    SpUtils.putInt("has_photo_free", 0);
                                }
                            }
                        } else if ("402".equals(baseBean.getCode())) {
                            SpUtils.putInt("has_photo_free", 0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    /**
     * Merges the two lists saved under this user's id and sets has_free when the server's count
     * exceeds their combined size. A count of 5 with two entries in each list gives 5 > 4, true; a
     * count of 4 gives false.
     */
    private void checkNum(int integer) {
        String userId = SpUtils.getString(this, "user_id", "");
        String srmDatelist = SpUtils.getString(this, userId + "srmdatelist", "[]");//保存SRM信息
        String sDatelist = SpUtils.getString(this, userId + "dataList", "[]");//保存SRM信息
        // An absent key falls back to "[]", which parses to an empty list, so addAll and size work
        // for new users.
        List<SaveSrmBean> saveSrmBeans = JSON.parseArray(srmDatelist, SaveSrmBean.class);
        List<SaveSrmBean> saveSBeans = JSON.parseArray(sDatelist, SaveSrmBean.class);
        saveSrmBeans.addAll(saveSBeans);
        SpUtils.putBoolean(this, "has_free", integer > saveSrmBeans.size());
    }

    /// 获取会员信息
    private void getVipInfo() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + SpUtils.getString(this, "token", ""));
        HttpParams httpParams = new HttpParams();
        httpParams.put("version", 403);
        OkGo.<String>get(MyContants.BASEURL + "user/get-use-vip-time")
                .headers(headers)
                .params(httpParams)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String body = response.body();
                            BaseBean baseBean = JSON.parseObject(body, BaseBean.class);
                            if (null != baseBean && "200".equals(baseBean.getCode())) {
                                String data = baseBean.getData();
                                if (TextUtils.isEmpty(data)) {
                                    SpUtils.putInt(MainActivity.this, "is_vip", 0);
                                    SpUtils.putString(MainActivity.this, "vip_time", "");
                                } else {
                                    SpUtils.putInt(MainActivity.this, "is_vip", 1);
                                    SpUtils.putString(MainActivity.this, "vip_time", data);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
}
