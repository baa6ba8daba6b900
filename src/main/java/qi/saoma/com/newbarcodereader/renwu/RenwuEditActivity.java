/*
 * Edits one task's details in a form, then either sends them to the server or hands them back to
 * the caller. onCreate binds the next button, builds the unit list, and calls initView and
 * initListener. initView fills dataBean from per-user SharedPreferences values when the
 * "formShuRuMa" extra is true, and from the intent otherwise. The first onResume copies dataBean
 * into the fields and keeps those values as the baseline that checkBack uses to decide whether
 * leaving needs confirmation. Tapping next validates the fields, then either stores them in
 * preferences and returns result 556, or calls update2, whose success posts a ReflushEvent and
 * finishes.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import customview.ConfirmDialog;

import feature.Callback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.UMShareActivity;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.ReflushEvent;
import qi.saoma.com.newbarcodereader.utils.Arith;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SoftKeyboardTool;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

public class RenwuEditActivity extends UMShareActivity implements View.OnClickListener{

    private ImageView title_callback;
    private TextView title_zhong;
    private TextView tv_guige;
    private ImageView title_imgright;
    @BindView(R.id.relative_next)
    RelativeLayout rlNext;

    /**
     * Main-thread handler used to defer scrolling until the current click or focus event has been
     * handled.
     */
    private Handler handler = new Handler();
    private EditText et_dj,text_kehu,text_changhao,text_shopename;
    private TextView ed_shopedanwei,text_zong,tv_bz_wz,tv_oneweight;
    /**
     * price and the strings below are baselines captured in onResume, and checkBack compares each
     * field's current text with them.
     */
    private String price;
    private String remark, number,shop_name,unit,company_name,customer,total;
    /**
     * type comes from the intent, and "定装" shows the single-weight and total-count rows and makes
     * them required; oneweight stays empty in the preference path, which matches the never-filled
     * single-weight field.
     */
    private String type,oneweight="";
    /**
     * Unit choices filled by inindate and shown by the unit picker.
     */
    private List<String> list;
    private OptionsPickerView pvCustomOptions;
    private TextView text_num;
    /**
     * Total weight string from dataBean, set in onResume; the price watcher does nothing while it
     * is null.
     */
    private String js;
    private ConfirmDialog noticeDialog;
    private EditText et_bz,ed_companyname;
    /**
     * Maximum remark length used by the remaining-characters counter.
     */
    private int content_num = 200;
    /**
     * Top of the remark field, refreshed on each window-focus change and only written to the log.
     */
    int y;
    /**
     * Task id sent as "id" by update2; it is 0 when the intent has no "shopeid".
     */
    private int shopeid1;
    /**
     * Becomes true after a state restore, so onResume leaves the restored price and remark text
     * alone.
     */
    private boolean isbyqq;
    private ScrollView sv_xq;
    private LinearLayout ll_oneweight,ll_zongjianshu;
    private Mainbean.DataBean dataBean;
    /**
     * Selects preference-backed editing with a returned result instead of a server update.
     */
    private boolean isFormShuRuMa=false;
    /**
     * Guards onResume so the form is filled from dataBean only once.
     */
    private boolean filled;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu_edit);
        // ButterKnife.bind must follow setContentView so rlNext can be found; inindate runs first
        // so the unit list exists, and initView runs before initListener because the listeners
        // attach to the views it looks up.
        ButterKnife.bind(this);
        inindate();
        initView();
        initListener();
    }

    private void initView() {
        title_callback = (ImageView) findViewById(R.id.title_callback);
        title_zhong = (TextView) findViewById(R.id.title_zhong);
        tv_guige = (TextView) findViewById(R.id.tv_guige);
        title_imgright = (ImageView) findViewById(R.id.title_imgright);
        et_dj = (EditText) findViewById(R.id.ed_money);
        ed_companyname= (EditText) findViewById(R.id.ed_companyname);
        text_changhao= (EditText) findViewById(R.id.ed_number);
        text_kehu= (EditText) findViewById(R.id.ed_pername);
        tv_oneweight= (TextView) findViewById(R.id.ed_oneweight);
        text_num= (TextView) findViewById(R.id.ed_zongjianshu);
        ed_shopedanwei= (TextView) findViewById(R.id.ed_shopedanwei);
        et_bz= (EditText) findViewById(R.id.et_bz);
        ll_oneweight= (LinearLayout) findViewById(R.id.ll_oneweight);
        ll_zongjianshu=(LinearLayout) findViewById(R.id.ll_zongjianshu);
        tv_bz_wz = (TextView) findViewById(R.id.tv_bz_wz);
        sv_xq= (ScrollView) findViewById(R.id.sv_xq);
        title_callback.setOnClickListener(this);
        title_imgright.setVisibility(View.GONE);
        text_shopename=(EditText) findViewById(R.id.ed_shopname);
        title_zhong.setText("编辑任务");
        Intent i =getIntent();
        isFormShuRuMa= i.getBooleanExtra("formShuRuMa",false);
        // Preference path: every key is prefixed with the stored user_id, so each user keeps a
        // separate draft, and these are the same keys the next button writes back. type stays null
        // here, so the fixed-weight rows stay hidden.
        if (isFormShuRuMa){
            String user_id= SpUtils.getString(RenwuEditActivity.this, "user_id","");
            String companyname=SpUtils.getString(RenwuEditActivity.this,user_id+"companyname",null);
            String number=SpUtils.getString(RenwuEditActivity.this,user_id+"number",null);
            String pername=SpUtils.getString(RenwuEditActivity.this,user_id+"pername",null);
            String shopedanwei=SpUtils.getString(RenwuEditActivity.this,user_id+"shopedanwei",null);
            String money=SpUtils.getString(RenwuEditActivity.this,user_id+"money","0.0");
            String beizhu=SpUtils.getString(RenwuEditActivity.this,user_id+"beizhu","");
            String shop_name=SpUtils.getString(RenwuEditActivity.this,user_id+"shop_name","");
            SpUtils.getString(RenwuEditActivity.this,user_id+"singleton_weight","");
            dataBean=new Mainbean.DataBean();
            dataBean.setCompany(companyname);
            dataBean.setNumber(number);
            dataBean.setCustomer(pername);
            dataBean.setShop_name(shop_name);
            dataBean.setUnit(shopedanwei);
            dataBean.setRemark(beizhu);
            dataBean.setPrice(money);
        }else {
             // Server path: the task, its id, its type and its single weight all come from the
             // intent extras.
             dataBean = (Mainbean.DataBean) i.getSerializableExtra("dataItem");
             shopeid1 = i.getIntExtra("shopeid", 0);
             type = i.getStringExtra("type");
             oneweight = i.getStringExtra("oneweight");
        }


        // Comparing on the constant means a null type just skips this block.
        if ("定装".equals(type)){
            ll_oneweight.setVisibility(View.VISIBLE);
            ll_zongjianshu.setVisibility(View.VISIBLE);
            tv_guige.setText("定装");
            tv_oneweight.setText(oneweight);
        }

    }

    private void initListener() {
        ed_shopedanwei.setOnClickListener(this);
        //editText输入后监听
        et_bz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            //在EditText输入文本时的监听
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            //在EditText输入完成时的监听
            public void afterTextChanged(Editable s) {
                // The remaining count is 200 minus the trimmed length; for example "abc " has
                // length 3 and shows "197/200".
                String content = s.toString().trim();
                final int length = content.length();
                tv_bz_wz.setText(content_num - length + "" + "/200");
            }
        });
        et_dj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // js is the total weight loaded in onResume. Nothing is computed until it is set,
                // and an empty price counts as 0. A price still being typed, such as ".", or an
                // empty weight is not a number yet.
                if (js!=null){
                    String money=s.toString().trim();
                    try {
                        if (money!=null&&money.length()>0){
                            Arith.mul(Double.parseDouble(money), Double.parseDouble(js));
                        }else {
                            Arith.mul(Double.parseDouble("0"), Double.parseDouble(js));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Makes the remark field focusable again, since the price field's click and focus handlers
        // turn its focusability off.
        et_bz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_bz.setFocusable(true);
                et_bz.setFocusableInTouchMode(true);
            }
        });
        //金额选中！
        et_dj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting defers the scroll until this click has been processed. ScrollView clamps
                // 3000 to its maximum scroll, so this scrolls to the bottom, and the remark field
                // stays unfocusable until it is tapped again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        et_bz.setFocusable(false);
                        Log.e("TAG", "移动距离：：：=" + y);
                        sv_xq.smoothScrollTo(0, 3000);
                    }
                });
            }
        });
        // Runs the same scroll as the click handler, this time whenever the price field gains
        // focus.
        et_dj.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            et_bz.setFocusable(false);
                            Log.e("TAG", "移动距离：：：=" + y);
                            sv_xq.smoothScrollTo(0, 3000);
                        }
                    });
                }
            }
        });
        rlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure with a toast: product name,
                // then unit, then for "定装" tasks the single weight and the total count.
                if (TextUtils.isEmpty(text_shopename.getText().toString().trim())) {
                    ToastUtils.showShort(RenwuEditActivity.this, "商品名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(ed_shopedanwei.getText().toString().trim())) {
                    ToastUtils.showShort(RenwuEditActivity.this, "商品单位不能为空");
                    return;
                }
                if ("定装".equals(type)){
                    if (TextUtils.isEmpty(tv_oneweight.getText().toString().trim())) {
                        ToastUtils.showShort(RenwuEditActivity.this, "单件重量不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(text_num.getText().toString().trim())) {
                        ToastUtils.showShort(RenwuEditActivity.this, "总件数不能为空");
                        return;
                    }
                }
                // Preference path: the name, unit and price go back in the result intent, and the
                // form values are saved under the user-prefixed keys that initView reads on the
                // next visit. An empty price is both stored and returned as "0".
                if (isFormShuRuMa){
                    Intent intent=new Intent();
                    intent.putExtra("shop_name",text_shopename.getText().toString().trim());
                    intent.putExtra("unit",ed_shopedanwei.getText().toString().trim());
                    intent.putExtra("price",TextUtils.isEmpty(et_dj.getText().toString())?"0":et_dj.getText().toString());
                    String user_id= SpUtils.getString(RenwuEditActivity.this, "user_id","");
                    SpUtils.putString(RenwuEditActivity.this,user_id+"companyname",ed_companyname.getText().toString().trim());
                    SpUtils.putString(RenwuEditActivity.this,user_id+"number",text_changhao.getText().toString().trim());
                    SpUtils.putString(RenwuEditActivity.this,user_id+"pername",text_kehu.getText().toString().trim());
                    SpUtils.putString(RenwuEditActivity.this,user_id+"shopedanwei",ed_shopedanwei.getText().toString().trim());
                    SpUtils.putString(RenwuEditActivity.this,user_id+"money",TextUtils.isEmpty(et_dj.getText().toString())?"0":et_dj.getText().toString());
                    SpUtils.putString(RenwuEditActivity.this,user_id+"beizhu",et_bz.getText().toString().trim());
                    SpUtils.putString(RenwuEditActivity.this,user_id+"shop_name",text_shopename.getText().toString().trim());

                    // Result code 556 delivers the intent above to the caller.
                    setResult(556,intent);
                    finish();
                }else {
                    update2();
                }
            }
        });
    }

    /**
     * The first resume fills the form from dataBean and sets the baseline that checkBack compares
     * against; later resumes keep the user's edits. Price and remark are skipped after a state
     * restore, so the restored text survives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (filled) {
            return;
        }
        filled = true;
        unit = dataBean.getUnit();
        shop_name = dataBean.getShop_name();
        text_shopename.setText(shop_name);
        number = dataBean.getNumber();
        text_changhao.setText(number);
        customer = dataBean.getCustomer();
        text_kehu.setText(customer);
        company_name = dataBean.getCompany();
        ed_companyname.setText(company_name);
        ed_shopedanwei.setText(dataBean.getUnit());
        js = dataBean.getTotal_weight();
        total = String.valueOf(dataBean.getTotal());
        text_num.setText(String.valueOf(dataBean.getTotal()));
        if (!isbyqq) {
            price = dataBean.getPrice();
            et_dj.setText(price);
            remark = dataBean.getRemark();
            et_bz.setText(remark);
        }
    }
    /**
     * Leaves at once when every field equals its onResume baseline, and otherwise asks for
     * confirmation. Nothing is trimmed here, so any difference, trailing spaces included, shows
     * the dialog.
     */
    private void checkBack() {
        if (et_dj.getText().toString().equals(price) && et_bz.getText().toString().equals(remark)
                && text_changhao.getText().toString().equals(number)
                && text_shopename.getText().toString().equals(shop_name) &&
                ed_shopedanwei.getText().toString().equals(unit) &&
                ed_companyname.getText().toString().equals(company_name) &&
                text_kehu.getText().toString().equals(customer) &&
                text_num.getText().toString().equals(total)&&
                tv_oneweight.getText().toString().equals(oneweight)) {
            this.finish();
        } else {
            // The dialog callback finishes the activity only when which is 1; when which is 0 it
            // does nothing here.
            noticeDialog = new ConfirmDialog(this, new Callback() {
                @Override
                public void callback(int which) {
                    switch (which) {
                        case 0:
                            break;

                        case 1:
                            finish();
                            break;
                    }
                }
            });
            noticeDialog.setContent("您还没保存修改，是否确认返回？");
            noticeDialog.setBtnText("确认", "取消");
            noticeDialog.setCancelable(false);
            noticeDialog.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the price, the remark and the counter text are saved, and "isbyqq" is always stored
        // as true so that onResume can tell a restore happened.
        outState.putString("et_dj", et_dj.getText().toString().trim());
        outState.putString("et_bz", et_bz.getText().toString().trim());
        outState.putString("tv_bz_wz", tv_bz_wz.getText().toString().trim());
        outState.putBoolean("isbyqq",true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The platform calls this after onStart and before onResume, so isbyqq is set before
        // onResume's first fill.
        isbyqq = savedInstanceState.getBoolean("isbyqq");
        et_dj.setText(savedInstanceState.getString("et_dj"));
        et_bz.setText(savedInstanceState.getString("et_bz"));
        tv_bz_wz.setText(savedInstanceState.getString("tv_bz_wz"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Records the remark field's top; only the scroll log reads it.
        y = et_bz.getTop();
    }

    /**
     * 点击空白区域 隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no view consumed. If the keyboard is up, the touch hides
        // it and is consumed; otherwise default handling applies.
        if (isSoftShowing())
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm!=null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 如果软键盘显示的话则返回true 没软键盘返回false
     */
    private boolean isSoftShowing() {
        // The visible frame's bottom shrinks when a keyboard covers the window, and a bottom below
        // two thirds of the decor height counts as showing. For example, a height of 1920 gives
        // 1280, so a bottom of 1100 returns true and 1920 returns false.
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int softshang = rect.bottom;
        return (screenHeight * 2 / 3) > softshang;
    }

    //修改接口请求
    public void update2() {
        // Sends every field along with the stored token in the query string. Only a JSON "code" of
        // "200" counts as success, and an empty price is sent as "0"; total and single weight are
        // sent even for tasks that hide those rows.
        HttpParams params = new HttpParams();
        params.put("id", shopeid1);
        if (et_dj.getText().toString().length()>0){
            params.put("price", et_dj.getText().toString());
        }else {
            params.put("price", "0");
        }
        params.put("remark", et_bz.getText().toString().trim());
        params.put("customer", text_kehu.getText().toString().trim());
        params.put("number", text_changhao.getText().toString().trim());
        params.put("shop_name", text_shopename.getText().toString().trim());
        params.put("company",  ed_companyname.getText().toString().trim());
        params.put("unit", ed_shopedanwei.getText().toString().trim());
        params.put("total", text_num.getText().toString().trim());
        params.put("singleton_weight", tv_oneweight.getText().toString().trim());
        params.put("version", 403);
        OkGo.<String>post(MyContants.BASEURL+ "user/task-edit-all" + "?token=" + SpUtils.getString(RenwuEditActivity.this, "token",
                null)).
                params(params).tag(this).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        // Unparsable JSON or a missing "code" key throws into the catch and shows
                        // the same failure toast as a non-200 code.
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                ToastUtils.showShort(RenwuEditActivity.this, "保存成功");
                                toDetailPage();
                            } else {
                                ToastUtils.showShort(RenwuEditActivity.this, "保存失败，请重试");
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(RenwuEditActivity.this, "保存失败，请重试");
                        }
                    }
                });
    }

    private void toDetailPage() {
        // Posts a ReflushEvent on the default EventBus so subscribers can reload the edited task,
        // then closes this screen.
        EventBus.getDefault().post(new ReflushEvent());
        finish();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ed_shopedanwei:
                // The picker is rebuilt from list on each tap, and the keyboard is closed while it
                // shows.
                initCustomOptionPicker(list);
                pvCustomOptions.show();
                SoftKeyboardTool.closeKeyboard(this);//收起键盘
                break;
            case R.id.title_callback:
                checkBack();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through checkBack and is consumed, so unsaved edits prompt before
        // leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
    /**
     * Fills the five unit choices shown by the picker; their order fixes the picker indices.
     */
    public void inindate(){
        list=new ArrayList<>();
        list.add("g");
        list.add("斤");
        list.add("Kg");
        list.add("两");
        list.add("磅");
    }
    private void initCustomOptionPicker(final List<String> data) {//条件选择器初始化，自定义布局
        // On selection, the chosen unit is written to the unit field and also saved under the
        // user-prefixed "weight" preference key.
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = data.get(options1) ;
                ed_shopedanwei.setText(tx);
                String user_id= SpUtils.getString(RenwuEditActivity.this, "user_id","");
                SpUtils.putString(RenwuEditActivity.this,user_id+"weight",tx);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_cancle = (TextView) v.findViewById(R.id.tv_cancle);
                // The finish button's returnData passes the current wheel position to the select
                // listener above before closing the picker; cancel closes it without writing
                // anything.
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvCustomOptions.dismiss();
                    }
                });

            }
        }).setSelectOptions(2)
                .setContentTextSize(20)
                .setBgColor(getResources().getColor(R.color.linecolor))
                .setTextColorOut(getResources().getColor(R.color.colortext))
                .setDividerColor(getResources().getColor(R.color.colortext))
                .setTextColorCenter(getResources().getColor(R.color.zicolor))
                .build();

        // Supplies the single-level list; with the builder's start index of 2, the wheel opens on
        // "Kg".
        pvCustomOptions.setPicker(data);//条件选择器
    }
}
