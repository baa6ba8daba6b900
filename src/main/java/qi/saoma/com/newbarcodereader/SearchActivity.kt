/*
 * Collects search criteria (a keyword, an optional date range and one of three field types) and
 * returns them to the calling activity as a result. initView fills the keyword from the
 * "searchText" extra and builds history chips from a comma-joined string kept in SpUtils under
 * "searchHistory"; tapping a chip copies its word into the input. The confirm button validates the
 * dates, then confirm packs the extras, stores a new keyword and finishes with code 101, or 100
 * when nothing was entered. Going back also returns 100, and the delete icon wipes the history
 * after a dialog.
 */
package qi.saoma.com.newbarcodereader

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.gyf.barlibrary.ImmersionBar

import customview.ConfirmDialog

import java.sql.Date


import qi.saoma.com.newbarcodereader.base.BaseActivity
import qi.saoma.com.newbarcodereader.utils.SelectDateUtil
import qi.saoma.com.newbarcodereader.utils.SpUtils
import qi.saoma.com.newbarcodereader.utils.TimeFormatUtil
import qi.saoma.com.newbarcodereader.utils.ToastUtils
import qi.saoma.com.newbarcodereader.widget.HistoryFlowLayout

class SearchActivity : BaseActivity(), View.OnClickListener {
    private val etSearchText by lazy { findViewById<android.widget.EditText>(R.id.etSearchText) }
    private val rv by lazy { findViewById<HistoryFlowLayout>(R.id.rv) }
    private val begin_time by lazy { findViewById<android.widget.TextView>(R.id.begin_time) }
    private val end_time by lazy { findViewById<android.widget.TextView>(R.id.end_time) }
    private val tvConfirm by lazy { findViewById<View>(R.id.tvConfirm) }
    private val tvShopName by lazy { findViewById<View>(R.id.tvShopName) }
    private val tvChangHao by lazy { findViewById<View>(R.id.tvChangHao) }
    private val tvKeHuName by lazy { findViewById<View>(R.id.tvKeHuName) }
    private val ivBack by lazy { findViewById<View>(R.id.ivBack) }
    private val ivDelete by lazy { findViewById<View>(R.id.ivDelete) }

