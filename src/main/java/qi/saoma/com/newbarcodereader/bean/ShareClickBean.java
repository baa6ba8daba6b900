package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of share-click.
 */
public class ShareClickBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
