/*
 * Parses the share-detail reply into code, message and data. Every numeric field of data is kept
 * as a String, so values arrive exactly as sent and a number sent in quotes or bare both parse.
 * data carries the task header plus two lists: content as plain strings, and content_image as
 * DetailBean.ImageBean entries of the type DetailBean itself uses.
 */
package qi.saoma.com.newbarcodereader.bean;

import java.util.List;

/**
 * Reply of share-detail with every number held as text; DetailBean reads the same reply
 * with int fields.
 */
public class MymaDanBean {

    /**
     * Text, so success checks must compare strings, not ints.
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

    /**
     * message has a setter but no getter, so the server's message cannot be read back through this
     * class.
     */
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

        private String add_time;
        private String company;
        private String created_at;
        private String customer;
        private String number;
        private String price;
        private String remark;
        private String shop_name;
        private String singleton_weight;
        /**
         * Text here but an int in Mainbean, so code moving a value between the two must parse it,
         * and comparisons must use equals, not ==.
         */
        private String specification_type;
        /**
         * Text, so a count like "12" must be parsed before arithmetic; an empty or missing value
         * would make Integer.parseInt throw.
         */
        private String total;
        /**
         * total_price and user_id have setters only; once parsed they cannot be read through this
         * class.
         */
        private String total_price;
        private String total_weight;
        private String unit;
        private String user_id;
        private List<String> content;
        /**
         * No setter, so this list comes only from parsing and is null when the reply leaves it
         * out.
         */
        private List<DetailBean.ImageBean> content_image;

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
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

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getSingleton_weight() {
            return singleton_weight;
        }

        public void setSingleton_weight(String singleton_weight) {
            this.singleton_weight = singleton_weight;
        }

        public String getSpecification_type() {
            return specification_type;
        }

        public void setSpecification_type(String specification_type) {
            this.specification_type = specification_type;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getTotal_weight() {
            return total_weight;
        }

        public void setTotal_weight(String total_weight) {
            this.total_weight = total_weight;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public List<String> getContent() {
            return content;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }

        public List<DetailBean.ImageBean> getContent_image() {
            return content_image;
        }
    }
}
