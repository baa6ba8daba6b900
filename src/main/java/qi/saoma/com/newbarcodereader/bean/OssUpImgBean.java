package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of user/oss-upload: the address of the stored image.
 */
public class OssUpImgBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
