/*
 * Shows a paged list of tasks fetched from the server, with rows rebuilt from locally saved
 * records put at the front, and lets the user check tasks of one customer to open a merge screen.
 * lazyLoad binds the views and then calls refreshToken, which renews the stored token when it is
 * near expiry and then calls network() for the first page. network() fills datall, the list the
 * Mainadapter holds, replacing it on page 1 and appending to it on load-more, and it installs the
 * item click handlers. The fields page, isLoadMore, isSearch and type, together with the search
 * box text, decide each request, so the refresh, search and event paths set them before calling
 * network(). isClickable switches taps between opening a task and toggling its check for merging.
 */
package qi.saoma.com.newbarcodereader.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.hutool.core.util.ObjectUtil;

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
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.SearchActivity;
import qi.saoma.com.newbarcodereader.adapter.Mainadapter;
import qi.saoma.com.newbarcodereader.base.BaseFragment;
import qi.saoma.com.newbarcodereader.bean.BaseGsonBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.MainShareInfoBean;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.RecordBean;
import qi.saoma.com.newbarcodereader.bean.ReflushEvent;
import qi.saoma.com.newbarcodereader.bean.RefreshToken;
import qi.saoma.com.newbarcodereader.bean.SaveSrmBean;
import qi.saoma.com.newbarcodereader.callback.JsonCallback;
import qi.saoma.com.newbarcodereader.login.ShareAdverWebActivity;
import qi.saoma.com.newbarcodereader.renwu.CheckMaDan2Activity;
import qi.saoma.com.newbarcodereader.renwu.MergeOrderActivity;
import qi.saoma.com.newbarcodereader.renwu.RenwuActivity;
import qi.saoma.com.newbarcodereader.renwu.RenwudetailActivity;
import qi.saoma.com.newbarcodereader.renwu.ShurumaActivity;
import qi.saoma.com.newbarcodereader.utils.ClickFilter;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.MyUtils;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.UMUtils;
import qi.saoma.com.newbarcodereader.utils.jsonUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All list state lives in fields shared by the callbacks below. datall is the one list instance
 * the adapter is built with, so the code clears and refills it in place; assigning a new list to
 * the field would leave the adapter showing the old one.
 */
