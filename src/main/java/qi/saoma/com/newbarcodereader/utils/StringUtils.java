package qi.saoma.com.newbarcodereader.utils;

import java.nio.charset.Charset;

public class StringUtils {

    /**
     * The text in GBK, the encoding the ESC/POS printers take.
     */
    public static byte[] strTobytes(String str) {
        return str.getBytes(Charset.forName("GBK"));
    }
}
