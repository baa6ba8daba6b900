/*
 * Shows a paged, searchable list of items loaded by getTaskList and lets the user mark rows and
 * pass them to the adapter's delete or restore dialog. lazyLoad binds views and listeners, fetches
 * share info, and refreshes the token when it is within a day of expiring; only then does
 * network() load the first page. network() also runs on pull-to-refresh, load-more, search
 * results, cancel-search and EventBus events. Each load writes into datall, the list the adapter
 * draws, so page, isLoadMore and isSearch must be set before each call. isRunning blocks the pull
 * handlers while a request is pending, and isClickable and mIsDeletion track the selection mode.
 */
package qi.saoma.com.newbarcodereader.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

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

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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
import qi.saoma.com.newbarcodereader.callback.JsonCallback;
import qi.saoma.com.newbarcodereader.login.ShareAdverWebActivity;
import qi.saoma.com.newbarcodereader.utils.ClickFilter;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnClickListener itself, so one onClick switch serves the search box, the selection
 * buttons, the back-to-top button and the cancel-search button.
 */
public class DelFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recy_view;
    private SpringView spring_view;
    private Mainadapter mainadapter;
    /**
     * Items from the latest successful response only; datall holds everything shown.
     */
    private List<Mainbean.DataBean> data;
    /**
     * Handed to Mainadapter at construction and only changed in place (clear, addAll, remove),
     * each time followed by a notify call on the adapter.
     */
    private List<Mainbean.DataBean> datall = new ArrayList<>();//所有的数据
    /**
     * True means the next response is appended and an empty one rolls page back; false means it
     * replaces datall.
     */
    private boolean isLoadMore;//是否加载更多
    /**
     * 1-based, sent to the server as a string; reset to 1 by every refresh, search or event
     * reload.
     */
    private int page = 1;//当前页数
    /**
     * Its background is flashed in onActivityResult only when it is non-null.
     */
    private RelativeLayout adapterRe;
    /**
     * Read when a result arrives (and, for code 234, a second later), so it must still index the
     * same row of datall by then.
     */
    private int clickPosition;
    private ImageView iv_top;
    private LinearLayout liner_two;
    private RelativeLayout rl_gc;
    /**
     * Null until networkShareUser gets a response; read by the rl_gc click and RequestData.
     */
    private MainShareInfoBean.DataBean shareData;
    private NestedScrollView nested_view;

    @Override
    protected void lazyLoad() {
        df = new SimpleDateFormat("yyyy-MM-dd");
        // Lets reload() act only after the views below exist.
        reload=true;
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Views are bound before listeners are attached, and refreshToken comes last because
        // network() reads edsousuo and the adapter.
        initView();
        initListener();
        networkShareUser();
        refreshToken();

    }

    /**
     * totalMs is the stored absolute expiry in epoch milliseconds; when it is missing or more than
     * a day away, the list loads at once, otherwise the token is refreshed first.
     */
    private void refreshToken() {
        String totalMs = SpUtils.getString(getActivity(), "totalMs", "");
        String token = SpUtils.getString(getActivity(), "token", "");
        //下次刷新token时间
        long curTime = System.currentTimeMillis(); //当前时间（毫秒）
        if (!TextUtils.isEmpty(totalMs)) {
            // Also true once the token has expired, since the difference is then negative.
            // Example: expiry 10 hours ahead gives 36,000,000, below 86,400,000, so a refresh is
            // sent.
            if ((Long.parseLong(totalMs) - curTime) < 24 * 60 * 60 * 1000) {
                //请求刷新token接口
                HttpParams params = new HttpParams();
                params.put("version", 403);
                params.put("token", token);
                PostRequest<RefreshToken> refreshTokenPostRequest = (PostRequest<RefreshToken>) ((PostRequest) OkGo.<RefreshToken>post(MyContants.BASEURL + "tokens-refresh")
                        .tag(this)).params(params);
                refreshTokenPostRequest.execute(new JsonCallback<RefreshToken>(RefreshToken.class) {
                    @Override
                    public void onSuccess(Response<RefreshToken> response) {
                        RefreshToken refreshToken = response.body();
                        // Only codes 200 through 204 store the new token and go on to load the
                        // list.
                        if (response.code() >= 200 && response.code() <= 204) {
                            String token = refreshToken.getToken();
                            SpUtils.putString(getActivity(), "token", token);
                            // ttl is taken as minutes; a ttl of 120 gives 7,200,000 ms, two hours
                            // past now.
                            long ttl = refreshToken.getTtl() * 60 * 1000L; //有效时间（毫秒）
                            long totalMs = ttl + System.currentTimeMillis(); //最终到期时间（毫秒）
                            // Stored as a string so the Long.parseLong above can read it back.
                            SpUtils.putString(getActivity(), "totalMs", totalMs + "");
                            network();
                        }
                    }

                    @Override
                    public void onError(Response<RefreshToken> response) {
                        super.onError(response);
                        // A failed refresh still loads the list, with the old token.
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

    private boolean isClickable = true;//为true时不处于选择状态

    private TextView edsousuo, tvDelete, tvRestore, tvConfirm, tvEmpty, tv_search_key, img_cancel_search;//搜索框
    private LinearLayout llRecycleChoice, llConfirmChoice;

    /**
     * Sends the stored token without the Bearer prefix that RequestData and networkShareUser add,
     * plus the search text, type and page. isRunning stays true until onNext or onError.
     */
    private void network() {
        isRunning = true;
        Subscription subscribe = RetrofitClient.getInstance().getCommonApi().getTaskList(SpUtils.getString(getActivity(), "token", ""), edsousuo.getText().toString(), type, page + "", "1", "", "", 403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseGsonBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        isRunning = false;
                        if (isLoadMore) {
                            // A failed load-more steps page back, so the next one asks for the
                            // same page again.
                            page--;
                        }
                    }

                    @Override
                    public void onNext(BaseGsonBean bean) {
                        Mainbean mainbean = null;
                        // The code is compared as a string; any other value leaves mainbean
                        // null and the list unchanged.
                        if ("200".equals(bean.code)) {
                            mainbean = new Mainbean();
                            Gson gson = new Gson();
                            // bean.data arrives untyped, so it is written back to JSON and read
                            // again as a typed list of Mainbean.DataBean.
                            String json = gson.toJson(bean.data);
                            Type listType = new TypeToken<List<Mainbean.DataBean>>() {
                            }.getType();
                            List<Mainbean.DataBean> beans = gson.fromJson(json, listType);
                            mainbean.setData(beans);
                        }
                        isRunning = false;
                        if (mainbean != null) {
                            try {
                                if ("200".equals(bean.code)) {
                                    data = mainbean.getData();
                                    if (isLoadMore) {
                                        // An empty load-more page means the end: page is undone so
                                        // the next pull asks for the same page.
                                        if (data == null || data.size() == 0) {
                                            page--;
                                            Toast.makeText(getActivity(), "数据已全部加载", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            recy_view.setVisibility(View.VISIBLE);
                                            if (datall != null) {
                                                datall.addAll(data);
                                                mainadapter.notifyDataSetChanged();

                                            }
                                        }
                                    } else {
                                        if (data == null || data.size() == 0) {
                                            // An empty first page outside a search shows the empty
                                            // view and stops; inside a search it toasts and goes
                                            // on, leaving the list visible but empty and tvEmpty
                                            // hidden.
                                            if (!isSearch) {//有无数据
                                                recy_view.setVisibility(View.GONE);
                                                tvEmpty.setVisibility(View.VISIBLE);
                                                return;
                                            } else {
                                                ToastUtils.show(getActivity(), "没有搜索结果", Toast.LENGTH_SHORT);
                                            }

                                        }
                                        recy_view.setVisibility(View.VISIBLE);
                                        tvEmpty.setVisibility(View.GONE);
                                        // A refresh replaces the contents rather than appending.
                                        datall.clear();
                                        datall.addAll(data);
                                        mainadapter.notifyDataSetChanged();

                                    }
                                    if (mainadapter != null) {
                                        // Registered again after each response that reaches here;
                                        // the listener reads isClickable and isShow() when a row
                                        // is tapped, not when it is set.
                                        mainadapter.setOnItemClickListener(new Mainadapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position, RelativeLayout linearLayout) {
                                                // The tapped row, which a result code 1 removes.
                                                clickPosition = position;
                                                if (isClickable) {
                                                    ToastUtils.show(getActivity(), "如果想查看详情,请先恢复该任务!", 1000);
                                                    return;
                                                }
                                                if (mainadapter.isShow()) {//删除状态
                                                    //改变datall中的标记
                                                    datall.get(position).setChecked(!datall.get(position).isChecked());
                                                    if (llConfirmChoice.getVisibility() == View.VISIBLE) {
                                                        tvConfirm.setText("确认(" + selectedCount() + ")");
                                                    }
                                                    mainadapter.notifyItemChanged(position);//单条更新
                                                }
                                            }
                                        });
                                    }


                                }
                            } catch (Exception e) {
                                // Any exception while applying the page is printed and dropped,
                                // leaving datall in whatever state it reached.
                                e.printStackTrace();
                            }


                        }

                    }
                });
        subscriptions.add(subscribe);
    }

    /**
     * Collects the subscriptions made by network() and addSubscription.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    protected void addSubscription(Subscription subscription) {
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * "0" means no search field; a search sets it from the result intent.
     */
    private String type = "0";

    /**
     * Result codes are tested before the request code, so results 1, 0 and 234 never reach the
     * requestCode 100 branch; a SearchActivity closed with RESULT_CANCELED (0) takes the highlight
     * branch instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            KLog.i("requestCode:"+requestCode+"   resultCode:"+resultCode);
        if (resultCode == 1) {
            datall.remove(clickPosition);
            mainadapter.notifyDataSetChanged();
        }else if (resultCode==0){
            if (adapterRe!=null){
                // Shows the alternate background for one second, after which the delayed task puts
                // the normal one back.
                adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapterRe!=null){
                        adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline));
                    }
                }
            },1000);
        } else if (resultCode == 234) {
            if (adapterRe!=null){
                adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline1));
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapterRe!=null){
                        adapterRe.setBackground(getResources().getDrawable(R.drawable.shape_radioline));
                    }
                    // Runs a second later, writing the customer extra into whatever row
                    // clickPosition names at that moment.
                    String customer = data.getStringExtra("111");
                    datall.get(clickPosition).setCustomer(customer);
                    mainadapter.notifyDataSetChanged();

                }
            },1000);

        } else if (requestCode == 100) {
            // Result 100 clears the search and reloads page 1 of the unfiltered list.
            if (resultCode == 100) {
                edsousuo.setText("");
                type = "0";
                tv_search_key.setVisibility(View.GONE);
                isSearch = false;
                page = 1;
                isLoadMore = false;
                network();
            } else {
                img_cancel_search.setVisibility(View.VISIBLE);
                // Any other result applies the search: type defaults to 3 when the extra is
                // absent, and the text goes into edsousuo for network() to send.
                type = String.valueOf(data.getIntExtra("type", 3));
                String searchText = data.getStringExtra("searchText");
                edsousuo.setText(searchText);
                isSearch = true;
                page = 1;
                isLoadMore = false;
                Log.i("ice", "onActivityResult: "+type);
                tv_search_key.setVisibility(View.VISIBLE);
                // Type "3" and "2" each pick their own label for the heading; every other type
                // uses the third.
                tv_search_key.setText(String.format("以下是%s为“%s”的搜索结果"  , "3".equals(type)?"商品名称":"2".equals(type)?"客户名称":"厂号" , searchText));
                network();
            }
        }

    }

    /**
     * @return 布局资源id
     */
    @Override
    protected int setContentView() {
        return R.layout.fragment_del;
    }

    private TextView item_messagePrivate_hint;

    /**
     * The adapter is created here over datall, so network() must not run before this.
     */
    private void initView() {
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_top.setOnClickListener(this);
        recy_view = (RecyclerView) findViewById(R.id.recy_view);
        spring_view = (SpringView) findViewById(R.id.spring_view);
        rl_gc = (RelativeLayout) findViewById(R.id.rl_gc);
        spring_view.setType(SpringView.Type.FOLLOW);
        recy_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The RecyclerView sits inside nested_view, which does the scrolling; its scroll position
        // drives iv_top.
        recy_view.setNestedScrollingEnabled(false);
        nested_view = (NestedScrollView) findViewById(R.id.nested_view);
        initRecyclerViewListener();
        item_messagePrivate_hint = (TextView) findViewById(R.id.item_messagePrivate_hint);
        tv_search_key = (TextView) findViewById(R.id.tv_search_key);
        img_cancel_search = (TextView) findViewById(R.id.img_cancel_search);
        mainadapter = new Mainadapter(getActivity(), datall, 2);
        recy_view.setAdapter(mainadapter);
        //回调时退出选择状态
        mainadapter.setOnClickDeleteCallback(new Mainadapter.OnClickDeleteCallback() {
            @Override
            public void onCallBack() {
                if (mainadapter != null) {
                    mainadapter.setIsshow(false);
                }
                isClickable = true;
                llConfirmChoice.setVisibility(View.GONE);
                llRecycleChoice.setVisibility(View.VISIBLE);
                if (datall == null || datall.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
        ((SimpleItemAnimator) recy_view.getItemAnimator()).setSupportsChangeAnimations(false);
        llRecycleChoice = (LinearLayout) findViewById(R.id.llRecycleChoice);
        llConfirmChoice = (LinearLayout) findViewById(R.id.llConfirmChoice);
        liner_two = (LinearLayout) findViewById(R.id.liner_two);
        tvRestore = (TextView) findViewById(R.id.tvRestore);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        // edsousuo is a TextView; tapping it opens SearchActivity rather than editing in place.
        edsousuo = (TextView) findViewById(R.id.edsousao);
        tv_search_key = (TextView) findViewById(R.id.tv_search_key);
        img_cancel_search = (TextView) findViewById(R.id.img_cancel_search);
        tvRestore.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        img_cancel_search.setOnClickListener(this);
        //搜索
        edsousuo.setOnClickListener(this);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    private boolean reload=false;
    /**
     * Set by network() and cleared when its response or error arrives.
     */
    private boolean isRunning = false;
    private void initListener() {
        spring_view.setFooter(new DefaultFooter(getActivity()));
        spring_view.setHeader(new DefaultHeader(getActivity()));
        //添加监听下拉刷新和 上啦加载更多
        spring_view.setListener(new SpringView.OnFreshListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
                // Ignores the pull while a load is still pending.
                if (isRunning) {
                    return;
                }
                tvConfirm.setText("确定");
                page = 1;
                isLoadMore = false;
                if (NetUtil.checkNet(getActivity())) {
                    network();
                } else {
                    Toast toast = Toast.makeText(getActivity(), "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // 重置刷新状态
                spring_view.onFinishFreshAndLoad();
            }

            //上拉加载
            @Override
            public void onLoadmore() {
                if (isRunning) {
                    return;
                }
                if (NetUtil.checkNet(getActivity())) {
                    // page is advanced before the request; an empty response or a failure at
                    // load-more rolls it back.
                    page++;
                    isLoadMore = true;
                    network();
                } else {
                    Toast toast = Toast.makeText(getActivity(), "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // 重置刷新状态
                spring_view.onFinishFreshAndLoad();

            }

        });
        // Sends the record request, then opens the web page; without shareData the activity starts
        // with no extras.
        rl_gc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
    }

    /**
     * Sends a Record request only when id, status and updated time are all non-empty; its
     * responses and errors are ignored.
     */
    private void RequestData() {
        if (shareData == null) {
            return;
        }
        if (!"".equals(shareData.getShare_id()) && !"".equals(shareData.getShare_status()) &&
                !"".equals(shareData.getShare_updated())) {
            RetrofitClient.getInstance().getCommonApi().Record("Bearer " + SpUtils.getString(getActivity(), "token", ""), shareData.getUser_id(), shareData.getShare_id(), shareData.getShare_updated(), 403)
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
                        public void onNext(RecordBean bean) {


                        }
                    });

        }
    }


    private SimpleDateFormat df;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(EventMessage eventMessage) {
        eventMessage.getMsg();

    }

    /**
     * Reloads page 1 and keeps the current search text and type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(ReflushEvent eventMessage) {
        page = 1;
        isLoadMore = false;
        network();

    }


    private boolean mIsDeletion;


    /**
     * Counts the marked rows in datall; gives 0 for a null or empty list.
     */
    private int selectedCount() {
        int selectedCount = 0;
        if (datall != null && datall.size() > 0) {
            for (int i = 0; i < datall.size(); i++) {
                if (datall.get(i).isChecked()) {
                    selectedCount++;
                }
            }

        }
        return selectedCount;
    }

    private long preTime;
    private boolean isSearch;
    private int count;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //搜索
            case R.id.edsousao:
                // Continues only when ClickFilter.isFastClick() returns true.
                if (!ClickFilter.isFastClick()) {
                    return;
                }
                String s = edsousuo.getText().toString().trim();
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("searchText", s);
                // Request code 100 is what onActivityResult checks for the search result.
                startActivityForResult(intent, 100);
                break;
            case R.id.tvDelete:
                if (mainadapter != null) {
                    mainadapter.setIsshow(true);
                    isClickable = false;
                    llRecycleChoice.setVisibility(View.GONE);
                    llConfirmChoice.setVisibility(View.VISIBLE);
                    // Tells the confirm button to open the delete dialog; tvRestore sets it false
                    // for the restore dialog.
                    mIsDeletion = true;
                }
                break;
            case R.id.tvRestore:
                if (mainadapter != null) {
                    mainadapter.setIsshow(true);
                    isClickable = false;
                    llRecycleChoice.setVisibility(View.GONE);
                    llConfirmChoice.setVisibility(View.VISIBLE);
                    mIsDeletion = false;
                }
                break;
            case R.id.tvCancel:
                if (mainadapter != null) {
                    mainadapter.setIsshow(false);
                }
                // Clears every mark so the next selection starts from none.
                resetChecked();
                isClickable = true;
                llConfirmChoice.setVisibility(View.GONE);
                llRecycleChoice.setVisibility(View.VISIBLE);
                tvConfirm.setText("确认");
                break;

            case R.id.iv_top:
                nested_view.smoothScrollTo(0, 0);
                // The button is hidden at once; the scroll listener shows it again past 250.
                iv_top.setVisibility(View.GONE);
                break;

            case R.id.img_cancel_search:
                img_cancel_search.setVisibility(View.GONE);
                edsousuo.setText("");
                tv_search_key.setVisibility(View.GONE);
                tv_search_key.setText("");
                // Back to the unfiltered list: field "0", first page, replacing datall.
                type = "0";
                isSearch = false;
                page = 1;
                isLoadMore = false;
                network();
                break;
            case R.id.tvConfirm:
                // mIsDeletion, set by whichever of tvDelete or tvRestore opened the mode, picks
                // the dialog.
                if (mIsDeletion) {
                    mainadapter.deleteRecycleBinDialog(Gravity.CENTER, false);
                } else {
                    mainadapter.restoreRecycleBinDialog(Gravity.CENTER, false);
                }
                break;
            default:
                break;
        }
    }

    //取消选择
    private void resetChecked() {
        if (datall != null && datall.size() > 0) {
            for (int i = 0; i < datall.size(); i++) {
                datall.get(i).setChecked(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recycleEvent(EventMessage eventMessage) {
        String msg = eventMessage.getMsg();
        // Only this exact message reloads page 1; other messages are ignored here.
        if ("回收站删除".equals(msg)) {
            page = 1;
            isLoadMore = false;
            network();
        }
    }


    /**
     * Fetches share info with the Bearer token; errors are ignored and shareData keeps its old
     * value.
     */
    private void networkShareUser() {
        RetrofitClient.getInstance().getCommonApi().ShareInfo("Bearer " + SpUtils.getString(getActivity(), "token", ""), 403)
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
                    public void onNext(MainShareInfoBean bean) {
                        if (bean != null) {
                            if (bean.getData() != null) {
                                // The hint is shown only when the share status is "1".
                                item_messagePrivate_hint.setVisibility("1".equals(bean.getData().getShare_status()) ? View.VISIBLE : View.GONE);
                            }
                        }
                        shareData = bean.getData();
                    }
                });

    }

    private void initRecyclerViewListener() {
        nested_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: scrollY 300 shows the back-to-top button, 200 hides it.
                iv_top.setVisibility(scrollY < 250 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in lazyLoad.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing until lazyLoad has run. Empties the list at once, then fetches share info and
     * runs the token check, which ends in network() loading page 1 with the current search text
     * and type.
     */
    public void reload(){
        if (reload){
            page=1;
            isLoadMore = false;
            datall.clear();
            mainadapter.notifyDataSetChanged();
            tvConfirm.setText("确认");
            networkShareUser();
            refreshToken();
        }
    }


}
