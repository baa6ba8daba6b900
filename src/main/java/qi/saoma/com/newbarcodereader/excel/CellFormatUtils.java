package qi.saoma.com.newbarcodereader.excel;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.CellFormat;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/**
 * Cell styles for ExcelCreator: the task's header lines and the cells of the weight table.
 */
public class CellFormatUtils {

    /**
     * Bold, left aligned, for the header lines above the table.
     */
    public static CellFormat getSubHeaderFormat() throws WriteException {
        WritableCellFormat format = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 11, WritableFont.BOLD));
        format.setAlignment(Alignment.LEFT);
        format.setVerticalAlignment(VerticalAlignment.CENTRE);
        return format;
    }

    /**
     * Centred with thin borders, for the table cells.
     */
    public static CellFormat getNormalFomat() throws WriteException {
        WritableCellFormat format = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
        format.setAlignment(Alignment.CENTRE);
        format.setVerticalAlignment(VerticalAlignment.CENTRE);
        format.setBorder(Border.ALL, BorderLineStyle.THIN);
        return format;
    }
}
