/*
 * Shows a four-column grid of photos. The list arrives as JSON stored in SpUtils under a key
 * passed in the Intent extra "list", and goes back the same way when the screen closes. initView
 * must run first, because initListener and initData both use the adapter it creates. Tapping a
 * photo opens a full-screen viewer, or toggles its selection while in delete mode. The bottom bar
 * switches between a normal bar and a selection bar with select-all, delete and cancel. Album
 * picks are added at the front of the list, and the count label is refreshed after each change.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.adapter.PhotoListAdapter;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.PhotoBean;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.widget.CommonDialog;
import qi.saoma.com.newbarcodereader.widget.GlideEngine;
import qi.saoma.com.newbarcodereader.widget.GridItemDecoration;
import qi.saoma.com.newbarcodereader.widget.XImageLoader;

public class PhotoListActivity extends BaseActivity {

    @BindView(R.id.title_zhong)
    TextView tvTitle;
    @BindView(R.id.title_right)
    TextView tvRight;
    @BindView(R.id.ll_choose0)
    LinearLayout llChoose0;
    @BindView(R.id.ll_choose1)
    LinearLayout llChoose1;
    @BindView(R.id.iv_help)
    ImageView ivHelp;
    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;

    /**
     * Created in initView; every later method assumes it is already set.
     */
    private PhotoListAdapter mAdapter;
    /**
     * Backing list for the grid and the value written back in onBackPressed; it starts empty, so
     * the screen still works if loading fails.
     */
    private List<PhotoBean> photoBeanList = new ArrayList<>();
    /**
     * True from a tv_choose click until a tv_cancel click; it decides whether a tap selects a
     * photo or opens the viewer.
     */
    private boolean isDelMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        ButterKnife.bind(this);
        initView();
        initListener();
        initData();
    }

    /**
     * The key is read, its JSON is parsed into PhotoBean objects, and then the key is cleared from
     * SpUtils, so the stored copy is used once. If anything throws before the assignment, the
     * exception is only printed and photoBeanList stays empty.
     */
    private void initData() {
        String listKey = getIntent().getStringExtra("list");
        try {
            String json = SpUtils.getString(listKey, "[]");
            photoBeanList = JSON.parseArray(json , PhotoBean.class);
            SpUtils.clear(listKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label shows the list size; for example, a list of 12 beans gives 共12张.
        tvRight.setText(String.format("共%d张", photoBeanList.size()));
        mAdapter.setNewData(photoBeanList);
    }

    private void initListener() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isDelMode) {
                // Flips only the tapped item's flag and redraws that one cell; the delete action
                // later keeps the items whose flag is false.
                mAdapter.getItem(position).isSelect = !mAdapter.getItem(position).isSelect;
                mAdapter.notifyItemChanged(position);
            } else {
                // Collects every photo path in adapter order, so the viewer's start index matches
                // the tapped position.
                ArrayList<String> urlList = new ArrayList<>();
                for (PhotoBean photoBean : mAdapter.getData()) {
                    urlList.add(photoBean.path);
                }
                if (!urlList.isEmpty()) {
                    //大图模式
                    new XPopup.Builder(this)
                            .asImageViewer((ImageView) view.findViewById(R.id.iv_image), position, urlList,
                                    true, false, -1, -1, -1, false,
                                    (popupView, position1) ->{
                                        // position1 is used as a RecyclerView child index, and the
                                        // viewer's source view is updated only when a child exists
                                        // at that index.
                                        if (mRecyclerView.getChildAt(position1) != null) {
                                            popupView.updateSrcView((ImageView) mRecyclerView.getChildAt(position1).findViewById(R.id.iv_image));
                                        }
                                    }
                                    , new XImageLoader())
                            .show();
                }
            }

        });
    }

    private void initView() {
        findViewById(R.id.title_imgright).setVisibility(View.GONE);
        findViewById(R.id.tv_finish).setVisibility(View.GONE);
        tvTitle.setText("照片");
        tvRight.setVisibility(View.VISIBLE);

        // A GridLayoutManager with 4 spans lays the photos out four per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.addItemDecoration(new GridItemDecoration(this, 7));
        mAdapter = new PhotoListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * One handler for the seven ids; the binding class wires each of these views to this method.
     */
    @OnClick({R.id.title_callback, R.id.tv_choose, R.id.tv_choose_all, R.id.tv_del, R.id.tv_cancel, R.id.tv_select, R.id.iv_help})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_callback:
                onBackPressed();
                break;
            case R.id.tv_choose:
                // Entering selection mode tells the adapter so it can draw selection state, and
                // hides the normal bar and help icon in favor of the selection bar.
                isDelMode = true;
                mAdapter.setDelMode(true);
                llChoose0.setVisibility(View.GONE);
                llChoose1.setVisibility(View.VISIBLE);
                ivHelp.setVisibility(View.GONE);
                break;
            case R.id.tv_choose_all:
                // Marks every loaded photo as selected and redraws the whole grid, since any cell
                // may change.
                for (PhotoBean photoBean : mAdapter.getData()) {
                    photoBean.isSelect = true;
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_del:
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("确定删除选中的图片吗？")
                        .setButton("取消", "确定")
                        .setOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onConfirm(Dialog dialog, boolean check) {
                                dialog.dismiss();
                                if (check) {
                                    photoBeanList = photoBeanList.stream().filter(photo -> !photo.isSelect).collect(Collectors.toList());
                                    mAdapter.setNewData(photoBeanList);
                                    tvRight.setText(String.format("共%d张", photoBeanList.size()));
                                }
                            }
                        })
                        .show();
                break;
            case R.id.tv_cancel:
                // Leaves selection mode and clears every flag, so a later delete does not remove
                // photos picked earlier.
                isDelMode = false;
                llChoose0.setVisibility(View.VISIBLE);
                llChoose1.setVisibility(View.GONE);
                ivHelp.setVisibility(View.VISIBLE);
                for (PhotoBean photoBean : mAdapter.getData()) {
                    photoBean.isSelect = false;
                }
                mAdapter.setDelMode(false);
                break;
            case R.id.tv_select:
                selectAlbum();
                break;
            case R.id.iv_help:
                ToastUtils.showCenterToast(this, "“您可以在无网的情况下先拍摄货物标签图片，然后再上传识别”", Toast.LENGTH_LONG);
                break;

        }
    }

    /**
     * Opens the image-only gallery with the camera tile and preview turned off. The pick limit is
     * the room left under 2000; for example, 150 loaded photos allow 1850 more. Going over the
     * limit shows the toast, and returning true from the listener reports the tip as handled.
     */
    private void selectAlbum() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(2000 - photoBeanList.size())
                .isDisplayCamera(false)
                .setSelectLimitTipsListener((context, result, config, limitType) -> {
                    ToastUtils.showShort(this, "单次任务最多2000张");
                    return true;
                })
                .isPreviewImage(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 结果回调
                        for (LocalMedia media : result) {
                            //添加图片到列表
                            photoBeanList.add(0, new PhotoBean(media.getRealPath(), System.currentTimeMillis()));
                        }
                        // The adapter and label are updated on the UI thread, whatever thread
                        // delivers the result.
                        runOnUiThread(() -> {
                            mAdapter.setNewData(photoBeanList);
                            tvRight.setText(String.format("共%d张", photoBeanList.size()));
                        });

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Each exit uses a fresh key built from the current time. The list is stored under that
        // key, and only the key travels in the result Intent, with result code 1000. The title
        // back button calls onBackPressed, so it also takes this path.
        String listKey = "tempP_" + System.currentTimeMillis();
        SpUtils.putString(listKey, JSON.toJSONString(photoBeanList));
        Intent intent = new Intent();
        intent.putExtra("list", listKey);
        setResult(1000, intent);
        finish();
    }
}
