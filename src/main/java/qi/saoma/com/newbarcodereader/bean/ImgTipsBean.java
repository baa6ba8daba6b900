package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of user/get-image-vip-time-tips: tips1 is shown on the page, tips2 in the notice dialog.
 */
public class ImgTipsBean {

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

        private String tips1;
        private String tips2;

        public String getTips1() {
            return tips1;
        }

        public void setTips1(String tips1) {
            this.tips1 = tips1;
        }

        public String getTips2() {
            return tips2;
        }

        public void setTips2(String tips2) {
            this.tips2 = tips2;
        }
    }
}
