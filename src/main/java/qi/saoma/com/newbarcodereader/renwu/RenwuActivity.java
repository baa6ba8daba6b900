/*
 * Builds the header of a new task from a form and starts the screen for the chosen mode. The mode
 * string decides which tab is highlighted, whether the single-weight and count rows show, and what
 * next does. next checks the required fields, computes the total weight for fixed-weight mode, and
 * checks the free-use quota. For quick photo it builds a task bean and goes through the optional
 * notice and the camera permission. The other modes store a new draft in SpUtils. The unit picker
 * saves the chosen unit per user, which becomes the default the next time the form opens.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.SaveSrmBean;
import qi.saoma.com.newbarcodereader.utils.BaseDialog;
import qi.saoma.com.newbarcodereader.utils.PermissionsUtils;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.jsonUtils;
import qi.saoma.com.newbarcodereader.widget.SMDialog;

/**
 * 新建任务: the header form of a new task and its mode. Code entry (抄码) and fixed weight (定装)
 * start a local draft at the head of "<user_id>srmdatelist" and open ShurumaActivity on it; quick
 * photo opens PhotoGraph4Activity with page 0. A "protoBean" extra fills the form from an old task.
 */
public class RenwuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These labels are both the tab names and the value stored as the draft's guige.
     */
    private static final String CHAOMA = "抄码";
    private static final String DINGZHUANG = "定装";
    private static final String PAIZHAO = "拍码单";

    private EditText ed_shopname, ed_pername, ed_number, ed_companyname, ed_money, et_bz, ed_oneweight, ed_zongjianshu;
    private TextView ed_shopedanwei;
    private TextView[] modeViews;
    /**
     * The order must match modeViews; onClick maps a tapped tab to its mode by index.
     */
    private final String[] modes = {CHAOMA, DINGZHUANG, PAIZHAO};
    private String mode = CHAOMA;
    /**
     * Kept in a field so the buttons of its custom layout can reach it to confirm or dismiss.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * One instance is used so that onRequestPermissionsResult reaches the same helper that made
     * the request.
     */
    private final PermissionsUtils permissionsUtils = new PermissionsUtils();
    private String user_id;
    /**
     * The picker rows appear in this order, o1 is an index into this list, and setSelectOptions(2)
     * preselects "Kg".
     */
    private final List<String> units = Arrays.asList("g", "斤", "Kg", "两", "磅");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu);
        // Every stored key below is prefixed by this id, so each user keeps separate drafts and a
        // separate default unit.
        user_id = SpUtils.getString(this, "user_id", "");
        ((TextView) findViewById(R.id.title_zhong)).setText("新建任务");
        findViewById(R.id.title_callback).setOnClickListener(this);
        ed_shopname = findViewById(R.id.ed_shopname);
        ed_shopedanwei = findViewById(R.id.ed_shopedanwei);
        ed_pername = findViewById(R.id.ed_pername);
        ed_number = findViewById(R.id.ed_number);
        ed_companyname = findViewById(R.id.ed_companyname);
        ed_money = findViewById(R.id.ed_money);
        et_bz = findViewById(R.id.et_bz);
        ed_oneweight = findViewById(R.id.ed_oneweight);
        ed_zongjianshu = findViewById(R.id.ed_zongjianshu);
        modeViews = new TextView[]{findViewById(R.id.tv_chaoma), findViewById(R.id.tv_dingzhuang), findViewById(R.id.tv_paizhao)};
        for (TextView v : modeViews) {
            v.setOnClickListener(this);
        }
        ed_shopedanwei.setOnClickListener(this);
        findViewById(R.id.relative_next).setOnClickListener(this);

        // The unit last picked (RenwuEditActivity stores it under "<user_id>weight") is the default.
        ed_shopedanwei.setText(SpUtils.getString(this, user_id + "weight", ""));
        // An old task fills the form. An order_mode of "QuickPhotoMode" selects quick photo. A
        // specification type of 2 selects fixed weight and also fills the weight and count.
        // Anything else stays on code entry.
        Mainbean.DataBean proto = (Mainbean.DataBean) getIntent().getSerializableExtra("protoBean");
        if (proto != null) {
            ed_shopname.setText(proto.getShop_name());
            ed_shopedanwei.setText(proto.getUnit());
            ed_pername.setText(proto.getCustomer());
            ed_number.setText(proto.getNumber());
            ed_companyname.setText(proto.getCompany());
            ed_money.setText(proto.getPrice());
            et_bz.setText(proto.getRemark());
            if ("QuickPhotoMode".equals(proto.getOrder_mode())) {
                mode = PAIZHAO;
            } else if (proto.getSpecification_type() == 2) {
                mode = DINGZHUANG;
                ed_oneweight.setText(proto.getSingleton_weight());
                ed_zongjianshu.setText(String.valueOf(proto.getTotal()));
            }
        }
        // Applies the starting mode, either the default or the one taken from the old task, to the
        // tabs and rows.
        showMode();
    }

    private void showMode() {
        for (int i = 0; i < modes.length; i++) {
            boolean selected = modes[i].equals(mode);
            TextView v = modeViews[i];
            v.setSelected(selected);
            v.setTextColor(getResources().getColor(selected ? R.color.color_F04602 : R.color.text_xiao_hui));
        }
        // The single-weight and total-count rows are shown only in fixed-weight mode, which is the
        // only mode that reads them.
        int fixed = DINGZHUANG.equals(mode) ? View.VISIBLE : View.GONE;
        findViewById(R.id.ll_oneweight).setVisibility(fixed);
        findViewById(R.id.ll_zongjianshu).setVisibility(fixed);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_callback:
                finish();
                break;
            case R.id.tv_chaoma:
            case R.id.tv_dingzhuang:
            case R.id.tv_paizhao:
                // indexOf finds the tapped view's position in modeViews, and that index selects
                // the mode with the same position.
                mode = modes[Arrays.asList(modeViews).indexOf(v)];
                showMode();
                break;
            case R.id.ed_shopedanwei:
                // A new picker is built on each tap. Its callback writes the unit into the field
                // and stores it as the per-user default.
                pvCustomOptions = new OptionsPickerView.Builder(this, (o1, o2, o3, view) -> {
                    ed_shopedanwei.setText(units.get(o1));
                    SpUtils.putString(this, user_id + "weight", units.get(o1));
                }).setLayoutRes(R.layout.pickerview_custom_options, view -> {
                    view.findViewById(R.id.tv_finish).setOnClickListener(f -> {
                        // returnData fires the selection callback above before the picker closes.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });
                    view.findViewById(R.id.tv_cancle).setOnClickListener(c -> pvCustomOptions.dismiss());
                }).setSelectOptions(2).build();
                pvCustomOptions.setPicker(units);
                pvCustomOptions.show();
                break;
            case R.id.relative_next:
                next();
                break;
        }
    }

    private void next() {
        String shopName = ed_shopname.getText().toString().trim();
        String unit = ed_shopedanwei.getText().toString().trim();
        // Shop name and unit are required in every mode, and they are checked before anything
        // else.
        if (TextUtils.isEmpty(shopName)) {
            ToastUtils.showShort(this, "商品名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(unit)) {
            ToastUtils.showShort(this, "商品单位不能为空");
            return;
        }
        String oneweight = ed_oneweight.getText().toString().trim();
        String total = ed_zongjianshu.getText().toString().trim();
        // Stays "0" in every mode except fixed weight.
        String totalWeight = "0";
        if (DINGZHUANG.equals(mode)) {
            if (TextUtils.isEmpty(oneweight)) {
                ToastUtils.showShort(this, "单件重量不能为空");
                return;
            }
            if (TextUtils.isEmpty(total)) {
                ToastUtils.showShort(this, "总件数不能为空");
                return;
            }
            try {
                // Example: a weight of "2.5" and a count of "40" give "100.0". BigDecimal avoids
                // float rounding. Text that is not a number, or a count beyond int range, throws
                // NumberFormatException, which shows the toast instead.
                totalWeight = new BigDecimal(oneweight).multiply(new BigDecimal(Integer.parseInt(total))).toPlainString();
            } catch (NumberFormatException e) {
                ToastUtils.showShort(this, "请输入正确的单件重量和件数");
                return;
            }
        }
        // The quota is checked only after the form passes validation, so the VIP dialog appears
        // only for a complete form.
        if (!hasFreeUse(PAIZHAO.equals(mode))) {
            vipDialog();
            return;
        }
        // An empty price is stored as "0" in both branches.
        String price = TextUtils.isEmpty(ed_money.getText().toString().trim()) ? "0" : ed_money.getText().toString().trim();
        if (PAIZHAO.equals(mode)) {
            Mainbean.DataBean task = new Mainbean.DataBean();
            task.setShop_name(shopName);
            task.setUnit(unit);
            task.setCustomer(ed_pername.getText().toString().trim());
            task.setNumber(ed_number.getText().toString().trim());
            task.setCompany(ed_companyname.getText().toString().trim());
            task.setPrice(price);
            task.setRemark(et_bz.getText().toString().trim());
            // The scan notice shows until the user picks "never notice" (SMDialog clears Photo_notice).
            if (SpUtils.getBoolean("Photo_notice", true)) {
                // checkCamera runs from the dialog's callback, so the camera opens only after the
                // notice is acknowledged.
                new SMDialog.Builder(this).setDialogCallBack(() -> checkCamera(task)).show();
            } else {
                checkCamera(task);
            }
            return;
        }
        // The draft holds the whole header; ShurumaActivity writes it to the per-user keys that
        // RenwuEditActivity (formShuRuMa) and the uploads of fixed-weight drafts read.
        SaveSrmBean draft = new SaveSrmBean();
        // add_time and created_at get the same timestamp, formatted in the device's default time
        // zone.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        draft.setM_id(jsonUtils.getEndId());
        draft.setAdd_time(now);
        draft.setCreated_at(now);
        draft.setTitle(shopName);
        draft.setUnit(unit);
        draft.setCustomer(ed_pername.getText().toString().trim());
        draft.setNumber(ed_number.getText().toString().trim());
        draft.setCompany(ed_companyname.getText().toString().trim());
        draft.setPrice(price);
        draft.setRemark(et_bz.getText().toString().trim());
        draft.setGuige(mode);
        // A new draft starts with state 0 and with empty entry, image and scan lists.
        draft.setState(0);
        draft.setList(new ArrayList<>());
        draft.setImg_list(new ArrayList<>());
        draft.setQiang_list(new ArrayList<>());
        draft.setSaoma_list(new ArrayList<>());
        if (DINGZHUANG.equals(mode)) {
            draft.setSingleton_weight(oneweight);
            // total was already parsed without error above in this same mode, so this parse does
            // not throw.
            draft.setTotal(Integer.parseInt(total));
        }
        draft.setTotal_weight(totalWeight);
        String key = user_id + "srmdatelist";
        // A missing key reads as "[]". The null check covers a parse that yields no list.
        List<SaveSrmBean> drafts = JSON.parseArray(SpUtils.getString(this, key, "[]"), SaveSrmBean.class);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        // Inserting at index 0 puts the newest draft first, which is why ShurumaActivity is opened
        // with position 0.
        drafts.add(0, draft);
        SpUtils.putString(this, key, JSON.toJSONString(drafts));
        Intent intent = new Intent(this, ShurumaActivity.class);
        intent.putExtra("position", 0);
        startActivity(intent);
        // Finishing means that going back from ShurumaActivity does not return to this form.
        finish();
    }

    private void checkCamera(Mainbean.DataBean task) {
        permissionsUtils.checkPermissions(this, new String[]{Manifest.permission.CAMERA}, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                startQuickPhoto(task);
            }

            @Override
            public void forbidPermissions() {
                ToastUtils.showShort(RenwuActivity.this, "请开启相机权限");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the permission helper call passPermissions or
        // forbidPermissions for the request it made.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void startQuickPhoto(Mainbean.DataBean task) {
        Intent intent = new Intent(this, PhotoGraph4Activity.class);
        intent.putExtra("data", task);
        // The task is passed as "data", with page 0.
        intent.putExtra("page", 0);
        startActivity(intent);
        finish();
    }

    /**
     * With paid mode on ("is_pay" 1, also assumed before the server has answered), a user who is
     * not a VIP needs a free use left: "has_free" for code entry and fixed weight, "has_photo_free"
     * for quick photo. MainActivity refreshes these values on every resume.
     */
    private boolean hasFreeUse(boolean photo) {
        // Example: "is_pay" 0 allows every use. A missing "is_pay" counts as 1, and then "is_vip"
        // 1 still allows it. Otherwise quick photo needs a positive "has_photo_free" count, and
        // the other modes need "has_free" to be true.
        if (SpUtils.getInt(this, "is_pay", 1) != 1 || SpUtils.getInt(this, "is_vip", 0) == 1) {
            return true;
        }
        return photo ? SpUtils.getInt(this, "has_photo_free", 0) > 0 : SpUtils.getBoolean(this, "has_free", false);
    }

    private void vipDialog() {
        // Touching outside the dialog closes it; "ok" opens MemberCenterActivity and "no" only
        // closes it, so the form stays as it was.
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_vip)
                .setGravity(Gravity.CENTER)
                .setAnimation(R.style.Alpah_aniamtion)
                .setWidthHeightpx(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .builder();
        dialog.show();
        dialog.getView(R.id.ok).setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(this, MemberCenterActivity.class));
        });
        dialog.getView(R.id.no).setOnClickListener(v -> dialog.dismiss());
    }
}
