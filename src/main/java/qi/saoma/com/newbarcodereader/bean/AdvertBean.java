/*
 * Holds the splash-ad reply inside a data object with getters only. Nothing here checks the
 * values, and an int field that is never set stays 0, which for state reads as no ad.
 */
package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of adver, the splash ad. state 0 means no ad; time is the countdown in seconds.
 */
public class AdvertBean {

    /**
     * Null when never set, so callers check getData() before reading its fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String url;
        private String web_title;
        private int interval;
        private int state;
        private String image;
        private int time;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getWeb_title() {
            return web_title;
        }

        public int getInterval() {
            return interval;
        }

        public int getState() {
            return state;
        }

        public String getImage() {
            return image;
        }

        public int getTime() {
            return time;
        }
    }
}
