/*
 * Holds a code and a list of DataDTO banners; every field is read-only through its getter.
 */
package qi.saoma.com.newbarcodereader.bean;

import java.util.List;

/**
 * Reply of banner-list. A tapped banner opens its url, or shows its HTML content, titled name.
 */
public class BannerBean {

    private String code;
    private List<DataDTO> data;

    public String getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        /**
         * An id that is never set stays 0.
         */
        private int id;
        private String img;
        private String url;
        private String name;
        private String content;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
