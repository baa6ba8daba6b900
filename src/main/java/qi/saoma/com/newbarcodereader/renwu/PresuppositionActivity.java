/*
 * Lists the user's saved scan presets fetched from the server and lets the user pick or delete
 * one. Picking a preset converts its fields into a QiangCodeSetBean, stores it as JSON in SpUtils
 * under the user id followed by "qiangcodesave", returns result code 102 with the preset name, and
 * closes the screen. Deleting asks for confirmation, checks the network and calls the delete
 * endpoint. The row is removed only when the reply message is "success". The lifecycle callbacks
 * also report page start and end to FlowerCollector, and start and end an App Indexing view action
 * around onStart and onStop.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.iflytek.sunflower.FlowerCollector;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.bean.QiangCodeSetBean;
import qi.saoma.com.newbarcodereader.bean.ScanPresetListData;
import qi.saoma.com.newbarcodereader.utils.BaseDialog;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.RetrofitClient;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @ClassName: PresuppositionActivity
 * @Description: 选择预设界面
 **/
public class PresuppositionActivity extends BaseActivity {

    /**
     * Page name reported to FlowerCollector in onResume and onPause.
     */
    private static String TAG= PresuppositionActivity.class.getSimpleName();

    /**
     * Read once in onCreate from SpUtils with an empty default; it is both the preset owner and
     * the start of the storage key written on pick.
     */
    private String user_id;

    /**
     * Caller-supplied title stored as the shop name of the saved preset; it is null when the
     * Intent lacks the extra.
     */
    private String titleContent;

    private MyAdapter myAdapter;

