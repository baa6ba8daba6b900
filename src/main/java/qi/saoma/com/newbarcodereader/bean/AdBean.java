package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of home-ad. image is a path under MyContants.IMGURL; the ad shows again once the counted
 * AD_INDEX passes interval.
 */
public class AdBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String image;
        private int interval;
        private String title;
        private String url;

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public int getInterval() {
            return interval;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
