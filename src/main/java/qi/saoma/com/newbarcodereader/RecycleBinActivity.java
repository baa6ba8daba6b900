/*
 * Lists the user's recycle-bin tasks page by page, searches them, and lets the user restore or
 * delete many at once. onCreate builds the views, wires pull-to-refresh, and calls refreshToken,
 * which ends in network(). network() fetches one page and either replaces or appends rows in
 * datall, the list the adapter draws from. Shared fields such as page, isLoadMore, isSearch,
 * isRunning and the search filters (searchKey, type, beginTime, endTime) are set by the callers
 * before each network() call. Activity results and EventBus events also reset these fields and
 * reload.
 */
package qi.saoma.com.newbarcodereader;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.socks.library.KLog;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qi.saoma.com.newbarcodereader.adapter.Mainadapter;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.BaseGsonBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.MainShareInfoBean;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.ReflushEvent;
import qi.saoma.com.newbarcodereader.bean.RefreshToken;
import qi.saoma.com.newbarcodereader.callback.JsonCallback;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.TimeFormatUtil;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.UMUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecycleBinActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recy_view;
    private SpringView spring_view;
    private Mainadapter mainadapter;

    /**
     * The list Mainadapter was built with. It is only cleared, appended to or edited in place and
     * never reassigned, so the adapter always sees the current rows.
     */
    private List<Mainbean.DataBean> datall = new ArrayList<>();
    private long preTime;
    /**
     * The rows from the last successful response. In onNext a local of the same name holds the
     * parsed rows before they are copied here.
     */
    private List<Mainbean.DataBean> data;
    /**
     * 1-based page number sent with each request. onLoadmore raises it before the request, and it
     * is lowered again when the load-more fails or comes back empty.
     */
    private int page = 1;
    private GoogleApiClient client;
    /**
     * Chooses what onNext does with the rows: true appends them to datall, false replaces datall.
     */
    private boolean isLoadMore;
    /**
     * True in normal mode, where tapping a row only shows a hint. tvRestore and tvDelete set it to
     * false for batch mode, where taps toggle a row's check mark.
     */
    private boolean isClickable = true;
    private int count;
    private LinearLayout llRecycleChoice;
    private LinearLayout llConfirmChoice;
    private TextView tvConfirm;
    /**
     * Row last tapped. onActivityResult uses it to remove or update that row.
     */
    private int clickPosition;
    private MainShareInfoBean.DataBean shareData;
    private TextView tvRestore;
    private TextView tvDelete;
    /**
     * Set when batch mode is entered. It decides whether tvConfirm opens the delete dialog or the
     * restore dialog.
     */
    private boolean mIsDeletion;
    private TextView tvEmpty;
    private LinearLayout liner_two;
    private String beginTime = "";
    private String endTime = "";
    private String searchKey = "";
    private TextView edsousuo;
    SimpleDateFormat df;
    /**
     * True from the start of network() until its response or error. The pull handlers check it so
     * requests don't overlap.
     */
    private boolean isRunning = false;
    private String coustomername;
    private String goodname;
    private String company;
    private RelativeLayout adapterRe;
    /**
     * Search field selector sent with each request. It is "0" by default, and a search result may
     * set it to "2" or "3", which also picks the label in the result text.
     */
    private String type = "0";
    private TextView img_cancel_search;
    private TextView tv_search_key;
    /**
     * When true, an empty first page shows a "no results" toast instead of the empty view.
     */
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);
        df = new SimpleDateFormat("yyyy-MM-dd");
        // initView must run before initListener, because initListener uses spring_view.
        // refreshToken goes last because its network() call fills views made here.
        initView();
        initListener();
        refreshToken();
        // App Indexing client. onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        UMUtils.getDeviceInfo(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets paging so the reload replaces the list from page 1 instead of appending.
        isLoadMore = false;
        isSearch = false;
        page = 1;
        network();//刷新列表数据
    }

    /**
     * "totalMs" holds the token's expiry time in epoch milliseconds. If fewer than 86,400,000 ms
     * (24 h) are left, or the token has already expired (negative diff), the token is refreshed
     * first. For example, an expiry 10 h away gives a diff of 36,000,000, which triggers a
     * refresh. Every other path calls network() directly. On success, network() runs only for
     * codes 200 to 204.
     */
    private void refreshToken(){
        //如果token在一天内就要过期，那么进入页面的时候就刷新一下token。
        String totalMs = SpUtils.getString(this,"totalMs", "");
        String token = SpUtils.getString(this,"token", "");

        if (!TextUtils.isEmpty(totalMs)) {
            long saveMs = Long.parseLong(totalMs);
            long nowMs = System.currentTimeMillis();
            long diff = saveMs - nowMs;
            if (diff < 24 * 60 * 60 * 1000) {
                HttpParams params = new HttpParams();
                params.put("version", 403);
                params.put("token", token);
                PostRequest mOkGo = OkGo.post(MyContants.BASEURL+"tokens-refresh").tag(this);
                mOkGo.params(params).execute(new JsonCallback<RefreshToken>(RefreshToken.class) {
                    @Override
                    public void onSuccess(Response<RefreshToken> response) {
                        RefreshToken token = response.body();
                        if (response.code()>=200&&response.code()<=204) {
                            String new_token = token.getToken();
                            SpUtils.putString(RecycleBinActivity.this,"token",new_token);
                            // New expiry is the ttl in minutes converted to ms plus now. For
                            // example, a ttl of 1440 puts the expiry 86,400,000 ms ahead.
                            long offet = token.getTtl() * 60 * 1000L + System.currentTimeMillis();
                            SpUtils.putString(RecycleBinActivity.this,"totalMs", offet+"");
                            //刷新token后重新获取网络数据。
                            network();
                        }
                    }

                    @Override
                    public void onError(Response<RefreshToken> response) {
                        super.onError(response);
                        //如果刷新token失败，依然加载之前的数据。
                        network();
                    }
                });
            } else {
                network();
            }
        } else {
            network();
        }
    }

    /**
     * Shows a modal loading dialog, then requests the page with the stored token, searchKey, type,
     * page, a fixed "1", beginTime and endTime. The result is delivered on the main thread, where
     * the list is updated.
     */
    private void network() {
        isRunning = true;
        final ZLoadingDialog jzdialog = new ZLoadingDialog(this);
        // Touching outside the dialog can't close it. Both onError and onNext dismiss it.
        jzdialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setCanceledOnTouchOutside(false)
                .show();

        Observable<BaseGsonBean> api = RetrofitClient.getInstance().getCommonApi().getTaskList(SpUtils.getString(RecycleBinActivity.this, "token", ""), 
                searchKey,type, page+"", "1", beginTime, endTime, 403);
        Subscriber<BaseGsonBean> subscriber = new Subscriber<BaseGsonBean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Undoes the increment from onLoadmore, so the next pull asks for the same page
                // again.
                if (isLoadMore) {
                    page = page - 1;
                }
                isRunning = false;
                jzdialog.dismiss();
            }

            @Override
            public void onNext(BaseGsonBean baseGsonBean) {
                Mainbean mMainbean = null;
                // Only code "200" builds a Mainbean. Any other code just dismisses the dialog and
                // leaves the list as it was, and a failed load-more rolls the page back.
                if ("200".equals(baseGsonBean.code)){
                    mMainbean = new Mainbean();
                    Gson gson = new Gson();
                    // Serializing baseGsonBean.data back to JSON and parsing it with a TypeToken
                    // turns the untyped payload into a typed list of rows.
                    List<Mainbean.DataBean> data = gson.fromJson(gson.toJson(baseGsonBean.data),
                            new TypeToken<List<Mainbean.DataBean>>() {
                    }.getType());
                    mMainbean.setData(data);
                } else if (isLoadMore) {
                    page = page - 1;
                }
                isRunning = false;
                jzdialog.dismiss();
                if (mMainbean != null) {
                    try {
                        if ("200".equals(baseGsonBean.code)){
                            data = mMainbean.getData();
                            if (isLoadMore) {
                                // An empty load-more means no more pages. The page is rolled back
                                // so later pulls retry it, and the method returns early.
                                if (data == null || data.size() == 0) {
                                    page = page - 1;
                                    Toast.makeText(RecycleBinActivity.this, "数据已全部加载", Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                } else {
                                    recy_view.setVisibility(View.VISIBLE);
                                    //加载更多
                                    if (datall != null) {
                                        datall.addAll(data);
                                        mainadapter.notifyDataSetChanged();
                                    }
                                }
                            }else {
                                // An empty first page during a search shows a toast and falls
                                // through, so the list is cleared and stays visible. Outside a
                                // search, the empty view replaces the list and the method returns.
                                if (data == null || data.size() == 0) {
                                    if(isSearch){
                                        ToastUtils.show(RecycleBinActivity.this,"没有搜索结果",Toast.LENGTH_SHORT);
                                    }else {
                                        recy_view.setVisibility(View.GONE);
                                        tvEmpty.setVisibility(View.VISIBLE);
                                        liner_two.setVisibility(View.GONE);
                                        return;
                                    }
                                }
                                recy_view.setVisibility(View.VISIBLE);
                                tvEmpty.setVisibility(View.GONE);
                                liner_two.setVisibility(View.VISIBLE);
                                // Clearing and refilling in place keeps the adapter's reference to
                                // datall current. Replacing the list object would leave the
                                // adapter showing stale rows.
                                datall.clear();
                                datall.addAll(data);
                                mainadapter.notifyDataSetChanged();
                            }
                            if (mainadapter != null) {
                                // The row tap listener is installed again after each successful
                                // page that isn't an empty load-more.
                                mainadapter.setOnItemClickListener(new Mainadapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position, RelativeLayout re) {
                                        // The tapped row, which a result code 1 removes.
                                        clickPosition = position;
                                        //判断adapter是否选择,是否允许点击
                                        if (isClickable) {
                                            ToastUtils.show(RecycleBinActivity.this, "如果想查看详情,请先恢复该任务!", 1000);
                                        } else if (mainadapter.isShow()) {
                                            // Batch mode: flips the row's check mark and redraws
                                            // only that row.
                                            datall.get(position).setChecked(!datall.get(position).isChecked());
                                            if (llConfirmChoice.getVisibility() == View.VISIBLE) {
                                                // The selected count in the confirm button is
                                                // updated only while the confirm bar is visible.
                                                tvConfirm.setText("确认(" + selectedCount() + ")");
                                            }
                                            mainadapter.notifyItemChanged(position);
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        };
            addSubscription(api.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.i("requestCode:" + requestCode + "   resultCode:" + resultCode);
        // Result codes 1, 0 and 234 are checked before requestCode, so the search branch runs only
        // for other result codes from request 100.
        if (resultCode == 1){
            // Removes the row tapped before the child screen opened.
            datall.remove(clickPosition);
            mainadapter.notifyDataSetChanged();
        }else if (resultCode == 0){
            if (adapterRe!=null){
                // Switches adapterRe to the highlight background, then restores the normal one
                // after 1000 ms.
                adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
            }
            Handler delayRefresh = new Handler();
            delayRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapterRe!=null){
                        adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline));
                    }
                }
            },1000);
        }else if (resultCode == 234){
            if (adapterRe!=null){
                adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
            }
            Handler delayRefresh = new Handler();
            delayRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapterRe!=null){
                        adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline));
                    }
                    // After the 1000 ms delay, puts the customer name from the "111" extra into
                    // the tapped row.
                    String customerName = data.getStringExtra("111");
                    datall.get(clickPosition).setCustomer(customerName);
                    mainadapter.notifyDataSetChanged();
                }
            },1000);
        } else if (requestCode == 100) {
            // Search result code 100 clears every filter and the search box, then reloads. page
            // and isLoadMore keep their current values.
            if (resultCode == 100) {
                beginTime = "";
                endTime = "";
                searchKey = "";
                edsousuo.setText("");
                type = "0";
                tv_search_key.setVisibility(View.GONE);
                isSearch = false;
                network();
            } else {
                beginTime = data.getStringExtra("begin_time");
                endTime = data.getStringExtra("end_time");
                img_cancel_search.setVisibility(View.VISIBLE);
                // Falls back to type 3 when the result has no "type" extra.
                type = String.valueOf(data.getIntExtra("type", 3));
                searchKey = data.getStringExtra("searchText");
                isSearch = true;
                page=1;
                isLoadMore=false;
                tv_search_key.setVisibility(View.VISIBLE);
                String showText = searchKey;
                // Keys longer than 4 characters are shortened to their first 3 plus "...". For
                // example, "ABCDEFG" shows as "ABC...", while "ABCD" stays whole.
                if (showText!=null && showText.length()>4){
                    showText = showText.substring(0,3)+"...";
                }
                if (!TextUtils.isEmpty(searchKey)) {
                    if (!TextUtils.isEmpty(beginTime)){
                        // The field label comes from type: "3" is product name, "2" is customer
                        // name, anything else is factory number. Dates are reformatted from
                        // "yyyy-MM-dd HH:mm:ss" to "yyyy.MM.dd".
                        tv_search_key.setText(String.format("以下是%s为“%s”，起止时间为“%s”的搜索结果",
                                "3".equals(type) ? "商品名称" : ("2".equals(type) ? "客户名称" : "厂号"),
                                showText,TimeFormatUtil.formatDate(beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")
                                        +"~"+TimeFormatUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")));
                        edsousuo.setText(showText+","+TimeFormatUtil.formatDate(beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")
                                +"~"+TimeFormatUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
                    }else {
                        // Without a time range, the full searchKey is shown, not the shortened
                        // one.
                        tv_search_key.setText(String.format("以下是%s为“%s”的搜索结果",
                                "3".equals(type) ? "商品名称" : ("2".equals(type) ? "客户名称" : "厂号"),
                                searchKey));
                        edsousuo.setText(searchKey);
                    }
                }else {
                    edsousuo.setText(TimeFormatUtil.formatDate(beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")+"~"+TimeFormatUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
                    // Time-only search: the result text names the date range, and type goes back
                    // to "0" before the request.
                    tv_search_key.setText(String.format("以下是%s为“%s”的搜索结果",
                            "起止时间",
                            TimeFormatUtil.formatDate(beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")+"~"+TimeFormatUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")));
                    type = "0";
                }
                network();
            }
        }
    }

    private void initView() {
        recy_view = findViewById(R.id.recy_view);
        spring_view = findViewById(R.id.spring_view);
        spring_view.setType(SpringView.Type.FOLLOW);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
//设置布局管理器
        recy_view.setLayoutManager(linearLayoutManager);
        recy_view.setNestedScrollingEnabled(false);
        // The adapter gets datall itself, so onNext and onActivityResult change what it shows by
        // editing that list.
        mainadapter = new Mainadapter(this, datall,2);
        recy_view.setAdapter(mainadapter);
        // The adapter calls this after a delete. It leaves batch mode, and if no rows remain it
        // shows the empty view and hides liner_two.
        mainadapter.setOnClickDeleteCallback(new Mainadapter.OnClickDeleteCallback() {
            @Override
            public void onCallBack() {
                if (mainadapter!=null){
                    mainadapter.setIsshow(false);
                }
                isClickable = true;
                llConfirmChoice.setVisibility(View.GONE);
                llRecycleChoice.setVisibility(View.VISIBLE);
                if (datall == null || datall.size() == 0){
                    tvEmpty.setVisibility(View.VISIBLE);
                    liner_two.setVisibility(View.GONE);
                }
            }
        });
        /*关闭条目变更动画，避免刷新闪烁*/
        ((SimpleItemAnimator)recy_view.getItemAnimator()).setSupportsChangeAnimations(false);

        llRecycleChoice = findViewById(R.id.llRecycleChoice);
        llConfirmChoice = findViewById(R.id.llConfirmChoice);
        liner_two = findViewById(R.id.liner_two);
        tvRestore = findViewById(R.id.tvRestore);
        tvDelete = findViewById(R.id.tvDelete);
        tvEmpty = findViewById(R.id.tvEmpty);
        // The search box is a TextView that opens SearchActivity when tapped; the user doesn't
        // type into it here.
        edsousuo = findViewById(R.id.edsousao);
        tv_search_key = findViewById(R.id.tv_search_key);
        img_cancel_search = findViewById(R.id.img_cancel_search);
        tvRestore.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        img_cancel_search.setOnClickListener(this);

        edsousuo.setOnClickListener(this);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.title_callback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListener() {
        spring_view.setFooter(new DefaultFooter(this));
        spring_view.setHeader(new DefaultHeader(this));
        spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Ignores the pull while a request is in flight.
                if (isRunning) {
                    return;
                }
                page = 1;
                isLoadMore = false;
                // Resets to page 1 and only requests when the network check passes; otherwise it
                // shows a centered toast.
                if (NetUtil.checkNet(RecycleBinActivity.this)) {
                    network();
                } else {
                    Toast toast = Toast.makeText(RecycleBinActivity.this, "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // The pull indicator is closed right away, not when the response arrives. The
                // loading dialog shows progress instead.
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                // Same in-flight guard as onRefresh, checked before the page is raised.
                if (isRunning) {
                    return;
                }
                if (NetUtil.checkNet(RecycleBinActivity.this)) {
                    // The page is advanced before the request. It is rolled back when that page
                    // comes back empty or the request fails.
                    page++;
                    isLoadMore = true;
                    network();
                } else {
                    Toast toast = Toast.makeText(RecycleBinActivity.this, "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                spring_view.onFinishFreshAndLoad();
            }
        });
    }

    //接受消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(EventMessage score) {
        String message = score.getMsg();

    }

    //接受消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(ReflushEvent reflushEvent) {
        //刷新列表数据
        page = 1;
        isLoadMore = false;
        network();
    }

    /**
     * Counts the checked rows in datall. Returns 0 for an empty list.
     */
    private int selectedCount() {
        int count = 0;
        if (datall != null && datall.size() > 0) {
            for (int i = 0; i < datall.size(); i++) {
                if (datall.get(i).isChecked()) {
                    count += 1;
                }
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edsousao:
                // Passes the current key to SearchActivity. onActivityResult reads the result
                // under request code 100.
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchText", searchKey);
                startActivityForResult(intent, 100);
                break;
            // Clears the keyword and time range and goes back to page 1. type keeps its current value.
            case R.id.img_cancel_search:
                img_cancel_search.setVisibility(View.GONE);
                edsousuo.setText("");
                searchKey = "";
                tv_search_key.setVisibility(View.GONE);
                tv_search_key.setText("");
                isSearch = false;
                isLoadMore = false;
                page = 1;
                beginTime = "";
                endTime = "";
                network();
                break;
            case R.id.tvCancel:
                //取消批处理
                if (mainadapter!=null){
                    mainadapter.setIsshow(false);
                }
                // Clears every check mark so the next batch starts with nothing selected.
                resetChecked();
                isClickable = true;
                llConfirmChoice.setVisibility(View.GONE);
                llRecycleChoice.setVisibility(View.VISIBLE);
                tvConfirm.setText("确认");
                break;
            case R.id.tvConfirm:
                //确认是删除还是恢复
                if (mIsDeletion) {
                    //彻底删除也需要弹窗确认。这里要区分时删除还是恢复
                    mainadapter.deleteRecycleBinDialog(Gravity.CENTER, false);
                } else {
                    //彻底恢复也需要弹窗确认。
                    mainadapter.restoreRecycleBinDialog(Gravity.CENTER, false);
                }
                break;
            case R.id.tvRestore:
                //恢复进入批处理界面。
                if (mainadapter!=null){
                    // Enters batch mode for restoring. The adapter is told to show selection, and
                    // the confirm bar replaces the restore/delete bar.
                    mainadapter.setIsshow(true);
                    isClickable = false;
                    llRecycleChoice.setVisibility(View.GONE);
                    llConfirmChoice.setVisibility(View.VISIBLE);
                    mIsDeletion = false;
                }
                break;
            case R.id.tvDelete:
                //删除进入批处理界面。
                if (mainadapter!=null){
                    // Same as tvRestore, but marks the batch as a deletion.
                    mainadapter.setIsshow(true);
                    isClickable = false;
                    llRecycleChoice.setVisibility(View.GONE);
                    llConfirmChoice.setVisibility(View.VISIBLE);
                    mIsDeletion = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets every row in datall to unchecked. Does nothing for an empty list.
     */
    private void resetChecked() {
        if (datall != null && datall.size() > 0) {
            for (int i = 0; i < datall.size(); i++) {
                datall.get(i).setChecked(false);
            }
        }
    }

    /**
     * 接收回收站删除的消息，刷新列表。
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recycleEvent(EventMessage score) {
        // Both recycleEvent and myEvent(EventMessage) subscribe to EventMessage, so both run for
        // each post. Only the recycle-bin delete message reloads page 1.
        String message = score.getMsg();
        if ("回收站删除".equals(message)) {
            //刷新列表数据
            page = 1;
            isLoadMore = false;
            network();
        }
    }


    public Action getIndexApiAction() {
        // Builds the App Indexing view action that onStart begins and onStop ends.
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects the client before starting the indexing action. onStop ends the action before
        // disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
