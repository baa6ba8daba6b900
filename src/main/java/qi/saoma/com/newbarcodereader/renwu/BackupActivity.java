/*
 * Lets the user request an emailed backup of data for a chosen date range, and lists earlier
 * requests. onCreate binds the views. initView then fills in a default range from TimeUtils, the
 * address saved under "user-email" and an empty record list, and loadData fetches past requests
 * through getRecord. The backup button runs a chain of checks on the email and the dates, then
 * showConfirmDialog. Only a confirmed dialog reaches sendEmail, which saves the email, posts the
 * request and, on a "200" code, refreshes the list by calling getRecord again. A row of domain
 * suffixes appears when the email field is touched and is hidden again by most other taps.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.sql.Date;
import java.util.ArrayList;

import org.zackratos.ultimatebar.UltimateBar;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.adapter.BakRecordAdapter;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.BakRecordBean;
import qi.saoma.com.newbarcodereader.bean.BaseBean;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SelectDateUtil;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.TimeUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.widget.CommonDialog;

/**
 * 数据备份
 */
public class BackupActivity extends BaseActivity {

    @BindView(R.id.title_callback)
    ImageView ivBack;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    @BindView(R.id.btn_bak)
    Button btn_bak;
    @BindView(R.id.recy_view)
    RecyclerView recy_view;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.ll_mail)
    LinearLayout ll_mail;
    /**
     * Loading dialog built in initView; within this class it is only ever dismissed, in finish.
     */
    private ZLoadingDialog jzdialog;
    /**
     * Adapter for the request history; getRecord replaces its data on each successful fetch.
     */
    BakRecordAdapter mAdapter;
    /**
     * Domain suffixes for setMailAddress; indexes 0 to 3 match the buttons tv_mail1 to tv_mail4 in
     * onClick.
     */
    private String[] mails = {"@163.com", "@126.com", "@sina.com", "@qq.com"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UltimateBar(this).setImmersionBar();
        setContentView(R.layout.activity_backup);
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void loadData() {
        getRecord();

    }

    private void initView() {
        recy_view.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty, so the list shows nothing until getRecord's response arrives.
        mAdapter = new BakRecordAdapter(new ArrayList<>(), this);
        recy_view.setAdapter(mAdapter);
        jzdialog = new ZLoadingDialog(this)
                .setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setCanceledOnTouchOutside(true);
        // The end field defaults to TimeUtils.getCurrentDateStr and the start field to
        // TimeUtils.getPassMonth(-3). Both texts are later parsed by java.sql.Date.valueOf, so
        // they must be in year-month-day form.
        tv_end_time.setText(TimeUtils.getCurrentDateStr());
        tv_start_time.setText(TimeUtils.getPassMonth(-3));
        // Prefills the address saved by sendEmail, or leaves the field empty if none was saved.
        et_email.setText(SpUtils.getString("user-email", ""));
        et_email.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ll_mail.setVisibility(View.VISIBLE);
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places the cursor.
                return false;
            }
        });
    }

    @OnClick({R.id.title_callback, R.id.tv_start_time, R.id.tv_end_time, R.id.btn_bak, R.id.rl_content, R.id.tv_mail1, R.id.tv_mail2, R.id.tv_mail3, R.id.tv_mail4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_callback:
                finish();
                break;
            // A tap on the background content hides the suffix row.
            case R.id.rl_content:
                ll_mail.setVisibility(View.GONE);
                break;
            case R.id.tv_start_time:
                ll_mail.setVisibility(View.GONE);
                SelectDateUtil.showDatePickDialog(this, (view1, year, month, dayOfMonth) -> {
                    // DatePicker months are zero-based, hence month + 1. Values are not
                    // zero-padded, so the third day of month index 1 gives "year-2-3", which
                    // Date.valueOf still accepts.
                    tv_start_time.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                }, tv_start_time.getText().toString());
                break;
            case R.id.tv_end_time:
                ll_mail.setVisibility(View.GONE);
                SelectDateUtil.showDatePickDialog(this, (view1, year, month, dayOfMonth) -> {
                    tv_end_time.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                }, tv_end_time.getText().toString());
                break;
            case R.id.btn_bak:
                ll_mail.setVisibility(View.GONE);
                if (TextUtils.isEmpty(et_email.getText())) {
                    ToastUtils.showShort(this, "请输入邮箱");
                    return;
                }
                if (!et_email.getText().toString().matches("^(\\w+([-.][A-Za-z0-9]+)*){1,18}@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$")) {
                    ToastUtils.showShort(this, "请检查邮箱格式");
                    return;
                }
                if (TextUtils.isEmpty(tv_start_time.getText())) {
                    ToastUtils.showShort(this, "请选择开始日期");
                    return;
                }
                if (TextUtils.isEmpty(tv_end_time.getText())) {
                    ToastUtils.showShort(this, "请选择结束日期");
                    return;
                }
                // Date.valueOf throws IllegalArgumentException if a field is not in year-month-day
                // form. Equal start and end dates pass, because after is strict.
                if (Date.valueOf(tv_start_time.getText().toString()).after(Date.valueOf(tv_end_time.getText().toString()))) {
                    ToastUtils.showShort(this, "开始日期不能晚于结束日期");
                    return;
                }
                // The upper bound comes from TimeUtils.getPassMonth applied to the start text and
                // 3; the end date may equal it but not fall after it.
                String monthDay = TimeUtils.getPassMonth(tv_start_time.getText().toString(), 3);
                if (Date.valueOf(tv_end_time.getText().toString()).after(Date.valueOf(monthDay))) {
                    ToastUtils.showShort(this, "一次最多可以备份三个月内的数据，请重新选择日期");
                    return;
                }
                // Nothing is sent here; the request goes out only if the user confirms the dialog.
                showConfirmDialog();

                break;
            case R.id.tv_mail1:
                setMailAddress(0);
                break;
            case R.id.tv_mail2:
                setMailAddress(1);
                break;
            case R.id.tv_mail3:
                setMailAddress(2);
                break;
            case R.id.tv_mail4:
                setMailAddress(3);
                break;
            default:
                break;
        }
    }

    private void setMailAddress(int index) {
        String mailAd = mails[index];
        String inputTxt = et_email.getText().toString();
        if (TextUtils.isEmpty(inputTxt)) {
            et_email.setText(mailAd);
        } else if (inputTxt.contains("@")) {
            et_email.setText(inputTxt.substring(0, inputTxt.indexOf("@")) + mailAd);
        } else {
            et_email.setText(inputTxt + mailAd);
        }
        et_email.setSelection(et_email.getText().length());
    }

    /**
     * Fetches past backup requests with a GET, passing the saved token in the query and version
     * 403. Only a parsed body whose code is the string "200" replaces the list. Other codes or a
     * parse error leave the old rows and only print the stack trace. With no onError override
     * here, network failures show nothing.
     */
    private void getRecord() {//备份记录列表
        HttpParams httpParams = new HttpParams();
        httpParams.put("version", 403);
        String url = MyContants.BASEURL + "user/bak-mail-list?token=" + SpUtils.getString(this, "token", null);
        OkGo.<String>get(url)
                .tag(this)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("OkGo-suc", response.body());
                        String data = response.body();
                        try {
                            BakRecordBean baseBean = JSON.parseObject(data, BakRecordBean.class);

                            // The code is compared as the text "200", so the bean's code must
                            // deserialize to exactly that string.
                            if (baseBean != null && "200".equals(baseBean.getCode())) {
                                mAdapter.setNewData(baseBean.getData());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * The dialog is dismissed either way, and sendEmail runs only when the callback reports
     * confirm as true.
     */
    private void showConfirmDialog() {//发送之前提示确定
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("请您确认您输入的邮箱是否正确" + et_email.getText().toString())
                .setButton("取消", "确定")
                .setOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        if (confirm) {
                            sendEmail();
                        }
                    }
                })
                .show();
    }

    /**
     * Saves the address before the request, so it is prefilled next time even if the backup fails.
     * The token goes both in the URL query and in a Bearer Authorization header. The email, the
     * two date texts as shown and version 403 go as parameters.
     */
    private void sendEmail() {//发送备份到邮箱
        SpUtils.putString("user-email", et_email.getText().toString());
        HttpParams httpParams = new HttpParams();
        httpParams.put("email", et_email.getText().toString());
        httpParams.put("begin_time", tv_start_time.getText().toString());
        httpParams.put("end_time", tv_end_time.getText().toString());
        httpParams.put("version", 403);
        String url = MyContants.BASEURL + "user/bak-mail?token=" + SpUtils.getString(this, "token", null);
        OkGo.<String>post(url)
                .params(httpParams)
                .headers("Authorization", "Bearer " + SpUtils.getString(this, "token", null))
                .tag(this)

                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {

                        Log.e("OkGo-suc", response.body());
                        String data = response.body();
                        try {
                            BaseBean baseBean = JSON.parseObject(data, BaseBean.class);

                            if (baseBean != null && "200".equals(baseBean.getCode())) {
                                // On a "200" code, shows a one-button notice whose only action
                                // dismisses it, then reloads the history so the new request
                                // appears.
                                new CommonDialog.Builder(BackupActivity.this)
                                        .setTitle("提示")
                                        .setDesc("已备份成功，邮件将在10分钟之内发到您的邮箱里，若未收到，请联系客服，客服微信号helpdesk01")
                                        .setButton(null, "确定")
                                        .setOnClickListener(new CommonDialog.OnClickListener() {
                                            @Override
                                            public void onConfirm(Dialog dialog, boolean confirm) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                                getRecord();
                            } else {
                                // A parsed body with any other code is reported as a failed
                                // backup, the same message as a parse exception below.
                                ToastUtils.showShort(BackupActivity.this, "备份失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort(BackupActivity.this, "备份失败");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport errors get a separate network-failure message, so the user can
                        // tell them apart from a rejected request.
                        ToastUtils.showShort(BackupActivity.this, "网络连接失败，请重试");
                    }
                });
    }

    @Override
    public void finish() {
        // Dismisses the loading dialog before closing, so it does not outlive the activity.
        if (jzdialog != null) {
            jzdialog.dismiss();
        }
        super.finish();
    }
}
