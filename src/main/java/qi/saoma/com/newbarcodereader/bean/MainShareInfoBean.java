/*
 * Holds the share-info reply inside a data object. Every field is a string, ids included, and is
 * read through getters only.
 */
package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of user/share-info: the user's share page, and share_status "1" when it has news.
 */
public class MainShareInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Test it with "1".equals(getShare_status()); an unset status is null and counts as no
         * news under that test.
         */
        private String share_status;
        private String share_updated;
        private String share_id;
        /**
         * user_id is a string here, while Loginbean's UserBean id is an int, so convert one side
         * before comparing.
         */
        private String user_id;
        private String share_url;
        private String share_title;

        public String getShare_status() {
            return share_status;
        }

        public String getShare_updated() {
            return share_updated;
        }

        public String getShare_id() {
            return share_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_title() {
            return share_title;
        }
    }
}
