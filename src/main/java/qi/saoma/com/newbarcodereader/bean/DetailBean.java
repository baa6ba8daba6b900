/*
 * Wraps one task as code, message and a DataBean. The DataBean carries the task's fields and its
 * weights, and ImageBean carries the photo details of one weight. Only DataBean and ImageBean
 * implement Serializable, so a DataBean together with its ImageBean objects can go through Java
 * serialization as long as the lists it holds are serializable, while the DetailBean envelope
 * cannot.
 */
package qi.saoma.com.newbarcodereader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of share-detail, user/task-detail-simple, user/edit-weight-memo and share-check: one task.
 */
public class DetailBean {

    /**
     * code is text, so compare it with equals.
     */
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

    /**
     * list and mid are kept on the device only: the weights of a local task and its m_id.
     */
    public static class DataBean implements Serializable {

        private int id;
        private int user_id;
        private String share_id;
        /**
         * is_check and is_share are ints, while ImageBean's flags are strings: compare these with
         * 1 and those with "1".
         */
        private int is_check;
        private int is_share;
        private String shop_name;
        private String customer;
        private String company;
        /**
         * number, price, total_weight, singleton_weight and total_price are strings, so arithmetic
         * first needs parsing, for example Double.parseDouble("12.5").
         */
        private String number;
        private String unit;
        private String price;
        private String remark;
        /**
         * total is an int, while total_weight next to it is a string.
         */
        private int total;
        private String total_weight;
        private String singleton_weight;
        private int specification_type;
        private String add_time;
        private String created_at;
        private String total_price;
        /**
         * content and content_image must change together: a photo is found by its weight's index,
         * so removing index 2 from only one list moves every later photo onto the wrong weight.
         */
        private List<String> content;
        private List<ImageBean> content_image;
        private List<String> list;
        private String mid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getShare_id() {
            return share_id;
        }

        public void setShare_id(String share_id) {
            this.share_id = share_id;
        }

        public int getIs_check() {
            return is_check;
        }

        public void setIs_check(int is_check) {
            this.is_check = is_check;
        }

        public int getIs_share() {
            return is_share;
        }

        public void setIs_share(int is_share) {
            this.is_share = is_share;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getTotal_weight() {
            return total_weight;
        }

        public void setTotal_weight(String total_weight) {
            this.total_weight = total_weight;
        }

        public String getSingleton_weight() {
            return singleton_weight;
        }

        public void setSingleton_weight(String singleton_weight) {
            this.singleton_weight = singleton_weight;
        }

        public int getSpecification_type() {
            return specification_type;
        }

        public void setSpecification_type(int specification_type) {
            this.specification_type = specification_type;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public List<String> getContent() {
            return content;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }

        public List<ImageBean> getContent_image() {
            return content_image;
        }

        public void setContent_image(List<ImageBean> content_image) {
            this.content_image = content_image;
        }

        /**
         * Returns the held list itself, so changing it changes this bean.
         */
        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }
    }

    /**
     * Photo of one weight, at the same index as the weight in content. type "1" is typed in,
     * "2" read from a photo; is_upload "1" marks a photo added afterwards.
     */
    public static class ImageBean implements Serializable {

        /**
         * type is text: "1".equals(getType()) is true for a typed-in weight, while a number 1
         * would never match.
         */
        private String type;
        private String value;
        private String image;
        private String old_value;
        /**
         * is_upload is text too, so test it with "1".equals(...); an unset value is null and fails
         * that test.
         */
        private String is_upload;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getOld_value() {
            return old_value;
        }

        public void setOld_value(String old_value) {
            this.old_value = old_value;
        }

        public String getIs_upload() {
            return is_upload;
        }

        public void setIs_upload(String is_upload) {
            this.is_upload = is_upload;
        }
    }
}
