/*
 * Builds one .xls workbook with the jxl library. The constructor opens the file and its single
 * sheet, the add methods place labels and numbers on that shared sheet, and writeExcelToFile
 * writes and closes the workbook. The add methods return this so they chain, and writeExcelToFile
 * must come last because nothing reaches the file before it. Table columns come from the keys of
 * the first JSON object.
 */
package qi.saoma.com.newbarcodereader.excel;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.saoma.com.newbarcodereader.base.MyApplication;

/**
 * 此类用于创建excel
 */
public class ExcelCreator {

    /**
     * Computed once when the class loads, from the application's external files directory; every
     * workbook path and the free-space check build on it.
     */
    public static String root = MyApplication.getContext().getExternalFilesDir(null).getAbsolutePath();

    private Context mContext;
    private WritableSheet sheet;
    /**
     * Set only when the constructor opens the file; if that branch is skipped or opening throws,
     * this field and sheet stay null and later calls on them throw NullPointerException.
     */
    private WritableWorkbook wwb;


    /**
     * 创建Excel类的一个实例
     *
     * @param context
     * @param folderName 创建到哪一个文件夹，位于 root/packageName/ 下
     * @param excelName  Excel的文件名，自动加.xls
     * @param sheetName  sheet的名字
     */
    public ExcelCreator(Context context, String folderName, String excelName, String sheetName) {

        this.mContext = context;
        // The toast branch needs both a non-mounted state and more than 1,000,000 free bytes; when
        // storage is mounted the && short-circuits, getAvailableStorage is not called, and the
        // else branch runs.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && getAvailableStorage() > 1000000) {
            Toast.makeText(context, "SD卡不可用", Toast.LENGTH_LONG).show();
        } else {
            // For folderName "report" and excelName "list" the file is root/<package
            // name>/report/list.xls; mkdirs creates any missing parent folders first.
            File file = new File(root
                    + File.separator + context.getPackageName() + File.separator
                    + folderName);
            File fileLast = new File(file, excelName + ".xls");
            Log.e("filePath.......", fileLast.getAbsolutePath());
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                // FileOutputStream creates or truncates the file at once, so an existing workbook
                // with that name is overwritten even if nothing is written later.
                wwb = Workbook.createWorkbook(new FileOutputStream(fileLast));
                sheet = wwb.createSheet(sheetName, 0);// 参数0表示这是第一页
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 添加Excel头
     *
     * @param headerTitle  大标题内容
     * @param col_top      大标题起始列
     * @param row_top      大标题起始行
     * @param col_bottom   大标题终止列
     * @param row_bottom   大标题截至行,小标题的做标应比大标题的末行大1
     * @param rowHeight    大标题的高度
     * @param cellStyle    大标题的样式
     * @throws Exception
     */
    public ExcelCreator addHeader(String headerTitle, int col_top, int row_top, int col_bottom,
                                  int row_bottom, int rowHeight, CellFormat cellStyle) throws Exception {
        // 行高
        for (int i = row_top; i <= row_bottom; i++) {
            // Each row from row_top to row_bottom inclusive gets the height, so rows 0 to 1 set
            // two rows.
            sheet.setRowView(i, rowHeight);
        }
        // 合并单元格
        sheet.mergeCells(col_top, row_top, col_bottom, row_bottom);
        // 设置大标题
        Label labHeader = new Label(col_top, row_top, headerTitle, cellStyle);
        // The text goes in the top-left cell of the merged block, and jxl shows it across the
        // whole range.
        sheet.addCell(labHeader);

        return this;
    }

    /**
     * 添加副标题
     *
     * @param headerTitle  副标题内容
     * @param col_top      副标题起始列
     * @param row_top      副标题起始行
     * @param col_bottom   副标题终止列
     * @param row_bottom   副标题截至行
     * @param rowHeight    副标题的高度
     * @param cellStyle    副标题的样式
     * @throws Exception
     */
    public ExcelCreator addSubHeader(String headerTitle, int col_top, int row_top, int col_bottom,
                                     int row_bottom, int rowHeight, CellFormat cellStyle) throws Exception {
        // 行高
        for (int i = row_top; i <= row_bottom; i++) {
            // Same steps as addHeader: set the height of each row in the range, merge, then put
            // the label in the top-left cell.
            sheet.setRowView(i, rowHeight);
        }
        // 合并单元格
        sheet.mergeCells(col_top, row_top, col_bottom, row_bottom);
        // 设置副标题
        Label labHeader = new Label(col_top, row_top, headerTitle, cellStyle);
        sheet.addCell(labHeader);

        return this;
    }

    /**
     * 添加报表的正文
     *
     * @param firstCellContent 正文第一列的标题
     * @param keyNumber        序号列的键，数据中含有此键时第一列取其值，否则取行号
     * @param dataArray        json格式数据用来填充主体
     * @param titleRowNumber   标题所在的行
     * @param defaultCellWidth 默认的单元格宽度
     * @param defaultCellHeight 默认的单元格高度
     * @param cellStyle        单元格的样式
     * @throws Exception
     */
    public ExcelCreator addMainCell(String firstCellContent, String keyNumber, JSONArray dataArray, int titleRowNumber,
                                    int defaultCellWidth, int defaultCellHeight, CellFormat cellStyle) throws Exception {


        /*存放键*/
        List<String> keys = new ArrayList<String>();
        // Only the first object supplies column keys; if a later object lacks one of them,
        // getString throws, and any extra keys it has are ignored.
        if (dataArray!=null &&dataArray.length()>0){
            JSONObject jsonObject = dataArray.getJSONObject(0);
            Iterator itit = jsonObject.keys();
            while (itit.hasNext()) {
                String s = (String) itit.next();
                keys.add(s);
                Log.d("TTT","IT是："+itit.toString()+"-----");
            }
        }

        //判断是否包含序号标题
        boolean isHasXuHao = false;
        // When the serial key is present it is dropped from the columns, and its value fills
        // column 0 instead of a row count.
        if (keys.contains(keyNumber)){
            isHasXuHao=true;
            keys.remove(keyNumber);
        }

        // 设置标题
        for (int i = 0; i <= keys.size(); i++) {
            /*如果第一格，则用firstCellContent做第一格的标题*/
            if (i == 0) {
                // Column 0 always holds firstCellContent and column i shows keys[i-1], so two keys
                // give columns 0 to 2.
                Label labelL_R = new Label(i, titleRowNumber, firstCellContent, cellStyle);
                sheet.addCell(labelL_R);
            } else {
                Label labelL_R = new Label(i, titleRowNumber, keys.get(i - 1), cellStyle);
                Log.d("tagtop",i+"-------列数-------");
                sheet.addCell(labelL_R);
            }
            /*设置单元格宽度*/
            sheet.setColumnView(i, defaultCellWidth);
        }

        // 设置标题行的高度
        sheet.setRowView(titleRowNumber, defaultCellHeight);

        /*第一个数据所在的行*/
        int dataStartNumber = titleRowNumber + 1;
        /*填充数据*/
        for (int i = dataStartNumber; i < (dataArray.length() + dataStartNumber); i++) {
            int j = i - dataStartNumber + 1;
            JSONObject jsonObject = dataArray.getJSONObject(j - 1);
            for (int k = 0; k <= keys.size(); k++) {
                Log.d("JJJ","j是多少："+k+"----------");
                /*发现第一格则填充数字*/
                if (k == 0) {
                    String content;
                    if (isHasXuHao==true){
                        content = jsonObject.optString(keyNumber);
                    }else{
                        content = j + "";
                    }

                    Label labelL_R = new Label(0, i, content, cellStyle);
                    sheet.addCell(labelL_R);
                } else {
                    // getString throws JSONException if this object lacks the key, which aborts
                    // the method after the rows already added.
                    String sd = jsonObject.getString(keys.get(k - 1));
                    Log.d("Tsd","内容是："+sd+"------");
                    if (sd==null &&sd.length()<=0){
                        Log.d("SSS","走不走：----------");
                        Label labelL_R = new Label(k, i, " ", cellStyle);
                        sheet.addCell(labelL_R);
                    }else{
                        Log.d("JJJ","内容是"+jsonObject.getString(keys.get(k - 1))+"----------");
                        // Values that read as a number, such as "12.5", become numeric cells.
                        if (sd.matches("-?\\d+(\\.\\d+)?")){
                            // Only plain decimals match, so "1e3", ".5" and "12." stay text, and
                            // any value that does match parses safely with Double.parseDouble.
                            jxl.write.Number labelNF = new jxl.write.Number(k, i,Double.parseDouble(sd),cellStyle);
                            sheet.addCell(labelNF);
                        }else{
                            // Other values, empty ones included, are written as text labels.
                            Label labelL_R = new Label(k, i, jsonObject.getString(keys.get(k - 1)), cellStyle);
                            sheet.addCell(labelL_R);
                        }
                    }
                }
            }
            sheet.setRowView(i, defaultCellHeight);
        }

        return this;
    }

    /**
     * 保存
     */
    public void writeExcelToFile() throws Exception {
        try {
            // write must come before close. Exceptions from either are only printed, so despite
            // the throws clause a failed save never reaches the caller.
            wwb.write();
            wwb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 获取SD可用容量
     */
    private static long getAvailableStorage() {

        // StatFs reads the file system that holds root. getBlockSize returns an int, but the long
        // availableBlocks makes the product a long, for example 4096 × 250,000 = 1,024,000,000
        // bytes.
        StatFs stat = new StatFs(root);
        long availableBlocks = stat.getAvailableBlocks();
        return stat.getBlockSize() * availableBlocks;
    }

}
