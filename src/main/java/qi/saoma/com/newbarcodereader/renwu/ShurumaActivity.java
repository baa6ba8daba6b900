/*
 * Runs the weight-entry screen for one saved draft of a task. onCreate loads the user's draft list
 * from preferences, moves the chosen draft to the front and copies its header into separate
 * per-user keys. loadDraft then fills dataList, imgList, qiang_list and saoma_list, which every
 * later step shares. Weights from the keypad, the scan field, the album or the photo screen all
 * pass through addData, the repeat prompt, checkAverage and add. Each entry change ends in
 * refreshCountAndWeight, which recomputes sum and rewrites the whole list. save uploads the task,
 * falls back to saveLocal, and both end in openTask.
 */
package qi.saoma.com.newbarcodereader.renwu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.Api.Service;
import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.adapter.Shuruadapter;
import qi.saoma.com.newbarcodereader.base.BaseActivity;
import qi.saoma.com.newbarcodereader.bean.DetailBean;
import qi.saoma.com.newbarcodereader.bean.EventMessage;
import qi.saoma.com.newbarcodereader.bean.Mainbean;
import qi.saoma.com.newbarcodereader.bean.Numberbean;
import qi.saoma.com.newbarcodereader.bean.QiangCodeSetBean;
import qi.saoma.com.newbarcodereader.bean.SaveSrmBean;
import qi.saoma.com.newbarcodereader.bean.UpImgBean;
import qi.saoma.com.newbarcodereader.utils.Arith;
import qi.saoma.com.newbarcodereader.utils.BaseDialog;
import qi.saoma.com.newbarcodereader.utils.ImageUtil;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.NetUtil;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.utils.VibratorUtil;
import qi.saoma.com.newbarcodereader.utils.jsonUtils;
import qi.saoma.com.newbarcodereader.widget.CameraModeDialog;
import qi.saoma.com.newbarcodereader.widget.CameraModeNoticeDialog;
import qi.saoma.com.newbarcodereader.widget.ScanInputDialog;
import qi.saoma.com.newbarcodereader.widget.VirtualKeyboardView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 输入码单: the entry screen of a local draft, the one at "position" in "<user_id>srmdatelist".
 * Weights are typed on the keypad, scanned (a scanner gun types the code and Enter into ed_scan,
 * read through the preset PresuppositionActivity saved) or read from photos (PhotoGraphActivity).
 * Every change is written back to the draft; pause keeps it, save uploads it.
 */