    private lateinit var mImmersionBar: ImmersionBar
    /**
     * In-memory copy of the stored history, loaded once in initView; saveNewItem checks it for
     * duplicates and the delete dialog clears it.
     */
    private val items: MutableList<String> = mutableListOf()
    /**
     * Both hold "" until a date is picked and then a year-month-day string without zero padding;
     * the confirm checks treat "" as not set.
     */
    private var endTime = ""
    private var beginTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)
        setStatusBar()
        initView()
    }

    private fun initView() {
        val searchText = intent.getStringExtra("searchText")
        etSearchText.setText(searchText)
        if (!TextUtils.isEmpty(searchText)) {
            etSearchText.setSelection(searchText!!.length)
        }
        val searchHistory = SpUtils.getString("searchHistory", "")
        if (!TextUtils.isEmpty(searchHistory)) {
            val searchHistories: List<String> =
                searchHistory.split(",")
            items.addAll(searchHistories)
        }
        rv.addAllWord(items)
        rv.setOnItemClickListener(object : HistoryFlowLayout.OnItemClickListener {
            override fun onItemClick(layout: HistoryFlowLayout?, text: String?) {
                etSearchText.setText(text)
            }
        });
        begin_time.setOnClickListener(this)
        end_time.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
        tvShopName.setOnClickListener(this)
        tvChangHao.setOnClickListener(this)
        tvKeHuName.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        ivDelete.setOnClickListener(this)
        // Shop name starts selected, matching the default search type 3 in confirm.
        tvShopName.isSelected = true
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .statusBarColor("#ffffff")
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.begin_time -> {
                // DatePickerDialog months are zero-based, hence the +1: picking 5 March 2024 gives
                // monthOfYear 2 and the string "2024-3-5".
                SelectDateUtil.showDatePickDialog(this@SearchActivity,
                    DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth
                        -> begin_time.text = (year.toString() + "-" + (monthOfYear + 1).toString() + "-" + dayOfMonth.toString())
                        beginTime = (year.toString() + "-" + (monthOfYear + 1).toString() + "-" + dayOfMonth.toString())
                    },
                    TimeFormatUtil.getCurrentDate(""))
            }
            R.id.end_time -> {
                SelectDateUtil.showDatePickDialog(this@SearchActivity,
                    DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth
                        -> end_time.text = (year.toString() + "-" + (monthOfYear + 1).toString() + "-"
                            + dayOfMonth.toString())
                        endTime = (year.toString() + "-" + (monthOfYear + 1).toString() + "-" + dayOfMonth.toString())
                    },
                    TimeFormatUtil.getCurrentDate(""))
            }
            R.id.tvChangHao -> {
                // The three type labels act as radio-like toggles: tapping one clears the other
                // two and flips itself, so at most one is selected and tapping the selected one
                // leaves none.
                tvShopName.isSelected = false
                tvKeHuName.isSelected = false
                tvChangHao.isSelected = !tvChangHao.isSelected
            }
            R.id.tvShopName -> {
                tvKeHuName.isSelected = false
                tvChangHao.isSelected = false
                tvShopName.isSelected = !tvShopName.isSelected
            }
            R.id.tvKeHuName -> {
                tvShopName.isSelected = false
                tvChangHao.isSelected = false
                tvKeHuName.isSelected = !tvKeHuName.isSelected
            }
            R.id.tvConfirm -> {
                // A range needs both ends: with only one date set, a toast asks for the missing
                // one and nothing is returned.
                if ("" == beginTime && "" != endTime) {
                    ToastUtils.showShort(this, "请选择开始日期")
                    return
                }
                if ("" != beginTime && "" == endTime) {
                    ToastUtils.showShort(this, "请选择结束日期")
                    return
                }
                if ("" != beginTime && "" != endTime) {
                    // The dates are compared so that a start later than the end is refused, while
                    // equal dates pass.
                    val beginDate: Date = Date.valueOf(beginTime)
                    val endDate: Date = Date.valueOf(endTime)
                    if (beginDate.compareTo(endDate) > 0) {
                        ToastUtils.showShort(this, "开始日期不能晚于结束日期")
                        return
                    }
                }
                confirm(null)
            }
            R.id.ivDelete -> {
                if (items.size > 0) {
                    showConfirmDialog()
                }
            }
        }
    }

    private fun showConfirmDialog() {
        ConfirmDialog(
            this, object : feature.Callback {
                override fun callback(data: Int) {
                    // The dialog reports 1 on confirmation; any other value leaves the history
                    // untouched. Clearing the list, the chips and the stored string together keeps
                    // all three in step.
                    if (data == 1) {
                        items.clear()
                        rv.deleteAllWord()  // 删除FlowLayout里的View
                        SpUtils.putString("searchHistory", "")
                    }
                }
            }
        )
            .setContent("确定要清空历史记录吗?")
            .show()
    }

    /**
     * With a null argument the keyword is read from the input and trimmed, so "  abc " is sent as
     * "abc". The date extras are added only when both dates are set.
     */
    private fun confirm(selectedHistory: String?) {
        var selectedHistory: String? = selectedHistory
        val it = Intent()
        if (selectedHistory == null) {
            val searchText = etSearchText.text.toString()
            selectedHistory = searchText.trim()
        }
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
            it.putExtra("begin_time", beginTime)
            it.putExtra("end_time", endTime)
        }
        // Returns 101 when a keyword or a date is present; with an empty keyword and no dates it
        // returns 100 with no extras, the same code as going back.
        if (!TextUtils.isEmpty(selectedHistory) || !TextUtils.isEmpty(beginTime) || !TextUtils.isEmpty(
                endTime)) {
            // 搜索类型：店名 3，厂号 1，客户名 2
            var type = 3
            if (tvShopName.isSelected) {

            }
            // Since at most one label is selected, these checks never conflict: the factory-number
            // label gives 1, customer name gives 2, and shop name or no selection keeps 3.
            if (tvChangHao.isSelected) {
                type = 1
            }
            if (tvKeHuName.isSelected) {
                type = 2
            }
            it.putExtra("searchText", selectedHistory)
            it.putExtra("type", type)
            saveNewItem(selectedHistory)
            setResult(101, it)
            finish()
        } else {
            setResult(100, it)
            finish()
        }
    }

    /**
     * 把新的搜索词保存到搜索历史
     */
    private fun saveNewItem(newItem: String) {
        // The keyword is appended to the stored string only if the list loaded at start lacks it;
        // an empty store gets the word alone, so "" plus "abc" gives "abc" and "abc" plus "xyz"
        // gives "abc,xyz".
        val searchHistory = SpUtils.getString("searchHistory", "")
        if (!items.contains(newItem)) {
            SpUtils.putString("searchHistory",
                if (!TextUtils.isEmpty(searchHistory)) searchHistory + "," + newItem else newItem)
        }
    }

    override fun onBackPressed() {
        // Sets result 100, the same code confirm sends when nothing was entered.
        setResult(100)
        super.onBackPressed()
    }
}
