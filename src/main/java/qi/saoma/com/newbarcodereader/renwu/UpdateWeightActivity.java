/*
 * Edits a stored weight memo: a list of weight numbers shown in a four-column grid with one row
 * label per four cells, a count and a running total. initData loads the memo either from the
 * user's saved JSON list or from the server, and showData fills both `list` (the editable grid
 * model) and `listEqusla` (a snapshot used to detect changes). Every edit strips the blank padding
 * cells from `list`, changes it, then calls SetData, which pads the grid to a multiple of four
 * again, recounts `emptyCount` and recomputes `sum` and `df`. The save paths read those last
 * computed values. Newly added numbers are also spoken aloud, online through the iFlytek
 * synthesizer and offline through Android TextToSpeech.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.adapter.ListViewAdapter;
import qi.saoma.com.newbarcodereader.adapter.MyLvAdapter;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.DetailBean;
import qi.saoma.com.newbarcodereader.bean.MymaDanBean;
import qi.saoma.com.newbarcodereader.bean.NewNumberBean;
import qi.saoma.com.newbarcodereader.bean.NewNumberBean2;
import qi.saoma.com.newbarcodereader.bean.Numberbean;
import qi.saoma.com.newbarcodereader.bean.ReflushEvent;
import qi.saoma.com.newbarcodereader.callback.JsonCallback;
import qi.saoma.com.newbarcodereader.utils.Arith;
import qi.saoma.com.newbarcodereader.utils.BaseDialog;
import qi.saoma.com.newbarcodereader.utils.MoneyTextWatcher;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.SoftKeyboardTool;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.jsonUtils;

/**
 * Implements the Android TextToSpeech init callback itself (onInit(int status)); the iFlytek
 * recognizer reports its own start-up through mInitListener instead.
 */