public class MergeFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recy_view;
    /**
     * 1-based page number sent to getTaskList. Refresh, search, the events and reload() set it to
     * 1. Load-more increments it, and it is decremented again when a load-more yields no rows or
     * fails.
     */
    private int page = 1;
    //为true时说明正在请求数据
    private boolean isRunning = false;
    private TextView text_jianjie;
    private LinearLayoutManager linearLayoutManager;
    private Mainadapter mainadapter;
    /**
     * Rows of the latest reply after filtering, or the cached rows in the error path. They are
     * copied into datall; this list is never given to the adapter itself.
     */
    private List<Mainbean.DataBean> data;
    private LinearLayout ll_cancel;
    private TextView tv_cancel;
    private TextView tv_next;
    private TextView tv_search_key;
    private TextView img_cancel_search;
    private TextView edsousuo;
    /**
     * Chooses between appending to datall (true) and replacing it (false) in both network()
     * callbacks; it is set just before each network() call.
     */
    private boolean isLoadMore;
    private TextView tv_ts;
    private ImageView iv_top;
    private RelativeLayout rl_gc;
    /**
     * Customer of the checked rows, written by isOnecustmer() and sent to MergeOrderActivity; it
     * is empty when nothing is checked.
     */
    private String coustomername;
    /**
     * Sum of getTotal() over the checked rows, computed by getCheckedIds() and sent as the count
     * extra.
     */
    private int count;
    /**
     * Search type sent with every list request. It is "0" when no search is active; a search
     * result sets it from the returned type extra, which defaults to 3.
     */
    private String type = "0";
    /**
     * Row view of the task last opened for detail, so onActivityResult can flash its background
     * when the user returns.
     */
    private RelativeLayout adapterRe;
    private TextView item_messagePrivate_hint;
    /**
     * Shop name of the first checked row that has a non-empty one, set by getCheckedIds() and sent
     * to MergeOrderActivity.
     */
    private String goodname;
    /**
     * While true, loadLocationData() returns an empty list so local rows are not mixed into search
     * results, and an empty result shows a no-results toast instead of the empty view.
     */
    private boolean isSearch;
    private PopupWindow basePopupWindow;
    private View bg_update_hint;
    /**
     * Share info from networkShareUser(). It stays null until that reply arrives, or if the
     * request fails, which RequestData() and the banner click both check for.
     */
    private MainShareInfoBean.DataBean shareData;
    private SpringView spring_view;
    private NestedScrollView nested_view;
    /**
     * Backing list of the adapter; adapter positions index straight into it in the click handlers
     * and in onActivityResult.
     */
    private List<Mainbean.DataBean> datall = new ArrayList<>();
    /**
     * Only the error path of network() uses this field, where it keeps the rows accumulated across
     * failed requests; onNext works on a local variable of the same name.
     */
    private Mainbean mainbean;
    /**
     * True in normal mode. The merge button sets it to false, and then row taps toggle the check
     * mark and long presses do nothing.
     */
    private boolean isClickable = true;
    /**
     * Loading dialog shown while network1() uploads a local row.
     */
    private ZLoadingDialog jzdialog;

    @Override
    protected void lazyLoad() {
        // Marks that the views are bound, so reload() does nothing if it is called before this
        // first load.
        reload = true;
        // Registration lets both myEvent handlers receive posts; onDestroy unregisters.
        EventBus.getDefault().register(this);

        initView();
        initListener();
        //获取设备信息
        UMUtils.getDeviceInfo(getActivity());
        // Share info is fetched on its own; the list request does not wait for it.
        networkShareUser();
        // Loads the first page, after renewing the token if needed.
        refreshToken();
    }

    private void refreshToken() {
        //刷新token和报告数据
        String totalMs = SpUtils.getString(getActivity(), "totalMs", "");
        String token = SpUtils.getString(getActivity(), "token", "");
        if (!TextUtils.isEmpty(totalMs)) {
            // totalMs holds the absolute expiry time in epoch milliseconds. Example: an expiry 10
            // hours away leaves 36,000,000 ms, which is below 86,400,000, so a refresh is sent. An
            // already expired token gives a negative value and is refreshed too. An expiry two
            // days away skips straight to network().
            boolean tokenOatate = (Long.parseLong(totalMs)-System.currentTimeMillis())<24*60*60*1000;//token剩余有效期不足一天时刷新
            if (tokenOatate) {
                HttpParams params = new HttpParams();
                params.put("version", 403);
                params.put("token", token);

                OkGo.<RefreshToken>post(MyContants.BASEURL + "tokens-refresh")
                        .tag(this)
                        .params(params)
                        .execute(new JsonCallback<RefreshToken>(RefreshToken.class) {
                            @Override
                            public void onSuccess(Response<RefreshToken> response) {

                                RefreshToken refreshToken = response.body();
                                // Only codes 200 to 204 count as success. For any other code the
                                // new token is not stored and network() is not called from here.
                                if (response.code() >= 200 && response.code() <= 204) {
                                    String newtoken = refreshToken.getToken();
                                    SpUtils.putString(getActivity(), "token", newtoken);
                                    int ttl = refreshToken.getTtl();
                                    // ttl is in minutes, and the new expiry is stored as an
                                    // epoch-millisecond string. Example: ttl 1440 gives now plus
                                    // 86,400,000 ms, one day. The 1000L literal makes the product
                                    // a long.
                                    long totalMs = System.currentTimeMillis() + ttl * 60 * 1000L;
                                    SpUtils.putString(getActivity(), "totalMs", totalMs+"");
                                    // Called after the new token is saved, so the list request
                                    // reads the renewed token from preferences.
                                    network();
                                }

                            }

                            @Override
                            public void onError(Response<RefreshToken> response) {
                                super.onError(response);
                                // On failure the list still loads with the token already stored.
                                network();
                            }
                        });
            } else {
                network();
            }
        } else {
            // With no stored expiry, no refresh is tried and the list loads directly.
            network();
        }


    }

    private void initView() {
        text_jianjie = (TextView) findViewById(R.id.text_jianjie);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_next = (TextView) findViewById(R.id.tv_next);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        tv_search_key = (TextView) findViewById(R.id.tv_search_key);
        img_cancel_search = (TextView) findViewById(R.id.img_cancel_search);
        edsousuo = (TextView) findViewById(R.id.edsousao);
        tv_ts = (TextView) findViewById(R.id.tv_ts);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_top.setOnClickListener(this);
        rl_gc = (RelativeLayout) findViewById(R.id.rl_gc);
        item_messagePrivate_hint = (TextView) findViewById(R.id.item_messagePrivate_hint);
        nested_view = (NestedScrollView) findViewById(R.id.nested_view);
        recy_view = (RecyclerView) findViewById(R.id.recy_view);
        recy_view.setLayoutManager(linearLayoutManager);
        // The RecyclerView sits inside nested_view and lets it do the scrolling, so the scroll
        // position is read from nested_view, not from the RecyclerView.
        recy_view.setNestedScrollingEnabled(false);
        // Needs nested_view, so it must stay after that view is bound.
        initRecyclerViewListener();
        //不添加下面这句，刷新列表，闪烁
        ((SimpleItemAnimator) recy_view.getItemAnimator()).setSupportsChangeAnimations(false);

        spring_view = (SpringView) findViewById(R.id.spring_view);

        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_mainpopuwindow, null);
        // Focusable popup. With outside touch enabled and a background drawable set, a touch
        // outside the popup dismisses it.
        basePopupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT, true);
        basePopupWindow.setTouchable(true);
        basePopupWindow.setOutsideTouchable(true);
        basePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bg_update_hint = layout.findViewById(R.id.bg_update_hint);

        // Loading dialog used by network1(); a touch outside cancels it.
        jzdialog = new ZLoadingDialog(getActivity())
                .setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setCanceledOnTouchOutside(true);
        spring_view.setType(SpringView.Type.FOLLOW);
        spring_view.setFooter(new DefaultFooter(getActivity()));
        spring_view.setHeader(new DefaultHeader(getActivity()));
        //下拉刷新
        spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always restarts from page 1 and replaces the list.
                page = 1;
                isLoadMore = false;
                if (NetUtil.checkNet(getActivity())) {
                    network();
                } else {
                    Toast toast = Toast.makeText(getActivity(), "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


                // The spring animation ends right away rather than when the reply arrives; this
                // also runs when there is no network.
                spring_view.onFinishFreshAndLoad();
            }

            //加载更多
            @Override
            public void onLoadmore() {
                if (NetUtil.checkNet(getActivity())) {
                    // page is incremented before the request. An empty reply or a failure rolls it
                    // back.
                    page++;
                    // Makes network() append the reply instead of replacing datall.
                    isLoadMore = true;

                    network();
                } else {
                    Toast toast = Toast.makeText(getActivity(), "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


                spring_view.onFinishFreshAndLoad();
            }
        });

        img_cancel_search.setOnClickListener(this);
        text_jianjie.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    private void initListener() {

        // Banner tap: reports the click through RequestData(), closes the popup and opens the
        // share page.
        rl_gc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestData();
                basePopupWindow.dismiss();
                Intent intent = new Intent(getActivity(), ShareAdverWebActivity.class);
                // With no share info yet, the web page opens without url, title or share_id
                // extras.
                if (shareData != null) {
                    String address = shareData.getShare_url();
                    String title = shareData.getShare_title();
                    String shareId = shareData.getShare_id();
                    intent.putExtra("url", address);
                    intent.putExtra("title", title);
                    intent.putExtra("share_id", shareId);
                }
                startActivity(intent);
            }
        });

        edsousuo.setOnClickListener(v -> {
            // isFastClick() returning false marks a repeated tap, which is dropped.
            if (!ClickFilter.isFastClick()) {
                return;
            }
            String key = edsousuo.getText().toString().trim();
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("searchText", key);
            // The reply comes back through onActivityResult with request code 100. It is only
            // treated as a search there when its result code is not 1, 0 or 234, because those
            // result codes are tested first; a cancelled search (result code 0) takes the flash
            // branch.
            startActivityForResult(intent, 100);
        });


    }



    /**
     * Adapter position to flash after the next layout; -1 means nothing to flash. onNext sets it
     * when formEndMa is true.
     */
    private int blinkPosition = -1;

    /**
     * Runs after a layout pass, when the row view for blinkPosition exists. It flashes the row by
     * switching its background between the two radioline shapes four times, at 300, 1000, 1700 and
     * 2400 ms. Then it clears the request and unregisters itself, so the flash happens once.
     */
    private class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (formEndMa && blinkPosition > -1) {
                // The row view is looked up once and captured, so the delayed runnables change
                // that same view even if the list scrolls meanwhile. The null checks cover a row
                // without that child id.
                RelativeLayout relativeLayout = recy_view.getLayoutManager().findViewByPosition(blinkPosition).findViewById(R.id.aaaaaaaaa);
                //查找需要的item的view, 修改背景色
                Handler handler = new Handler();
                // The Handler is created on the layout callback's thread, which is the main
                // thread, so the runnables run there.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (relativeLayout != null) {
                            relativeLayout.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
                        }
                    }


                }, 300);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (relativeLayout != null) {
                            relativeLayout.setBackground(getResources().getDrawable(R.drawable.shape_radioline));
                        }
                    }
                }, 1000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (relativeLayout != null) {
                            relativeLayout.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
                        }
                    }
                }, 1700);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (relativeLayout != null) {
                            relativeLayout.setBackground(getResources().getDrawable(R.drawable.shape_radioline));
                        }
                    }
                }, 2400);
                // Clearing both fields before removing the listener stops a later layout pass from
                // flashing again.
                blinkPosition = -1;
                formEndMa = false;
                recy_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }


    /**
     * Gates the flash. A first-page load with formEndMa true sets blinkPosition, and the layout
     * listener sets it back to false.
     */
    private boolean formEndMa = false;


    /**
     * Requests one page for the current search text, type and page. The work runs on the io
     * scheduler and the callbacks on the main thread, so they can touch views. onError falls back
     * to the locally saved rows. onNext filters the reply, puts local rows in front on page 1,
     * replaces or appends to datall, and then sets the item click handlers.
     */
    private void network() {
        isRunning = true;
        RetrofitClient.getInstance().getCommonApi().getTaskList(SpUtils.getString(getActivity(),
                "token", ""), edsousuo.getText().toString(), type, page + "", "0", "", "",
                403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseGsonBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure path: the list is rebuilt from locally saved rows only.
                        e.printStackTrace();
                        isRunning = false;
                        //请求网络失败，做本地处理
                        if (mainbean == null) {
                            // The field persists between failures, so it is created empty only the
                            // first time.
                            mainbean = new Mainbean();
                            mainbean.setData(new ArrayList<>());
                        }
                        // After a ReflushEvent, the rows accumulated by earlier failures are
                        // dropped before the local rows are added again.
                        if (isReflushEvent) {
                            mainbean.getData().clear();
                            isReflushEvent = false;
                        }

                        //读取本地保存的数据，添加到列表中展示
                        List<Mainbean.DataBean> locationData = loadLocationData();
                        if (locationData != null && locationData.size() > 0) {
                            for (Mainbean.DataBean item : locationData) {
                                // Rows already held, judged by DataBean equality, are skipped.
                                // Each new row is inserted at index 0, so the order flips: local
                                // rows A, B end up as B, A at the top.
                                if (!mainbean.getData().contains(item)) {
                                    mainbean.getData().add(0, item);
                                }
                            }
                        }
                        data = mainbean.getData();
                        if (isLoadMore) {
                            // A failed load-more adds no rows, as the cached ones are shown
                            // already. page is restored, so the next load-more asks for the same
                            // page again.
                            page = page - 1;
                            return;
                        } else {
                            // The visibility set inside this empty case is overridden just below.
                            // The final choice is made by the datall size check at the end of this
                            // callback.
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
                            // Cleared and refilled in place because the adapter holds this exact
                            // list.
                            datall.clear();

                            datall.addAll(data);
                            if (mainadapter == null) {
                                mainadapter = new Mainadapter(getActivity(), datall, 1);
                                recy_view.setAdapter(mainadapter);
                            } else {
                                mainadapter.notifyDataSetChanged();
                            }


                        }
                        if (mainadapter != null) {

                            // The listener is replaced on every reply. In normal mode, a
                            // not-uploaded local row is uploaded via network1(), an unsaved row
                            // opens ShurumaActivity, a row in the recycle bin (state "1") only
                            // shows a toast, and any other row opens the detail screen with
                            // request code 0. In merge mode the tap toggles the row's check.
                            mainadapter.setOnItemClickListener((view, position, relativeLayout) -> {

                                if (isClickable) {
                                    if (datall.get(position).isNoUpload()) {
                                        network1(datall.get(position), position, relativeLayout);
                                    } else if (datall.get(position).isNoSave()) {//跳转到ShurumaActivity界面
                                        Intent intent = new Intent(getActivity(), ShurumaActivity.class);
                                        intent.putExtra("position", position);
                                        startActivity(intent);
                                    } else if ("1".equals(datall.get(position).getState())) {//放入了回收站
                                        ToastUtils.show(getActivity(), "该任务在回收站，如需查看详情请先恢复该任务！", 1000);
                                    } else {
                                        adapterRe = relativeLayout;
                                        Intent intent = new Intent(getActivity(), RenwudetailActivity.class);
                                        intent.putExtra("shopeid", datall.get(position).getId());

                                        intent.putExtra("dataItem", (Serializable) datall.get(position));
                                        intent.putExtra("position", position);
                                        // specification_type 1 is labelled 抄码; any other value is
                                        // labelled 定装.
                                        intent.putExtra("type", datall.get(position).getSpecification_type() == 1 ? "抄码" : "定装");
                                        startActivityForResult(intent, 0);
                                    }
                                } else {
                                    // Checks change only while the adapter is in its selection
                                    // display.
                                    if (mainadapter.isShow()) {
                                        datall.get(position).setChecked(!datall.get(position).isChecked());
                                        if (ll_cancel.getVisibility() == View.VISIBLE) {
                                            //合并模式下显示已选数量
                                            tv_next.setText("确认(" + selectedCount() + ")");
                                        }
                                        mainadapter.notifyItemChanged(position);
                                    }
                                }
                            });
                            // A long press opens the task in RenwuActivity, but only in normal
                            // mode.
                            mainadapter.setmOnItemLongPressListener(new Mainadapter.OnItemLongPressListener() {
                                @Override
                                public void onItemLongPress(View view, int position, RelativeLayout adapterRe) {
                                    if (isClickable) {
                                        Intent intent = new Intent(getActivity(), RenwuActivity.class);
                                        intent.putExtra("protoBean", (Serializable) datall.get(position));
                                        startActivity(intent);
                                    }
                                }
                            });

                        }
                        // Final visibility: the empty view shows exactly when datall has no rows.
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
                        // Local variable shadowing the field; it stays null unless the reply code
                        // is "200".
                        Mainbean mainbean = null;
                        if ("200".equals(baseGsonBean.code)) {
                            mainbean = new Mainbean();
                            Gson gson = new Gson();
                            // baseGsonBean.data is untyped, so it is written back to JSON and read
                            // again as a typed list of DataBean.
                            List<Mainbean.DataBean> databeans = gson.fromJson(gson.toJson(baseGsonBean.data), new TypeToken<List<Mainbean.DataBean>>() {
                            }.getType());
                            mainbean.setData(databeans);
                        }
                        //在请求网络时，就把isRunning设为true，数据解析就绪，设为false
                        isRunning = false;
                        //读取本地保存的数据，添加到列表中展示
                        List<Mainbean.DataBean> locationData = loadLocationData();
                        // Local rows are merged into the reply before the filter runs.
                        if (locationData != null && locationData.size() > 0) {
                            // On the first page, all local rows go in front in their saved order.
                            // On load-more, a local row is put in front of the new page only if
                            // foreachList finds no row with its id in datall, so it ends up
                            // appended after the rows already shown.
                            if (!isLoadMore) {
                                mainbean.getData().addAll(0, locationData);
                            }else {
                                for (Mainbean.DataBean item : locationData) {
                                    if (datall != null) {
                                        if (foreachList(datall, item)) {
                                            mainbean.getData().add(0, item);
                                        }
                                    }

                                }
                            }
                        }


                        try {
                            if (mainbean != null) {
                                if ("200".equals(baseGsonBean.code)) {
                                    // Keeps every row whose order_mode is not QuickPhotoMode, and
                                    // keeps QuickPhotoMode rows only when getPause() is 0.
                                    // Example: a reply of 20 rows that includes 3 paused
                                    // QuickPhotoMode rows leaves 17.
                                    data = mainbean.getData().stream().
                                            filter(s -> {//只要有删除的条目，剩下的条目可能就不够一页了
                                                return ObjectUtil.notEqual(s.getOrder_mode(), "QuickPhotoMode") ||
                                                        s.getPause() == 0;//quick mode 要判断是否已经扫码结束，已经扫码结束之后才允许展示在console
                                            }).collect(Collectors.toList());

                                    // Load-more appends the filtered page to datall.
                                    if (isLoadMore) {
                                        // An empty filtered page counts as the end, even when the
                                        // server sent rows that were all filtered out. page goes
                                        // back by one, so the next pull asks for the same page
                                        // again.
                                        if (data == null || data.size() == 0) {
                                            //上拉加载 最后一页 数据加载完了
                                            page = page - 1;
                                            Toast.makeText(getActivity(), "数据已全部加载", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        tv_ts.setVisibility(View.GONE);
                                        recy_view.setVisibility(View.VISIBLE);
                                        if (datall != null) {
                                            datall.addAll(data);
                                            if (mainadapter == null) {
                                                mainadapter = new Mainadapter(getActivity(), datall, 1);
                                                recy_view.setAdapter(mainadapter);
                                            } else {
                                                mainadapter.notifyDataSetChanged();
                                            }
                                        }


                                    } else {
                                        // As in the error path, the final visibility is decided by
                                        // the datall size check further down.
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
                                            // The layout listener is added before notifying, so
                                            // the layout caused by the change triggers the flash
                                            // check. blinkPosition is assigned just below, and
                                            // that still counts because the layout pass runs after
                                            // this callback returns.
                                            recy_view.getViewTreeObserver().addOnGlobalLayoutListener(new MyOnGlobalLayoutListener());
                                            mainadapter.notifyDataSetChanged();
                                        }

                                        // The flash target is the first row after the local rows.
                                        // Example: with 2 local rows in front, blinkPosition is 2;
                                        // with none, it is 0.
                                        if (formEndMa) {
                                            blinkPosition = 0;
                                            if (locationData != null && locationData.size() > 0) {
                                                blinkPosition = locationData.size();
                                            }
                                        }


                                    }
                                    if (mainadapter != null) {

                                        // Replaces the listener on each reply. In normal mode, an
                                        // unreviewed QuickPhotoMode row (is_check 0) opens
                                        // CheckMaDan2Activity first. Otherwise an unuploaded local
                                        // row is uploaded, an unsaved or paused row opens
                                        // ShurumaActivity, a recycle-bin row shows a toast, and
                                        // the rest open the detail screen. Merge mode toggles the
                                        // check and refuses unreviewed QuickPhotoMode rows.
                                        mainadapter.setOnItemClickListener(new Mainadapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position, RelativeLayout adapterRe) {

                                                if (isClickable) {
                                                    if (ObjectUtil.equals(datall.get(position).getOrder_mode(), "QuickPhotoMode")
                                                            && datall.get(position).getIs_check() == 0) {//快速扫码未复核，点击进去复核
                                                        Intent intent = new Intent(getActivity(), CheckMaDan2Activity.class);
                                                        intent.putExtra("taskId", datall.get(position).getId());
                                                        startActivityForResult(intent, 0);
                                                        return;
                                                    }
                                                    if (datall.get(position).isNoUpload()) {
                                                        network1(datall.get(position), position, adapterRe);
                                                    } else if (datall.get(position).isNoSave()) {//跳转到ShurumaActivity界面
                                                        Intent intent = new Intent(getActivity(), ShurumaActivity.class);
                                                        intent.putExtra("position", position);
                                                        startActivity(intent);
                                                    } else if (datall.get(position).isPause()) {
                                                        //跳转到ShurumaActivity界面
                                                        Intent intent = new Intent(getActivity(), ShurumaActivity.class);
                                                        intent.putExtra("position", position);
                                                        startActivity(intent);
                                                    } else {
                                                        if ("1".equals(datall.get(position).getState())) {//放入了回收站
                                                            ToastUtils.show(getActivity(), "该任务在回收站，如需查看详情请先恢复该任务！",
                                                                    1000);
                                                        } else {
                                                            // The parameter shadows the field, so the outer
                                                            // instance is named to store the row view.
                                                            MergeFragment.this.adapterRe = adapterRe;
                                                            Intent intent = new Intent(getActivity(), RenwudetailActivity.class);
                                                            intent.putExtra("shopeid", datall.get(position).getId());

                                                            intent.putExtra("dataItem", (Serializable) datall.get(position));
                                                            intent.putExtra("position", position);
                                                            intent.putExtra("type", datall.get(position).getSpecification_type() == 1 ? "抄码" : "定装");
                                                            startActivityForResult(intent, 0);
                                                        }
                                                    }
                                                } else {
                                                    if (mainadapter.isShow()) {
                                                        if (ObjectUtil.equals(datall.get(position).getOrder_mode(), "QuickPhotoMode") && datall.get(position).getIs_check() == 0) {//快速扫码未复核，无法合并
                                                            ToastUtils.showShort(getActivity(), "未核对的任务无法合并！请您先核对任务");
                                                            return;
                                                        }
                                                        datall.get(position).setChecked(!datall.get(position).isChecked());
                                                        if (ll_cancel.getVisibility() == View.VISIBLE) {
                                                            //合并模式下显示已选数量
                                                            tv_next.setText("确认(" + selectedCount() + ")");
                                                        }

                                                        mainadapter.notifyItemChanged(position);
                                                    }

                                                }
                                            }
                                        });
                                        mainadapter.setmOnItemLongPressListener(new Mainadapter.OnItemLongPressListener() {
                                            @Override
                                            public void onItemLongPress(View view, int position, RelativeLayout adapterRe) {
                                                if (isClickable) {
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
                                }

                            }
                        } catch (Exception e) {
                            // Any exception while building the list is printed and swallowed, and
                            // the callback ends there.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns true when no row in datall has the item's id; ids are compared with ==. Example:
     * every row built by loadSaveDate() has id -1, so once one such row is in datall, any other
     * row with id -1 counts as already present.
     */
    private boolean foreachList(List<Mainbean.DataBean> datall, Mainbean.DataBean item) {
        for (Mainbean.DataBean data_item : datall) {
            if (data_item.getId() == item.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uploads a not-yet-uploaded local row as a new task with a POST to user/new-task-add, sending
     * the stored token in a Bearer header. Without a network, it opens the detail screen for the
     * local row instead.
     */
    private void network1(Mainbean.DataBean order, int position, RelativeLayout adapterRe) {

        String id = SpUtils.getString(getActivity(), "user_id", "");

        boolean connected = NetUtil.checkNet(getActivity());
        if (connected) {
            if (jzdialog != null) {
                jzdialog.show();
            }
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.put("Authorization", "Bearer " + SpUtils.getString(getActivity(), "token", ""));
            HttpParams httpParams = new HttpParams();
            // "" + value turns each field into text, so a null field is sent as the text null.
            httpParams.put("shop_name", "" + order.getShop_name());
            httpParams.put("unit", "" + order.getUnit());
            httpParams.put("company", "" + order.getCompany());
            httpParams.put("number", "" + order.getNumber());
            httpParams.put("customer", "" + order.getCustomer());
            httpParams.put("price", "" + order.getPrice());
            httpParams.put("remark", "" + order.getRemark());
            httpParams.put("address", "" + order.getAddress());
            // guige 定装 sends specification_type 2, plus the per-user singleton_weight and total
            // kept in preferences under keys prefixed with user_id. Any other guige sends 1.
            if (order.getGuige().equals("定装")) {
                httpParams.put("specification_type", "2");
                httpParams.put("singleton_weight", SpUtils.getString(getActivity(), id + "singleton_weight", ""));
                httpParams.put("total", SpUtils.getString(getActivity(), id + "total", ""));
            } else {
                httpParams.put("specification_type", "1");
            }
            httpParams.put("content", order.getContent());
            httpParams.put("content_image", order.getContent_image());
            //兼容之前的流程
            httpParams.put("order_mode", "TraditionalMode");
            httpParams.put("version", 403);

            OkGo.<String>post(MyContants.BASEURL + "user/new-task-add")
                    .headers(httpHeaders)
                    .params(httpParams)
                    .tag(this)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            if (jzdialog != null) {
                                jzdialog.dismiss();
                            }
                            String body = response.body();
                            String code = null;
                            try {
                                JSONObject json = new JSONObject(body);
                                code = json.getString("code");
                                // code is read as a string and compared with "200". Other codes
                                // show an upload-failed toast, and a body that is not JSON is only
                                // printed.
                                if (code.equals("200")) {
                                    String id = SpUtils.getString(getActivity(), "user_id", "");
                                    String dataList = SpUtils.getString(getActivity(), id + "dataList", "");
                                    // The uploaded draft is removed by its mid from both local
                                    // stores, user_id + "dataList" and user_id + "srmdatelist".
                                    dataList = jsonUtils.deleteItem(dataList, order.getMid());
                                    SpUtils.putString(getActivity(), id + "dataList", dataList);
                                    SpUtils.putString(getActivity(), id + "srmdatelist", jsonUtils.deleteItem(SpUtils.getString(getActivity(), id + "srmdatelist", ""), order.getMid()));
                                    ToastUtils.show(getActivity(), "上传完成", Toast.LENGTH_SHORT);
                                    //刷新界面数据
                                    EventMessage eventMessage = new EventMessage("刷新");
                                    // Calls the event handler directly to reload page 1, so the
                                    // uploaded row now comes from the server.
                                    myEvent(eventMessage);
                                } else {
                                    ToastUtils.show(getActivity(), "上传失败", Toast.LENGTH_SHORT);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (jzdialog != null) {
                                jzdialog.dismiss();
                            }
                            Log.e("TAG", "网络提交onError===" + response.getException().getMessage());

                        }
                    });

        } else {

            // Offline: the row is opened in the detail screen with its mid, and the row view is
            // kept for the flash on return.
            Toast.makeText(getActivity(), "无网络，请检查或重试", Toast.LENGTH_SHORT).show();
            this.adapterRe = adapterRe;
            Log.i("ice", "network1: " + order.getMid());
            Intent intent = new Intent(getActivity(), RenwudetailActivity.class);
            intent.putExtra("shopeid", order.getId());
            intent.putExtra("mid", order.getMid() + "");
            intent.putExtra("dataItem", order);
            intent.putExtra("position", position);
            intent.putExtra("type", order.getSpecification_type() == 1 ? "抄码" : "定装");
            startActivityForResult(intent, 0);

        }
    }

    /**
     * Set by a ReflushEvent; only the error path of network() reads and clears it.
     */
    private boolean isReflushEvent = false;

    /**
     * Both known messages reload page 1 and replace the list; any other message is ignored. The
     * handler is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(EventMessage eventMessage) {
        String msg = eventMessage.getMsg();
        if ("回收站刷新".equals(msg)) {
            page = 1;
            isLoadMore = false;
            network();
        } else if ("刷新".equals(msg)) {
            page = 1;
            isLoadMore = false;
            network();
        }
    }

    /**
     * 读取保存的编辑的数据
     */
    private List<Mainbean.DataBean> loadLocationData() {

        // Search results never include local rows.
        if (isSearch) {
            return new ArrayList<>();
        }

        // Rows from srmdatelist come first, followed by the rows parsed from dataList.
        List<Mainbean.DataBean> saveDataBeans = loadSaveDate();
        String id = SpUtils.getString(getActivity(), "user_id", "");
        String dataList = SpUtils.getString(getActivity(), id + "dataList", "");
        Log.i("ice", "loadLocationData: " + dataList);
        try {
            // With no dataList stored, only the srmdatelist rows are returned.
            if (dataList.equals("")) {
                return saveDataBeans;
            }
            JSONArray jsonArray = new JSONArray(dataList);
            for (int i = 0; i < jsonArray.length(); i++) {
                Mainbean.DataBean newData = new Mainbean.DataBean();
                newData.setAdd_time(jsonArray.getJSONObject(i).getString("add_time"));
                newData.setCompany(jsonArray.getJSONObject(i).getString("company"));
                newData.setCreated_at(jsonArray.getJSONObject(i).getString("created_at"));
                newData.setCustomer(jsonArray.getJSONObject(i).getString("customer"));
                newData.setNumber(jsonArray.getJSONObject(i).getString("number"));
                newData.setShop_name(jsonArray.getJSONObject(i).getString("shop_name"));
                newData.setTotal(jsonArray.getJSONObject(i).getInt("total"));
                newData.setTotal_weight(jsonArray.getJSONObject(i).getString("total_weight"));
                newData.setUnit(jsonArray.getJSONObject(i).getString("unit"));
                newData.setSpecification_type(jsonArray.getJSONObject(i).getInt("specification_type"));
                newData.setPrice(jsonArray.getJSONObject(i).getString("price"));
                newData.setRemark(jsonArray.getJSONObject(i).getString("remark"));
                // m_id becomes mid, which network1() later uses to delete the row from both local
                // stores.
                newData.setMid(jsonArray.getJSONObject(i).getString("m_id"));
                // A missing address becomes null.
                newData.setAddress(jsonArray.getJSONObject(i).has("address") ?
                        jsonArray.getJSONObject(i).getString("address") : null);
                // A missing content falls back to "1" and a missing guige to 定装. Any other missing
                // key throws, which ends the loop in the outer catch and keeps the rows already
                // added.
                try {
                    String content = jsonArray.getJSONObject(i).getString("content");
                    newData.setContent(content);
                } catch (JSONException e) {
                    newData.setContent("1");
                }

                try {
                    String guige = jsonArray.getJSONObject(i).getString("guige");
                    newData.setGuige(guige);
                } catch (JSONException e) {
                    newData.setGuige("定装");
                }

                // Marks the row as not uploaded, which routes a tap on it to network1().
                newData.setNoUpload(true);
                saveDataBeans.add(newData);
            }

        } catch (JSONException e) {
            Log.i("ice", "loadLocationData: " + e.getMessage());
            e.printStackTrace();
        }
        return saveDataBeans;

    }

    /**
     * Converts the fastjson list stored under user_id + "srmdatelist" into rows: title becomes
     * shop_name, specification_type is fixed at 1 and id at -1. State 0 marks a row unsaved and
     * state 1 marks it paused; other states set neither flag.
     */
    private List<Mainbean.DataBean> loadSaveDate() {
        List<Mainbean.DataBean> datas = new ArrayList<>();
        String id = SpUtils.getString(getActivity(), "user_id", "");
        String srmdatelist = SpUtils.getString(getActivity(), id + "srmdatelist", null);
        // A missing or empty entry gives an empty list.
        if (TextUtils.isEmpty(srmdatelist)) return datas;
        List<SaveSrmBean> saveSrmBeans = JSON.parseArray(srmdatelist, SaveSrmBean.class);
        if (saveSrmBeans == null || saveSrmBeans.size() == 0) return datas;
        for (SaveSrmBean bean : saveSrmBeans) {
            Mainbean.DataBean newData = new Mainbean.DataBean();
            newData.setAdd_time(bean.getAdd_time());
            newData.setCompany(bean.getCompany());
            newData.setCreated_at(bean.getCreated_at());
            newData.setCustomer(bean.getCustomer());
            newData.setNumber(bean.getNumber());
            newData.setShop_name(bean.getTitle());
            newData.setTotal(bean.getTotal());
            newData.setTotal_weight(bean.getTotal_weight());
            newData.setUnit(bean.getUnit());
            newData.setSpecification_type(1);
            newData.setPrice(bean.getPrice());
            newData.setId(-1);
            if (bean.getState() == 0) {
                newData.setNoSave(true);
            }
            if (bean.getState() == 1) {
                newData.setPause(true);
            }

            datas.add(newData);
        }

        return datas;
    }

    /**
     * 接收回调，这里如果resultCode==1则是用以判断在明细界面被删除，因此直接进行删除该条数据即可。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are tested before the request code, so a result code of 1, 0 or 234 is
        // handled here whatever screen sent it. Result 1 removes the row at the returned position,
        // or at 0 when the extra is missing.
        if (resultCode == 1) {
            datall.remove(data.getIntExtra("position", 0));
            mainadapter.notifyDataSetChanged();
        } else if (resultCode == 0) {
            // isAdded() guards getResources() in case the fragment has been detached. The
            // background returns to normal after 1000 ms.
            if (adapterRe != null && isAdded()) {
                adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                          public void run() {
                              if (adapterRe != null && isAdded()) {
                                  adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline));

                              }
                          }
                      }
                    , 1000);
        } else if (resultCode == 234) {
            // Result 234 flashes the row and, after 1000 ms, copies the edited fields from the
            // extras keyed "111" to "777" into the row at the returned position, but only if that
            // position is still inside datall.
            if (adapterRe != null && isAdded()) {
                adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
                                }
                    , 1000);
        } else if (requestCode == 100) {
            //清空搜索框 数据

            if (resultCode == 100) {
                // Result 100 from the search screen clears the search and reloads page 1.
                edsousuo.setText("");
                type = "0";
                tv_search_key.setVisibility(View.GONE);
                isSearch = false;
                page = 1;
                isLoadMore = false;
                network();
            } else {
                // Any other result applies the search: type comes from the extra (3 when missing),
                // and the list restarts at page 1.
                img_cancel_search.setVisibility(View.VISIBLE);
                type = data.getIntExtra("type", 3) + "";
                String key = data.getStringExtra("searchText");
                edsousuo.setText(key);
                isSearch = true;
                isLoadMore = false;
                page = 1;
                Log.i("ice", "onActivityResult: " + type);

                tv_search_key.setVisibility(View.VISIBLE);
                // Label for the result banner: type 3 and type 2 pick their own labels, and any
                // other type keeps the default 厂号 label.
                String typeZh = "厂号";
                if ("3".equals(type)) {
                    typeZh = "商品名称";
                } else if ("2".equals(type)) {
                    typeZh = "客户名称";
                }

                tv_search_key.setText(String.format("以下是%s为“%s”的搜索结果", typeZh, key));
                network();
            }

        }
    }

    /**
     * Reloads page 1 like a refresh, but also sets isReflushEvent, so a failed request drops the
     * previously cached rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void myEvent(ReflushEvent event) {
        page = 1;
        isLoadMore = false;
        isReflushEvent = true;
        network();
    }

    private void initRecyclerViewListener() {
        nested_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Threshold of 250 px of scroll: at scrollY 300 the back-to-top button shows, and
                // at 100 it hides.
                if (scrollY < 250) {
                    iv_top.setVisibility(View.GONE);
                } else {
                    iv_top.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Reports the share click with the user id, share id and update time. It returns at once when
     * there is no share info, and the reply and any errors are ignored.
     */
    private void RequestData() {
        if (shareData == null) {
            return;
        }
        if (shareData.getShare_id() != ""
                && shareData.getShare_status() != ""
                && shareData.getShare_updated() != "") {
            RetrofitClient.getInstance().getCommonApi().Record(
                    "Bearer " + SpUtils.getString(getActivity(),
                            "token", ""),
                    shareData.getUser_id(),
                    shareData.getShare_id(),
                    shareData.getShare_updated(),
                    403)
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

    }

    /**
     * Loads share info, shows the private-message hint when share_status is "1", and keeps the
     * data for the banner. Errors are ignored, leaving shareData as it was.
     */
    private void networkShareUser() {
        RetrofitClient.getInstance().getCommonApi().ShareInfo(
                "Bearer " + SpUtils.getString(getActivity(),
                        "token", ""),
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
                    public void onNext(MainShareInfoBean mainshareinfobean) {
                        if (mainshareinfobean != null && mainshareinfobean.getData() != null) {
                            item_messagePrivate_hint.setVisibility("1".equals
                                    (mainshareinfobean.getData().getShare_status()) ? View.VISIBLE : View.GONE);
                        }
                        shareData = mainshareinfobean.getData();
                    }
                });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_merge;
    }

    /**
     * Clears every check mark when leaving merge mode. It changes only the row objects; the
     * adapter is not notified here.
     */
    private void resetChecked() {
        if (datall != null && datall.size() > 0) {
            for (int i = 0; i < datall.size(); i++) {
                datall.get(i).setChecked(false);
            }
        }
    }

    /**
     * Returns true when all checked rows share one customer, leaving that customer in
     * coustomername. Example: checked customers X, X, Y show a toast and return false at the third
     * row. With no checked rows, it returns true with an empty name.
     */
    private boolean isOnecustmer() {
        coustomername = "";
        boolean isflag = false;
        if (datall != null && datall.size() > 0) {
            for (int i = 0; i < datall.size(); i++) {
                if (datall.get(i).isChecked()) {
                    if (!isflag && TextUtils.isEmpty(coustomername)) {
                        coustomername = datall.get(i).getCustomer();
                        isflag = true;
                    } else {
                        if (!coustomername.equals(datall.get(i).getCustomer())) {
                            ToastUtils.showShort(getActivity(), "不是同一客户，不能合并");
                            return false;
                        }
                    }
                }
            }

        }

        return true;
    }

    /**
     * 获取选择的id
     */
    private String getCheckedIds() {
        // Builds the comma-separated ids of the checked rows. count is the sum of their totals, so
        // totals 3 and 5 send "8件". goodname is the first checked row's goods name.
        count = 0;
        goodname = null;
        StringBuilder strb = new StringBuilder();
        if (datall != null && datall.size() > 0) {
            for (int i = 0; i < datall.size(); i++) {
                if (datall.get(i).isChecked()) {

                    // goodname is taken from the first checked row that has a non-empty shop name.
                    if (TextUtils.isEmpty(goodname)) {
                        goodname = datall.get(i).getShop_name();
                    }
                    count += datall.get(i).getTotal();
                    if (strb.length() > 0) {
                        strb.append(",");
                    }
                    strb.append("" + datall.get(i).getId());
                }
            }

        }
        return strb.toString();
    }

    /**
     * Counts the checked rows and refuses the merge at once if any checked row is paused or
     * unsaved. After that, fewer than 2 or more than 50 checked rows is refused with a toast.
     * Example: 51 checked rows are refused, while 2 to 50 pass.
     */
    private boolean checkcount() {
        int count = 0;
        if (datall != null && datall.size() > 0) {
            for (int i = 0; i < datall.size(); i++) {
                if (datall.get(i).isChecked()) {
                    count++;
                    if (datall.get(i).isPause() || datall.get(i).isNoSave()) {
                        ToastUtils.showShort(getActivity(), "该数据未完成，不可合并");
                        return false;
                    }
                }
            }

        }


        if (count <= 0) {
            ToastUtils.showShort(getActivity(), "请先选择账单");
            return false;
        } else if (count < 2) {
            ToastUtils.showShort(getActivity(), "无法合并，至少2个任务才能合并");

            return false;
        } else if (count > 50) {
            ToastUtils.showShort(getActivity(), "最多只可合并50个任务");
            return false;

        } else {
            return true;
        }
    }

    private String company;

    /**
     * Returns the company of the first checked row that has one, or an empty string.
     */
    private String getOneCompanyName() {
        company = "";
        if (datall != null && datall.size() > 0) {
            for (int i = 0; i < datall.size(); i++) {
                if (datall.get(i).isChecked()) {
                    if (!TextUtils.isEmpty(datall.get(i).getCompany())) {
                        company = datall.get(i).getCompany();
                        break;
                    }

                }
            }

        }
        return company;
    }

    /**
     * False until lazyLoad() has bound the views.
     */
    private boolean reload = false;

    /**
     * Public entry point for a full reload. It clears the list, resets the button label, fetches
     * share info again and runs the token check, which ends in network(). The search text and type
     * are kept, so an active search is repeated.
     */
    public void reload() {
        if (reload) {
            page = 1;
            isLoadMore = false;
            datall.clear();
            if (mainadapter != null) {
                mainadapter.notifyDataSetChanged();
            }

            tv_next.setText("确定");
            networkShareUser();
            refreshToken();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the search resets the text, type and paging before loading page 1.
            case R.id.img_cancel_search:
                img_cancel_search.setVisibility(View.GONE);
                edsousuo.setText("");
                tv_search_key.setVisibility(View.GONE);
                tv_search_key.setText("");
                type = "0";
                isSearch = false;
                page = 1;
                isLoadMore = false;

                network();
                break;
            case R.id.iv_top:
                nested_view.smoothScrollTo(0, 0);
                iv_top.setVisibility(View.GONE);
                break;
            // Enters merge mode: the adapter shows selection, and taps toggle checks.
            case R.id.text_jianjie:
                if (mainadapter != null) {
                    mainadapter.setIsshow(true);
                }

                ll_cancel.setVisibility(View.VISIBLE);
                text_jianjie.setVisibility(View.GONE);
                isClickable = false;
                break;
            // Leaves merge mode and clears all checks.
            case R.id.tv_cancel:
                if (mainadapter != null) {
                    mainadapter.setIsshow(false);
                }

                tv_next.setText("确定");
                text_jianjie.setVisibility(View.VISIBLE);
                ll_cancel.setVisibility(View.GONE);
                isClickable = true;

                resetChecked();
                break;
            case R.id.tv_next:

                // Requires a network connection. isOnecustmer() must run before the extras are
                // built because it fills coustomername. getCheckedIds() runs while the id extra is
                // built, before goodname and count are read.
                boolean checked = NetUtil.checkNet(getActivity());
                if (checked) {
                    if (isOnecustmer()) {

                        if (checkcount()) {
                            Intent intent = new Intent(getActivity(), MergeOrderActivity.class);
                            intent.putExtra("title", getOneCompanyName());
                            intent.putExtra("id", getCheckedIds());
                            intent.putExtra("date", MyUtils.getCurrentDate());
                            intent.putExtra("customer", coustomername);
                            intent.putExtra("goodname", goodname);
                            intent.putExtra("count", count + "件");
                            startActivity(intent);
                            // Records a click_merge analytics event after the merge screen is
                            // started.
                            MobclickAgent.onEvent(getActivity(), "click_merge");
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


                break;

        }
    }

    /**
     * Number of checked rows, shown in the confirm button as 确认(n).
     */
    private int selectedCount() {
        int count = 0;
        if (datall != null && datall.size() > 0) {
            for (int i = 0; i < datall.size(); i++) {
                if (datall.get(i).isChecked()) {
                    count = count + 1;
                }
            }
        }

        return count;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in lazyLoad().
        EventBus.getDefault().unregister(this);
    }
}
