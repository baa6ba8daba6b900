package qi.saoma.com.newbarcodereader.bean;

/**
 * Reply of user/task-detail-simple as the merged bill reads it.
 */
public class Xiangqingbean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String add_time;

        public String getAdd_time() {
            return add_time;
        }
    }
}
