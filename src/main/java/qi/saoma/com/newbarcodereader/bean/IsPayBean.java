package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of is-pay: apply 1 when the membership is required, 0 when the app is free.
 */
public class IsPayBean {

    private String code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int apply;

        public int getApply() {
            return apply;
        }

        public void setApply(int apply) {
            this.apply = apply;
        }
    }
}