public class UpdateWeightActivity extends BaseActivity implements TextToSpeech.OnInitListener {
    @BindView(R.id.title_callback)
    ImageView titleCallback;
    @BindView(R.id.title_zhong)
    TextView titleZhong;
    @BindView(R.id.title_imgright)
    ImageView titleImgright;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.tv_goodsName)
    TextView tvGoodsName;
    @BindView(R.id.tv_total_weight)
    TextView tvTotalWeight;
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.weight)
    TextView weight;
    @BindView(R.id.new_number)
    TextView newNumber;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tv_content_js)
    TextView tvContentJs;
    /**
     * Read from the intent in initData. A value of 0 or below selects the local-storage path both
     * when loading and when saving; a positive value selects the server path.
     */
    private int taskId = 0;
    private ZLoadingDialog loadingDialog;
    private MymaDanBean body;
    private List<String> sizeList = new ArrayList<>();
    /**
     * Grid model. It holds the real numbers, followed by up to three padding entries with an empty
     * number that SetData appends so the size is a multiple of four.
     */
    private ArrayList<NewNumberBean> list = new ArrayList<>();
    /**
     * Snapshot of the numbers in their loaded order. It is filled only in showData and is compared
     * entry by entry with `list` when the user leaves.
     */
    private ArrayList<NewNumberBean2> listEqusla = new ArrayList<>();
    private EditText ed_number;
    private Button but_sure;
    private Button but_cancle;
    private DecimalFormat df;
    /**
     * Sum of all non-empty numbers, set by refreshCountAndWeight. Both save paths send it
     * formatted with `df`.
     */
    private double sum;
    private NewNumberBean newNumberBean;
    private NewNumberBean2 newNumberBean2;
    private List<String> content;
    private ListViewAdapter adapter;
    /**
     * Number of padding entries currently at the end of `list`, so the real count is list.size() -
     * emptyCount.
     */
    private int emptyCount = 0;
    /**
     * Starts true and is only ever assigned false, so once a difference is found, every later back
     * press asks before leaving.
     */
    private boolean isUpdate = true;
    private String mid = "";
    /**
     * Kept index-parallel with the real entries of `list`: refreshCountAndWeight copies each
     * number into the image entry at the same index, and add and delete insert or remove at
     * matching positions.
     */
    private List<DetailBean.ImageBean> imageList;
    private static final String TAG = "liubiao";
    private SpeechSynthesizer mTts;
    private SharedPreferences mSharedPreferences;
    private Toast mToast;
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private MySynthesizerListener mySynthesizerListener;
    private TextToSpeech textToSpeech;
    private Numberbean numberbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_weight);
        ButterKnife.bind(this);
        //讯飞语音
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=" + MyContants.XUNFEI_APPID);

        // Loading starts before the synthesizers exist. The first number can only be spoken after
        // the user adds one, which happens later.
        initData();
        //初始化语音合成接口
        initTTS();

        //规格
        sizeList.add("正常");
        sizeList.add("10倍");
        sizeList.add("100倍");
        sizeList.add("1000倍");
    }

    /**
     * 初始化语音合成接口
     */
    private void initTTS() {
        //讯飞语音播报
        mTts = SpeechSynthesizer.createSynthesizer(this, null);// 初始化合成对象
        if (mTts != null) {
            // Clears any earlier synthesizer parameters so that only the values set below apply.
            mTts.setParameter(SpeechConstant.PARAMS, null);
            //设置合成
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);//设置使用云端引擎
            mTts.setParameter(SpeechConstant.VOICE_NAME, "aisxping");//设置发音人
            mTts.setParameter(SpeechConstant.SPEED, "50");//设置语速
            mTts.setParameter(SpeechConstant.PITCH, "50");//设置音调
            mTts.setParameter(SpeechConstant.VOLUME, "50");//设置音量
            mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");//设置播放器音频流类型
        }
        mySynthesizerListener = new MySynthesizerListener();
        // Created once. The language is set later in onInit(int status), after the engine reports
        // it is ready.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, this);
            textToSpeech.setPitch(0.5f); //音调
            textToSpeech.setSpeechRate(1.0f); //播报速度
        }
    }

    /**
     * 初始化控件，加载数据
     */
    private void initData() {
        //获取taskId
        taskId = getIntent().getIntExtra("taskId", 0);
        // Key of this memo inside the user's stored "dataList" JSON. It is used again on save to
        // find and replace the same item.
        mid = getIntent().getStringExtra("mid");
        titleImgright.setVisibility(View.GONE);
        titleRight.setVisibility(View.GONE);
        findViewById(R.id.tv_finish).setVisibility(View.GONE);

        titleZhong.setText("修改码单");

        // 初始化识别无UI识别对象
        if (mIat == null) {
            // Both the recognizer and the dialog report start-up failures through mInitListener.
            mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        }

        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(this, mInitListener);

        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // A taskId of 0 or -1 (a task kept on the device) means the memo is stored locally under
        // the user's "dataList" preference and looked up by mid. Any other value loads it from the
        // server.
        if (taskId <= 0) {
            String user_id = SpUtils.getString(UpdateWeightActivity.this, "user_id", "");
            String queryDataList = SpUtils.getString(UpdateWeightActivity.this, user_id + "dataList", "");
            String queryItem = jsonUtils.queryItem(queryDataList, mid);
            // Parses and renders synchronously, unlike the server branch, whose callback renders
            // later.
            getData(queryItem, user_id);
        } else {
            // Asynchronous: the grid stays empty until the response arrives and showData runs.
            RequestWeught();
        }


        // The loading dialog is dismissed after a fixed 1000 ms, whether or not loading has
        // finished.
        loadingDialog = new ZLoadingDialog(this);
        loadingDialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setHintText("正在加载...")
                .setCanceledOnTouchOutside(false)
                .show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss if the activity is already closing or onDestroy has cleared
                // the dialog.
                if (!isFinishing() && loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * 获取本地json数据
     */
    private void getData(String queryItem, String user_id) {
        // Rebuilds a MymaDanBean from the stored item and forces code "200" so showData accepts
        // it. If any required key is missing, getString throws, control jumps to the catch,
        // showData never runs, and the grid stays empty.
        try {
            JSONObject jsonObject = new JSONObject(queryItem);
            if (body == null) {
                body = new MymaDanBean();
            }
            body.setCode("200");
            body.setMessage("成功");

            MymaDanBean.DataBean data = new MymaDanBean.DataBean();
            data.setAdd_time(jsonObject.getString("add_time"));
            data.setCompany(jsonObject.getString("company"));
            // The stored key is literally "content[]", the same key the local save writes back.
            JSONArray jsonArray = jsonObject.getJSONArray("content[]");
            List<String> contentList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                contentList.add(jsonArray.getString(i));
            }
            data.setContent(contentList);
            data.setCreated_at(jsonObject.getString("created_at"));

            data.setCustomer(jsonObject.getString("customer"));
            data.setNumber(jsonObject.getString("number"));
            data.setPrice(jsonObject.getString("price"));
            data.setRemark(jsonObject.getString("remark"));
            data.setShop_name(jsonObject.getString("shop_name"));
            // singleton_weight is the only optional field: a missing key gives null instead of
            // aborting the whole load.
            try {
                data.setSingleton_weight(jsonObject.getString("singleton_weight"));
            } catch (JSONException e) {
                data.setSingleton_weight(null);
            }
            data.setSpecification_type(jsonObject.getString("specification_type"));
            data.setTotal(jsonObject.getString("total"));
            data.setTotal_price(jsonObject.getString("total_price"));
            data.setTotal_weight(jsonObject.getString("total_weight"));
            data.setUnit(jsonObject.getString("unit"));
            // The user id comes from preferences, not from the stored item.
            data.setUser_id(user_id);
            body.setData(data);


            showData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示数据
     */
    private void showData() {
        // Only a "200" body is rendered. Each content string becomes a NewNumberBean with flag "2"
        // in `list` and an equal NewNumberBean2 in `listEqusla`, so both start with the same
        // length and order.
        if (body.getCode().equals("200")) {
            content = body.getData().getContent();
            weight.setText("总重量(" + body.getData().getUnit() + ")");
            Log.e("TAG", "content===" + content);
            for (int i = 0; i < content.size(); i++) {
                newNumberBean = new NewNumberBean();
                newNumberBean.setNumber(content.get(i));

                newNumberBean2 = new NewNumberBean2();
                newNumberBean2.setNumber(content.get(i));

                newNumberBean.setFlag("2");
                list.add(newNumberBean);
                listEqusla.add(newNumberBean2);

            }
            SetData();

            // imageList is assigned only after SetData has run, so the first totals pass finds it
            // unset. Its per-index copy throws there and is caught, while the sum is still
            // computed.
            imageList = body.getData().getContent_image();
        }
    }

    /**
     * 请求码单详情接口
     */
    private void RequestWeught() {
        // Fetches memo details by task id with version 403. A null body is ignored, and errors
        // only reach the base callback, leaving the grid empty.
        HttpParams httpParams = new HttpParams();
        httpParams.put("version", 403);
        httpParams.put("id", String.valueOf(taskId));

        OkGo.<MymaDanBean>get(MyContants.BASEURL + "share-detail")
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<MymaDanBean>(MymaDanBean.class) {

                    @Override
                    public void onSuccess(Response<MymaDanBean> response) {
                        body = response.body();
                        if (body != null) {
                            Log.e("TAG", "body===" + body.toString());
                            showData();
                        }
                    }

                    @Override
                    public void onError(Response<MymaDanBean> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * 适配展示出来的数据
     */
    private void SetData() {
        // Expects `list` to contain no padding when called: emptyCount is reset to 0, so existing
        // blank entries would be counted as real. That is why every caller strips the blanks
        // first. Example: 6 real entries, 6 % 4 = 2, so 2 blanks are added, emptyCount is 2, the
        // count shows 6 and the row labels are "1" and "2". With 8 entries nothing is added.
        if (body != null && body.getData() != null) {
            tvGoodsName.setText(body.getData().getShop_name());
        }
        // Totals before padding. The second call below runs over the padded list and gets the same
        // sum, because blank numbers fail the length check.
        refreshCountAndWeight();

        List<String> list_lv = new ArrayList<>();
        int j = list.size();
        emptyCount = 0;
        if (j % 4 != 0) {
            for (int i = 0; i < (4 - j % 4); i++) {
                emptyCount++;
                newNumberBean = new NewNumberBean();
                newNumberBean.setNumber("");
                list.add(newNumberBean);
            }
        }

        refreshCountAndWeight();

        tvContentJs.setText(String.valueOf(list.size() - emptyCount));
        // One label for every fourth index, so 8 cells give the labels "1" and "2".
        for (int i = 0; i < list.size(); i++) {
            if (i % 4 == 0) {
                list_lv.add(String.valueOf((i / 4) + 1));
            }
        }
        MyLvAdapter adapter_lv = new MyLvAdapter(UpdateWeightActivity.this, list_lv);
        lv.setAdapter(adapter_lv);

        // Four columns with vertical scrolling turned off, so the grid lays out all its rows; the
        // row labels in `lv` are one per four cells.
        listView.setLayoutManager(new GridLayoutManager(this, 4) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listView.setHasFixedSize(true);
        listView.setNestedScrollingEnabled(false);
        listView.setFocusable(false);
        // A new adapter is created on each call, over the same `list` object, and the long-press
        // listener is attached again.
        adapter = new ListViewAdapter(this, list);
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(adapter);

        adapter.setOnListViewAdapter(weightNumberLongListener);

    }

    /**
     * Connects grid events back to the activity: a long press opens the delete dialog for that
     * position, and the adapter can ask for the totals to be recomputed. Plain clicks do nothing
     * here.
     */
    private ListViewAdapter.WeightNumberLongListener weightNumberLongListener = new ListViewAdapter.WeightNumberLongListener() {

        @Override
        public void onClickListener(int position, boolean b, Editable obj, String number) {
        }

        @Override
        public void onLongClickListener(int position) {
            showDeleteDialog(Gravity.CENTER, R.style.Alpah_aniamtion, position);
        }

        @Override
        public void refreshCountAndWeights(
        ) {
            refreshCountAndWeight();
        }
    };


    /**
     * 添加一个对话框
     */
    private void showAddDialog(int gravity, int AnimId) {
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_new_number)
                .setPaddingdp(0, 10, 0, 10)
                .setGravity(gravity)
                .setAnimation(AnimId)
                .setWidthHeightpx(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(false)
                .builder();
        ed_number = (EditText) dialog.getView(R.id.ed_newNumber);
        but_sure = (Button) dialog.getView(R.id.but_sure);
        but_cancle = (Button) dialog.getView(R.id.but_cancle);

        // Focus and keyboard are requested 100 ms after the dialog shows, so the field exists on
        // screen when the keyboard opens.
        dialog.setOnShowListener(dialogInterface -> {
            if (ed_number != null) {
                ed_number.postDelayed(() -> {
                    ed_number.requestFocus();
                    SoftKeyboardTool.showSoftKeyboard(ed_number);
                }, 100);
            }
        });

        but_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty input keeps the dialog open with a toast; a non-empty input is added,
                // the keyboard is closed and the dialog is dismissed.
                if (!ed_number.getText().toString().isEmpty()) {
                    AddWeight();
                    SoftKeyboardTool.closeKeyboard(ed_number);
                    dialog.dismiss();
                } else {
                    ToastUtils.showShort(UpdateWeightActivity.this, "重量不能为空");
                }
            }
        });
        but_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardTool.closeKeyboard(ed_number);
                dialog.dismiss();
            }
        });
        // Input passes through MoneyTextWatcher configured with 3 digits.
        ed_number.addTextChangedListener(
                new MoneyTextWatcher(ed_number).setDigits(3));
        dialog.show();

    }

    /**
     * 把输入的重量添加到码单最前面
     */
    private void AddWeight() {
        // emptyCount is read while `list` is still padded, so this compares the image count with
        // the real count. A new image entry of type "1" is only inserted while the two are still
        // parallel.
        if ((imageList != null) && (imageList.size() == (list.size() - emptyCount))) {
            DetailBean.ImageBean imageBean = new DetailBean.ImageBean();
            imageBean.setType("1");
            imageBean.setValue(ed_number.getText().toString().trim());
            imageList.add(0, imageBean);
        }
        newNumberBean = new NewNumberBean();
        newNumberBean.setNumber(ed_number.getText().toString().trim());
        newNumberBean.setFlag("1");
        // New numbers go to the front with flag "1", while loaded ones carry "2". Example: 6 real
        // numbers plus 2 blanks become 9 entries, the blanks are stripped to 7, and SetData adds 1
        // blank back.
        list.add(0, newNumberBean);

        // Spoken before the grid is rebuilt. An empty string is ignored inside speak.
        speak(ed_number.getText().toString().trim()); //播报数字

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNumber().equals("")) {
                list.remove(i);
                i--;
            }

        }

        SetData();
    }

    /****
     * 显示删除某一个码单的弹窗
     */
    private void showDeleteDialog(int gravity, int AnimId, int position) {
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_delete_shuzi)
                .setPaddingdp(5, 10, 5, 10)
                .setGravity(gravity)
                .setAnimation(AnimId)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.show();
        TextView tv_content = (TextView) dialog.getView(R.id.tv_content);
        // The prompt shows the number at the pressed grid position.
        tv_content.setText("您确定要删除" + list.get(position).getNumber() + "这个数字吗？");
        TextView tv_canel = (TextView) dialog.getView(R.id.tv_canel);
        TextView tv_yes = (TextView) dialog.getView(R.id.tv_yes);
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(v -> {
            dialog.dismiss();

            // Padding sits only at the end, so stripping it leaves the indices of the real entries
            // unchanged and `position` still points at the pressed cell.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getNumber().equals("")) {
                    list.remove(i);
                    i--;
                }

            }

            list.remove(position);
            // Removes the matching image only when that index exists, which keeps both lists
            // aligned.
            if (imageList != null && imageList.size() > position) {
                imageList.remove(position);
            }
            SetData();

        });


    }

    /**
     * 内容总数和重量总数的计算
     */
    private void refreshCountAndWeight() {
        // Adds every non-empty number with Arith.add and mirrors each into imageList at the same
        // index. Any failure of that copy, such as an unset list or a shorter list, is caught per
        // entry so the total still comes out. Example: 12.5 and 3.25 give 15.75, shown as "15.750"
        // followed by the unit; an empty grid shows "0.000".
        sum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNumber() != null && list.get(i).getNumber().length() > 0) {
                String number = list.get(i).getNumber();

                try {
                    imageList.get(i).setValue(number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sum = Arith.add(sum, Double.parseDouble(number));
            }
        }
        // `df` is first created here, and both save paths format `sum` with it.
        df = new DecimalFormat("#0.000");
        if (body != null && body.getData() != null) {

            tvTotalWeight.setText(df.format(sum) + body.getData().getUnit());
        }


    }

    @OnClick({R.id.title_callback, R.id.save_edit, R.id.new_number})
    public void onViewClicked(View view) {
        // Back arrow, save and add buttons. The back arrow runs the same padding strip and change
        // check as onKeyDown before deciding.
        switch (view.getId()) {
            case R.id.title_callback:
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getNumber().equals("")) {
                        list.remove(i);
                        i--;
                    }
                }
                // A change in length counts as edited. With equal lengths the numbers are compared
                // position by position, so loading [1, 2] and ending with [2, 1] also counts as
                // edited. An empty list always counts as edited.
                if (listEqusla.size() != list.size()) {
                    isUpdate = false;
                } else {
                    if (list.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {

                            if (!listEqusla.get(i).getNumber().equals(list.get(i).getNumber())) {
                                isUpdate = false;
                            }
                        }
                    } else {
                        isUpdate = false;
                    }
                }
                // The grid is padded again, so it and emptyCount stay in step if the user stays.
                SetData();
                if (!isUpdate) {
                    callbackDialog(Gravity.CENTER, R.style.Alpah_aniamtion);
                } else {
                    UpdateWeightActivity.this.finish();
                }


                break;
            case R.id.save_edit:
                // With no real numbers, the size is 0 and SetData adds no padding, so a non-empty
                // list always holds at least one real number.
                if (list.size() != 0) {
                    SavefinallDialog(Gravity.CENTER, R.style.Alpah_aniamtion);
                } else {
                    ToastUtils.showShort(UpdateWeightActivity.this, "保存的码单不能为空！");
                }

                break;
            case R.id.new_number:
                showAddDialog(Gravity.CENTER, R.style.Alpah_aniamtion);

                break;
        }
    }

    /**
     * 返回是否要保存码单的框
     */
    private void callbackDialog(int gravity, int AnimId) {
        // Confirmation shown when the back check found changes. Confirming leaves without saving,
        // and cancelling only closes the dialog.
        final BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_tcupdate)
                .setPaddingdp(5, 10, 5, 10)
                .setGravity(gravity)
                .setAnimation(AnimId)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.show();
        TextView tv_content = (TextView) dialog.getView(R.id.tv_content_tc);
        TextView tv_canel = (TextView) dialog.getView(R.id.tv_canel_tc);
        TextView tv_yes = (TextView) dialog.getView(R.id.tv_yes_tc);
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.close();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateWeightActivity.this.finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms saving and then writes through the path matching taskId. Both paths read the `sum`
     * and `df` left by the last refresh.
     */
    private void SavefinallDialog(int gravity, int AnimId) {
        final BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_save_shuzi)
                .setPaddingdp(5, 10, 5, 10)
                .setGravity(gravity)
                .setAnimation(AnimId)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.show();
        TextView tv_canel = (TextView) dialog.getView(R.id.tv_canel);
        TextView tv_yes = (TextView) dialog.getView(R.id.tv_yes);
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local save: re-reads the stored item by mid and overwrites total, total_weight,
                // total_price and content[] in place, keeping its other fields.
                if (taskId <= 0) {
                    String user_id = SpUtils.getString(UpdateWeightActivity.this, "user_id", "");
                    String queryDataList = SpUtils.getString(UpdateWeightActivity.this, user_id + "dataList", "");
                    String queryItem = jsonUtils.queryItem(queryDataList, mid);
                    try {
                        JSONObject jsonObject = new JSONObject(queryItem);
                        jsonObject.put("total", list.size() - emptyCount);
                        jsonObject.put("total_weight", df.format(sum));
                        List<String> contentList = new ArrayList<>();
                        JSONArray array = new JSONArray();
                        // Recomputed from the non-blank numbers in grid order, independent of
                        // `sum`.
                        double single_total = 0;
                        for (int i = 0; i < list.size(); i++) {
                            Log.i(TAG, "requestSave: " + list.get(i).getNumber());
                            if (list.get(i).getNumber().trim().length() > 0) {
                                contentList.add(list.get(i).getNumber());

                                single_total += Double.parseDouble(list.get(i).getNumber());
                                array.put(list.get(i).getNumber());
                            }
                        }
                        String price = jsonObject.getString("price");
                        double price_double = 0;
                        if (price != null) {
                            price_double = Double.parseDouble(price);
                        }
                        // Price times weight, rounded through Arith.round with 1. Example: price
                        // 2.5 with numbers 10.2 and 3 gives 2.5 × 13.2 = 33.
                        jsonObject.put("total_price", "" + Arith.round(Arith.mul(price_double, single_total), 1));
                        jsonObject.putOpt("content[]", array);
                        Log.e("TAG", "更新的某一条数据：：：" + jsonObject.toString());
                        // Replaces the item with the same mid in the stored list and writes the
                        // whole list back. ReflushEvent then notifies EventBus subscribers to
                        // reload.
                        String updateItem = jsonUtils.updateItem(queryDataList, mid, jsonObject);
                        SpUtils.putString(UpdateWeightActivity.this, user_id + "dataList", updateItem);
                        EventBus.getDefault().post(new ReflushEvent());

                        new ZLoadingDialog(UpdateWeightActivity.this)
                                .setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                                .setLoadingColor(Color.BLACK)
                                .setHintText("正在保存...")
                                .setCanceledOnTouchOutside(false)
                                .show();
                        // Finishes after 1000 ms, leaving the saving dialog on screen until then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a network, nothing is sent, and the confirm dialog below still
                    // closes.
                    if (NetUtil.checkNet(UpdateWeightActivity.this)) {
                        requestSave();
                    }

                }

                // Runs on both paths after the save has started.
                dialog.dismiss();
            }
        });
    }

    /**
     * 保存修改的码单的接口
     */
    private void requestSave() {
        //判断是否有网络连接
        if (NetUtil.checkNet(this)) {

            //发送post请求
            HttpHeaders headers = new HttpHeaders();
            // Uses the token saved in preferences as a Bearer token.
            headers.put("Authorization", "Bearer " + SpUtils.getString(UpdateWeightActivity.this, "token", ""));
            HttpParams httpParams = new HttpParams();
            httpParams.put("id", taskId);
            httpParams.put("total_weight", df.format(sum));
            //统计非空数字的个数，从零开始累加
            int i = 0;
            StringBuffer stringBuffer = new StringBuffer();
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).getNumber().trim().length() > 0) {
                    i++;
                    if (stringBuffer.length() <= 0) {
                        stringBuffer.append(list.get(k).getNumber());
                    } else {
                        stringBuffer.append("," + list.get(k).getNumber());
                    }
                }
            }
            httpParams.put("total", i);

            httpParams.put("content", stringBuffer.toString());
            httpParams.put("version", 403);
            if (imageList != null) {
                // Image entries are sent as a fastjson string only when the memo has them.
                httpParams.put("content_image", JSON.toJSONString(imageList));
            }
            OkGo.<String>post(MyContants.BASEURL + "user/edit-weight-memo")
                    .headers(headers)
                    .params(httpParams)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Success requires the response code "200". Any other code shows the
                            // server's message and stays on the screen, and unparsable JSON is
                            // only printed.
                            String str = response.body();

                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                String messgaeStr = jsonObject.getString("message");
                                //修改成功
                                if (jsonObject.getString("code").equals("200")) {

                                    ToastUtils.showShort(UpdateWeightActivity.this, messgaeStr);
                                    EventBus.getDefault().post(new ReflushEvent());
                                    new ZLoadingDialog(UpdateWeightActivity.this)
                                            .setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                                            .setLoadingColor(Color.BLACK)
                                            .setHintText("正在保存...")
                                            .setCanceledOnTouchOutside(false)
                                            .show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Result code 200 tells the calling screen the memo
                                            // was saved. The local path finishes without setting a
                                            // result.
                                            setResult(200);
                                            finish();
                                        }
                                    }, 1000);


                                } else {
                                    ToastUtils.showShort(UpdateWeightActivity.this, messgaeStr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
        }
    }

    /**
     * 语音识别初始化
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Any code other than SUCCESS is shown as a tip that includes the code.
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    private void showTip(final String str) {
        // A single reused Toast is updated, so quick tips replace each other instead of queuing.
        mToast.setText(str);
        mToast.show();
    }


    @Override
    public void onInit(int status) {
        // Sets the Chinese locale once the engine is ready. Only LANG_MISSING_DATA shows a toast;
        // other results pass silently.
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA) {
                Toast.makeText(this, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //系统方法，activity停止的时候也停止语音
    @Override
    public void onStop() {
        super.onStop();
        // Cuts off any number still being spoken when the screen stops.
        textToSpeech.stop();
    }

    @Override
    protected void onDestroy() {
        // The pending 1000 ms task checks for null, so clearing the dialog here keeps that task
        // from touching it later.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        super.onDestroy();
        //关闭语音
        textToSpeech.stop();
        textToSpeech.shutdown();
        // The recognizer is cancelled before it is destroyed.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Padding is stripped and the change check runs for every key press, before the key code
        // is tested; then the grid is padded again. Only the back key is consumed here.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNumber().equals("")) {
                list.remove(i);
                i--;
            }
        }
        if (listEqusla.size() != list.size()) {
            isUpdate = false;
        } else {
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {

                    if (!listEqusla.get(i).getNumber().equals(list.get(i).getNumber())) {
                        isUpdate = false;
                    }
                }
            } else {
                isUpdate = false;
            }
        }
        SetData();

        // Returning true keeps the system from finishing the activity; it is finished here or
        // through the confirmation dialog. Other keys return false and continue their normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isUpdate) {
                callbackDialog(Gravity.CENTER, R.style.Alpah_aniamtion);
            } else {
                UpdateWeightActivity.this.finish();
            }

            return true;
        }

        return false;
    }

    /**
     * 播放数字
     */
    private void speak(String content) {
        // Online, the iFlytek cloud synthesizer speaks the text, with errors reported through
        // mySynthesizerListener. Offline, Android TextToSpeech speaks it with QUEUE_FLUSH, which
        // drops anything still queued.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        //判断是否有网络连接
        if (NetUtil.checkNet(this)) {
            mTts.startSpeaking(content, mySynthesizerListener);
        } else {
            //参数1：播放内容，参数2：播放模式，参数3：携带参数，这里为null
            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    //合成监听器
    class MySynthesizerListener implements SynthesizerListener {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {

            // Any completion error is reported as a missing-network tip, whatever its cause.
            if (speechError != null) {
                showTip("当前无网络连接，无法读出数字，请检查网络！");
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

            if (SpeechEvent.EVENT_SESSION_ID == eventType) {
                String sid = bundle.getString(SpeechEvent.KEY_EVENT_SESSION_ID);

            }
        }
    }

}
