package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply envelope whose data is a plain value: a number, a time, a text or an HTML page.
 */
public class BaseBean {

    private String code;
    private String message;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
