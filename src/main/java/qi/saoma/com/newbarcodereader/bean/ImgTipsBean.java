package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of user/get-image-vip-time-tips: tips1 is shown on the page, tips2 in the notice dialog.
 */
public class ImgTipsBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String tips1;
        private String tips2;

        public String getTips1() {
            return tips1;
        }

        public String getTips2() {
            return tips2;
        }
    }
}
