package qi.saoma.com.newbarcodereader.bean;

import java.io.Serializable;

/**
 * The field is spelled munber, and the accessor names must keep that spelling.
 */
public class Numberbean implements Serializable {

    private String munber;
    private String code;  // the scanned code the weight was read from, null when typed or photographed

    public String getMunber() {
        return munber;
    }

    public void setMunber(String munber) {
        this.munber = munber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
