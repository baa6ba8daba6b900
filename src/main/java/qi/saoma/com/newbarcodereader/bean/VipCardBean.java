package qi.saoma.com.newbarcodereader.bean;

import java.util.List;

/**
 * Reply of get-vip-card: the membership cards on sale, day being the days a card adds.
 */
public class VipCardBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String money;
        private int day;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }

        public int getDay() {
            return day;
        }
    }
}
