/*
 * Loads one task's record by taskId and shows its rows (PhotoBean) in a list where each row's
 * weight or image can be edited, deleted or added. getDetail fills mDetailData and mModeBean, then
 * checkListData builds mList either from locally stored photos (page type 1) or from the record's
 * content_image. Each row edit sends the whole list to the shareCheck endpoint and changes mList
 * only when the server answers "200"; a "201" answer sends the user to the detail screen through
 * toDetail. Local photos are uploaded one at a time by upLoadImg, with isUploading blocking
 * overlap, and each upload is followed by a task-pool sync through TaskPresenter. Camera or album
 * images are compressed, uploaded, then attached to the row stored in mCheckPosition.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.util.KeyboardUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.Strategies;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qi.saoma.com.newbarcodereader.Api.Service;
import qi.saoma.com.newbarcodereader.Api.TokenInterceptor;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.adapter.CheckMadan2Adapter;
import qi.saoma.com.newbarcodereader.adapter.SpinnerPopAdapter;
import qi.saoma.com.newbarcodereader.base.MyApplication;
import qi.saoma.com.newbarcodereader.base.UMShareActivity;
import qi.saoma.com.newbarcodereader.bean.DetailBean;
import qi.saoma.com.newbarcodereader.bean.EventBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.OssUpImgBean;
import qi.saoma.com.newbarcodereader.bean.PhotoBean;
import qi.saoma.com.newbarcodereader.presenter.TaskPresenter;
import qi.saoma.com.newbarcodereader.upload.LocalImageStorage;
import qi.saoma.com.newbarcodereader.utils.ImageUtil;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.MyProvider;
import qi.saoma.com.newbarcodereader.utils.MyUtils;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.Numberutil;
import qi.saoma.com.newbarcodereader.utils.PermissionsUtils;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.widget.AddImageDialog;
import qi.saoma.com.newbarcodereader.widget.AutoDismissDialog;
import qi.saoma.com.newbarcodereader.widget.BottomDialog;
import qi.saoma.com.newbarcodereader.widget.CommonDialog;
import qi.saoma.com.newbarcodereader.widget.UploadProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckMaDan2Activity extends UMShareActivity implements View.OnClickListener {
    @BindView(R.id.title_zhong)
    TextView tvTitle;
    @BindView(R.id.title_right)
    TextView tvTitleRight;
    @BindView(R.id.recy_view)
    RecyclerView mRecyclerViewView;
    private CheckMadan2Adapter mAdapter;
    /**
     * Server record for this task, replaced after every successful sync; most handlers dereference
     * it, so they only work once getDetail has answered "200".
     */
    DetailBean.DataBean mDetailData;
    private ZLoadingDialog loadingDialog; //上传蒙层
    @BindView(R.id.iv_order)
    ImageView mIvOrder;
    @BindView(R.id.tv_order)
    TextView mTvOrder;
    @BindView(R.id.iv_type)
    ImageView mIvType;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.tv_weight)
    TextView mTvTotalWeight;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.tv_goods_num)
    TextView mTvGoodsNum;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_date)
    TextView mTvTime;
    /**
     * Task id from the "taskId" extra (0 when absent); used for loading the record and for the
     * detail screen opened by toDetail.
     */
    private int mTaskId;
    /**
     * Value of the "type" extra; 1 makes checkListData build the list from LocalImageStorage
     * instead of the server's rows.
     */
    private int mPageType;
    /**
     * Both totals are set only in setTotal and keep their previous value when parsing fails;
     * mTotalWeight is sent by editImg as total_weight.
     */
    private Double mTotalWeight;
    private Double mTotalMoney;
    private PopupWindow popupWindow;
    private PopupWindow typePopup;
    /**
     * Selected data-type label, one of mTypeList; shown in mTvType and passed to Numberutil when
     * saving to check every row against it.
     */
    private String mType = "数数点数数";
    /**
     * Labels listed by the type popup; the clicked position indexes this list directly.
     */
    private List<String> mTypeList = Arrays.asList("不限制类型", "数点数", "数点数数",
            "数点数数数", "数数点数", "数数点数数", "数数点数数数", "数数数点数", "数数数点数数", "数数数点数数数");
    /**
     * The one list behind the adapter; mModeBean.list is assigned this same object, so presenter
     * syncs send whatever mList holds.
     */
    private List<PhotoBean> mList = new ArrayList<>();
    /**
     * Built in getDetail from the record's id and share_id; stays null until then, which is why
     * share and add refuse to run without it.
     */
    private Mainbean.DataBean mModeBean;
    private TaskPresenter taskPresenter;
    public PermissionsUtils permissionsUtils = new PermissionsUtils();
    private static final int REQUEST_CAMERA = 10004;
    private static final int REQUEST_ALBUM = 10005;
    private String[] cameraPermissions = {Manifest.permission.CAMERA,
            Manifest.permission.VIBRATE};
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Row waiting for a camera or album image, -1 when none; kept across activity recreation and
     * reset after editImg succeeds.
     */
    private int mCheckPosition = -1;
    /**
     * File the camera app writes into; its path is saved in onSaveInstanceState so
     * onActivityResult can still find it after recreation.
     */
    private File out;
    /**
     * Progress dialog shown when leaving while uploads are pending; while it shows, back presses
     * are ignored.
     */
    private UploadProgressDialog.Builder progressDialog;
    /**
     * Set when the user tried to leave during uploads, so the upload chain calls finish once
     * nothing is left to upload.
     */
    private boolean isBackClick;
    private int order = 0;//0 正序，1 倒序
    /**
     * True while upLoadImg has one upload in flight; keeps uploads strictly one after another.
     */
    private boolean isUploading = false;
    /**
     * A single Runnable instance, so the retry posted by upLoadImg can be removed by the same
     * reference in onDestroy.
     */
    private final Runnable retryUpload = this::upLoadImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_madan2);
        ButterKnife.bind(this);
        taskPresenter = new TaskPresenter();
        // Both extras fall back to 0, so a missing "type" takes the server-rows branch of
        // checkListData.
        mTaskId = getIntent().getIntExtra("taskId", 0);
        mPageType = getIntent().getIntExtra("type", 0);
        // A screen rebuilt while the camera app or the album was open gets back the row and the
        // photo file.
        if (savedInstanceState != null) {
            mCheckPosition = savedInstanceState.getInt("checkPosition", -1);
            out = savedInstanceState.getString("out") == null ? null : new File(savedInstanceState.getString("out"));
        }
        // initView must run before getDetail, since the detail callback fills the adapter and
        // popups that initView creates.
        initView();
        getDetail();
    }

    private void initView() {
        findViewById(R.id.title_imgright).setVisibility(View.GONE);
        findViewById(R.id.tv_finish).setVisibility(View.GONE);
        findViewById(R.id.title_right).setVisibility(View.VISIBLE);
        tvTitle.setText("码单核对");
        tvTitleRight.setText("稍后核对");
        tvTitleRight.setTextColor(getColor(R.color.color_ff4f27));
        //适配器
        mAdapter = new CheckMadan2Adapter(mList, this);
        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewView.setAdapter(mAdapter);
        //图片操作按钮
        mAdapter.setOnOptClickListener((type, position) -> {
            if (type == 0) {//删除
                // Rows with status 1 cannot be deleted; the toast asks the user to try again
                // later.
                if (mAdapter.getItem(position).status == 1) {
                    ToastUtils.showShort(this, "识别中，请稍后尝试。");
                    return;
                }
                // The last remaining row cannot be deleted, so the list sent to the server always
                // has at least one entry.
                if (mAdapter.getData().size() == 1) {
                    ToastUtils.showShort(this, "至少保留一条数据");
                    return;
                }
                new CommonDialog.Builder(this)
                        .setTitle("删除提醒")
                        .setDesc("是否确定删除该数字？")
                        .setButton("取消", "确定")
                        .setOnClickListener((dialog, confirm) -> {
                            dialog.dismiss();
                            if (confirm) {
                                // A null value with isDelete true; the row leaves mList only after
                                // the server accepts the shortened list.
                                editWeight(position, null, false, true);

                            }
                        })
                        .show();
            } else if (type == 1) {//编辑重量
                // Sends the row's value as it now stands in mList, so the server receives it as
                // both value and old_value.
                editWeight(position, mList.get(position).value, false, false);
            } else if (type == 2) {//上传图片
                // Stored in a field because the chosen image comes back later through
                // onActivityResult and uploadFile.
                mCheckPosition = position;
                showDialog();
            } else if (type == 3) {//删除图片
                mCheckPosition = position;
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("您是否确认删除净重图片")
                        .setOnClickListener((dialog, confirm) -> {
                            dialog.dismiss();
                            if (confirm) {
                                // A null url clears the image on the server; on success the row's
                                // status becomes 4.
                                editImg(mCheckPosition, null);
                            }
                        })
                        .show();
            }
        });
        //初始化上传蒙层
        loadingDialog = new ZLoadingDialog(this);
        // The hint is changed to "生成中..." by shareCheck before the dialog is shown.
        loadingDialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setHintText("上传中...")
                .setCanceledOnTouchOutside(false);
        mTvType.setText(mType);
        // Both popups are built once here; onClick only shows them and relies on them being
        // non-null.
        initOrderPop();
        initTypePop();
    }

    private void loadData() {
        //底部信息刷新
        mTvTime.setText(MyUtils.convertDateTimeFormatSimple(mDetailData.getCreated_at()));
        // An already checked record hides the "check later" button; otherwise the status text
        // depends on whether it was shared.
        if (mDetailData.getIs_check() == 1) {
            mTvStatus.setText("已核对");
            tvTitleRight.setVisibility(View.GONE);
        } else {
            if (mDetailData.getIs_share() == 1) {
                mTvStatus.setText("已分享给同事核对");
            } else {
                mTvStatus.setText("未核对");
            }
        }
        mTvGoodsName.setText(mDetailData.getShop_name());
        setTotal();
    }

    /**
     * Derives the totals from the latest mDetailData and refreshes the summary texts.
     */
    final void setTotal() {
        try {
            mTotalWeight = Double.parseDouble(mDetailData.getTotal_weight());
            // Money is weight times price rounded half-up to 2 decimals, e.g. total_weight "12.5"
            // and price "3.2" give 40.0; a non-numeric string throws and the catch keeps the old
            // totals.
            mTotalMoney = new BigDecimal(mTotalWeight).multiply(new BigDecimal(mDetailData.getPrice())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The labels are set from the raw server strings even when parsing above failed.
        mTvGoodsNum.setText(String.valueOf(mDetailData.getTotal()));
        mTvTotalWeight.setText(mDetailData.getTotal_weight());
        mTvUnit.setText(String.format("重量（%s）", mDetailData.getUnit()));
    }

    @OnClick({R.id.title_callback,
            R.id.title_right,
            R.id.tv_add,
            R.id.tv_save,
            R.id.tv_share,
            R.id.tv_order,
            R.id.iv_order,
            R.id.tv_type})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_callback:
                onBackPressed();
                break;
            case R.id.title_right://稍后核对
                onBackPressed();
                break;
            case R.id.tv_save://保存并核对
                // -1 means every row has a value; any other result is the row index to scroll to.
                int posit = Numberutil.checkEmptyValue(mAdapter.getData());
                if (posit == -1) {//全部填入完成
                    // -1 means every value fits mType; otherwise the mismatched rows are
                    // recoloured and the list jumps to the returned index.
                    int position = Numberutil.checkNoMachTypeValue(mAdapter.getData(), mType);
                    if (position == -1) {
                        shareCheck();
                    } else {
                        AutoDismissDialog.showToast(this, "当前有的数据类型不正确，请您核对！您也可以选择其他类型或者不限制类型。");
                        Numberutil.setNoMachColor(mAdapter.getData(), mType);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerViewView.scrollToPosition(position);
                    }
                } else {//有未填写净重的码单
                    ToastUtils.showShort(this, "有未填写净重的码单。");
                    setEmptyColor();
                    mRecyclerViewView.scrollToPosition(posit);
                }
                break;
            case R.id.tv_share://分享给同事核对
                if (mModeBean == null) {
                    ToastUtils.showShort(this, "数据加载失败，请退出重试");
                    return;
                }
                // Stops at the first row with neither an image url nor a value; i then holds that
                // index, or mList.size() when every row has one of them.
                int isCheck = 1;
                int i = 0;
                for (; i < mList.size(); i++) {
                    if (ObjectUtil.isEmpty(mList.get(i).url)
                            && ObjectUtil.isEmpty(mList.get(i).value)) {
                        isCheck = 0;
                        break;
                    }
                }
                //还有未识别的数据，提示再核对一下
                if (isCheck == 0) {
                    new CommonDialog.Builder(this)
                            .setTitle("提醒")
                            .setDesc("还有未识别的数据，请您再核对一下。")
                            .setButton("取消", "确定")
                            .setOnClickListener((dialog, confirm) -> dialog.dismiss())
                            .show();
                    mRecyclerViewView.scrollToPosition(i);
                } else {
                    // The customer name is appended in parentheses only when present, e.g.
                    // "码单核对(A)".
                    String title = "码单核对" + (ObjectUtil.isNotEmpty(mDetailData.getCustomer()) ? String.format("(%s)", mDetailData.getCustomer()) : "");
                    String desc = mDetailData.getShop_name() + "\n" + mDetailData.getTotal() + "件" + "\n" + MyUtils.convertDateTimeFormatSimple(mDetailData.getCreated_at());
                    // The shared page is addressed by the record's share_id; shareWebUrl2 comes
                    // from UMShareActivity.
                    String url = MyContants.IMGURL + "/shareCheck.html?share_id=" + mDetailData.getShare_id();
                    shareWebUrl2(url, title, desc, this, SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.iv_order://排序
            case R.id.tv_order://排序
                // An open popup is closed and reopened below mTvOrder; the arrow points up until
                // the dismiss listener turns it back down.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow.showAsDropDown(mTvOrder);
                mIvOrder.setImageResource(R.mipmap.ic_order_up);
                break;
            case R.id.tv_type://选择要求数据类型
                if (typePopup != null && typePopup.isShowing()) {
                    typePopup.dismiss();
                }
                // Same pattern as the order popup, anchored below mTvType.
                typePopup.showAsDropDown(mTvType);
                mIvType.setImageResource(R.mipmap.ic_order_up);
                break;
            case R.id.tv_add://添加图片
                if (mModeBean == null) {
                    ToastUtils.showShort(this, "数据加载失败，请退出重试");
                    return;
                }
                new AddImageDialog.Builder(this)
                        .setOnClickListener((dialog, which) -> {
                            dialog.dismiss();
                            // which 1 adds an empty manual row with status 4 and no photo path, so
                            // upLoadImg never picks it for upload.
                            if (which == 1) {//手动添加
                                PhotoBean bean = new PhotoBean();
                                bean.status = 4;//手动添加
                                mAdapter.addData(bean);
                                // Posted so the scroll runs after the RecyclerView has laid out
                                // the new last item.
                                mRecyclerViewView.post(() -> mRecyclerViewView.scrollToPosition(mAdapter.getData().size() - 1));
                                //添加到任务池
                                taskPresenter.shareCheck(mModeBean, new TaskPresenter.OnEditTaskListener() {
                                    @Override
                                    public void onSuccess(DetailBean detailBean) {
                                        mDetailData = detailBean.getData();
                                        setTotal();
                                    }

                                    @Override
                                    public void onFail(String code, String message) {

                                    }
                                });
                            } else {//拍码单添加
                                // The photo screen is started for request 3000; onActivityResult
                                // reads its photo from a result code of 3000 with a "photoPath"
                                // extra.
                                permissionsUtils.checkPermissions(this, cameraPermissions, new PermissionsUtils.IPermissionsResult() {
                                    @Override
                                    public void passPermissions() {
                                        Intent intent = new Intent(CheckMaDan2Activity.this, PhotoGraph5Activity.class);
                                        startActivityForResult(intent, 3000);
                                    }

                                    @Override
                                    public void forbidPermissions() {
                                        ToastUtils.showShort(CheckMaDan2Activity.this, "请打开拍照权限");
                                    }
                                });
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    private void setEmptyColor() {
        for (PhotoBean mBean : mAdapter.getData()) {
            // Rows whose color is -1 are skipped; other rows with no value get color 1.
            if (mBean.color != -1 && ObjectUtil.isEmpty(mBean.value)) {
                mBean.color = 1;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initOrderPop() {
        // Built once; the two items switch order between 0 and 1 and update the arrow and text.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_order_pop, null);
            TextView tv1 = contentView.findViewById(R.id.tv_1);
            TextView tv2 = contentView.findViewById(R.id.tv_2);
            ImageView iv1 = contentView.findViewById(R.id.iv_1);
            ImageView iv2 = contentView.findViewById(R.id.iv_2);
            tv1.setOnClickListener(v -> {
                // Picking the order already in effect only closes the popup, so the list is not
                // reversed twice.
                if (order != 0) {
                    order = 0;
                    tv1.setTextColor(getResources().getColor(R.color.color_ff4f27));
                    iv1.setVisibility(View.VISIBLE);
                    tv2.setTextColor(getResources().getColor(R.color.color_2e));
                    iv2.setVisibility(View.GONE);
                    order();
                    mTvOrder.setText("正序");
                }
                popupWindow.dismiss();
            });
            tv2.setOnClickListener(v -> {
                if (order != 1) {
                    order = 1;
                    tv2.setTextColor(getResources().getColor(R.color.color_ff4f27));
                    iv2.setVisibility(View.VISIBLE);
                    tv1.setTextColor(getResources().getColor(R.color.color_2e));
                    iv1.setVisibility(View.GONE);
                    order();
                    mTvOrder.setText("倒序");
                }
                popupWindow.dismiss();
            });
            // Wrap-content size with focusable set, so the popup takes focus while open.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(() -> {
                mIvOrder.setImageResource(R.mipmap.ic_order_down);
            });
        }
    }

    private void initTypePop() {
        // Built once over mTypeList; choosing an item sets mType.
        if (typePopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_spinner_pop, null);
            SpinnerPopAdapter typeAdapter = new SpinnerPopAdapter(this, mTypeList);
            RecyclerView recycleView = contentView.findViewById(R.id.recycleView);
            recycleView.setLayoutManager(new LinearLayoutManager(this));
            recycleView.setAdapter(typeAdapter);
            typePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            typeAdapter.setOnItemClickListener((adapter, view, position) -> {
                mType = mTypeList.get(position);
                mTvType.setText(mType);
                typePopup.dismiss();
                try {
                    // Clears colors above 0, such as the 1 set by setEmptyColor, so rows marked
                    // for the old type lose their highlight; rows with color -1 keep it.
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        if (mAdapter.getItem(i).color > 0) {
                            mAdapter.getItem(i).color = 0;
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
            typePopup.setOnDismissListener(() -> {
                mIvType.setImageResource(R.mipmap.ic_order_down);
            });
        }
    }

    private void order() {
        // Reverses mList in place; because mModeBean.list is the same list, the sync below stores
        // the new order on the server.
        Collections.reverse(mList);
        mAdapter.notifyDataSetChanged();
        //添加到任务池
        taskPresenter.shareCheck(mModeBean, new TaskPresenter.OnEditTaskListener() {
            @Override
            public void onSuccess(DetailBean detailBean) {

            }

            @Override
            public void onFail(String code, String message) {
                ToastUtils.showShort(CheckMaDan2Activity.this, message);
                //201
                if (ObjectUtil.equal("201", code)) {
                    toDetail();
                }
            }
        });
    }

    private void editWeight(int position, String value, boolean isOther, boolean isDelete) {
        // Without network nothing is sent and mList stays as it is.
        if (!NetUtil.checkNet(this)) {
            return;
        }
        // Shallow copy of the list; only the edited row is replaced by a JSON deep copy so its
        // changes stay out of mList.
        List<PhotoBean> submitList = new ArrayList<>();
        submitList.addAll(mList);
        // The row is sent as a copy, so mList keeps it as it is until the server answers 200.
        submitList.set(position, JSON.parseObject(JSON.toJSONString(mList.get(position)), PhotoBean.class));
        //原来的值
        if (!isOther) {
            // With isOther false the current value is kept as oldValue before the new value
            // overwrites it.
            submitList.get(position).oldValue = submitList.get(position).value;
        }
        //要更改的值
        submitList.get(position).value = value;
        if (isDelete) {
            // For a delete the row is dropped from the copy after its value was set, so total and
            // content describe the shortened list.
            submitList.remove(position);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("share_id", mDetailData.getShare_id());
        map.put("is_check", 0);
        map.put("total", submitList.size());
        StringBuilder content = new StringBuilder();
        List<DetailBean.ImageBean> imageBeans = new ArrayList<>();
        for (PhotoBean bean : submitList) {
            // Values are joined by commas with empty ones sent as "0", e.g. "12.5", null, "8" give
            // "12.5,0,8" once the trailing comma is cut.
            content.append(TextUtils.isEmpty(bean.value) ? "0" : bean.value).append(",");
            DetailBean.ImageBean imageBean = new DetailBean.ImageBean();
            imageBean.setType("2");
            imageBean.setValue(TextUtils.isEmpty(bean.value) ? "0" : bean.value);
            imageBean.setImage(TextUtils.isEmpty(bean.url) ? "" : bean.url);
            imageBean.setOld_value(bean.oldValue);
            imageBeans.add(imageBean);
        }
        map.put("content", content.substring(0, content.length() - 1));
        map.put("content_image", JSON.toJSONString(imageBeans));
        // Same 403 that getDetail passes with its request.
        map.put("version", 403);
        RetrofitClient.getInstance().getCommonApi()
                .shareCheck(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showShort(CheckMaDan2Activity.this, "网络连接失败，请重试");
                    }

                    @Override
                    public void onNext(DetailBean detailBean) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (detailBean.getCode().equals("200")) {
                                    // Deleting rebinds every row after the removed one so their
                                    // positions stay right, e.g. removing index 2 of 5 refreshes
                                    // indices 2 and 3; removing the last row needs no range
                                    // update.
                                    if (isDelete) {
                                        mList.remove(position);
                                        mAdapter.notifyItemRemoved(position);
                                        if (position != mList.size()) {
                                            mAdapter.notifyItemRangeChanged(position, mList.size() - position);
                                        }
                                    } else {
                                        // mList gets the new value only now, and color -1 makes
                                        // setEmptyColor skip this row.
                                        mList.get(position).oldValue = submitList.get(position).oldValue;
                                        mList.get(position).value = value;
                                        mList.get(position).color = -1;
                                        mAdapter.notifyItemChanged(position);
                                    }
                                    // The server's record replaces mDetailData, so totals shown
                                    // come from the server, not from local arithmetic.
                                    mDetailData = detailBean.getData();
                                    setTotal();
                                } else {
                                    ToastUtils.showShort(CheckMaDan2Activity.this, detailBean.getMessage());
                                    //201
                                    if (ObjectUtil.equal("201", detailBean.getCode())) {
                                        toDetail();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Sends the whole list with one row's image url replaced (null removes it); on "200" mList
     * takes the url and the row's status becomes 5 with an image or 4 without.
     */
    private void editImg(int position, String url) {
        if (!NetUtil.checkNet(this)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("share_id", mDetailData.getShare_id());
        map.put("is_check", 0);
        List<PhotoBean> submitList = new ArrayList<>();
        submitList.addAll(mList);
        // The row is sent as a copy; mList takes the url only when the server answers 200.
        submitList.set(position, JSON.parseObject(JSON.toJSONString(mList.get(position)), PhotoBean.class));
        submitList.get(position).url = url;
        List<DetailBean.ImageBean> imageBeans = new ArrayList<>();
        StringBuilder content = new StringBuilder();
        for (PhotoBean bean : submitList) {
            content.append(TextUtils.isEmpty(bean.value) ? "0" : bean.value).append(",");
            DetailBean.ImageBean imageBean = new DetailBean.ImageBean();
            imageBean.setType("2");
            imageBean.setValue(TextUtils.isEmpty(bean.value) ? "0" : bean.value);
            imageBean.setImage(TextUtils.isEmpty(bean.url) ? "" : bean.url);
            // Unlike editWeight, no old_value is set on these rows.
            imageBeans.add(imageBean);
        }
        // Sends the last weight parsed by setTotal, which is null if no parse has succeeded yet.
        map.put("total_weight", mTotalWeight);
        map.put("total", submitList.size());
        map.put("content", content.substring(0, content.length() - 1));
        map.put("content_image", JSON.toJSONString(imageBeans));
        map.put("version", 403);
        RetrofitClient.getInstance().getCommonApi()
                .shareCheck(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showShort(CheckMaDan2Activity.this, "网络连接失败，请重试");
                    }

                    @Override
                    public void onNext(DetailBean detailBean) {
                        runOnUiThread(() -> {
                            if (detailBean.getCode().equals("200")) {
                                mList.get(position).url = url;
                                mList.get(position).status = TextUtils.isEmpty(url) ? 4 : 5;
                                mAdapter.notifyItemChanged(position);
                                mDetailData = detailBean.getData();
                                setTotal();
                                // Only a successful attach clears the pending row; after a failure
                                // mCheckPosition still names it.
                                mCheckPosition = -1;
                            } else {
                                ToastUtils.showShort(CheckMaDan2Activity.this, detailBean.getMessage());
                                //201
                                if (ObjectUtil.equal("201", detailBean.getCode())) {
                                    toDetail();
                                }
                            }
                        });
                    }
                });
    }

    private void getDetail() {
        // Token stored under "token" is sent as a Bearer header together with the task id.
        RetrofitClient.getInstance().getCommonApi()
                .Record("Bearer " + SpUtils.getString(this, "token", ""),
                        String.valueOf(mTaskId),
                        403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showCenterToast(CheckMaDan2Activity.this, "网络链接失败，请退出重试", 2000);
                    }

                    @Override
                    public void onNext(DetailBean detailBean) {
                        if ("200".equals(detailBean.getCode())) {
                            mDetailData = detailBean.getData();
                            // mModeBean is built before checkListData, which assigns its list, and
                            // before loadData shows the summary.
                            mModeBean = new Mainbean.DataBean();
                            mModeBean.setId(mDetailData.getId());
                            mModeBean.shareId = mDetailData.getShare_id();
                            checkListData();
                            //展示数据
                            loadData();
                        } else {
                            ToastUtils.showCenterToast(CheckMaDan2Activity.this, "网络链接失败，请退出重试", 2000);
                        }
                    }
                });
    }

    private void checkListData() {
        // Type 1 with stored photos: each photo without a url takes one from storage by its path;
        // status 0 if still none, else 2.
        List<PhotoBean> beans = LocalImageStorage.getInstance().getPhotos();
        if (mPageType == 1 && ObjectUtil.isNotEmpty(beans)) {//其他拍码单
            beans.forEach(photoBean -> {
                if (ObjectUtil.isEmpty(photoBean.url)) {
                    photoBean.url = LocalImageStorage.getInstance().getUrlByPath(photoBean.path);
                }
                photoBean.status = ObjectUtil.isEmpty(photoBean.url) ? 0 : 2;
            });
            mList.addAll(beans);
            mAdapter.setNewData(mList);
            mModeBean.list = mList;
            //开启自动同步数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    upLoadImg();
                }
            }, 5 * 1000);
        } else {
            // With no server rows the list stays empty, but mModeBean.list is still set so later
            // syncs have a list.
            if (mDetailData.getContent_image() == null
                    || mDetailData.getContent_image().isEmpty()) {
                mModeBean.list = mList;
                return;
            }
            //增加数据
            for (DetailBean.ImageBean bean : mDetailData.getContent_image()) {
                PhotoBean photoBean = new PhotoBean(bean.getImage(), System.currentTimeMillis());
                photoBean.url = bean.getImage();
                // A stored "0" is shown as no value, matching editWeight which sends empty values
                // as "0".
                photoBean.value = ObjectUtil.equals("0", bean.getValue()) ? null : bean.getValue();
                // Rows without an image get status 4, the same as manual rows; rows with one get
                // 2.
                photoBean.status = ObjectUtil.isEmpty(photoBean.url) ? 4 : 2;
                mList.add(photoBean);
            }
            mModeBean.list = mList;
            mAdapter.setNewData(mModeBean.list);
        }
    }

    /**
     * Marks the record as checked with is_check 1 and only share_id; "200" or "201" both lead to
     * toDetail.
     */
    private void shareCheck() {
        if (mDetailData == null) {
            ToastUtils.showShort(this, "数据加载失败，请退出重试");
            return;
        }
        loadingDialog.setHintText("生成中...").show();
        Map<String, Object> map = new HashMap<>();
        map.put("share_id", mDetailData.getShare_id());
        map.put("is_check", 1);
        RetrofitClient.getInstance().getCommonApi()
                .shareCheck(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DetailBean>() {
                    @Override
                    public void onCompleted() {
                        // The loading dialog is dismissed on every outcome: completion, error, or
                        // any answer.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showCenterToast(CheckMaDan2Activity.this, "网络链接失败，请退出重试", 2000);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(DetailBean detailBean) {
                        loadingDialog.dismiss();
                        if ("200".equals(detailBean.getCode())) {
                            toDetail();
                        } else {
                            ToastUtils.showShort(CheckMaDan2Activity.this, detailBean.getMessage());
                            //201
                            if (ObjectUtil.equal("201", detailBean.getCode())) {
                                toDetail();
                            }
                        }
                    }
                });
    }

    private void toDetail() {
        // Posts a refresh event, opens the detail screen with a summary built from mDetailData,
        // then finishes; finish posts a second, sticky refresh event.
        EventMessage messageEvent = new EventMessage("刷新");
        EventBus.getDefault().post(messageEvent);
        Mainbean.DataBean bean = new Mainbean.DataBean();
        bean.setId(mTaskId);
        bean.setShop_name(mDetailData.getShop_name());
        bean.setCustomer(mDetailData.getCustomer());
        bean.setNumber(mDetailData.getNumber());
        bean.setPrice(mDetailData.getPrice());
        bean.setRemark(mDetailData.getRemark());
        Intent intent = new Intent(this, RenwudetailActivity.class);
        intent.putExtra("shopeid", mTaskId);
        intent.putExtra("dataItem", bean);
        intent.putExtra("position", 0);
        intent.putExtra("type", "抄码");
        intent.putExtra("formShuRuMa", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("checkPosition", mCheckPosition);
        // Pairs with onCreate; a null path is stored when no photo was started.
        outState.putString("out", out == null ? null : out.getPath());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionsUtils can call the passPermissions or forbidPermissions callback
        // given to checkPermissions.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void showDialog() {
        String[] strings = {"拍照", "从相册选择"};
        BottomDialog bottomDialog = new BottomDialog(this);
        bottomDialog.initDialog(null, null, strings, (view, position, id) -> {
            // Position 0 opens the camera, 1 the album; the dialog closes after either choice.
            if (position == 0) {
                onCamera();
            } else if (position == 1) {
                onPhoto();
            }
            bottomDialog.dismissDialog();
        });
        bottomDialog.showDialog();
    }

    private void onPhoto() {
        permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }

            @Override
            public void forbidPermissions() {
                ToastUtils.showShort(CheckMaDan2Activity.this, "请打开存储权限");
            }
        });
    }

    private void onCamera() {
        permissionsUtils.checkPermissions(this, cameraPermissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                startCamera();
            }

            @Override
            public void forbidPermissions() {
                ToastUtils.showShort(CheckMaDan2Activity.this, "请打开相机权限");
            }
        });
    }

    private void startCamera() {
        int mNumberOfCameras = Camera.getNumberOfCameras();
        // A device with no camera returns without opening anything.
        if (mNumberOfCameras <= 0) {
            return;
        }
        // A timestamp in the name keeps each capture in its own file in the cache directory.
        out = new File(getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        // From API 23 the file is passed as a FileProvider content uri using MyProvider's
        // authority; older versions use a plain file uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this, MyProvider.getProvider(), out);
        } else {
            uri = Uri.fromFile(out);
        }
        //有后相机则打开后相机
        boolean hasBackCamera = false;
        Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
        // Checks every camera; one back-facing camera is enough to ask for the back camera.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, mCameraInfo);
            if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            } else if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                hasBackCamera = true;
            }
        }
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasBackCamera) {
            // The facing extra is only a hint to the camera app; EXTRA_OUTPUT makes it write the
            // picture into out.
            it.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            it.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(it, REQUEST_CAMERA);
    }

    @Override
    // 回调的方法
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera returns no data, so the picture is read from out, the file handed
                // over in startCamera.
                if (out.exists()) {
                    compressImg(out);
                }
            } else if (requestCode == REQUEST_ALBUM) {
                // An album pick is turned into a File by ImageUtil before it is compressed and
                // uploaded.
                File file = ImageUtil.uri2File(this, data.getData());
                if (file.exists()) {
                    compressImg(file);
                }
            }
        }
        // The photo screen's result appends a status 0 row with a local path; upLoadImg returns at
        // once if an upload is running, and the running chain picks this row up later since it
        // always looks up the first pending row.
        if (resultCode == 3000 && data != null && data.hasExtra("photoPath")) {//拍摄的码单
            PhotoBean bean = new PhotoBean(data.getStringExtra("photoPath"), System.currentTimeMillis());
            bean.status = 0;
            mAdapter.addData(bean);
            mRecyclerViewView.post(() -> mRecyclerViewView.scrollToPosition(mAdapter.getData().size() - 1));
            //开始上传
            upLoadImg();
        }
    }

    /**
     * Uploads one compressed image with its own Retrofit client that carries the token
     * interceptor. The returned url is then attached to the row mCheckPosition held when the upload
     * started.
     */
    private void uploadFile(File f) {
        Log.d("xxxxx", "file: " + f.getAbsolutePath());
        // Captured now, so a later change of mCheckPosition does not move the url to another row.
        final int position = mCheckPosition;
        // Separate client with 30-second timeouts, retries on connection failure and
        // TokenInterceptor; the second interceptor forwards a rebuilt copy of the request
        // unchanged.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        return chain.proceed(originalRequest.newBuilder().build());
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyContants.BASEURL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Service service = retrofit.create(Service.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), f);
        // The image is sent as a multipart part named "file" with its own file name.
        builder.addFormDataPart("file", f.getName(), requestBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        Call<OssUpImgBean> call = service.ossUpImg(parts);
        call.enqueue(new Callback<OssUpImgBean>() {
            @Override
            public void onResponse(Call<OssUpImgBean> call, retrofit2.Response<OssUpImgBean> response) {
                // Once the screen is finishing the answer is ignored and the file is not deleted.
                if (isFinishing()) {
                    return;
                }
                // The uploaded file is deleted whatever the server answered.
                f.delete();
                if (response.body() != null && "200".equals(response.body().getCode())) {
                    String url = response.body().getData().getUrl();
                    Log.e("xxxxx", "上传图片成功: url = " + url);
                    editImg(position, url);
                } else {
                    ToastUtils.showShort(CheckMaDan2Activity.this, "上传失败，请稍后重试。");
                }
            }

            @Override
            public void onFailure(Call<OssUpImgBean> call, Throwable t) {
                Log.e("xxxxx", "上传图片失败:" + t.getMessage());
                ToastUtils.show(CheckMaDan2Activity.this, "上传失败请稍候", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Compresses to quality 70 within 800 by 800, then uploads; on compression error the original
     * file is uploaded instead, since that onError sees the outer parameter.
     */
    private void compressImg(File file) {
        Compress.with(this, file)
                .setQuality(70)// 设置质量
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadFile(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadFile(file);
                    }
                }).strategy(Strategies.compressor())
                .setMaxHeight(800f) // 指定最大高度
                .setMaxWidth(800) // 指定最大宽度
                .setScaleMode(0)// 设置缩放模式
                .launch();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //获取事件的类型
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A tap outside the focused EditText clears its focus and hides the keyboard; the
            // event is still dispatched normally.
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                // 拿到焦点的View的Rect形状
                Rect outRect = new Rect();
                // 拿到焦点View的矩形
                v.getGlobalVisibleRect(outRect);
                // 判断事件类型中点击的位置， 和 获得拿焦点的View的矩形相比较， 如果点击的位置不在矩形内
                // 则证明你输入完成了
                if (!outRect.contains((int) (event.getRawX()), (int) (event.getRawY()))) {
                    // 清除焦点并隐藏键盘
                    v.clearFocus();
                    // mTvGoodsName only supplies a view of this window for hiding the keyboard.
                    KeyboardUtils.hideSoftInput(mTvGoodsName);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // While the upload progress dialog is open, back does nothing; the upload chain closes it.
        if (progressDialog != null && progressDialog.isShowing()) {//显示窗口，不退出
            return;
        }
        int unUploadNum = getUnUploadNum();
        // Leaving during uploads shows progress as done out of total, e.g. 10 rows with 3 pending
        // show 7 of 10; otherwise the screen finishes at once.
        if (isUploading && unUploadNum != 0) {
            isBackClick = true;
            //显示窗口 不退出
            progressDialog = new UploadProgressDialog.Builder(this).setProgress(mList.size() - unUploadNum, mList.size()).show();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        EventMessage messageEvent = new EventMessage("刷新");
        EventBus.getDefault().postSticky(messageEvent);
        setResult(0, new Intent());
        super.finish();
    }

    @Subscribe
    public void onMessage(EventBean eventBean) {
        // Only the "iamgeSave" message is handled: after storage permission the picture at getMsg2
        // is saved and the result message is shown on the UI thread.
        if ("iamgeSave".equals(eventBean.getMsg())) {
            permissionsUtils.checkPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    ImageUtil.savePictureByUrl(MyApplication.getContext(), eventBean.getMsg2(), (code, msg) -> CheckMaDan2Activity.this.runOnUiThread(() -> ToastUtils.showShort(CheckMaDan2Activity.this, msg)));
                }

                @Override
                public void forbidPermissions() {
                }
            });
        }
    }

    //逐张上传未上传的图片并同步数据
    private void upLoadImg() {
        //如果有正在上传的数据，等待
        if (isUploading || ObjectUtil.isEmpty(mList)) return;
        //查找没有上传完成的数据
        PhotoBean photoBean = mList.stream()
                .filter(item -> ObjectUtil.isNotEmpty(item.path)
                        && ObjectUtil.isEmpty(item.url))
                .findFirst()
                .orElse(null);
        // Picks the first row that has a local path but no url; manual rows and rows loaded with a
        // url are never picked.
        if (photoBean != null) {
            // Set before the upload so a second call returns early until this one settles.
            isUploading = true;
            //开始上传
            taskPresenter.upImg(photoBean, new TaskPresenter.OnOcrListener() {
                @Override
                public void onSuccess(PhotoBean photoBean) {
                    // Status 2 marks the row as uploaded; the presenter's shareCheck then stores
                    // the list on the server.
                    photoBean.status = 2;
                    mAdapter.notifyItemChanged(photoBean);
                    //同步任务池
                    taskPresenter.shareCheck(mModeBean, new TaskPresenter.OnEditTaskListener() {
                        @Override
                        public void onSuccess(DetailBean detailBean) {
                            // With the progress dialog open, the count of pending rows drives it;
                            // at zero it closes and, if back was pressed, the screen finishes.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                int unUploadNum = getUnUploadNum();
                                if (unUploadNum == 0) {
                                    progressDialog.dismiss();
                                    if (isBackClick) finish();
                                } else {
                                    progressDialog.setProgress(mModeBean.list.size() - unUploadNum, mModeBean.list.size());
                                }
                            }
                            mDetailData = detailBean.getData();
                            setTotal();
                            // The flag is cleared before the recursive call, which moves on to the
                            // next pending row; the chain ends when none is left.
                            isUploading = false;
                            upLoadImg();
                        }

                        @Override
                        public void onFail(String code, String message) {
                            ToastUtils.showShort(CheckMaDan2Activity.this, message);
                            //201
                            if (ObjectUtil.equal("201", code)) {
                                toDetail();
                            } else {
                                isUploading = false;
                                upLoadImg();
                            }
                        }
                    });
                }

                @Override
                public void onFail(PhotoBean photoBean) {
                    // A failed image upload clears the flag and runs the method again 5 seconds
                    // later, which picks the first row that still has no url.
                    isUploading = false;
                    mRecyclerViewView.postDelayed(retryUpload, 5 * 1000);
                }
            });
        }
    }

    //等待上传数据
    private int getUnUploadNum() {
        // Same filter as upLoadImg: rows with a local path and no url; returns 0 if the count
        // throws.
        int size = 0;
        try {
            //没有上传完成的数据
            size = (int) mList.stream()
                    .filter(item -> ObjectUtil.isNotEmpty(item.path)
                            && ObjectUtil.isEmpty(item.url))
                    .count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a retry still waiting on the RecyclerView so it does not run after the screen is
        // gone.
        mRecyclerViewView.removeCallbacks(retryUpload);
    }
}