    /**
     * The same list instance is passed to MyAdapter. The activity adds and removes items directly,
     * then calls notifyDataSetChanged, and MyAdapter also uses the list to number rows.
     */
    private List<ScanPresetListData.DataBean> scanPresetList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presupposition);

        user_id = SpUtils.getString(this,"user_id","");

        titleContent = getIntent().getStringExtra("titleContent");

        // Built here, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        TextView title_zhong = findViewById(R.id.title_zhong);
        title_zhong.setText("选择预设");
        findViewById(R.id.title_callback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecyclerView rl = findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new MyAdapter(R.layout.tv_item2,scanPresetList);
        // The listener is set before the adapter is attached and before any data loads, so every
        // row built later can forward its click.
        myAdapter.setItemClick(new onItemClick() {
            @Override
            public void itemClick(ScanPresetListData.DataBean dataBean) {
                ToastUtils.show(PresuppositionActivity.this,"更改预设"+dataBean.getName(), Toast.LENGTH_SHORT);
                QiangCodeSetBean qiangCodeSetBean = new QiangCodeSetBean();
                qiangCodeSetBean.setUserid(user_id);
                qiangCodeSetBean.setShop_name(titleContent);
                qiangCodeSetBean.setStart_num(dataBean.getStartNum() + "");
                qiangCodeSetBean.setCut_num(dataBean.getCutNum() + "");
                qiangCodeSetBean.setDecimal_num(dataBean.getDecimalNum() + "");
                qiangCodeSetBean.setName(dataBean.getName());
                // Flags are checked in a fixed priority and the first match wins: rounding gives
                // 1, kilograms with kilogram rounding 5, kilograms alone 2, add 3, bag weight 4,
                // otherwise 0. For example, isRounding 0, isKg 1, kgIsRounding 1 and isAdd 1 yield
                // 5, and the add flag is ignored.
                int type = 0;
                if (dataBean.getIsRounding() == 1) {
                    type = 1;
                } else if (dataBean.getIsKg() == 1 && dataBean.getKgIsRounding() == 1) {
                    type = 5;
                } else if (dataBean.getIsKg() == 1) {
                    type = 2;
                } else if (dataBean.getIsAdd() == 1) {
                    type = 3;
                } else if (dataBean.getIsSetBagWeight() == 1) {
                    type = 4;
                }
                qiangCodeSetBean.setType(type);
                qiangCodeSetBean.setWeight_add(dataBean.getAddValue() + "");
                // Bag and skin weight settings are packed as start, cut and decimal joined by
                // commas, so values 3, 5 and 2 become "3,5,2".
                qiangCodeSetBean.setPacket_weight(dataBean.getBagWeightStartNum() + "," + dataBean.getBagWeightCutNum() + "," + dataBean.getBagWeightDecimalNum());
                qiangCodeSetBean.setTare_weight(dataBean.getSkinWeightStartNum() + "," + dataBean.getSkinWeightCutNum() + "," + dataBean.getSkinWeightDecimalNum());
                qiangCodeSetBean.setKg_decimal(dataBean.getKgDecimalNum() + "");
                String json = new Gson().toJson(qiangCodeSetBean);
                KLog.i(json);
                // Overwrites the single stored preset for this user under the user id followed by
                // the fixed suffix.
                SpUtils.putString(getApplicationContext(), user_id +"qiangcodesave", json);

                Intent intent = new Intent();
                intent.putExtra("presetName", dataBean.getName());
                // The caller receives result code 102 with the chosen name in presetName.
                setResult(102, intent);

                PresuppositionActivity.this.finish();
            }
        });
        rl.setAdapter(myAdapter);

        // The list starts empty and fills when the request completes.
        reflushScanPresetList();
    }

    /**
     * Fetches presets on an io thread and delivers the result on the main thread. Items are
     * appended, not replaced, so the list holds a single copy only because this runs once, from
     * onCreate. A null reply, null data or an empty list leave the screen unchanged, and errors
     * are only printed.
     */
    private void reflushScanPresetList(){
        Subscriber<ScanPresetListData> subscriber=new Subscriber<ScanPresetListData>() {
            @Override
            public void onCompleted(){

            }
            @Override
            public void onError(Throwable ex){
                ex.printStackTrace();
            }
            @Override
            public void onNext(ScanPresetListData baseBean){
                if(baseBean!=null)
                if(baseBean.getData()!=null) {
                    if(baseBean.getData().size()>0) {
                        scanPresetList.addAll(baseBean.getData());
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        RetrofitClient.getInstance().getCommonApi().getScanPresetList(SpUtils.getString(this,"user_id",""),"1",403).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(subscriber);
    }

    public interface onItemClick {
        void itemClick(ScanPresetListData.DataBean dataBean);
    }

    private class MyAdapter extends BaseQuickAdapter<ScanPresetListData.DataBean, BaseViewHolder>{

        private onItemClick itemClick;

        public void setItemClick(onItemClick itemClick) {
            this.itemClick = itemClick;
        }

        public MyAdapter(int layoutResId, List<ScanPresetListData.DataBean> data){
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper,final ScanPresetListData.DataBean item){
            // The row number is the item's position in scanPresetList, found with indexOf (which
            // uses equals), plus one. For example, an item at index 1 named A with start 3, cut 5
            // and decimal 2 shows "2.A (3-5-2)".
            int index=scanPresetList.indexOf(item)+1;
            SwipeLayout swipe = helper.getView(R.id.swipe);
            // The swipe row uses LayDown mode with the left swipe disabled.
            swipe.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipe.setLeftSwipeEnabled(false);
            helper.setText(R.id.tv_content, index + "." + item.getName() + " (" + item.getStartNum() + "-" + item.getCutNum() + "-" + item.getDecimalNum() + ")");
            // Listeners are set again on every bind, so each click reaches the item currently
            // shown in this recycled row.
            helper.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    if(itemClick!=null){
                        itemClick.itemClick(item);
                    }
                }
            });
            helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // The confirmation dialog can be cancelled by touching outside it; its buttons
                    // are looked up from the dialog after it is shown.
                    final BaseDialog dialog = new BaseDialog.Builder(PresuppositionActivity.this)
                            .setViewId(R.layout.dialog_delete_yuse)
                            .setPaddingdp(0, 10, 0, 10)
                            .setGravity(Gravity.CENTER)
                            .setWidthHeightpx(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                            .isOnTouchCanceled(true)
                            .builder();
                    dialog.show();
                    TextView tv_content = (TextView) dialog.getView(R.id.tv_content);
                    TextView tv_canel = (TextView) dialog.getView(R.id.tv_canel);
                    TextView tv_yes = (TextView) dialog.getView(R.id.tv_yes);
                    tv_canel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view){
                            dialog.close();
                        }
                    });
                    tv_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view){
                            //删除预设
                            if(NetUtil.checkNet(PresuppositionActivity.this)) {
                                Subscriber<BaseBean> subscriber=new Subscriber<BaseBean>() {
                                    @Override
                                    public void onCompleted(){

                                    }
                                    @Override
                                    public void onError(Throwable ex){
                                        ex.printStackTrace();
                                    }
                                    @Override
                                    public void onNext(BaseBean baseBean){
                                        if(baseBean!=null) {
                                            if("success".equals(baseBean.getMessage())) {
                                                Toast.makeText(PresuppositionActivity.this,
                                                        "删除成功", Toast.LENGTH_SHORT).show();
                                                // The row is removed by equals from the shared list
                                                // only after the server reports success; other
                                                // replies and errors leave it listed.
                                                scanPresetList.remove(item);
                                                myAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                };
                                RetrofitClient.getInstance().getCommonApi().
                                        deleteScanPreset(SpUtils.getString(PresuppositionActivity.this,"user_id",""),item.getId(),403).
                                        subscribeOn(Schedulers.io()).
                                        observeOn(AndroidSchedulers.mainThread()).
                                        subscribe(subscriber);
                            }else{
                                Toast toast = Toast.makeText(PresuppositionActivity.this, "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            // Reached only when the request was sent, so the dialog closes right
                            // after subscribing, before the reply arrives.
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Page tracking starts on resume and ends in onPause, so each visible period is reported
        // as one page view.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected before the view action starts; onStop ends the action and then
        // disconnects.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        // The index action is ended and the client disconnected in the reverse order of onStart.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
        super.onStop();
    }

    @Override
    protected void onPause() {
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
        super.onPause();
    }
    /**
     * Built in onCreate and used only by onStart and onStop.
     */
    private GoogleApiClient client;

    /**
     * Builds a new view action with completed status on every call, so onStart and onStop each
     * pass their own instance.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Shuruma Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }
}
