/*
 * Builds an .xls spreadsheet on external storage from JSON data, using the jxl library. The
 * constructor opens the file and creates a workbook with one sheet. addHeader, addSubHeader and
 * addMainCell then write merged titles and a data table into that shared sheet, and each returns
 * the instance so calls can be chained. writeExcelToFile comes last: it writes the workbook to the
 * stream and closes it. getAvailableStorage supplies the free-space check the constructor relies
 * on.
 */
package com.excel.lib;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExcelCreator {
    /**
     * External storage path used both to build the output file path and for the free-space query.
     */
    public static String root = Environment.getExternalStorageDirectory().getPath();
    /**
     * Set only in the constructor's success branch; writeExcelToFile writes and closes it.
     */
    private WritableWorkbook wwb;
    private WritableSheet sheet;
    private Context mContext;

    /**
     * Excel表格生成 根据JSON数据源动态生成
     * 文件保存路径：外部存储根目录/包名/filePath
     *
     * @param filePath  文件存放路径
     * @param savename  文件名称
     * @param sheetname 首个sheet的名称
     */
    public ExcelCreator(@NotNull Context context, @NonNull String filePath, @NotNull String savename, @NotNull String sheetname) throws Exception {

        mContext = context;
        // Needs mounted storage and at least 1,000,000 free bytes; otherwise only a toast is shown
        // and neither wwb nor sheet is created.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || getAvailableStorage() < 1000000) {
            //判断SD卡状态及剩余空间
            Toast.makeText(context, "SD卡不可用", Toast.LENGTH_LONG).show();
        } else {
            // Example: filePath "reports" and savename "sales" give root/<package
            // name>/reports/sales.xls.
            File dir = new File(root + File.separator + context.getPackageName() + File.separator + filePath);
            File file = new File(dir, savename + ".xls");
            Log.e("filePath.......", file.getAbsolutePath());
            // Missing parent directories are created before the stream opens, since
            // FileOutputStream cannot create them.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                OutputStream os = new FileOutputStream(file);
                // The workbook holds this stream and only writes to it when write() is called.
                wwb = Workbook.createWorkbook(os);
                sheet = wwb.createSheet(sheetname, 0);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Merges the block from (colStart, rowStart) to (colEnd, rowEnd), both ends inclusive, and
     * writes the text at colStart, rowStart. For example, columns 0–3 and rows 0–1 merge 8 cells.
     */
    public ExcelCreator addHeader(String header, int colStart, int rowStart, int colEnd, int rowEnd, int cellHeight, CellFormat cellFormat) throws Exception {
        //设置第rowStart到rowEnd行的行高
        for (int i = rowStart; i <= rowEnd; i++) {
            // Every row from rowStart to rowEnd inclusive gets the same height, so the merged
            // block is evenly sized.
            sheet.setRowView(i, cellHeight);
        }
        //合并rowStart~rowEnd行、colStart~colEnd列
        sheet.mergeCells(colStart, rowStart, colEnd, rowEnd);
        //添加文本 列 行
        Label headerlable = new Label(colStart, rowStart, header, cellFormat); //列，行，文本
        sheet.addCell(headerlable);
        return this;
    }

    /**
     * Does the same steps as addHeader: sets row heights, merges the block and places the text at
     * its top-left cell.
     */
    public ExcelCreator addSubHeader(String mainKey, int colStart, int rowStart, int colEnd, int rowEnd, int cellHeight, CellFormat cellFormat) throws Exception {
        //设置第rowStart到rowEnd行的行高
        for (int i = rowStart; i <= rowEnd; i++) {
            sheet.setRowView(i, cellHeight);
        }
        //合并rowStart~rowEnd行、colStart~colEnd列
        sheet.mergeCells(colStart, rowStart, colEnd, rowEnd);
        Label headerlable = new Label(colStart, rowStart, mainKey, cellFormat); //列，行，文本
        sheet.addCell(headerlable);
        return this;
    }

    /**
     * Row rowstart holds maintitle in column 0 and one key per later column; each JSON object
     * fills one row below it. Example: rowstart 2 and three objects give data rows 3, 4 and 5.
     */
    public ExcelCreator addMainCell(String maintitle, String dataTitle,JSONArray mainData, int rowstart, int widthdp, int heightdp, CellFormat cellFormat) throws Exception {

        List<String> rowHeaderlist = new ArrayList<String>();
        boolean hasHeaderkey = false;
        //获取JSONArray中的一组数据key,用来设置第一行（顶部标题）//如果数据为空，不会设置
        if (mainData != null && mainData.length() > 0) {
            // Column keys come from the first object only, in its keys() order; every later row is
            // read by these keys.
            Iterator<String> it = mainData.getJSONObject(0).keys();
            while (it.hasNext()) {
                rowHeaderlist.add(it.next());
                Log.d("TTT","IT是："+it.toString()+"-----");
            }
        }
        //当存在自定义的dataTitle时，dataTile与rowHeaderlist重合，将dataTitle从rowHeaderlist中去掉
        if (rowHeaderlist.contains(dataTitle)) {
            rowHeaderlist.remove(dataTitle);
            hasHeaderkey = true ;
        }

        // The loop runs to size inclusive: column 0 for the title, plus one column per key; every
        // column gets widthdp.
        for (int i = 0; i <= rowHeaderlist.size(); i++) {
            if (i == 0) {
                //添加第一行的顶部固定项 列 行 值
                //用来标出当前列表
                Label maintile = new Label(0, rowstart, maintitle,cellFormat); //列，行，文本
                sheet.addCell(maintile);
            } else {
                //数据列 -- 顶部标签，值为数据的key
                Label tophader = new Label(i, rowstart, rowHeaderlist.get(i - 1), cellFormat); //列，行，文本
                Log.d("tagtop",i+"-------列数-------");
                sheet.addCell(tophader);
            }
            sheet.setColumnView(i, widthdp);//设置列宽
        }
        sheet.setRowView(rowstart, heightdp);//设置高度
        for (int i = rowstart + 1; i < rowstart + 1 + mainData.length(); i++) {
            //mainData：jsonobject 一组数据
            JSONObject jobj = mainData.getJSONObject(i - rowstart - 1);
            for (int j = 0; j <= rowHeaderlist.size(); j++) {
                //保证左标题的列 与 rowHeaderlist同序同项
                Log.d("JJJ","j是多少："+j+"----------");
                if (j == 0) {
                    String headerKey;//如果存在headerKey，用作索引
                    if (hasHeaderkey){
                        headerKey = jobj.optString(dataTitle);
                    }else {

                        // Without a dataTitle key, the label is the row's 1-based position, e.g.
                        // "1" for the first data row.
                        headerKey = "" + (i - rowstart);
                    }
                    // 创建一个单元格 列 行
                    Label leftheader = new Label(0, i, headerKey,cellFormat);
                    sheet.addCell(leftheader);//加入一条行头数据

                } else {
                    // getString throws a JSONException if a later object lacks a key taken from
                    // the first object.
                    String string = jobj.getString(rowHeaderlist.get(j - 1));
                    Log.d("Tsd","内容是："+string+"------");
                    if (string ==null && string.length()<=0){
                        //为空。
                        Log.d("SSS","走不走："+"----------");
                        Label rowdata = new Label(j, i, " ",cellFormat);
                        sheet.addCell(rowdata);//加入一条数据
                    }else {
                        Log.d("JJJ","内容是"+jobj.getString(rowHeaderlist.get(j - 1))+"----------");
                        // Matches an optional minus sign, digits and an optional fraction, so
                        // "-12.5" becomes a number cell while "1e3", ".5" and "+3" stay text.
                        if (string.matches("-?\\d+(\\.\\d+)?")) {
                            //数字按数字写入，其他按文本写入
                            jxl.write.Number rowdata = new jxl.write.Number(j, i, Double.parseDouble(string),cellFormat);
                            sheet.addCell(rowdata);//加入一条数据
                        } else {
                            Label rowdata = new Label(j, i, jobj.getString(rowHeaderlist.get(j - 1)),cellFormat);
                            sheet.addCell(rowdata);//加入一条数据
                        }
                    }

                }
            }
            sheet.setRowView(i,heightdp);//设置行高
        }
        return this;
    }

    /**
     * 写入Excel文件并关闭表单
     *
     * @throws Exception
     */
    public void writeExcelToFile() throws Exception {
        try {
            // Pushes the whole workbook to the stream opened in the constructor; close follows, so
            // this must be the last call.
            wwb.write();
            wwb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取可用存储空间
     *
     * @return bytes byte  字节
     */
    private static long getAvailableStorage() {
        // Free bytes are block size times available blocks, e.g. 4096 × 250,000 = 1,024,000,000.
        StatFs statFs = new StatFs(root);
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getAvailableBlocks();
        return blockSize * blockCount;
    }


}
