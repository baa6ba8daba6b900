package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of user/share-info: the user's share page, and share_status "1" when it has news.
 */
public class MainShareInfoBean {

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

        private String share_status;
        private String share_updated;
        private String share_id;
        private String user_id;
        private String share_url;
        private String share_title;

        public String getShare_status() {
            return share_status;
        }

        public void setShare_status(String share_status) {
            this.share_status = share_status;
        }

        public String getShare_updated() {
            return share_updated;
        }

        public void setShare_updated(String share_updated) {
            this.share_updated = share_updated;
        }

        public String getShare_id() {
            return share_id;
        }

        public void setShare_id(String share_id) {
            this.share_id = share_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }
    }
}
