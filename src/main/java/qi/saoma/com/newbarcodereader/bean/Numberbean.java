package qi.saoma.com.newbarcodereader.bean;

/**
 * The field is spelled munber, and the accessor names must keep that spelling.
 */
public class Numberbean {

    private String munber;

    public String getMunber() {
        return munber;
    }

    public void setMunber(String munber) {
        this.munber = munber;
    }
}
