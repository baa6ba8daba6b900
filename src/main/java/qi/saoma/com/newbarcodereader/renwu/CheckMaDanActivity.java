/*
 * Shows one weight record, fetched by task id, for checking. Each row is a net weight that may
 * have a photo. The user can delete or change a weight, attach or remove a photo, share a preview
 * link, copy the total weight, and save chosen photos to the device. getDetail loads the record,
 * loadData pairs weights with image entries by index, and setTotal recomputes the totals.
 * editWeight and editImg build the full weight and image lists on copies, post them, and apply
 * them to mList and mImageList only when the server answers "200". A photo goes from showDialog
 * through onActivityResult, compressImg and uploadFile to editImg, with mCheckPosition carrying
 * the chosen row the whole way.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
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
import qi.saoma.com.newbarcodereader.adapter.CheckMadanAdapter;
import qi.saoma.com.newbarcodereader.base.MyApplication;
import qi.saoma.com.newbarcodereader.base.UMShareActivity;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.bean.CheckMadanBean;
import qi.saoma.com.newbarcodereader.bean.DetailBean;
import qi.saoma.com.newbarcodereader.bean.EventBean;
import qi.saoma.com.newbarcodereader.bean.ImgTipsBean;
import qi.saoma.com.newbarcodereader.bean.OssUpImgBean;
import qi.saoma.com.newbarcodereader.bean.ReflushEvent;
import qi.saoma.com.newbarcodereader.utils.ImageUtil;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.MyProvider;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.PermissionsUtils;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.widget.BottomDialog;
import qi.saoma.com.newbarcodereader.widget.CommonDialog;
import qi.saoma.com.newbarcodereader.widget.CommonInputDialog;
import qi.saoma.com.newbarcodereader.widget.ImgVipNoticeDialog;
import qi.saoma.com.newbarcodereader.widget.TextViewWithTrailingImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckMaDanActivity extends UMShareActivity implements View.OnClickListener {
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;
    @BindView(R.id.tv_total_weight)
    TextView mTvTotalWeight;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_customer)
    TextView mTvCustomer;
    @BindView(R.id.tv_company)
    TextView mTvCompany;
    @BindView(R.id.tv_company_no)
    TextView mTvCompanyNo;
    @BindView(R.id.tv_mark)
    TextView mTvMark;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.recy_view)
    RecyclerView mRecyclerViewView;


    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.ll_delete)
    LinearLayout mLLDelete;
    @BindView(R.id.tv_goods_num)
    TextView mTvGoodsNum;
    @BindView(R.id.tv_title_opt)
    TextView mTvTitleOpt;
    @BindView(R.id.iv_check_title)
    ImageView mIvCheck;
    @BindView(R.id.tv_notice)
    TextViewWithTrailingImage mTvNotice;

    @BindView(R.id.title_zhong)
    TextView tvTitle;

    //选中保存的图片链接
    public List<String> mCheckedImgs = new ArrayList<>();

    /**
     * Record id from the "taskId" extra, or 0 when the extra is missing. It is sent as "id" by
     * getDetail, editWeight and editImg.
     */
    private int mTaskId;
    /**
     * Total price in yuan: weight times price, rounded half-up to two places by setTotal. If
     * parsing fails, it keeps whatever value it had before.
     */
    private Double mTotalMoney;
    /**
     * Parsed total weight. editWeight and editImg unbox it to build the new total, so setTotal
     * must have parsed a total before any edit is sent.
     */
    private Double mTotalWeight;

    /**
     * Latest record from the server. getDetail sets it, and each successful edit replaces it. It
     * is null until the first load, which is why share and copy check it.
     */
    private DetailBean.DataBean mDetailData;

    //列表数据
    private List<CheckMadanBean> mList = new ArrayList<>();
    /**
     * Created in initView over mList itself, so changes to mList followed by a notify call are
     * what the list shows.
     */
    private CheckMadanAdapter mAdapter;
    /**
     * Image entries as the server returned them. Entry i belongs to row i, and the list may be
     * shorter than mList. The code replaces the whole list and never changes its elements in
     * place.
     */
    private List<DetailBean.ImageBean> mImageList = new ArrayList<>();

    /**
     * Drop-down menu under the title bar's right icon, with share and save entries. It is built
     * once in initPop.
     */
    private PopupWindow basePopupWindow;
    /**
     * Shared permission helper. onRequestPermissionsResult forwards results to it so the pending
     * pass or forbid callback can run.
     */
    public PermissionsUtils permissionsUtils = new PermissionsUtils();
    /**
     * File the camera app is told to write into. onSaveInstanceState keeps its path so
     * onActivityResult can still find the photo after the activity is rebuilt.
     */
    private File out;

    /**
     * Request codes that onActivityResult uses to tell a camera result from an album pick.
     */
    private static final int REQUEST_CAMERA = 10004;
    private static final int REQUEST_ALBUM = 10005;

    /**
     * Asked for before starting the camera; the storage permissions are requested together with
     * the camera one.
     */
    private String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Storage permissions asked for before opening the album picker.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Preview page address; the share entry appends the record id to it.
     */
    private String shareUrl = MyContants.IMGURL + "/imgPreview.html?id=";
    /**
     * Row that the last adapter option was for, or -1 for none. uploadFile hands it to editImg
     * once the upload finishes, and a successful editImg resets it to -1.
     */
    private int mCheckPosition = -1;
    /**
     * Shared progress dialog used for photo uploads. editWeight and editImg each show their own
     * local dialog instead.
     */
    private ZLoadingDialog loadingDialog;
    /**
     * Tips from getExpiredTime. setVipNotice shows tips1, and tapping the notice shows tips2. The
     * notice click does nothing while this is still null.
     */
    private ImgTipsBean tipsBean;

    /**
     * Data string from getImgVip. getVip stores it before asking for the tips.
     */
    private String vipTime = null;
    /**
     * Number of successful saves in the current saveImage run. It is reset to 0 at the start of
     * each run and only changed on the UI thread.
     */
    private int successNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_madan);
        ButterKnife.bind(this);
        mTaskId = getIntent().getIntExtra("taskId", 0);
        // A screen rebuilt while the camera app or the album was open gets back the row and the
        // photo file.
        if (savedInstanceState != null) {
            mCheckPosition = savedInstanceState.getInt("checkPosition", -1);
            out = savedInstanceState.getString("out") == null ? null : new File(savedInstanceState.getString("out"));
        }

        // initView runs first so the adapter and views exist when the detail response reaches
        // loadData. getVip is a separate request chain that only drives the notice text.
        initView();
        getDetail();
        getVip();
    }

    /**
     * Fills the header fields from mDetailData, recomputes the totals, then rebuilds mList with
     * one row per weight in content. Example: three weights and two image entries give rows 0 and
     * 1 with photos and row 2 without. content must not be null here.
     */
    private void loadData() {
        mTvTime.setText(mDetailData.getCreated_at());
        mTvGoodsName.setText(mDetailData.getShop_name());
        mTvCustomer.setText(mDetailData.getCustomer());

        mTvCompany.setText("公司名称："+mDetailData.getCompany());
        mTvCompanyNo.setText("厂号："+mDetailData.getNumber());
        // An empty price is shown as "0.00", but setTotal still uses the raw price string.
        mTvPrice.setText("单价：" + (TextUtils.isEmpty(mDetailData.getPrice()) ? "0.00" : mDetailData.getPrice()) + "元/" + mDetailData.getUnit());
        mTvMark.setText("备注："+mDetailData.getRemark());


        setTotal();

        mList.clear();
        // A missing image list becomes an empty one, so later index checks and copies can rely on
        // a non-null list.
        mImageList = mDetailData.getContent_image() == null ? new ArrayList<>() : mDetailData.getContent_image();
        for (int i = 0; i < mDetailData.getContent().size(); i++) {
            CheckMadanBean bean = new CheckMadanBean();
            bean.setWeight(mDetailData.getContent().get(i));

            if (mImageList != null && mImageList.size() > i) {
                bean.setImage(mImageList.get(i).getImage());
                bean.setIsUpload(mImageList.get(i).getIs_upload());
            }

            mList.add(bean);
        }

        // Hands the same mList instance back to the adapter, so later in-place changes to mList
        // stay visible.
        mAdapter.setNewData(mList);
    }


    /**
     * Parses total_weight and multiplies it by the price string using BigDecimal, then rounds
     * half-up to two places. Example: "12.5" times "3.2" gives 40.00, so the label reads
     * "合计：40.0元".
     */
    private void setTotal() {
        // An unparseable weight or an empty price throws here and is only logged. The labels below
        // are still set, and mTotalMoney keeps its earlier value.
        try {
            mTotalWeight = Double.parseDouble(mDetailData.getTotal_weight());
            mTotalMoney = (new BigDecimal(mTotalWeight))
                    .multiply(new BigDecimal(mDetailData.getPrice())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvGoodsNum.setText(String.valueOf(mDetailData.getTotal()));
        mTvTotalMoney.setText("合计：" + mTotalMoney + "元");
        // Shows the unit twice, once in the label and once after the number, for example
        // "总重量(斤)：80.0斤".
        mTvTotalWeight.setText(String.format("总重量(%s)：%s%s", mDetailData.getUnit(), mDetailData.getTotal_weight(), mDetailData.getUnit()));
    }

    private void initView() {
        findViewById(R.id.title_imgright).setVisibility(View.VISIBLE);
        tvTitle.setText("码单核对");

        mAdapter = new CheckMadanAdapter(mList, this);
        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewView.setAdapter(mAdapter);

        // Option codes: 0 deletes the weight, 1 edits it, 2 adds a photo, 3 deletes the photo.
        // Each one first records the row in mCheckPosition.
        mAdapter.setOnOptClickListener((option, position) -> {
            // Stored before any dialog opens, because the photo path only learns the row again
            // much later, in uploadFile.
            mCheckPosition = position;
            if (option == 0) {//删除
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("您是否确认删除这件货的净重？")
                        .setOnClickListener((dialog, confirm) -> {
                            dialog.dismiss();
                            if (confirm) {
                                // A null weight tells editWeight to remove the row instead of
                                // changing it.
                                editWeight(position, null);
                            }
                        }).show();
            } else if (option == 1) {//修改
                new CommonInputDialog.Builder(this)
                        .setTitle("修改净重")
                        .setContent(mList.get(position).getWeight())
                        .setOnClickListener(new CommonInputDialog.OnClickListener() {
                            @Override
                            public void onConfirm(Dialog dialog, String content) {
                                dialog.dismiss();
                                // An empty input is ignored, so an edit can never reach
                                // editWeight's delete branch by accident.
                                if (!TextUtils.isEmpty(content)) {
                                    editWeight(position, content);
                                }
                            }
                        })
                        .show();
            } else if (option == 2) {//拍照
                showDialog();
            } else if (option == 3) {//删除图片
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("您是否确认删除净重图片")
                        .setOnClickListener((dialog, confirm) -> {
                            dialog.dismiss();
                            if (confirm) {
                                // A null url makes editImg clear the row's image while keeping its
                                // entry.
                                editImg(mCheckPosition, null);
                            }
                        }).show();
            }
        });

        initPop();

        // Built once and reused by every upload. A touch outside the dialog does not close it, so
        // only the upload callbacks dismiss it.
        loadingDialog = new ZLoadingDialog(this)
                .setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("上传中...")
                .setCanceledOnTouchOutside(false);
    }

    private void initPop() {
        LinearLayout view = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_xqpopuwindow_check_madan, null);

        // The final true makes the popup focusable, so it takes input while it is shown.
        basePopupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        basePopupWindow.setTouchable(true);
        basePopupWindow.setOutsideTouchable(true);
        basePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        basePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {// 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
                WindowManager.LayoutParams params = CheckMaDanActivity.this.getWindow()
                        .getAttributes();
                params.alpha = 1f;
                CheckMaDanActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                CheckMaDanActivity.this.getWindow().setAttributes(params);
            }
        });

        view.findViewById(R.id.tv_share).setOnClickListener(v -> {
            basePopupWindow.dismiss();
            // Nothing to share until getDetail has answered.
            if (mDetailData == null) {
                return;
            }

            // Empty shop name or time becomes "", and the title is "抄码" followed by the customer
            // in parentheses when there is one. For example, customer "A" gives "抄码(A)". The
            // description has three lines: shop name, piece count and add time.
            String shopName = TextUtils.isEmpty(mDetailData.getShop_name()) ? "" : mDetailData.getShop_name();
            String time = TextUtils.isEmpty(mDetailData.getAdd_time()) ? "" : mDetailData.getAdd_time();
            String title = "抄码" + (ObjectUtil.isNotEmpty(mDetailData.getCustomer()) ? String.format("(%s)", mDetailData.getCustomer()) : "");
            shareWebUrl2(shareUrl + mDetailData.getId(),
                    title,
                    shopName + "\n" +  mDetailData.getTotal() + "件" + "\n" + time,
                    this, SHARE_MEDIA.WEIXIN);
        });

        //保存
        view.findViewById(R.id.tv_save).setOnClickListener(v -> {
            basePopupWindow.dismiss();
            // Enters save mode: shows the bottom bar and hides the title options. The selection
            // starts empty; myEventMsg fills it.
            mLLDelete.setVisibility(View.VISIBLE);
            mAdapter.setSaveMode(true);

            mTvTitleOpt.setVisibility(View.INVISIBLE);
            mIvCheck.setVisibility(View.INVISIBLE);

            mCheckedImgs.clear();
        });
    }

    @OnClick({R.id.title_callback, R.id.title_imgright, R.id.tv_cancel, R.id.tv_confirm, R.id.tv_notice, R.id.iv_copy})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_copy:
                // Copying is ignored until the record has loaded.
                if (mDetailData == null) {
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mDetailData.getTotal_weight());
                ToastUtils.showShort(this, "总重量已复制到剪切板");
                break;
            case R.id.title_callback:
                finish();
                break;
            case R.id.title_imgright:
                //显示pop
                basePopupWindow.showAsDropDown(v);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);

                break;
            case R.id.tv_cancel:
                // Leaves save mode and drops the selection without saving anything.
                mLLDelete.setVisibility(View.GONE);
                mAdapter.setSaveMode(false);
                mTvTitleOpt.setVisibility(View.VISIBLE);
                mIvCheck.setVisibility(View.GONE);
                basePopupWindow.dismiss();
                mCheckedImgs.clear();
                break;
            case R.id.tv_confirm:
                // Saving needs storage access. If the user refuses, the selection and mode stay as
                // saveImage would leave them only after permission is granted.
                permissionsUtils.checkPermissions(this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                //写入权限
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        new PermissionsUtils.IPermissionsResult() {
                            @Override
                            public void passPermissions() {
                                saveImage();
                            }

                            @Override
                            public void forbidPermissions() {

                            }
                        });

                break;
            case R.id.tv_notice:
                // The detail dialog opens only after the tips chain from getVip has succeeded.
                if (tipsBean != null && tipsBean.getData() != null) {
                    new ImgVipNoticeDialog.Builder(this)
                            .setData(tipsBean.getData().getTips2())
                            .show();
                }
                break;
        }
    }

    /**
     * Leaves save mode like cancel does, but keeps mCheckedImgs, because the loop below and each
     * callback read it. Each URL is saved asynchronously and its result is moved onto the UI
     * thread. Example: three URLs with one failure gives two successes, so the success toast never
     * shows, and one failure toast appears. An empty selection saves nothing and shows no toast.
     */
    private void saveImage() {
        mLLDelete.setVisibility(View.GONE);
        mAdapter.setSaveMode(false);
        mTvTitleOpt.setVisibility(View.VISIBLE);
        mIvCheck.setVisibility(View.GONE);
        basePopupWindow.dismiss();
        successNum = 0;
        for (String url : mCheckedImgs) {
            ImageUtil.savePictureByUrl(MyApplication.getContext(), url, (code, msg) -> {
                runOnUiThread(() -> {
                    if (code == 0) {
                        successNum++;
                        // The success toast appears only once, when the count reaches the list
                        // size, so a single toast covers the whole batch.
                        if (successNum == mCheckedImgs.size()) {
                            ToastUtils.showShort(CheckMaDanActivity.this, "图片保存成功");
                        }
                    } else {
                        ToastUtils.showShort(CheckMaDanActivity.this, "图片保存失败");
                    }
                });

            });
        }
    }

    /**
     * Sends the whole record with one row deleted (null weight) or changed. It works on copies of
     * mList and mImageList, so nothing local changes unless the server answers "200". Without a
     * network it returns at once.
     */
    final void editWeight(int position, String weight) {
        if (!NetUtil.checkNet(this)) {
            return;
        }
        ZLoadingDialog loadingDialog = new ZLoadingDialog(this);
        loadingDialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("正在保存...")
                .setCanceledOnTouchOutside(false)
                .show();

        HttpHeaders headers = new HttpHeaders();
        // The bearer token comes from preferences; if none is stored, an empty token is sent.
        headers.put("Authorization", "Bearer " + SpUtils.getString(this, "token", ""));

        HttpParams params = new HttpParams();
        params.put("id", mTaskId);

        List<CheckMadanBean> tempList = new ArrayList<>();
        tempList.addAll(mList);

        double delWeight = 0;
        double newWeight = 0;
        // delWeight is parsed first, so on delete the null weight throws only after delWeight is
        // set, and newWeight stays 0. An unparseable row weight leaves delWeight at 0.
        try {
            delWeight = Double.parseDouble(mList.get(position).getWeight());
            newWeight = Double.parseDouble(weight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<DetailBean.ImageBean> tempImageList = new ArrayList<>();
        tempImageList.addAll(mImageList);

        // Worked example: total 100.5, row weight 20.5. Deleting the row sends 80.0, and changing
        // it to 22 sends 102.0. The image at the same index, if there is one, is removed too, so
        // weights and images stay paired by index.
        if (TextUtils.isEmpty(weight)) { //删除净重
            tempList.remove(position);

            if (position < tempImageList.size()) {
                tempImageList.remove(position);
            }
            params.put("total_weight", mTotalWeight - delWeight);
        } else {
            CheckMadanBean edited = new CheckMadanBean();
            edited.setWeight(weight);
            // A fresh bean replaces the row only in the copy, which is used solely to build
            // content; on success, the real row keeps its image and just gets the new weight.
            tempList.set(position, edited);
            params.put("total_weight", mTotalWeight - delWeight + newWeight);
        }
        // total is the row count after the change, for example 5 rows minus one deleted gives 4.
        params.put("total", tempList.size());
        StringBuilder contentBuilder = new StringBuilder();
        // Joins weights with commas, for example rows "20.5" and "30" give "20.5,30".
        for (CheckMadanBean bean : tempList) {
            contentBuilder.append(bean.getWeight());
            contentBuilder.append(",");
        }
        // 去掉末尾的逗号；删除最后一件时列表为空
        params.put("content", contentBuilder.length() > 0 ? contentBuilder.substring(0, contentBuilder.length() - 1) : "");
        // Image entries go as a JSON array in the same index order as the content weights.
        params.put("content_image", JSON.toJSONString(tempImageList));
        // Same version number that getDetail sends.
        params.put("version", 403);
        OkGo.<String>post(MyContants.BASEURL + "user/edit-weight-memo")
                .headers(headers)
                .params(params)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The dialog closes before parsing, so a bad body still clears it; a parse
                        // error or a null code lands in the catch and shows the failure toast.
                        loadingDialog.dismiss();
                        String json = response.body();
                        try {
                            //更新成功
                            DetailBean bean = JSON.parseObject(json, DetailBean.class);
                            ToastUtils.showShort(CheckMaDanActivity.this, bean.getMessage());
                            if (bean.getCode().equals("200")) {
                                // Posts ReflushEvent to any other subscribers on success.
                                EventBus.getDefault().post(new ReflushEvent());

                                if (TextUtils.isEmpty(weight)) {
                                    mList.remove(position);
                                    mImageList = tempImageList;
                                    // After the removal, the rows below shift up, so they are
                                    // rebound to refresh their positions. Example: 5 rows, index 1
                                    // removed, rebinds 3 rows from index 1. Removing the last row
                                    // leaves the position equal to the size, so nothing after it
                                    // is rebound.
                                    mAdapter.notifyItemRemoved(position);
                                    if (position != mList.size()) { // 如果移除的是最后一个，忽略
                                        mAdapter.notifyItemRangeChanged(position, mList.size() - position);
                                    }
                                } else {
                                    mList.get(position).setWeight(weight);
                                    mAdapter.notifyItemChanged(position);
                                }
                                // The server's record replaces the local one, and setTotal
                                // recomputes from its total_weight rather than from the value
                                // sent.
                                mDetailData = bean.getData();
                                setTotal();
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(CheckMaDanActivity.this, "网络连接失败，请重试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loadingDialog.dismiss();
                        ToastUtils.showShort(CheckMaDanActivity.this, "网络连接失败，请重试");
                    }
                });
    }

    /**
     * Sends the whole record with the image at position set to imgUrl, or cleared when imgUrl is
     * null. The weights and total weight go unchanged.
     */
    private void editImg(int position, String imgUrl) {
        if (!NetUtil.checkNet(this)) {
            return;
        }
        ZLoadingDialog loadingDialog = new ZLoadingDialog(this);
        loadingDialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("正在保存...")
                .setCanceledOnTouchOutside(false)
                .show();

        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + SpUtils.getString(this, "token", ""));

        HttpParams params = new HttpParams();
        params.put("id", mTaskId);

        List<CheckMadanBean> tempList = new ArrayList<>();
        tempList.addAll(mList);

        // The change is made on a copy of the row's ImageBean, and mImageList takes the new list
        // only after the server answers with code "200". A row with no image entry at its index
        // gets empty entries up to it. A null imgUrl clears the image, and is_upload is set to
        // "1" either way.
        List<DetailBean.ImageBean> tempImageList = new ArrayList<>();
        tempImageList.addAll(mImageList);
        // Example: two image entries and position 4 add three empty entries, at indices 2, 3 and
        // 4.
        while (tempImageList.size() <= position) {
            tempImageList.add(new DetailBean.ImageBean());
        }
        // The JSON round trip makes a separate ImageBean, so a failed request leaves the bean
        // inside mImageList unchanged.
        tempImageList.set(position, JSON.parseObject(JSON.toJSONString(tempImageList.get(position)), DetailBean.ImageBean.class));
        tempImageList.get(position).setImage(imgUrl);
        tempImageList.get(position).setIs_upload("1");

        StringBuilder contentBuilder = new StringBuilder();
        for (CheckMadanBean bean : tempList) {
            contentBuilder.append(bean.getWeight());
            contentBuilder.append(",");
        }
        // Only the image changes, so the current parsed total is sent as it is.
        params.put("total_weight", mTotalWeight);
        params.put("total", tempList.size());
        params.put("content", contentBuilder.substring(0, contentBuilder.length() - 1));
        params.put("content_image", JSON.toJSONString(tempImageList));
        params.put("version", 403);
        OkGo.<String>post(MyContants.BASEURL + "user/edit-weight-memo")
                .headers(headers)
                .params(params)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        loadingDialog.dismiss();
                        String json = response.body();
                        try {
                            //更新成功
                            DetailBean bean = JSON.parseObject(json, DetailBean.class);
                            ToastUtils.showShort(CheckMaDanActivity.this, bean.getMessage());
                            if (bean.getCode().equals("200")) {
                                EventBus.getDefault().post(new ReflushEvent());
                                // The local list adopts the copy, and the row gets the same url
                                // and upload flag, so the row and mImageList agree.
                                mImageList = tempImageList;
                                mList.get(position).setImage(imgUrl);
                                mList.get(position).setIsUpload("1");
                                //设置图片状态
                                mAdapter.notifyItemChanged(position);
                                mDetailData = bean.getData();
                                setTotal();
                                // Clears the chosen row so a later upload cannot reuse it.
                                mCheckPosition = -1;
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(CheckMaDanActivity.this, "网络连接失败，请重试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loadingDialog.dismiss();
                        ToastUtils.showShort(CheckMaDanActivity.this, "网络连接失败，请重试");
                    }
                });
    }


    /**
     * Fetches the record on the IO scheduler and delivers it on the main thread. Only code "200"
     * updates mDetailData and fills the screen; any other code or error shows the same retry
     * toast.
     */
    private void getDetail() {
        RetrofitClient.getInstance().getCommonApi()
                .detail(mTaskId, 403)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DetailBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showCenterToast(CheckMaDanActivity.this, "网络链接失败，请退出重试", 2000);
                    }

                    @Override
                    public void onNext(DetailBean detailBean) {
                        if ("200".equals(detailBean.getCode())) {
                            Log.e("getDetail", "onNext = " + JSON.toJSONString(detailBean));
                            mDetailData = detailBean.getData();
                            loadData();
                        } else {
                            ToastUtils.showCenterToast(CheckMaDanActivity.this, "网络链接失败，请退出重试", 2000);
                        }
                    }
                });
    }

    /**
     * First step of the notice chain: on code "200", it stores the data and then requests the
     * tips. A failure here means the tips are never fetched.
     */
    private void getVip() {
        RetrofitClient.getInstance().getCommonApi()
                .getImgVip()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showCenterToast(CheckMaDanActivity.this, "网络链接失败，请退出重试", 2000);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("200".equals(baseBean.getCode())) {
                            vipTime = baseBean.getData();
                            getExpiredTime();
                        } else {
                            ToastUtils.showCenterToast(CheckMaDanActivity.this, "网络链接失败，请退出重试", 2000);
                        }
                    }
                });
    }

    /**
     * 获取过期时间
     */
    private void getExpiredTime() {
        // Second step of the notice chain: on code "200", it keeps the tips and fills the notice.
        RetrofitClient.getInstance().getCommonApi()
                .getImgTips()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ImgTipsBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showCenterToast(CheckMaDanActivity.this, "网络链接失败，请退出重试", 2000);
                    }

                    @Override
                    public void onNext(ImgTipsBean baseBean) {
                        if ("200".equals(baseBean.getCode())) {
                            tipsBean = baseBean;
                            setVipNotice();
                        } else {
                            ToastUtils.showCenterToast(CheckMaDanActivity.this, "网络链接失败，请退出重试", 2000);
                        }
                    }
                });
    }

    /**
     * Adds the help icon and shows tips1. The matching tips2 opens from the notice click.
     */
    private void setVipNotice() {
        mTvNotice.setTrailingDrawableResource(R.mipmap.ic_help_orgin);
        mTvNotice.setText("提示：" + tipsBean.getData().getTips1());
    }

    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe
    public void myEventMsg(EventBean eventBean) {
        if ("madanChecked_add".equals(eventBean.getMsg())) {
            mCheckedImgs.add(eventBean.getMsg2());
        } else if ("madanChecked_remove".equals(eventBean.getMsg())) {
            mCheckedImgs.remove(eventBean.getMsg2());
        }

        mTvConfirm.setText(mCheckedImgs.isEmpty() ? "确定保存" : ("确定保存(" + mCheckedImgs.size() + ")"));
    }

    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe
    public void onMessage(EventBean eventBean) {
        if ("iamgeSave".equals(eventBean.getMsg())) {
            permissionsUtils.checkPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            //写入权限
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            ImageUtil.savePictureByUrl(MyApplication.getContext(), eventBean.getMsg2(), (code, msg) -> {
                                runOnUiThread(() -> {
                                    ToastUtils.showShort(CheckMaDanActivity.this, msg);
                                });

                            });
                        }

                        @Override
                        public void forbidPermissions() {

                        }
                    });

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("checkPosition", mCheckPosition);
        outState.putString("out", out == null ? null : out.getPath());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Menu position 0 opens the camera and 1 opens the album. The sheet closes after either
     * choice.
     */
    private void showDialog() {
        String[] menus = {"拍照", "从相册选择"};
        BottomDialog bottomDialog = new BottomDialog(this);
        bottomDialog.initDialog(null, null, menus, (view, position, id) -> {
            if (position == 0) {
                onCamera();
            } else if (position == 1) {
                onPhoto();
            }
            bottomDialog.dismissDialog();
        });
        bottomDialog.showDialog();
    }

    /**
     * Picks any image; onActivityResult receives it under REQUEST_ALBUM and turns the returned URI
     * into a file.
     */
    private void onPhoto() {
        permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, REQUEST_ALBUM);
            }

            @Override
            public void forbidPermissions() {
                ToastUtils.showShort(CheckMaDanActivity.this, "请打开存储权限");
            }
        });
    }

    /**
     * Asks for camera and storage access; a refusal only shows a toast.
     */
    private void onCamera() {
        permissionsUtils.checkPermissions(this, cameraPermissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                startCamera();
            }

            @Override
            public void forbidPermissions() {
                ToastUtils.showShort(CheckMaDanActivity.this, "请打开相机权限");
            }
        });
    }

    /**
     * Returns silently on a device with no camera.
     */
    private void startCamera() {
        if (Camera.getNumberOfCameras() <= 0) {
            return;
        }

        // The timestamp gives each shot its own file in the app cache, which is why out has to be
        // saved across a rebuild.
        out = new File(getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        // From Android M, the file is passed as a FileProvider content URI; earlier versions use a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this, MyProvider.getProvider(), out);
        } else {
            uri = Uri.fromFile(out);
        }

        boolean hasBackCamera = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Scans every camera and asks for the back one when there is one; otherwise it asks for
        // the front one.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                hasBackCamera = true;
            }
        }

        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasBackCamera) {
            // 控制调用前置或者后置，0代表后置，1代表前置
            getImageByCamera.putExtra(
                    "android.intent.extras.CAMERA_FACING",
                    Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            // 控制调用前置或者后置，0代表后置，1代表前置
            getImageByCamera.putExtra(
                    "android.intent.extras.CAMERA_FACING",
                    Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // With EXTRA_OUTPUT set, the photo is written to out, so onActivityResult reads out and
        // not the returned intent.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(getImageByCamera, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and the chosen row stays set in mCheckPosition.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                //拍照
                if (out.exists()) {
                    compressImg(out);
                }
            } else if (requestCode == REQUEST_ALBUM) {
                //相册
                File file = ImageUtil.uri2File(this, data.getData());
                if (file.exists()) {
                    compressImg(file);
                }
            }
        }
    }

    /**
     * Uploads one image as the multipart part "file" with a client built just for this call:
     * 30-second timeouts, connection retry and the token interceptor. The second interceptor
     * rebuilds the request unchanged. On code "200", the returned url goes to editImg for the row
     * in mCheckPosition.
     */
    private void uploadFile(File file) {
        Log.d("xxxxx", "file: " + file.getAbsolutePath());
        loadingDialog.show();
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())    //token失效拦截
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder();
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .build();


        Service service = new Retrofit.Builder()
                .baseUrl(MyContants.BASEURL)
                .client(client)    //设置拦截器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);


        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), imageBody);

        service
                .ossUpImg(builder.build().parts())
                .enqueue(new Callback<OssUpImgBean>() {
                    @Override
                    public void onResponse(Call<OssUpImgBean> call, retrofit2.Response<OssUpImgBean> response) {
                        // If the activity is finishing, nothing else happens, so neither the
                        // dialog nor the file is touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The file is deleted after any response, successful or not, but not after
                        // onFailure.
                        file.delete();
                        if (response.body() != null && "200".equals(response.body().getCode())) {
                            String url = response.body().getData().getUrl();
                            Log.e("xxxxx", "上传图片成功: url = " + url);
                            editImg(mCheckPosition, url);
                        } else {
                            ToastUtils.showShort(CheckMaDanActivity.this, "上传失败，请稍后重试。");
                        }
                    }

                    @Override
                    public void onFailure(Call<OssUpImgBean> call, Throwable t) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Log.e("xxxxx", "上传图片失败:" + t.getMessage());
                        ToastUtils.show(CheckMaDanActivity.this, "上传失败请稍候", Toast.LENGTH_SHORT);
                    }
                });


    }

    /**
     * Compresses to quality 70 within 800 by 800 pixels before uploading. If compression fails,
     * the original file is uploaded instead, so the photo still goes up.
     */
    private void compressImg(final File file) {
        Compress.with(this, file)
                .setQuality(70)
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File outFile) {
                        uploadFile(outFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadFile(file);
                    }
                }).strategy(Strategies.compressor()).setMaxHeight(800).setMaxWidth(800).setScaleMode(0).launch();
    }

}
