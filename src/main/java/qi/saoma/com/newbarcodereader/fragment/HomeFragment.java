/*
 * Shows the signed-in user's task list on the home screen and routes taps on its rows to the next
 * screen. network() fetches one page of server tasks at a time, puts the unsaved, paused and
 * not-yet-uploaded tasks that loadSaveDate reads from shared preferences in front of them, and
 * copies the result into datall, the list that Mainadapter draws. refreshToken renews the stored
 * token when it is close to expiry and then makes the first list request; pull-to-refresh,
 * load-more, EventBus messages, onResume and search results all reset page and call network()
 * again. A row tap goes by order mode and local state to the camera, review, upload, payment check
 * or detail screen, and the detail screen's result codes edit, remove or flash that row. A
 * selection mode for deleting rows, a banner, a share entry and a backup reminder are loaded
 * alongside the list.
 */
package qi.saoma.com.newbarcodereader.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.HTMLActivity;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.SearchActivity;
import qi.saoma.com.newbarcodereader.adapter.Mainadapter;
import qi.saoma.com.newbarcodereader.base.BaseFragment;
import qi.saoma.com.newbarcodereader.bean.BannerBean;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.bean.BaseGsonBean;
import qi.saoma.com.newbarcodereader.bean.EventBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.IsPayBean;
import qi.saoma.com.newbarcodereader.bean.MainShareInfoBean;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.Numberbean;
import qi.saoma.com.newbarcodereader.bean.RecordBean;
import qi.saoma.com.newbarcodereader.bean.RefreshToken;
import qi.saoma.com.newbarcodereader.bean.SaveSrmBean;
import qi.saoma.com.newbarcodereader.callback.JsonCallback;
import qi.saoma.com.newbarcodereader.login.ShareAdverWebActivity;
import qi.saoma.com.newbarcodereader.renwu.BackupActivity;
import qi.saoma.com.newbarcodereader.renwu.CheckMaDan2Activity;
import qi.saoma.com.newbarcodereader.renwu.MemberCenterActivity;
import qi.saoma.com.newbarcodereader.renwu.PhotoGraph4Activity;
import qi.saoma.com.newbarcodereader.renwu.RenwuActivity;
import qi.saoma.com.newbarcodereader.renwu.RenwudetailActivity;
import qi.saoma.com.newbarcodereader.renwu.ShurumaActivity;
import qi.saoma.com.newbarcodereader.utils.ClickFilter;
import qi.saoma.com.newbarcodereader.utils.GlideImageLoader;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.TimeFormatUtil;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.UMUtils;
import qi.saoma.com.newbarcodereader.utils.XPermissions;
import qi.saoma.com.newbarcodereader.utils.jsonUtils;
import qi.saoma.com.newbarcodereader.widget.BackupNoticeDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The list state lives in three places: mainbean holds the latest response with local tasks merged
 * in, data points at that same inner list, and datall is a separate list handed to the adapter.
 * Only changes to datall followed by a notify call redraw the rows.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * One-based page number sent to getTaskList. Every full reload sets it back to 1, and
     * load-more advances it before the request and steps it back when nothing new arrives.
     */
    private int page = 1;
    /**
     * Search-field selector sent as the type query value. "0" is the default, restored when a
     * search is cancelled or when a search has a time range but no key.
     */
    private String type = "0";

    private RecyclerView recy_view;

    private TextView edsousuo;
    private ImageView iv_top, home_del;
    private NestedScrollView nested_view;
    /**
     * Latest list response. network() replaces its inner list on each successful response, and the
     * offline paths create an empty one when none exists yet.
     */
    private Mainbean mainbean;
    private Mainadapter mainadapter;
    /**
     * Points at mainbean's inner list, not at the adapter's list, so clearing it also empties
     * mainbean's data.
     */
    private List<Mainbean.DataBean> data;
    /**
     * The one list instance passed to Mainadapter when the adapter is created. It is cleared and
     * refilled in place, never reassigned, because the adapter keeps this same reference.
     */
    private List<Mainbean.DataBean> datall = new ArrayList<>();
    /**
     * Background layout of the most recently opened row. onActivityResult flashes it when the
     * opened screen returns.
     */
    private RelativeLayout adapterRe;
    /**
     * resetChecked sets this back to true; while it is false, a row tap toggles that row's check
     * instead of opening a screen.
     */
    private boolean isClickable = true;//true可以点击，false表示正在删除任务
    private TextView tv_del_confirm;
    private TextView tv_ts;
    /**
     * Adapter position of the row that MyOnGlobalLayoutListener should flash after the next
     * redraw. -1 means no row.
     */
    private int blinkPosition = -1;
    /**
     * Set by newIntent. When true, the next full-list response sets blinkPosition so the first
     * server row flashes.
     */
    private boolean formEndMa = false;
    private SpringView spring_view;
    private boolean isLoadMore;//是否加载更多
    /**
     * True while search results are shown. loadLocationData then returns no local tasks, and an
     * empty result brings up a toast instead of the empty-list placeholder.
     */
    private boolean isSearch;
    /**
     * Search time range in "yyyy-MM-dd HH:mm:ss" form, as onActivityResult reformats it. Empty
     * strings mean no range.
     */
    private String beginTime = "", endTime = "";
    private String searchKey = "";
    private RelativeLayout rl_gc;
    private TextView img_cancel_search, item_messagePrivate_hint;
    private Banner fragment_home_banner;
    /**
     * Last banner response with code "200". The banner click handler reads the tapped item from it
     * by position.
     */
    private BannerBean bannerData;
    private int pausePosition = 0;//付费状态 暂停位置
    /**
     * Set by newIntent and consumed by the next failed list request, which then drops the server
     * rows it holds before it merges local tasks.
     */
    private boolean isReflushEvent;
    private LinearLayout ll_del_cancel, ll_del_confirm;
    private LinearLayout ll_bottom;
    /**
     * Spinner shown while network1 uploads a local task. Touching outside it cancels it.
     */
    private ZLoadingDialog jzdialog;
    private TextView tv_search_key;
    /**
     * Share-entry details from networkShareUser. They are used for the share page's intent extras
     * and for RequestData.
     */
    private MainShareInfoBean.DataBean shareData;
    /**
     * registerForActivityResult has to run before the fragment is created, so the launcher is
     * built as a field. A grant continues to startPhotoGraph for clickPosition; a denial shows a
     * toast.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    startPhotoGraph();
                } else {
                    ToastUtils.showShort(getActivity(), "缺少必要权限，该功能暂时无法使用.");
                }
            });

    /**
     * One-shot listener that flashes a row after the RecyclerView lays it out. It is needed
     * because findViewByPosition only finds rows that have been laid out, which happens after
     * notifyDataSetChanged returns.
     */
    private class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // With no flash requested, the listener returns without removing itself and checks
            // again on the next layout pass.
            if (!formEndMa || blinkPosition <= -1) {
                return;
            }
            // The row has no view yet, or it is off screen. The listener stays attached and tries
            // again on a later layout pass.
            View view = recy_view.getLayoutManager().findViewByPosition(blinkPosition);
            if (view == null) {
                return;
            }
            RelativeLayout relativeLayout = view.findViewById(R.id.aaaaaaaaa);
            // onGlobalLayout runs on the main thread, so the no-argument Handler posts there. The
            // four posts swap the background at 300, 1000, 1700 and 2400 ms, which gives two
            // blinks that end on the normal background.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached before a delayed post runs, and getResources
                    // needs an attached fragment, so each step checks isAdded first.
                    if (relativeLayout != null && isAdded()) {
                        relativeLayout.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
                    }
                }
            }, 300);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (relativeLayout != null && isAdded()) {
                        relativeLayout.setBackground(getResources().getDrawable(R.drawable.shape_radioline));
                    }
                }
            }, 1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (relativeLayout != null && isAdded()) {
                        relativeLayout.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
                    }
                }
            }, 1700);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (relativeLayout != null && isAdded()) {
                        relativeLayout.setBackground(getResources().getDrawable(R.drawable.shape_radioline));
                    }
                }
            }, 2400);
            // Clears the request and detaches the listener, so later layout passes do not flash
            // the row again.
            blinkPosition = -1;
            formEndMa = false;
            recy_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Builds the screen and starts its first loads, in an order the code needs. EventBus is
     * registered first so refresh messages can arrive. reload is set so reload() starts working.
     * Views are bound before initListener, which uses them. The banner loads at once, the backup
     * reminder after 800 ms, and refreshToken goes last because it makes the first list request.
     */
    @Override
    protected void lazyLoad() {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // reload() does nothing until this is set, which protects it from running before the views
        // above exist.
        reload = true;
        initView();
        initListener();
        UMUtils.getDeviceInfo(getActivity());
        getBanner();
        Log.e("OkGo-suc", "备初始化" );
        // The backup reminder waits 800 ms after the screen is built before its request goes out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getBackupNotice();
            }
        }, 800);
        fragment_home_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A tap that comes before any banner data has loaded is ignored.
                if (bannerData == null || bannerData.getData().size() <= 0) return;
                BannerBean.DataDTO data = bannerData.getData().get(position);
                Intent intent = new Intent(getActivity(), HTMLActivity.class);
                intent.putExtra("url", data.getUrl());
                intent.putExtra("title", data.getName());
                intent.putExtra("content", data.getContent());
                startActivity(intent);
                // Reports the click to the server once the web page has been opened. The reply is
                // not read.
                clickBanner(data.getId());
            }
        });

        // Starts the first list load, either directly or after a token refresh.
        refreshToken();
    }

    /**
     * Decides whether the stored token needs renewing before the list is requested. totalMs holds
     * the token's expiry as epoch milliseconds. When it is missing, the list is requested at once.
     * When the time left is under 86,400,000 ms, which is 24 hours, the token is refreshed first.
     * Example: an expiry 10 hours away leaves 36,000,000 ms, so the token is refreshed. An expiry
     * already past gives a negative value and is refreshed too. Offline, the method returns before
     * any list request.
     */
    private void refreshToken() {
        if (!NetUtil.checkNet(getActivity())) {
            return;
        }
        String totalMs = SpUtils.getString(getActivity(), "totalMs", "");
        String token = SpUtils.getString(getActivity(), "token", "");
        if (TextUtils.isEmpty(totalMs)) {
            network();
            return;
        }
        long longA = Long.parseLong(totalMs) - System.currentTimeMillis();
        // Both the time left and the 24-hour limit are long, so the limit cannot overflow int.
        if (longA < 24 * 60 * 60 * 1000L) {
            HttpParams params = new HttpParams();
            params.put("version", 403, new boolean[0]);
            params.put("token", token, new boolean[0]);
            OkGo.<RefreshToken>post(MyContants.BASEURL + "tokens-refresh")
                    .tag(this)
                    .params(params)
                    .execute(new JsonCallback<RefreshToken>(RefreshToken.class) {
                        @Override
                        public void onSuccess(Response<RefreshToken> response) {
                            RefreshToken login = response.body();
                            // Only status codes 200 to 204 store the new token and then load the
                            // list. Other codes reaching onSuccess end here without a list
                            // request.
                            if (response.code() >= 200 && response.code() <= 204) {
                                String newToken = login.getToken();
                                SpUtils.putString(getActivity(), "token", newToken);
                                long now = System.currentTimeMillis();
                                // The ttl is taken in minutes and turned into an absolute expiry.
                                // Example: a ttl of 1440 gives now plus 86,400,000 ms.
                                long time = now + login.getTtl() * 60 * 1000L;
                                SpUtils.putString(getActivity(), "totalMs", time + "");
                                network();
                            }
                        }

                        @Override
                        public void onError(Response<RefreshToken> response) {
                            super.onError(response);
                            //获取token失败时直接请求
                            network();
                        }
                    });
        } else {
            network();
        }
    }

    /**
     * Binds the views and sets up the list. The RecyclerView sits inside the NestedScrollView, so
     * its own nested scrolling is switched off and the outer view scrolls. Change animations are
     * switched off, so notifyItemChanged from a check toggle redraws the row without a cross-fade.
     */
    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        tv_search_key = findViewById(R.id.tv_search_key);
        img_cancel_search = findViewById(R.id.img_cancel_search);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_del_cancel = findViewById(R.id.ll_del_cancel);
        ll_del_confirm = findViewById(R.id.ll_del_confirm);
        tv_del_confirm = findViewById(R.id.tv_del_confirm);

        edsousuo = findViewById(R.id.edsousao);
        tv_ts = findViewById(R.id.tv_ts);
        iv_top = findViewById(R.id.iv_top);
        home_del = findViewById(R.id.home_del);
        fragment_home_banner = findViewById(R.id.fragment_home_banner);
        rl_gc = findViewById(R.id.rl_gc);
        item_messagePrivate_hint = findViewById(R.id.item_messagePrivate_hint);
        nested_view = findViewById(R.id.nested_view);
        recy_view = findViewById(R.id.recy_view);

        recy_view.setLayoutManager(linearLayoutManager);
        recy_view.setNestedScrollingEnabled(false);
        initRecyclerViewListener();
        // The cast assumes the RecyclerView's default item animator, which is a
        // SimpleItemAnimator.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) recy_view.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);

        spring_view = findViewById(R.id.spring_view);

        LinearLayout popcontrol = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_mainpopuwindow, null);
        popcontrol.findViewById(R.id.bg_update_hint);
        // Loading dialog used by network1 while it uploads a local task.
        jzdialog = new ZLoadingDialog(getActivity())
                .setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setCanceledOnTouchOutside(true);
    }

    /**
     * Wires the share entry, the search box, pull-to-refresh, load-more and the buttons that this
     * class's onClick handles.
     */
    private void initListener() {
        rl_gc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the share visit before the share page opens. With shareData still null,
                // the page opens without url, title or share_id extras.
                RequestData();
                Intent intent = new Intent(getActivity(), ShareAdverWebActivity.class);
                if (shareData != null) {
                    intent.putExtra("url", shareData.getShare_url());
                    intent.putExtra("title", shareData.getShare_title());
                    intent.putExtra("share_id", shareData.getShare_id());
                }
                startActivity(intent);
            }
        });

        edsousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Ignores the tap when ClickFilter.isFastClick() reports false.
                    if (!ClickFilter.isFastClick()) {
                        return;
                    }
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("searchText", searchKey);
                // Request code 100 is read in onActivityResult's search branch. The current key is
                // passed along as searchText.
                startActivityForResult(intent, 100);
            }
        });

        //设置下拉刷新支持
        spring_view.setType(SpringView.Type.FOLLOW);
        //设置头部和底部
        spring_view.setFooter(new DefaultFooter(getActivity()));
        spring_view.setHeader(new DefaultHeader(getActivity()));
        // Refresh reloads the banner and the list from page 1. Load-more asks for the next page.
        spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                //监听刷新事件
                formEndMa = false;
                // Resets to page 1 and empties both lists before the request, so the response
                // replaces the list instead of adding to it.
                getBanner();
                page = 1;
                isLoadMore = false;
                if (data != null) {
                    data.clear();
                }
                datall.clear();
                if (NetUtil.checkNet(getActivity())) {
                    network();
                } else {
                    // Offline: puts local tasks not yet in mainbean in front of its rows. contains
                    // uses DataBean's own equals. Each insert goes at index 0, so the local tasks
                    // end up in reverse of their stored order.
                    List<Mainbean.DataBean> dataBeans = loadLocationData();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        for (Mainbean.DataBean bean : dataBeans) {
                            if (!mainbean.getData().contains(bean)) {
                                mainbean.getData().add(0, bean);
                            }
                        }
                    }
                    if (mainbean == null) {
                        mainbean = new Mainbean();
                        mainbean.setData(new ArrayList<Mainbean.DataBean>());
                    }
                    // data and datall are refilled from mainbean, so the offline refresh shows the
                    // last known rows plus local tasks.
                    data = mainbean.getData();
                    datall.addAll(data);
                    if (mainadapter != null) {
                        mainadapter.notifyDataSetChanged();
                    }
                    Toast toast = Toast.makeText(getActivity(), "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Runs right after the request starts, so the pull indicator closes before the
                // response arrives.
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                //监听加载更多事件
                if (NetUtil.checkNet(getActivity())) {
                    formEndMa = false;
                    // Advanced before the request; network() steps it back if the page is empty or
                    // the request fails.
                    page++;
                    isLoadMore = true;
                    network();
                } else {
                    Toast toast = Toast.makeText(getActivity(), "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Closes the load-more indicator whether or not a request was sent.
                spring_view.onFinishFreshAndLoad();
            }
        });
        img_cancel_search.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        home_del.setOnClickListener(this);
        ll_del_cancel.setOnClickListener(this);
        ll_del_confirm.setOnClickListener(this);
    }

    //根据设备信息生成伪设备ID
    public static String getDeviceId() {
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;
        String serial = null;
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
        }
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Set in lazyLoad. It keeps reload() from touching views before they are bound.
     */
    private boolean reload = false;


    /**
     * When true, onResume reloads the list from page 1. newIntent and onActivityResult result
     * codes 0 and 234 set it false, so the next onResume skips the reload and sets it back to
     * true.
     */
    private boolean reLoadData = true;


    /**
     * Central list request. It sends the token, search key, type, page, "0", the time range and
     * 403, on the io scheduler, and gets the result on the main thread. onNext merges the server
     * page with local tasks into datall and reattaches the row handlers. onError rebuilds the list
     * from what mainbean already holds plus local tasks. Callers set page, isLoadMore and isSearch
     * first, because both callbacks decide what to do from them.
     */
    private void network() {
        RetrofitClient.getInstance().getCommonApi()
                .getTaskList(SpUtils.getString(getActivity(), "token", ""), searchKey, type, page + "", "0", beginTime, endTime, 403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseGsonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.e("LazyLoadFragment", "onError: " + e.toString());
                        // On request failure, other than at load-more, the list is built from what
                        // is already in mainbean plus local tasks.
                        if (mainbean == null) {
                            mainbean = new Mainbean();
                            mainbean.setData(new ArrayList<Mainbean.DataBean>());
                        }
                        // Only after newIntent: the server rows from before are dropped, so the
                        // list shows only local tasks. The flag is consumed here.
                        if (isReflushEvent) {
                            mainbean.getData().clear();
                            isReflushEvent = false;
                        }
                        List<Mainbean.DataBean> locationJson = loadLocationData();
                        if (locationJson != null && locationJson.size() > 0) {
                            // Each local task not already held goes in at index 0, so stored order
                            // [A, B] ends up as B, A in front of the older rows.
                            for (Mainbean.DataBean dataBean : locationJson) {
                                if (!mainbean.getData().contains(dataBean)) {
                                    mainbean.getData().add(0, dataBean);
                                }
                            }
                        }
                        data = mainbean.getData();
                        if (isLoadMore) {
                            // A failed load-more adds no rows, as those in mainbean are shown
                            // already. page is restored, so the next load-more asks for the same
                            // page again.
                            page--;
                            return;
                        } else {
                            // With no rows, the empty state is picked here, but the lines below it
                            // set visibility again. The final state is decided from datall.size()
                            // after the adapter update.
                            if (data == null || data.size() == 0) {
                                if (isSearch) {
                                    ToastUtils.show(getActivity(), "没有搜索结果", Toast.LENGTH_SHORT);
                                } else {
                                    tv_ts.setVisibility(View.VISIBLE);
                                    recy_view.setVisibility(View.GONE);
                                }

                            }
                            tv_ts.setVisibility(View.GONE);
                            recy_view.setVisibility(View.VISIBLE);
                            // Refills the adapter's list in place, because the adapter keeps this
                            // same instance.
                            datall.clear();
                            datall.addAll(data);

                            // The adapter is created on the first result and only notified after
                            // that.
                            if (mainadapter == null) {
                                mainadapter = new Mainadapter(getActivity(), datall, 1);
                                recy_view.setAdapter(mainadapter);
                            } else {
                                mainadapter.notifyDataSetChanged();
                            }
                        }
                        if (mainadapter != null) {

                            // Click handlers are reattached after each response. They read datall
                            // and the mode flags when tapped, so they act on the current rows.
                            mainadapter.setOnItemClickListener(new Mainadapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position, RelativeLayout relativeLayout) {
                                    if (!ClickFilter.isFastClick()) {
                                        return;
                                    }
                                    // The tapped position can be stale after the list has changed,
                                    // so a position beyond datall's end is ignored.
                                    if (datall.size() <= position) {
                                        return;
                                    }
                                    // Saved for startPhotoGraph, which can run later, after the
                                    // permission dialog.
                                    clickPosition = position;
                                    if (isClickable) {
                                        // Quick-photo tasks: a paused one (pause 1) goes to the
                                        // camera after a permission check. Otherwise a reviewed
                                        // one (is_check 1) opens its details, and an unreviewed
                                        // one opens the review screen.
                                        if ("QuickPhotoMode".equals(datall.get(position).getOrder_mode())) {
                                            adapterRe = relativeLayout;
                                            if (datall.get(position).getPause() == 1) {
                                                checkPermission();
                                            } else {
                                                if (datall.get(position).getIs_check() == 1) {
                                                    // Request code 0. On return, onActivityResult
                                                    // removes the row for result 1, flashes it for 0,
                                                    // and updates its fields for 234. The type extra is
                                                    // "抄码" when specification_type is 1 and "定装"
                                                    // otherwise.
                                                    Intent intent = new Intent(getActivity(), RenwudetailActivity.class);
                                                    intent.putExtra("shopeid", datall.get(position).getId());
                                                    intent.putExtra("dataItem", (Serializable) datall.get(position));
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("type", datall.get(position).getSpecification_type() == 1 ? "抄码" : "定装");
                                                    startActivityForResult(intent, 0);
                                                } else {
                                                    //没审核跳转审核页
                                                    Intent startIntent = new Intent(getActivity(), CheckMaDan2Activity.class);
                                                    startIntent.putExtra("taskId", datall.get(position).getId());
                                                    startActivityForResult(startIntent, 0);
                                                }
                                            }
                                        } else {
                                            // Other modes go by the local flags that loadSaveDate
                                            // sets from the stored state. Not uploaded (2) uploads
                                            // now; not saved (0) or paused (1) goes through the
                                            // payment check; anything else opens the details.
                                            if (datall.get(position).isNoUpload()) {
                                                //表示正在上传的 或者是上传失败的
                                                network1(datall.get(position), position, relativeLayout);
                                            } else if (datall.get(position).isNoSave() || datall.get(position).isPause()) {
                                                //去进行编辑或者 保存操作
                                                //是否付费
                                                pausePosition = position;
                                                if (NetUtil.checkNet(getActivity())) {
                                                    isPay(true);
                                                } else {
                                                    Toast.makeText(getActivity(), "当前无网络连接，请检查网络！", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                //跳转详情
                                                if ("1".equals(datall.get(position).getState())) {
                                                    ToastUtils.show(getActivity(), "该任务在回收站，如需查看详情请先恢复该任务！", 1000);
                                                    return;
                                                }
                                                adapterRe = relativeLayout;
                                                Intent intent = new Intent(getActivity(), RenwudetailActivity.class);
                                                intent.putExtra("shopeid", datall.get(position).getId());
                                                intent.putExtra("dataItem", (Serializable) datall.get(position));
                                                intent.putExtra("position", position);
                                                intent.putExtra("type", datall.get(position).getSpecification_type() == 1 ? "抄码" : "定装");
                                                startActivityForResult(intent, 0);
                                            }
                                        }
                                    } else {
                                        // Selection mode: toggles the row's check, redraws only
                                        // that row, and updates the confirm label with the count.
                                        // Example: two checked rows give "确认删除(2)"; none gives the
                                        // plain label.
                                        if (mainadapter.isShow()) {
                                            datall.get(position).setChecked(!datall.get(position).isChecked());
                                            mainadapter.notifyItemChanged(position);

                                            int size = selectedItems().size();
                                            if (size > 0) {
                                                tv_del_confirm.setText("确认删除(" + size + ")");
                                            } else {
                                                tv_del_confirm.setText("确认删除");
                                            }
                                        }
                                    }

                                }
                            });
                            // Opens the task screen with the row's data. In selection mode a long
                            // press does nothing.
                            mainadapter.setmOnItemLongPressListener(new Mainadapter.OnItemLongPressListener() {
                                @Override
                                public void onItemLongPress(View view, int position, RelativeLayout relativeLayout) {
                                    if (isClickable) {
                                        Intent intent = new Intent(getActivity(), RenwuActivity.class);
                                        intent.putExtra("protoBean", (Serializable) datall.get(position));
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                        // Final visibility: the placeholder text when datall is empty, the list
                        // otherwise.
                        if (datall.size() == 0) {
                            tv_ts.setVisibility(View.VISIBLE);
                            recy_view.setVisibility(View.GONE);
                        } else {
                            tv_ts.setVisibility(View.GONE);
                            recy_view.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onNext(BaseGsonBean baseGsonBean) {
                        // Logs the whole reply, serialized back to JSON.
                        Log.e("LazyLoadFragment", "onNext: locationJson11=" + new Gson().toJson(baseGsonBean));
                        // Only code "200" replaces mainbean's rows. The untyped data field is
                        // turned into List<DataBean> by serializing it to JSON and parsing that
                        // with a TypeToken. Any other code leaves the previous rows in mainbean.
                        if ("200".equals(baseGsonBean.code)) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Mainbean.DataBean>>() {
                            }.getType();
                            List<Mainbean.DataBean> result = gson.fromJson(gson.toJson(baseGsonBean.data), listType);
                            if (mainbean == null) {
                                mainbean = new Mainbean();
                            }
                            mainbean.setData(result);
                        }
                        List<Mainbean.DataBean> locationJson = loadLocationData();
                        if (locationJson != null && locationJson.size() > 0) {
                            // Full load: the local tasks go in front of the server page as one
                            // block, in stored order. Example: local [L1, L2] and server [S1, S2]
                            // give L1, L2, S1, S2.
                            if (!isLoadMore) {
                                mainbean.getData().addAll(0, locationJson);
                            } else {
                                // Load-more: a local task goes in front of the new page only when
                                // foreachList finds no row with its id in datall. loadSaveDate
                                // gives every local task id -1, so once any local task is shown,
                                // none is added again.
                                for (Mainbean.DataBean dataBean : locationJson) {
                                    if (datall != null) {
                                        if (foreachList(datall, dataBean)) {
                                            mainbean.getData().add(0, dataBean);
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            // A non-200 reply stops here, after the local merge above, and leaves
                            // datall and the screen as they were.
                            if (mainbean == null || !"200".equals(baseGsonBean.code)) {
                                return;
                            }
                            data = mainbean.getData();
                            if (isLoadMore) {
                                // An empty page means the end of the data. page steps back so the
                                // next load-more asks for the same page again. Example: page 3
                                // returns nothing, page goes back to 2, and the next pull asks for
                                // page 3 again.
                                if (data == null || data.size() == 0) {
                                    page--;
                                    Toast.makeText(getActivity(), "数据已全部加载", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                tv_ts.setVisibility(View.GONE);
                                recy_view.setVisibility(View.VISIBLE);
                                if (datall != null) {
                                    // Load-more adds the new rows after the ones already shown and
                                    // does not clear datall.
                                    datall.addAll(data);
                                    if (mainadapter == null) {
                                        mainadapter = new Mainadapter(getActivity(), datall, 1);
                                        recy_view.setAdapter(mainadapter);
                                    } else {
                                        mainadapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // As in onError, the empty-state choice here is set again below,
                                // and the final state comes from datall.size().
                                if (data == null || data.size() == 0) {
                                    if (isSearch) {
                                        ToastUtils.show(getActivity(), "没有搜索结果", Toast.LENGTH_SHORT);
                                    } else {
                                        tv_ts.setVisibility(View.VISIBLE);
                                        recy_view.setVisibility(View.GONE);
                                    }
                                }

                                tv_ts.setVisibility(View.GONE);
                                recy_view.setVisibility(View.VISIBLE);
                                datall.clear();
                                datall.addAll(data);

                                if (mainadapter == null) {
                                    mainadapter = new Mainadapter(getActivity(), datall, 1);
                                    recy_view.setAdapter(mainadapter);
                                } else {
                                    // The layout listener is added before notifyDataSetChanged, so
                                    // it is in place for the layout pass that the notify
                                    // schedules. blinkPosition is set below, before that pass runs
                                    // on a later frame.
                                    ViewTreeObserver observer = recy_view.getViewTreeObserver();
                                    observer.addOnGlobalLayoutListener(new MyOnGlobalLayoutListener());
                                    mainadapter.notifyDataSetChanged();
                                }

                                // Flashes the first server row, which sits just below the local
                                // tasks. Example: two local tasks put it at position 2; with none
                                // it is position 0.
                                if (formEndMa) {
                                    blinkPosition = 0;
                                    if (locationJson != null && locationJson.size() > 0) {
                                        blinkPosition = locationJson.size();
                                    }
                                }
                            }
                            if (mainadapter != null) {
                                // Same routing as the handler attached in onError, except that
                                // this one checks only that datall is not empty instead of
                                // checking the tapped position against its size.
                                mainadapter.setOnItemClickListener(new Mainadapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position, RelativeLayout relativeLayout) {
                                        if (!ClickFilter.isFastClick()) {
                                            return;
                                        }
                                        if (isClickable) {
                                            if (datall.size() > 0) {
                                                clickPosition = position;
                                                if ("QuickPhotoMode".equals(datall.get(position).getOrder_mode())) {
                                                    adapterRe = relativeLayout;
                                                    if (datall.get(position).getPause() == 1) {
                                                        checkPermission();
                                                    } else {
                                                        if (datall.get(position).getIs_check() == 1) {
                                                            Intent intent = new Intent(getActivity(), RenwudetailActivity.class);
                                                            intent.putExtra("shopeid", datall.get(position).getId());
                                                            intent.putExtra("dataItem", (Serializable) datall.get(position));
                                                            intent.putExtra("position", position);
                                                            intent.putExtra("type", datall.get(position).getSpecification_type() == 1 ? "抄码" : "定装");
                                                            startActivityForResult(intent, 0);
                                                        } else {
                                                            //没审核跳转审核页
                                                            Intent startIntent = new Intent(getActivity(), CheckMaDan2Activity.class);
                                                            startIntent.putExtra("taskId", datall.get(position).getId());
                                                            startActivityForResult(startIntent, 0);
                                                        }
                                                    }
                                                } else {
                                                    if (datall.get(position).isNoUpload()) {
                                                        //表示正在上传的 或者是上传失败的
                                                        network1(datall.get(position), position, relativeLayout);
                                                    } else if (datall.get(position).isNoSave() || datall.get(position).isPause()) {
                                                        //去进行编辑或者 保存操作
                                                        //是否付费
                                                        pausePosition = position;
                                                        if (NetUtil.checkNet(getActivity())) {
                                                            isPay(true);
                                                        } else {
                                                            Toast.makeText(getActivity(), "当前无网络连接，请检查网络！", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        //跳转详情
                                                        if ("1".equals(datall.get(position).getState())) {
                                                            ToastUtils.show(getActivity(), "该任务在回收站，如需查看详情请先恢复该任务！", 1000);
                                                            return;
                                                        }
                                                        adapterRe = relativeLayout;
                                                        Intent intent = new Intent(getActivity(), RenwudetailActivity.class);
                                                        intent.putExtra("shopeid", datall.get(position).getId());
                                                        intent.putExtra("dataItem", (Serializable) datall.get(position));
                                                        intent.putExtra("position", position);
                                                        intent.putExtra("type", datall.get(position).getSpecification_type() == 1 ? "抄码" : "定装");
                                                        startActivityForResult(intent, 0);
                                                    }
                                                }
                                            }
                                        } else {
                                            if (mainadapter.isShow()) {
                                                datall.get(position).setChecked(!datall.get(position).isChecked());
                                                mainadapter.notifyItemChanged(position);

                                                int size = selectedItems().size();
                                                if (size > 0) {
                                                    tv_del_confirm.setText("确认删除(" + size + ")");
                                                } else {
                                                    tv_del_confirm.setText("确认删除");
                                                }
                                            }
                                        }

                                    }
                                });
                                mainadapter.setmOnItemLongPressListener(new Mainadapter.OnItemLongPressListener() {
                                    @Override
                                    public void onItemLongPress(View view, int position, RelativeLayout relativeLayout) {
                                        // Unlike the click handler, the long press also checks the
                                        // position against datall's size.
                                        if (isClickable && datall != null && datall.size() > position) {
                                            Intent intent = new Intent(getActivity(), RenwuActivity.class);
                                            intent.putExtra("protoBean", (Serializable) datall.get(position));
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                            if (datall.size() == 0) {
                                tv_ts.setVisibility(View.VISIBLE);
                                recy_view.setVisibility(View.GONE);
                            } else {
                                tv_ts.setVisibility(View.GONE);
                                recy_view.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The photo screen needs the camera. A granted permission opens it at once; otherwise the
     * launcher asks, and its callback continues.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startPhotoGraph();
        } else {
            requestPermissionLauncher.launch(android.Manifest.permission.CAMERA);
        }
    }

    /**
     * Opens the photo screen for the row saved in clickPosition, with the row as "data" and a page
     * extra of 1.
     */
    private void startPhotoGraph() {
        Intent intent = new Intent(getActivity(), PhotoGraph4Activity.class);
        intent.putExtra("data", datall.get(clickPosition));
        intent.putExtra("page", 1);
        startActivity(intent);
    }

    /**
     * Position of the last tapped row, read later by startPhotoGraph.
     */
    private int clickPosition;

    /**
     * Returns true when no item in datas has dataBean's id. Example: ids [5, -1] and a bean with
     * id -1 return false; a bean with id 7 returns true.
     */
    private boolean foreachList(List<Mainbean.DataBean> datas, Mainbean.DataBean dataBean) {
        for (Mainbean.DataBean dataBean1 : datas) {
            Log.e("LazyLoadFragment", "foreachList: dataBean1.getId()=" + dataBean1.getId() + ", dataBean.getId()=" + dataBean.getId());
            if (dataBean1.getId() == dataBean.getId()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Uploads a local task in the not-uploaded state as a new task. Online, the task's fields go
     * as form parameters with a Bearer header while the loading dialog is up. Each field is joined
     * with "" first, so a null field is sent as the text null. Offline, the task's detail screen
     * opens instead.
     */
    private void network1(Mainbean.DataBean bean, int position, RelativeLayout adapterRe) {
        String userid = SpUtils.getString(getActivity(), "user_id", "");
        if (NetUtil.checkNet(getActivity())) {
            if (jzdialog != null) {
                jzdialog.show();
            }
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", "Bearer " + SpUtils.getString(getActivity(), "token", ""));
            HttpParams params = new HttpParams();
            params.put("shop_name", bean.getShop_name() + "");
            params.put("unit", bean.getUnit() + "");
            params.put("company", bean.getCompany() + "");
            params.put("number", bean.getNumber() + "");
            params.put("customer", bean.getCustomer() + "");
            params.put("price", bean.getPrice() + "");
            params.put("remark", bean.getRemark() + "");
            params.put("address", bean.getAddress() + "");
            // A "定装" task is sent as specification type 2, with a singleton weight and a total
            // read from preferences under keys that start with the user id. Any other task is sent
            // as type 1 without them.
            if ("定装".equals(bean.getGuige())) {
                params.put("specification_type", "2");
                params.put("singleton_weight", SpUtils.getString(getActivity(), userid + "singleton_weight", ""));
                params.put("total", SpUtils.getString(getActivity(), userid + "total", ""));
            } else {
                params.put("specification_type", "1");
            }
            params.put("content", bean.getContent());
            params.put("content_image", bean.getContent_image());
            // Marks the upload as coming from a local task and sends it as TraditionalMode with
            // version 403.
            params.put("noNet", "1");
            params.put("version", 403);
            params.put("order_mode", "TraditionalMode");
            OkGo.<String>post(MyContants.BASEURL + "user/new-task-add")
                    .headers(headers)
                    .params(params)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The dialog is dismissed only while the activity is not finishing.
                            if (!getActivity().isFinishing()) {
                                jzdialog.dismiss();
                            }
                            String body = response.body();
                            try {
                                JSONObject object = new JSONObject(body);

                                String code = object.getString("code");
                                // On success the entry matching mid is removed from both
                                // local stores, the one loadSaveDate reads included.
                                if (code.equals("200")) {
                                    String user_id = SpUtils.getString(getActivity(), "user_id", "");
                                    //删除本地已上传任务
                                    String dataList = SpUtils.getString(getActivity(), user_id + "dataList", "");
                                    String newDataList = jsonUtils.deleteItem(dataList, bean.getMid());
                                    SpUtils.putString(getActivity(), user_id + "dataList", newDataList);
                                    SpUtils.putString(getActivity(), user_id + "srmdatelist", jsonUtils.deleteItem(SpUtils.getString(getActivity(), user_id + "srmdatelist", ""), bean.getMid()));

                                    ToastUtils.show(getActivity(), "上传完成", Toast.LENGTH_SHORT);
                                    EventMessage eventMessage = new EventMessage("刷新");
                                    // Called directly, not posted through EventBus. It reloads
                                    // page 1, so the uploaded task now comes from the server.
                                    myEvent(eventMessage);
                                } else {
                                    // A reply other than 200 shows the server's message in a
                                    // centered toast for 2000 ms.
                                    String message = object.getString("message");
                                    ToastUtils.showCenterToast(getContext(), message, 2000);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            //数据错误回调
                            super.onError(response);
                            if (!getActivity().isFinishing()) {
                                jzdialog.dismiss();
                            }
                            Log.e("TAG", "网络提交onError===" + response.getException().getMessage());
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "无网络，请检查或重试", Toast.LENGTH_SHORT).show();
            // Remembers the row so it flashes when the detail screen returns.
            this.adapterRe = adapterRe;
            Log.i("ice", "network1: " + bean.getMid());
            Intent intent = new Intent(getActivity(), RenwudetailActivity.class);
            intent.putExtra("shopeid", bean.getId());
            intent.putExtra("mid", bean.getMid() + "");
            intent.putExtra("dataItem", bean);
            intent.putExtra("position", position);
            intent.putExtra("type", bean.getSpecification_type() == 1 ? "抄码" : "定装");
            startActivityForResult(intent, 0);
        }
    }


    /**
     * Public entry point for a full reload from page 1. isEndMa asks for the first server row to
     * flash. reLoadData is cleared so the onResume that comes next does not reload again, and
     * isReflushEvent makes a failed request drop the stale server rows.
     */
    public void newIntent(boolean isEndMa) {
        this.formEndMa = isEndMa;
        reLoadData = false;
        isSearch = false;
        page = 1;
        isReflushEvent = true;
        isLoadMore = false;
        network();
    }

    /**
     * Does nothing before lazyLoad. datall is emptied in place and the adapter redraws at once,
     * before the response arrives.
     */
    public void reload() {
        // The list itself reloads through refreshToken, which calls network() once the token has
        // been checked. Offline, refreshToken returns before any request, so the cleared list
        // stays empty.
        if (reload) {
            page = 1;
            isLoadMore = false;
            datall.clear();
            if (mainadapter != null) {
                mainadapter.notifyDataSetChanged();
            }
            networkShareUser();
            refreshToken();
        }
    }


    /**
     * Runs on the main thread. "回收站刷新" and "刷新" both reload page 1 and keep the current search
     * settings; "deleteAll" leaves selection mode. Other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(EventMessage message) {
        String msg = message.getMsg();
        Log.e("LazyLoadFragment", "myEvent:refreshData");
        if ("回收站刷新".equals(msg)) {
            page = 1;
            isLoadMore = false;
            network();
        } else if ("刷新".equals(msg)) {
            page = 1;
            isLoadMore = false;
            network();
        } else if ("deleteAll".equals(msg)) {
            resetChecked();
        }
    }

    /**
     * Receives EventBean posts, including the one onHiddenChanged sends, and does nothing with
     * them.
     */
    @Subscribe
    public void myEvent(EventBean eventBean) {
    }


    /**
     * 加载本地未上传的任务
     */
    private List<Mainbean.DataBean> loadLocationData() {
        // Search results leave local tasks out, so they do not mix with the matches.
        if (isSearch) {
            return new ArrayList<>();
        }
        return loadSaveDate();
    }

    /**
     * Turns the local tasks saved under the user id plus "srmdatelist" into list rows. The JSON
     * array is parsed with fastjson into SaveSrmBean, and each entry becomes a DataBean with id -1
     * and specification type 1. Its state picks a flag: 0 not saved, 1 paused, 2 not uploaded, and
     * any other value sets none. A missing or empty value, or an empty array, gives an empty list.
     */
    private List<Mainbean.DataBean> loadSaveDate() {
        List<Mainbean.DataBean> dataBeans = new ArrayList<>();
        String userId = SpUtils.getString(getActivity(), "user_id", "");
        String srmdatelist = SpUtils.getString(getActivity(), userId + "srmdatelist", null);
        if (TextUtils.isEmpty(srmdatelist)) {
            return dataBeans;
        }
        List<SaveSrmBean> saveSrmBeans = JSON.parseArray(srmdatelist, SaveSrmBean.class);
        if (saveSrmBeans == null || saveSrmBeans.size() == 0) {
            return dataBeans;
        }
        for (SaveSrmBean saveSrmBean : saveSrmBeans) {
            Mainbean.DataBean dataBean = new Mainbean.DataBean();
            dataBean.setAdd_time(saveSrmBean.getAdd_time());
            dataBean.setCompany(saveSrmBean.getCompany());
            dataBean.setCreated_at(saveSrmBean.getCreated_at());
            dataBean.setCustomer(saveSrmBean.getCustomer());
            dataBean.setNumber(saveSrmBean.getNumber());
            // The saved title becomes the row's shop name.
            dataBean.setShop_name(saveSrmBean.getTitle());
            dataBean.setTotal(saveSrmBean.getTotal());
            dataBean.setTotal_weight(saveSrmBean.getTotal_weight());
            dataBean.setUnit(saveSrmBean.getUnit());
            dataBean.setSpecification_type(1);
            dataBean.setPrice(saveSrmBean.getPrice());
            dataBean.setMid(saveSrmBean.getM_id());
            dataBean.setGuige(saveSrmBean.getGuige());
            // Every local task gets id -1, which is what foreachList matches on and how network1
            // tells them apart from server tasks.
            dataBean.setId(-1);
            if (saveSrmBean.getState() == 0) {
                dataBean.setNoSave(true);
            }
            if (saveSrmBean.getState() == 1) {
                dataBean.setPause(true);
            }
            if (saveSrmBean.getState() == 2) {
                dataBean.setNoUpload(true);
            }
            if (saveSrmBean.getImg_list() != null) {
                // The image list is stored on the row as a JSON string, which network1 sends as
                // content_image.
                dataBean.setContent_image(JSON.toJSONString(saveSrmBean.getImg_list()));
            }
            List<Numberbean> list = saveSrmBean.getList();
            if (list != null && list.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int l = 0; l < list.size(); l++) {
                    // Joins the numbers with commas and writes "0" for a blank one. Example: "12",
                    // " ", "7" give "12,0,7". The first entry is the only one added without a
                    // comma, because the buffer is still empty at that point.
                    if (sb.length() <= 0) {
                        if (list.get(l).getMunber().trim().length() > 0) {
                            sb.append(list.get(l).getMunber());
                        } else {
                            sb.append("0");
                        }
                    } else {
                        if (list.get(l).getMunber().trim().length() > 0) {
                            sb.append("," + list.get(l).getMunber());
                        } else {
                            sb.append(",0");
                        }
                    }
                }
                dataBean.setContent(sb.toString());
            }
            dataBeans.add(dataBean);
        }
        return dataBeans;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            // Removes the row at the returned position, or row 0 if the extra is missing.
            int position = data.getIntExtra("position", 0);
            datall.remove(position);
            mainadapter.notifyDataSetChanged();
        } else if (resultCode == 0) {
            // Skips the next onResume reload and flashes the opened row for 1000 ms.
            reLoadData = false;
            if (adapterRe != null && isAdded()) {
                adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapterRe != null && isAdded()) {
                        adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline));
                    }
                }
            }, 1000);
        } else if (resultCode == 234) {
            reLoadData = false;
            if (adapterRe != null && isAdded()) {
                adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
            }

            // The field update waits the same 1000 ms as the flash. The position is checked
            // against datall's size, and the values come from the extras keyed by the numeric
            // strings shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapterRe != null && isAdded()) {
                        adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline));
                    }
                    int position = data.getIntExtra("position", 0);
                    if (datall.size() > position) {
                        String customer = data.getStringExtra("111");
                        String shop_name = data.getStringExtra("222");
                        String number = data.getStringExtra("333");
                        String unit = data.getStringExtra("444");
                        int total = data.getIntExtra("555", 0);
                        String total_weight = data.getStringExtra("666");
                        String company = data.getStringExtra("777");

                        datall.get(position).setCustomer(customer);
                        datall.get(position).setShop_name(shop_name);
                        datall.get(position).setNumber(number);
                        datall.get(position).setUnit(unit);
                        datall.get(position).setCompany(company);
                        datall.get(position).setTotal(total);
                        datall.get(position).setTotal_weight(total_weight);
                        mainadapter.notifyDataSetChanged();
                    }

                }
            }, 1000);

        } else if (requestCode == 100) {
            // Result 100 from the search screen clears every filter and reloads page 1.
            if (resultCode == 100) {
                beginTime = "";
                endTime = "";
                searchKey = "";
                edsousuo.setText("");
                type = "0";
                /*要重置到默认搜索条件*/
                tv_search_key.setVisibility(View.GONE);
                isSearch = false;
                page = 1;
                isLoadMore = false;
                Log.e("LazyLoadFragment", "result:refreshData");
                network();
            } else {
                beginTime = data.getStringExtra("begin_time");
                endTime = data.getStringExtra("end_time");
                img_cancel_search.setVisibility(View.VISIBLE);
                //按哪个搜索 2.客户名称 3.商品名称 其他为厂号
                type = String.valueOf(data.getIntExtra("type", 3));
                searchKey = data.getStringExtra("searchText");
                isSearch = true;
                isLoadMore = false;
                page = 1;
                tv_search_key.setVisibility(View.VISIBLE);

                String strKey = searchKey;
                // Keys longer than 4 characters are shortened to their first 3 plus "...".
                // Example: "abcdef" shows as "abc..."; "abcd" stays as it is.
                if (strKey != null && strKey.length() > 4) {
                    strKey = strKey.substring(0, 3) + "...";
                }

                // Three label cases: key and time range, key only (shown untruncated), or time
                // range only. The time-only case resets type to "0" before the request. Times are
                // shown as "yyyy.MM.dd".
                if (!TextUtils.isEmpty(searchKey)) {
                    if (!TextUtils.isEmpty(beginTime)) {
                        tv_search_key.setText(String.format("以下是%s为“%s”，起止时间为“%s”的搜索结果",
                                ("3".equals(type) ? "商品名称" : ("2".equals(type) ? "客户名称" : "厂号")),
                                strKey,
                                TimeFormatUtil.formatDate(beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") +
                                        "~" + TimeFormatUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")));
                        edsousuo.setText(strKey + "," +
                                TimeFormatUtil.formatDate(beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") +
                                "~" + TimeFormatUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
                    } else {
                        tv_search_key.setText(String.format("以下是%s为“%s”的搜索结果",
                                ("3".equals(type) ? "商品名称" : ("2".equals(type) ? "客户名称" : "厂号")),
                                searchKey));
                        edsousuo.setText(searchKey);
                    }
                } else {
                    edsousuo.setText(TimeFormatUtil.formatDate(beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") +
                            "~" + TimeFormatUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
                    tv_search_key.setText(String.format("以下是%s为“%s”的搜索结果",
                            "起止时间",
                            TimeFormatUtil.formatDate(beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") +
                                    "~" + TimeFormatUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")));
                    type = "0";
                }
                network();
            }

        }
    }

    /**
     * The back-to-top button shows once the outer scroll view is 250 px or more from the top.
     */
    private void initRecyclerViewListener() {
        nested_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                iv_top.setVisibility(scrollY >= 250 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Records a visit to the share page. It skips the request when shareData is missing or when
     * its id, status or updated value is an empty string. The reply and any error are ignored.
     */
    private void RequestData() {
        if (shareData == null) {
            return;
        }
        if ("".equals(shareData.getShare_id()) || "".equals(shareData.getShare_status()) || "".equals(shareData.getShare_updated())) {
            return;
        }
        RetrofitClient.getInstance().getCommonApi().Record(
                "Bearer " + SpUtils.getString(getActivity(), "token", ""),
                shareData.getUser_id(),
                shareData.getShare_id(),
                shareData.getShare_updated(), 403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecordBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RecordBean recordBean) {

                    }
                });
    }

    /**
     * Loads the share-entry details. The hint shows when share_status is "1". The reply's data is
     * stored even when it is null; errors are ignored and keep the previous value.
     */
    private void networkShareUser() {
        RetrofitClient.getInstance().getCommonApi().ShareInfo("Bearer " + SpUtils.getString(getActivity(), "token", ""),
                403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MainShareInfoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(MainShareInfoBean shareInfoBean) {
                        if (shareInfoBean != null && shareInfoBean.getData() != null) {
                            item_messagePrivate_hint.setVisibility("1".equals(shareInfoBean.getData().getShare_status()) ? View.VISIBLE : View.GONE);
                        }
                        shareData = shareInfoBean.getData();
                    }
                });
    }

    /**
     * Loads the banner images. On error the banner is hidden. A code other than "200" leaves the
     * banner as it was, and an empty image list hides it.
     */
    private void getBanner() {
        RetrofitClient.getInstance().getCommonApi().Banner(403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BannerBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        fragment_home_banner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BannerBean bean) {
                        if (!"200".equals(bean.getCode())) {
                            return;
                        }
                        if (bean == null || bean.getData() == null) {
                            return;
                        }
                        bannerData = bean;
                        List<String> list = new ArrayList<>();
                        for (BannerBean.DataDTO dataBean : bean.getData()) {
                            list.add(dataBean.getImg());
                        }
                        if (list.size() > 0) {
                            fragment_home_banner.setVisibility(View.VISIBLE);
                            fragment_home_banner.isAutoPlay(true)
                                    .setImageLoader(new GlideImageLoader())
                                    .setImages(list).start();
                        } else {
                            fragment_home_banner.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * banner点击
     */
    private void clickBanner(int id) {
        // Reports a banner click. Unlike the other requests here, it reads the token through the
        // SpUtils overload that takes no context, and it ignores the reply.
        RetrofitClient.getInstance().getCommonApi().bannerClick("Bearer " + SpUtils.getString("token", ""),
                id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean bean) {

                    }

                });
    }


    @Override
    public void onClick(View v) {
        // Back to top, delete mode, cancel search, cancel delete and confirm delete.
        switch (v.getId()) {
            case R.id.iv_top:
                nested_view.smoothScrollTo(0, 0);
                iv_top.setVisibility(View.GONE);
                break;
            case R.id.home_del:
                // Enters selection mode once a list has loaded: taps toggle checks, and the bottom
                // bar offers cancel and confirm.
                if (mainadapter == null) {
                    break;
                }
                isClickable = false;
                mainadapter.setIsshow(true);
                tv_del_confirm.setText("确认删除");
                ll_bottom.setVisibility(View.VISIBLE);
                break;
            // Clears the search key, time range and type, then reloads page 1 without filters.
            case R.id.img_cancel_search:
                img_cancel_search.setVisibility(View.GONE);
                edsousuo.setText("");
                searchKey = "";
                tv_search_key.setVisibility(View.GONE);
                tv_search_key.setText("");
                beginTime = "";
                endTime = "";
                type = "0";
                isSearch = false;
                page = 1;
                isLoadMore = false;
                network();
                break;
            case R.id.ll_del_cancel:
                resetChecked();
                break;
            case R.id.ll_del_confirm:
                // The confirmation and the deletion itself are left to the adapter.
                mainadapter.deleteAllDialog();
                break;
            default:
        }
    }

    /**
     * Leaves selection mode: row taps open screens again, the bottom bar hides, and every check is
     * cleared. Each view is null-checked, because a "deleteAll" event can arrive at any time.
     */
    public void resetChecked() {
        isClickable = true;
        if (mainadapter != null) {
            mainadapter.setIsshow(false);
        }
        if (ll_bottom != null) {
            ll_bottom.setVisibility(View.GONE);
        }
        if (datall != null && datall.size() > 0) {
            for (int y = 0; y < datall.size(); y++) {
                datall.get(y).setChecked(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's auto-play while the screen is in the background; onResume starts it
        // again.
        fragment_home_banner.stopAutoPlay();
    }

    /**
     * Reloads share info each time and, unless a returning screen cleared reLoadData, reloads the
     * list from page 1. A skipped reload resets the flag, so the next resume reloads again.
     */
    @Override
    public void onResume() {
        super.onResume();
        networkShareUser();
        getActivity().getIntent().getBooleanExtra("formShuRuMa", false);
        if (reLoadData) {
            page = 1;
            if (data != null) {
                data.clear();
            }
            datall.clear();
            network();
        } else {
            reLoadData = true;
        }
        fragment_home_banner.startAutoPlay();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posts an EventBean each time the fragment is shown again.
        if (!hidden) {//显示
            EventBus.getDefault().post(new EventBean("onHomeFrgResume"));
        }
    }

    /**
     * 判断是否需要付费
     */
    private void isPay(Boolean isFormList) {
        RetrofitClient.getInstance().getCommonApi().isPay(403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IsPayBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(IsPayBean bean) {
                        if (bean == null || !"200".equals(bean.getCode()) || bean.getData() == null) {
                            return;
                        }
                        //0 未开启;1 已开启
                        SpUtils.putInt(getActivity(), "is_pay", bean.getData().getApply());
                        if (bean.getData().getApply() == 1) { //需要付费
                            if (isFormList) {
                                getVipInfo(true);
                            }
                        } else {//不需要付费
                            if (isFormList) {
                                Intent intent = new Intent(getActivity(), ShurumaActivity.class);
                                intent.putExtra("position", pausePosition);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

    /**
     * Reads the member's expiry. An empty value stores is_vip 0; the VIP dialog then shows if
     * "is_pay" is 1, and otherwise the code entry screen opens. A non-empty value stores is_vip 1
     * with that time and opens the entry screen. It relies on isPay having stored "is_pay" just
     * before.
     */
    private void getVipInfo(boolean formList) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + SpUtils.getString("token", ""));
        HttpParams params = new HttpParams();
        params.put("version", 403, new boolean[0]);
        OkGo.<String>get(MyContants.BASEURL + "user/get-use-vip-time")
                .headers(headers)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseBean data = JSON.parseObject(response.body(), BaseBean.class);
                        if (data == null || !"200".equals(data.getCode())) {
                            return;
                        }
                        //0 未开启;1 已开启
                        int isPay = SpUtils.getInt("is_pay", 0);
                        String date = data.getData();
                        if (TextUtils.isEmpty(date)) {
                            SpUtils.putInt("is_vip", 0);
                            SpUtils.putString("vip_time", "");
                            if (formList) {
                                if (isPay == 1) {//VIP到期
                                    vipDialog();
                                } else {//跳转输入码单
                                    Intent intent = new Intent(getActivity(), ShurumaActivity.class);
                                    intent.putExtra("position", pausePosition);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            SpUtils.putInt("is_vip", 1);
                            SpUtils.putString("vip_time", date);
                            if (formList) {
                                Intent intent = new Intent(getActivity(), ShurumaActivity.class);
                                intent.putExtra("position", pausePosition);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                });
    }

    /**
     * Dims the activity window to 40% alpha while the VIP popup is up, and puts it back to 1.0
     * when the popup is dismissed. "ok" opens the member center and "no" just closes the popup.
     */
    private void vipDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_vip, null);
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置背景变暗
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.40f;
        getActivity().getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = getActivity().getWindow().getAttributes();
            lp1.alpha = 1.0f;
            getActivity().getWindow().setAttributes(lp1);
        });
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(000000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MemberCenterActivity.class));
            popupWindow.dismiss();
        });
        view.findViewById(R.id.no).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
    }

    @Override
    protected int setContentView() {
        // Layout inflated for this fragment.
        return R.layout.fragment_home;
    }

    /**
     * Asks whether to show the backup reminder, passing the token in the query string. The dialog
     * shows only when code is "200" and data.show is 1, and confirming opens the backup screen. A
     * missing data object or show field throws inside the try and is caught, so no dialog appears.
     */
    private void getBackupNotice() {
        Log.e("OkGo-suc", "备份提醒" );
        HttpParams params = new HttpParams();
        params.put("version", 403);
        OkGo.<String>get(MyContants.BASEURL + "user/bak-mail-notice?token=" + SpUtils.getString(getActivity(), "token", null))
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("OkGo-suc", response.body());
                        String body = response.body();
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(body);

                            if (jsonObject == null || !"200".equals(jsonObject.getString("code"))) {
                                return;
                            }
                            com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                            if (data.getInteger("show") != 1) {
                                return;
                            }
                            new BackupNoticeDialog.Builder(getActivity())
                                    .setDesc(data.getString("msg"))
                                    .setOnClickListener((dialog, confirm) -> {
                                        dialog.dismiss();
                                        if (confirm) {
                                            startActivity(new Intent(getActivity(), BackupActivity.class));
                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.e("OkGo-suc", "error: " + response.body());

                    }
                });
    }


    /**
     * Returns the checked rows of datall in list order, and an empty list when none are checked.
     */
    private List<Mainbean.DataBean> selectedItems() {
        List<Mainbean.DataBean> list = new ArrayList<>();
        if (datall != null && datall.size() > 0) {
            for (int y = 0; y < datall.size(); y++) {
                if (datall.get(y).isChecked()) {
                    list.add(datall.get(y));
                }
            }
        }
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in lazyLoad.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to the XPermissions helper. The camera request uses the
        // activity-result launcher instead.
        XPermissions.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
