package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of is-pay: apply 1 when the membership is required, 0 when the app is free.
 */
public class IsPayBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int apply;

        public int getApply() {
            return apply;
        }
    }
}