public class ShurumaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * addData refuses a new entry once dataList holds this many; its toast spells the same count
     * out as literal text.
     */
    private static final int MAX_COUNT = 1980;

    /**
     * Prefix of every per-user preference key used here; read once in onCreate.
     */
    private String user_id;
    /**
     * All of the user's drafts as parsed from "<user_id>srmdatelist". saveDraft serialises this
     * whole list, so draft must stay an element of it for its changes to be written.
     */
    private List<SaveSrmBean> drafts;
    /**
     * The draft in work, the same object held at the head of drafts after onCreate; replaced by
     * the re-read head when the photo screen returns result 104.
     */
    private SaveSrmBean draft;
    /**
     * True when the draft's guige is 定装: input controls are hidden, the count and total weight
     * come from the draft instead of dataList, and uploads send the single weight.
     */
    private boolean fixed;
    /**
     * Entries, newest first. The adapter shows this same list, so it is changed in place and never
     * replaced.
     */
    private final List<Numberbean> dataList = new ArrayList<>();
    /**
     * One picture record per entry, kept index-aligned with dataList: add inserts at 0 in both,
     * delete removes the same position in both, and saveDraft copies each entry's value into its
     * record.
     */
    private final List<DetailBean.ImageBean> imgList = new ArrayList<>();
    /**
     * Scanned codes in entry order; addData checks a new scan against all of them.
     */
    private ArrayList<String> qiang_list = new ArrayList<>();
    /**
     * Every added value in entry order, oldest first, unlike dataList; its last element is what a
     * typed or photo value is compared with for the repeat prompt.
     */
    private ArrayList<String> saoma_list = new ArrayList<>();
    /**
     * Total of the dataList weights, rebuilt from scratch by refreshCountAndWeight; checkAverage
     * divides it by the entry count, so it must be refreshed after every change.
     */
    private double sum;
    private Shuruadapter shuruadapter;
    private MediaPlayer mp;
    private TextToSpeech textToSpeech;
    /**
     * Feedback switches reloaded in onResume: speak each added value, and vibrate or click on each
     * keypad edit.
     */
    private boolean isControlSpeak, isControlVibrate, isControlDi;
    /**
     * Set by the outlier prompt's checkbox: no more mean checks while the screen is open.
     */
    private boolean judge = false;
    /**
     * When true, an unread album photo gives a toast instead of the manual-entry dialog; set by
     * that dialog's own option or by the "isNoInputDialog" event, and passed on to
     * PhotoGraphActivity.
     */
    private boolean isNoInputDialog = false;
    private TextView title_zhong, count_price, total, tv_preset;
    private EditText ed_scan, ed_shuru;
    private View key_layout;
    private VirtualKeyboardView virtualKeyboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuruma);
        user_id = SpUtils.getString(this, "user_id", "");
        drafts = JSON.parseArray(SpUtils.getString(this, user_id + "srmdatelist", "[]"), SaveSrmBean.class);
        int position = getIntent().getIntExtra("position", 0);
        // A missing key parses as "[]"; a null result or a position outside the list ends the
        // activity before any view is set up.
        if (drafts == null || position < 0 || position >= drafts.size()) {
            finish();
            return;
        }
        // The draft in work moves to the head of the store, where PhotoGraphActivity writes.
        draft = drafts.remove(position);
        drafts.add(0, draft);
        // Only this exact label switches to fixed-weight mode; any other guige, including null, is
        // treated as weighed entries.
        fixed = "定装".equals(draft.getGuige());
        // RenwuEditActivity (formShuRuMa) edits the header through these per-user keys, and the
        // uploads of fixed-weight drafts read them: they hold the draft in work.
        SpUtils.putString(this, user_id + "shop_name", draft.getTitle());
        SpUtils.putString(this, user_id + "shopedanwei", draft.getUnit());
        SpUtils.putString(this, user_id + "pername", draft.getCustomer());
        SpUtils.putString(this, user_id + "number", draft.getNumber());
        SpUtils.putString(this, user_id + "companyname", draft.getCompany());
        SpUtils.putString(this, user_id + "money", draft.getPrice());
        SpUtils.putString(this, user_id + "beizhu", draft.getRemark());
        SpUtils.putString(this, user_id + "singleton_weight", draft.getSingleton_weight());
        SpUtils.putString(this, user_id + "total", String.valueOf(draft.getTotal()));
        // Must run before the refreshCountAndWeight at the end of onCreate, which saves these
        // lists back into the draft.
        loadDraft();

        title_zhong = findViewById(R.id.title_zhong);
        title_zhong.setText(draft.getTitle());
        count_price = findViewById(R.id.count_price);
        total = findViewById(R.id.total);
        tv_preset = findViewById(R.id.tv_preset);
        ed_scan = findViewById(R.id.ed_scan);
        key_layout = findViewById(R.id.key_layout);
        for (int id : new int[]{R.id.title_callback, R.id.tv_edit, R.id.tv_preset, R.id.tv_photo, R.id.tv_setting, R.id.tv_input, R.id.tv_pause, R.id.tv_save}) {
            findViewById(id).setOnClickListener(this);
        }
        // Fixed-weight drafts get no input route at all; only back, header edit, settings, pause
        // and save remain visible.
        if (fixed) {
            for (int id : new int[]{R.id.tv_preset, R.id.tv_photo, R.id.ed_scan, R.id.tv_input, R.id.key_layout}) {
                findViewById(id).setVisibility(View.GONE);
            }
        }
        // A scanner gun types the code followed by Enter.
        ed_scan.setOnEditorActionListener((v, actionId, event) -> {
            String code = ed_scan.getText().toString().trim();
            // The field is cleared before parsing, so the next scan starts empty even when this
            // code is rejected.
            ed_scan.setText("");
            if (!code.isEmpty()) {
                scan(code);
            }
            // Returning true consumes every editor action, so the default action does not run.
            return true;
        });

        // Alert sound shared with the adapter and played by checkAverage for an outlier;
        // MediaPlayer.create returns null on failure, hence the null checks wherever it is used.
        mp = MediaPlayer.create(this, R.raw._aigei_com);
        RecyclerView recy_view = findViewById(R.id.recy_view);
        recy_view.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        shuruadapter = new Shuruadapter(dataList, this, mp);
        // Row callbacks: hide the keypad, rebind, recompute totals after an in-place weight edit,
        // and ask before deleting on a long press.
        shuruadapter.setOnYCClickListener(new Shuruadapter.YCClickListener() {
            @Override
            public void OnYCClickListener() {
                key_layout.setVisibility(View.GONE);
            }

            @Override
            public void OnSXListener(View view) {
                // Rebinding makes the tapped row the editable one.
                shuruadapter.notifyDataSetChanged();
            }

            @Override
            public void onWeightChangeListener() {
                refreshCountAndWeight();
            }

            @Override
            public void onLongClickListener(int position) {
                showDeleteDialog(position);
            }

            @Override
            public void otherClick() {
                shuruadapter.SetupWZ();
                shuruadapter.notifyDataSetChanged();
            }
        });
        recy_view.setAdapter(shuruadapter);
        initKeyboard();
        // The language is set only once the engine reports success; add speaks only when the speak
        // switch is on.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech.setLanguage(Locale.CHINA);
            }
        });
        // Shows the totals and writes the store at once, so moving the draft to the head is saved
        // even if nothing is entered.
        refreshCountAndWeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SettingActivity may have changed the switches.
        isControlSpeak = SpUtils.getBoolean(this, SettingActivity.KEY_CONTROL_SPEAK, false);
        isControlVibrate = SpUtils.getBoolean(this, SettingActivity.KEY_CONTROL_VIBRATE, false);
        isControlDi = SpUtils.getBoolean(this, SettingActivity.KEY_CONTROL_DI, false);
    }

    /**
     * Refills dataList and imgList in place for the adapter, while the code and value histories
     * become fresh copies, so their changes reach the draft only through saveDraft.
     */
    private void loadDraft() {
        dataList.clear();
        imgList.clear();
        if (draft.getList() != null) {
            dataList.addAll(draft.getList());
        }
        if (draft.getImg_list() != null) {
            imgList.addAll(draft.getImg_list());
        }
        qiang_list = draft.getQiang_list() == null ? new ArrayList<>() : new ArrayList<>(draft.getQiang_list());
        saoma_list = draft.getSaoma_list() == null ? new ArrayList<>() : new ArrayList<>(draft.getSaoma_list());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initKeyboard() {
        virtualKeyboardView = findViewById(R.id.virtualKeyboardView);
        ArrayList<Map<String, String>> valueList = virtualKeyboardView.getValueList();
        ed_shuru = virtualKeyboardView.getEdit();
        // The system keyboard stays down; only the grid types into this field.
        ed_shuru.setShowSoftInputOnFocus(false);
        virtualKeyboardView.setOnConfirmListener(() -> {
            String text = ed_shuru.getText().toString();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort(this, "请输入商品重量");
            } else {
                addData(text, null, null);
            }
        });
        virtualKeyboardView.setOnHideListenter(() -> key_layout.setVisibility(View.GONE));
        // Positions 0-8 and 10 are digits, 9 the decimal point (only one), 11 backspace.
        virtualKeyboardView.getGridView().setOnItemClickListener((parent, view, position, id) -> {
            String text = ed_shuru.getText().toString().trim();
            // Example: with "12.5", tapping 9 leaves it unchanged and tapping 11 gives "12."; 11
            // on an empty field changes nothing, and positions above 11 fall through unchanged.
            if (position < 11 && position != 9 || position == 9 && !text.contains(".")) {
                text += valueList.get(position).get("name");
            } else if (position == 11 && text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
            // setText runs even when the text did not change, so the watcher's vibration and click
            // still fire for a refused key; the cursor goes back to the end.
            ed_shuru.setText(text);
            ed_shuru.setSelection(text.length());
        });
        ed_shuru.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isControlVibrate) {
                    VibratorUtil.Vibrate(ShurumaActivity.this, 30);
                }
                if (isControlDi) {
                    // Plays sound key 0 from the pool held statically by DianShuQiActivity.
                    DianShuQiActivity.soundpool.play(DianShuQiActivity.soundmap.get(0), 1, 1, 0, 0, 1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow and pause share one path, as does the hardware back key in onKeyDown:
        // each saves the draft as paused and closes.
        switch (v.getId()) {
            case R.id.title_callback:
            case R.id.tv_pause:
                pause();
                break;
            case R.id.tv_edit:
                Intent edit = new Intent(this, RenwuEditActivity.class);
                edit.putExtra("formShuRuMa", true);
                startActivityForResult(edit, 556);
                break;
            case R.id.tv_preset:
                Intent preset = new Intent(this, PresuppositionActivity.class);
                preset.putExtra("titleContent", draft.getTitle());
                startActivityForResult(preset, 102);
                break;
            case R.id.tv_photo:
                // The notice dialog is skipped once the "camera_mode_no_notice_<user_id>" flag is
                // set; otherwise its button leads on to cameraMode.
                if (SpUtils.getBoolean("camera_mode_no_notice_" + user_id, false)) {
                    cameraMode();
                } else {
                    new CameraModeNoticeDialog.Builder(this).setOnClickListener(this::cameraMode).show();
                }
                break;
            case R.id.tv_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.tv_input:
                key_layout.setVisibility(View.VISIBLE);
                virtualKeyboardView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pause();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog picks the label's number format; confirm photographs labels, the album option
     * reads one picture taken earlier.
     */
    private void cameraMode() {
        new CameraModeDialog.Builder(this).setOnClickListener(new CameraModeDialog.OnClickListener() {
            @Override
            public void onAlumClick(android.app.Dialog dialog, String mode) {
                dialog.dismiss();
                // The chosen number format is stored under "camera_mode_select" before the picker
                // opens; request 105 is handled in onActivityResult.
                SpUtils.putString("camera_mode_select", mode);
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 105);
            }

            @Override
            public void onConfirm(android.app.Dialog dialog, boolean isConfirm, String mode) {
                dialog.dismiss();
                if (isConfirm) {
                    SpUtils.putString("camera_mode_select", mode);
                    // The draft is written first, so the store holds the current entries at its
                    // head before PhotoGraphActivity adds to it.
                    saveDraft(0);
                    Intent intent = new Intent(ShurumaActivity.this, PhotoGraphActivity.class);
                    // Current lists, totals and price travel as extras; the photo screen's entries
                    // come back through the store, not through the intent.
                    intent.putExtra("list", new Gson().toJson(dataList));
                    intent.putExtra("imgList", JSON.toJSONString(imgList));
                    intent.putStringArrayListExtra("qiang_list", qiang_list);
                    intent.putStringArrayListExtra("saoma_list", saoma_list);
                    intent.putExtra("company", draft.getUnit());
                    intent.putExtra("price", draft.getPrice());
                    intent.putExtra("total", sum);
                    intent.putExtra("numberType", mode);
                    intent.putExtra("isNoInputDialog", isNoInputDialog);
                    startActivityForResult(intent, 104);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first three branches key on the result code the opened screen sets (104, 102, 556),
        // not on the request code.
        if (resultCode == 104) {
            // PhotoGraphActivity has written its entries into the head of the store.
            drafts = JSON.parseArray(SpUtils.getString(this, user_id + "srmdatelist", "[]"), SaveSrmBean.class);
            // The head of the re-read list is the draft in work, matching the reorder done in
            // onCreate.
            draft = drafts.get(0);
            loadDraft();
            shuruadapter.notifyDataSetChanged();
            refreshCountAndWeight();
        } else if (resultCode == 102) {
            // The preset name is only shown; scan reads the preset itself from preferences for
            // each code.
            tv_preset.setText(data.getStringExtra("presetName"));
        } else if (resultCode == 556) {
            // The edit screen writes the header into the per-user keys; they are copied back here,
            // and refreshCountAndWeight saves them into the draft. Price falls back to "0" so
            // later parsing of it has a number.
            draft.setTitle(SpUtils.getString(this, user_id + "shop_name", ""));
            draft.setUnit(SpUtils.getString(this, user_id + "shopedanwei", ""));
            draft.setPrice(SpUtils.getString(this, user_id + "money", "0"));
            draft.setCompany(SpUtils.getString(this, user_id + "companyname", ""));
            draft.setCustomer(SpUtils.getString(this, user_id + "pername", ""));
            draft.setNumber(SpUtils.getString(this, user_id + "number", ""));
            draft.setRemark(SpUtils.getString(this, user_id + "beizhu", ""));
            title_zhong.setText(draft.getTitle());
            refreshCountAndWeight();
        } else if (requestCode == 105 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            recognise(ImageUtil.uri2File(this, data.getData()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // PhotoGraphActivity's manual-entry dialog was switched off for photos that are not read.
        if ("isNoInputDialog".equals(message.getMsg())) {
            isNoInputDialog = true;
        }
    }

    /**
     * Reads the weight from a code with the preset saved under "<user_id>qiangcodesave"; without
     * a preset the code must be the weight itself.
     */
    private void scan(String code) {
        // Gson returns null for the empty default, which parseCode treats as no preset.
        QiangCodeSetBean set = new Gson().fromJson(SpUtils.getString(this, user_id + "qiangcodesave", ""), QiangCodeSetBean.class);
        String value = parseCode(code, set);
        if (value == null) {
            ToastUtils.showShort(this, "条码与扫码预设不符，请检查预设");
            return;
        }
        addData(value, code, null);
    }

    /**
     * The weight digits start at position start_num (from 1) and run for cut_num digits, or to the
     * end when cut_num is 0; the last decimal_num of them are decimals. Then type 1 rounds to a
     * whole number, 2 turns jin into kg (half, kg_decimal decimals, cut off), 5 does the same
     * rounded, 3 adds weight_add and 4 takes off the bag and tare weights read from their own
     * "start,cut,decimal" parts of the code. Null when the code does not fit or the weight is not
     * above 0.
     */
    static String parseCode(String code, QiangCodeSetBean set) {
        try {
            if (set == null) {
                // Without a preset only plain digits with an optional fraction pass, e.g. "12.5";
                // the code itself is the weight.
                return code.matches("\\d+(\\.\\d+)?") ? code : null;
            }
            // Example: code "12345778" with start 3, cut 4 and 2 decimals reads "3457" as 34.57;
            // type 1 gives 35, type 2 with kg_decimal 2 gives 17.28 (17.285 cut off), type 5 gives
            // 17.29.
            BigDecimal weight = part(code, set.getStart_num() + "," + set.getCut_num() + "," + set.getDecimal_num(), true);
            switch (set.getType()) {
                case 1:
                    weight = weight.setScale(0, RoundingMode.HALF_UP);
                    break;
                case 2:
                case 5:
                    weight = weight.divide(new BigDecimal(2), Integer.parseInt(set.getKg_decimal()),
                            set.getType() == 5 ? RoundingMode.HALF_UP : RoundingMode.DOWN);
                    break;
                case 3:
                    weight = weight.add(new BigDecimal(set.getWeight_add()));
                    break;
                case 4:
                    // Bag and tare parts with a cut of 0 count as zero.
                    weight = weight.subtract(part(code, set.getPacket_weight(), false)).subtract(part(code, set.getTare_weight(), false));
                    break;
            }
            // Zero or negative results, such as a tare larger than the weight, are refused;
            // toPlainString keeps exponent notation out of the stored value.
            return weight.signum() > 0 ? weight.toPlainString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Cuts one digit field from code by a "start,cut,decimal" spec, start counted from 1; the
     * digits become an unscaled integer with the given scale, so "3457" with 2 gives 34.57.
     */
    private static BigDecimal part(String code, String startCutDecimal, boolean toEnd) {
        String[] n = startCutDecimal.split(",");
        // A start of 0 or less is taken as 1.
        int from = Math.max(Integer.parseInt(n[0].trim()), 1) - 1;
        int cut = Integer.parseInt(n[1].trim());
        // Only the main weight may run to the end of the code; optional parts with no length add
        // nothing.
        if (cut <= 0 && !toEnd) {
            return BigDecimal.ZERO;
        }
        String digits = cut > 0 ? code.substring(from, from + cut) : code.substring(from);
        // BigInteger would accept a leading sign, so the field must be digits only; anything else
        // throws and parseCode returns null.
        if (!digits.matches("\\d+")) {
            throw new NumberFormatException(code);
        }
        return new BigDecimal(new BigInteger(digits), Integer.parseInt(n[2].trim()));
    }

    /**
     * Entry point for every weight; code is the scanned code, img the photo a value was read from.
     * At most MAX_COUNT entries. A code scanned before, or a typed value equal to the one entered
     * just before, asks first; then a value outside the mean ±60% asks.
     */
    private void addData(String value, String code, String img) {
        try {
            // Only checks that the text parses; the string itself is what gets stored.
            Double.parseDouble(value);
        } catch (NumberFormatException e) {
            ToastUtils.showShort(this, "请输入数字");
            return;
        }
        if (dataList.size() >= MAX_COUNT) {
            Toast.makeText(this, "安卓版本目前单次抄码只能录入1980件！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Scans are checked against every earlier code; typed and photo values only against the
        // value added just before, by any route, e.g. 5.2 then 5.2 asks, while 5.2, 6, 5.2 does
        // not.
        boolean repeat = code != null ? qiang_list.contains(code)
                : !saoma_list.isEmpty() && saoma_list.get(saoma_list.size() - 1).equals(value);
        if (!repeat) {
            checkAverage(value, code, img);
            return;
        }
        // Touching outside does not close this prompt, so the user must choose; the second button
        // just closes it and drops the value.
        BaseDialog dialog = dialog(R.layout.dialog_repetition3, false);
        boolean typed = code == null;
        ((TextView) dialog.getView(R.id.alert_tv)).setText("此数 " + value + (typed ? " 已经输过了，请您核对" : " 已经扫过了，请您核对"));
        TextView ok = (TextView) dialog.getView(R.id.cancel_but);
        TextView again = (TextView) dialog.getView(R.id.cancel_but2);
        ok.setText(typed ? "输入正确" : "扫描正确");
        again.setText(typed ? "重新输入" : "重新扫描");
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            checkAverage(value, code, img);
        });
        again.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Asks before adding a value more than 60% above or below the mean of the current entries;
     * skipped with fewer than two entries or once judge is set. Example: sum 30 over 3 entries
     * gives mean 10, so 17 asks as greater and 3 as less, while 4 to 16 go straight to add.
     */
    private void checkAverage(String value, String code, String img) {
        double v = Double.parseDouble(value);
        if (dataList.size() >= 2 && !judge) {
            double avg = sum / dataList.size();
            String over = v > Arith.add(avg, avg * 0.6) ? "大于平均值," : v < Arith.sub(avg, avg * 0.6) ? "小于平均值," : null;
            if (over != null) {
                BaseDialog dialog = dialog(R.layout.dialog_wiehtavg2, true);
                ((TextView) dialog.getView(R.id.title_alert)).setText(Html.fromHtml("您录入的" + value + "<font color='#D01616'>" + over + "</font>"));
                ((TextView) dialog.getView(R.id.title_alert1)).setText("请您核对");
                CheckBox check_box = (CheckBox) dialog.getView(R.id.check_box);
                // Ticking the box sets judge whichever button follows, even cancel.
                check_box.setOnClickListener(c -> judge = check_box.isChecked());
                dialog.getView(R.id.tv_canel_weg).setOnClickListener(c -> dialog.dismiss());
                dialog.getView(R.id.tv_yes_weg).setOnClickListener(c -> {
                    dialog.dismiss();
                    add(value, code, img);
                });
                // The alert plays from the start each time the prompt opens.
                if (mp != null) {
                    mp.seekTo(0);
                    mp.start();
                }
                return;
            }
        }
        add(value, code, img);
    }

    /**
     * Stores one confirmed value: newest at index 0 in dataList and imgList, appended to the value
     * and code histories, then spoken, the keypad field cleared and the totals saved.
     */
    private void add(String value, String code, String img) {
        Numberbean numberbean = new Numberbean();
        numberbean.setMunber(value);
        numberbean.setCode(code);
        // Newest first; imgList keeps the same order, type "2" for a value read from a photo.
        dataList.add(0, numberbean);
        DetailBean.ImageBean imageBean = new DetailBean.ImageBean();
        imageBean.setType(TextUtils.isEmpty(img) ? "1" : "2");
        imageBean.setImage(img);
        imageBean.setValue(value);
        imgList.add(0, imageBean);
        saoma_list.add(value);
        if (code != null) {
            // Typed and photo values carry no code, so only scans feed the code history.
            qiang_list.add(code);
        }
        if (isControlSpeak && textToSpeech != null) {
            textToSpeech.speak(value, TextToSpeech.QUEUE_FLUSH, null, null);
        }
        // Clearing also fires the keypad watcher's vibration and click when those switches are on.
        ed_shuru.setText("");
        shuruadapter.SetupWZ();
        shuruadapter.notifyDataSetChanged();
        refreshCountAndWeight();
    }

    /**
     * Confirm removes the entry at the row's position from dataList and its imgList record, plus
     * one equal value from saoma_list and its code from qiang_list.
     */
    private void showDeleteDialog(int position) {
        BaseDialog dialog = dialog(R.layout.dialog_delete_shuzi, true);
        ((TextView) dialog.getView(R.id.tv_content)).setText("您确定要删除" + dataList.get(position).getMunber());
        dialog.getView(R.id.tv_canel).setOnClickListener(v -> dialog.dismiss());
        dialog.getView(R.id.tv_yes).setOnClickListener(v -> {
            dialog.dismiss();
            Numberbean removed = dataList.remove(position);
            saoma_list.remove(removed.getMunber());
            qiang_list.remove(removed.getCode());
            // The size check keeps a delete working when imgList is shorter than dataList.
            if (imgList.size() > position) {
                imgList.remove(position);
            }
            shuruadapter.SetupWZ();
            shuruadapter.notifyDataSetChanged();
            refreshCountAndWeight();
        });
    }

    /**
     * Shows a centred 300dp dialog with the given layout and returns it already shown, so callers
     * fill its views afterwards; cancelOutside decides whether a touch outside closes it.
     */
    private BaseDialog dialog(int layout, boolean cancelOutside) {
        BaseDialog dialog = new BaseDialog.Builder(this)
                .setViewId(layout)
                .setPaddingdp(5, 10, 5, 10)
                .setGravity(Gravity.CENTER)
                .setAnimation(R.style.Alpah_aniamtion)
                .setWidthHeightpx(BaseDialog.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(cancelOutside)
                .builder();
        dialog.show();
        return dialog;
    }

    /**
     * Shows count and total weight and writes the draft. A fixed-weight draft counts its pieces at
     * the single weight the form stored.
     */
    private void refreshCountAndWeight() {
        // Rebuilt in full each time; an entry that does not parse is printed and left out of the
        // sum.
        sum = 0;
        for (Numberbean numberbean : dataList) {
            try {
                sum = Arith.add(sum, Double.parseDouble(numberbean.getMunber()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Three decimals, e.g. 12.5 shows as 12.500.
        DecimalFormat df = new DecimalFormat("#0.000");
        if (fixed) {
            count_price.setText("定装" + draft.getTotal() + "件,单件" + SpUtils.getString(this, user_id + "singleton_weight", "") + draft.getUnit());
            // The fixed-weight total comes from the stored total_weight, which must parse as a
            // number.
            total.setText("总重量：" + df.format(Double.parseDouble(draft.getTotal_weight())) + draft.getUnit());
        } else {
            count_price.setText("您已输入" + dataList.size() + "件,单价" + draft.getPrice() + "元/" + draft.getUnit());
            total.setText("总重量：" + df.format(sum) + draft.getUnit());
        }
        // Every refresh also writes the store, with state 0.
        saveDraft(0);
    }

    /**
     * State 0 = not saved, 1 = paused, 2 = not uploaded.
     */
    private void saveDraft(int state) {
        // Stops at the shorter list; each picture record takes its entry's current value, so
        // weights edited in the list reach the image data that is uploaded.
        for (int i = 0; i < dataList.size() && i < imgList.size(); i++) {
            imgList.get(i).setValue(dataList.get(i).getMunber());
        }
        draft.setList(dataList);
        draft.setImg_list(imgList);
        draft.setQiang_list(qiang_list);
        draft.setSaoma_list(saoma_list);
        // Fixed drafts keep the piece count and total weight set by the form.
        if (!fixed) {
            draft.setTotal(dataList.size());
            draft.setTotal_weight(String.valueOf(sum));
        }
        draft.setState(state);
        // The whole list is written, so all drafts and their order are saved together.
        SpUtils.putString(this, user_id + "srmdatelist", JSON.toJSONString(drafts));
    }

    /**
     * Writes state 1, asks other screens to refresh through the "刷新" message, then closes.
     */
    private void pause() {
        saveDraft(1);
        EventBus.getDefault().post(new EventMessage("刷新"));
        finish();
    }

    private String content() {
        StringBuilder sb = new StringBuilder();
        for (Numberbean numberbean : dataList) {
            // Weights joined newest first; blank values are sent as "0", e.g. "2.5", " ", "3"
            // gives "2.5,0,3".
            sb.append(sb.length() > 0 ? "," : "").append(numberbean.getMunber().trim().length() > 0 ? numberbean.getMunber() : "0");
        }
        return sb.toString();
    }

    /**
     * Uploads the task through user/new-task-add and opens it. Without a connection, or when the
     * request fails, the task is kept on the device as not uploaded ("<user_id>dataList" and state
     * 2 in the draft store) and its local page opens.
     */
    private void save() {
        // Fixed-weight drafts may be saved with no entries; weighed ones need at least one.
        if (!fixed && dataList.isEmpty()) {
            ToastUtils.showShort(this, "请先录入商品重量");
            return;
        }
        // The latest state is stored before the request, so the draft is current even if the
        // upload does not complete.
        saveDraft(0);
        // Offline goes straight to local storage without a request.
        if (!NetUtil.checkNet(this)) {
            saveLocal();
            return;
        }
        HttpParams params = new HttpParams();
        params.put("shop_name", draft.getTitle());
        params.put("unit", draft.getUnit());
        params.put("company", draft.getCompany());
        params.put("number", draft.getNumber());
        params.put("customer", draft.getCustomer());
        params.put("price", draft.getPrice());
        // The remark comes from the per-user key, which onCreate and the edit branch keep equal to
        // the draft's.
        params.put("remark", SpUtils.getString(this, user_id + "beizhu", ""));
        if (fixed) {
            params.put("specification_type", "2");
            params.put("singleton_weight", SpUtils.getString(this, user_id + "singleton_weight", ""));
            params.put("total", draft.getTotal());
        } else {
            params.put("specification_type", "1");
        }
        // content and content_image both follow dataList order, newest first.
        params.put("content", content());
        params.put("content_image", JSON.toJSONString(imgList));
        params.put("created_at", draft.getCreated_at());
        params.put("order_mode", "TraditionalMode");
        params.put("version", 403);
        OkGo.<String>post(MyContants.BASEURL + "user/new-task-add")
                .params(params)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // Any code other than "200" only shows the server's message; the draft
                            // stays in the store and the screen stays open.
                            if (!"200".equals(object.getString("code"))) {
                                ToastUtils.showShort(ShurumaActivity.this, object.getString("message"));
                                return;
                            }
                            // Once uploaded, the draft leaves the store before its task opens.
                            drafts.remove(draft);
                            SpUtils.putString(ShurumaActivity.this, user_id + "srmdatelist", JSON.toJSONString(drafts));
                            ToastUtils.showShort(ShurumaActivity.this, "保存成功");
                            // data holds the new task's id; a value that is not a number throws
                            // and takes the local path below.
                            openTask(Integer.parseInt(object.getString("data")));
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveLocal();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        saveLocal();
                    }
                });
    }

    /**
     * Builds a task record from the draft and adds it to "<user_id>dataList" through jsonUtils. A
     * failure while building is printed, and the draft is still marked state 2 and opened as id
     * -1.
     */
    private void saveLocal() {
        try {
            JSONObject task = new JSONObject();
            task.put("m_id", draft.getM_id());
            task.put("add_time", draft.getAdd_time());
            task.put("created_at", draft.getCreated_at());
            task.put("shop_name", draft.getTitle());
            task.put("unit", draft.getUnit());
            task.put("company", draft.getCompany());
            task.put("number", draft.getNumber());
            task.put("customer", draft.getCustomer());
            task.put("price", draft.getPrice());
            task.put("remark", SpUtils.getString(this, user_id + "beizhu", ""));
            task.put("guige", fixed ? "定装" : "抄码");
            task.put("specification_type", fixed ? 2 : 1);
            if (fixed) {
                task.put("singleton_weight", SpUtils.getString(this, user_id + "singleton_weight", ""));
            }
            task.put("total", draft.getTotal());
            task.put("total_weight", draft.getTotal_weight());
            // Price times total weight rounded to 2 places, e.g. price 12.5 and weight 3.2 give
            // 40.
            task.put("total_price", "" + Arith.round(Arith.mul(Double.parseDouble(draft.getPrice()), Double.parseDouble(draft.getTotal_weight())), 2));
            JSONArray content = new JSONArray();
            for (Numberbean numberbean : dataList) {
                content.put(numberbean.getMunber());
            }
            task.put("content[]", content);
            task.put("imgList", new JSONArray(JSON.toJSONString(imgList)));
            String key = user_id + "dataList";
            SpUtils.putString(this, key, jsonUtils.addlocalCommodity(SpUtils.getString(this, key, ""), task));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // State 2 marks the draft as not uploaded; it stays in the store.
        saveDraft(2);
        ToastUtils.showShort(this, "网络连接失败，任务已保存在本地，请稍后上传");
        openTask(-1);
    }

    /**
     * Opens the task's detail page; id -1 is a task kept on the device. Back from there returns to
     * the task list.
     */
    private void openTask(int id) {
        // Asks other screens to refresh before leaving.
        EventBus.getDefault().post(new EventMessage("刷新"));
        // The item is built from the draft rather than a server reply, so an uploaded task and a
        // local one open with the same header.
        Mainbean.DataBean item = new Mainbean.DataBean();
        item.setId(id);
        item.setMid(draft.getM_id());
        item.setShop_name(draft.getTitle());
        item.setUnit(draft.getUnit());
        item.setCompany(draft.getCompany());
        item.setNumber(draft.getNumber());
        item.setCustomer(draft.getCustomer());
        item.setPrice(draft.getPrice());
        item.setRemark(SpUtils.getString(this, user_id + "beizhu", ""));
        item.setAdd_time(draft.getAdd_time());
        item.setTotal(draft.getTotal());
        item.setTotal_weight(draft.getTotal_weight());
        item.setSpecification_type(fixed ? 2 : 1);
        item.setGuige(draft.getGuige());
        if (fixed) {
            item.setSingleton_weight(SpUtils.getString(this, user_id + "singleton_weight", ""));
        }
        Intent intent = new Intent(this, RenwudetailActivity.class);
        intent.putExtra("shopeid", id);
        intent.putExtra("mid", draft.getM_id());
        intent.putExtra("dataItem", item);
        intent.putExtra("type", fixed ? "定装" : "抄码");
        intent.putExtra("formShuRuMa", true);
        startActivity(intent);
        // Closing here means back from the detail page skips this screen.
        finish();
    }

    /**
     * Reads one picture from the album through the recognition service PhotoGraphActivity uses.
     */
    private void recognise(File file) {
        // A fresh client and Retrofit service are built for each picture.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Service service = new Retrofit.Builder()
                .baseUrl(MyContants.UP_IMG_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("user", user_id);
        // The picture goes as a multipart form together with the user id.
        builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        service.upImg(builder.build().parts()).enqueue(new Callback<UpImgBean>() {
            @Override
            public void onResponse(Call<UpImgBean> call, retrofit2.Response<UpImgBean> response) {
                UpImgBean body = response.body();
                // State "1" means a value was read; it passes through addData with the returned
                // image, so the same checks apply as for typed input.
                if (body != null && "1".equals(body.state)) {
                    addData(body.value, null, body.image);
                } else if (isNoInputDialog) {
                    ToastUtils.show(ShurumaActivity.this, "数字未识别，请您检查标签有无破损模糊，无法识别手写字体！", Toast.LENGTH_LONG);
                } else {
                    new ScanInputDialog.Builder(ShurumaActivity.this).setOnClickListener((dialog, confirm, text, noDialog) -> {
                        dialog.dismiss();
                        isNoInputDialog = noDialog;
                        if (confirm && !TextUtils.isEmpty(text)) {
                            // A typed value keeps the returned image when there is one, so add
                            // stores it as a photo value.
                            addData(text, null, body == null ? null : body.image);
                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(Call<UpImgBean> call, Throwable t) {
                // A failed request only shows a toast; nothing is added.
                ToastUtils.show(ShurumaActivity.this, "当前图片识别接口维护中，请稍候", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        if (mp != null) {
            mp.release();
        }
    }
}
