package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of user/share-record.
 */
public class RecordBean {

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
