package qi.saoma.com.newbarcodereader.bean;

import java.util.List;

/**
 * Reply of merge-bill: the tasks of one customer on one bill, with their sums.
 */
public class MergeOrderBean {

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

        private List<ListBean> list;
        private List<PrintListBean> print_list;
        private double sum_price;
        private int sum_count;
        private String sum_weight_str;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public List<PrintListBean> getPrint_list() {
            return print_list;
        }

        public void setPrint_list(List<PrintListBean> print_list) {
            this.print_list = print_list;
        }

        public double getSum_price() {
            return sum_price;
        }

        public void setSum_price(double sum_price) {
            this.sum_price = sum_price;
        }

        public int getSum_count() {
            return sum_count;
        }

        public void setSum_count(int sum_count) {
            this.sum_count = sum_count;
        }

        public String getSum_weight_str() {
            return sum_weight_str;
        }

        public void setSum_weight_str(String sum_weight_str) {
            this.sum_weight_str = sum_weight_str;
        }

        /**
         * One task of the bill with its amount.
         */
        public static class ListBean {

            private String customer;
            private String shop_name;
            private String number;
            private String unit;
            private int specification_type;
            private String price;
            private String remark;
            private int total;
            private String total_weight;
            private String singleton_weight;
            private double total_price;

            public String getCustomer() {
                return customer;
            }

            public void setCustomer(String customer) {
                this.customer = customer;
            }

            public String getShop_name() {
                return shop_name;
            }

            public void setShop_name(String shop_name) {
                this.shop_name = shop_name;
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

            public int getSpecification_type() {
                return specification_type;
            }

            public void setSpecification_type(int specification_type) {
                this.specification_type = specification_type;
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

            public double getTotal_price() {
                return total_price;
            }

            public void setTotal_price(double total_price) {
                this.total_price = total_price;
            }
        }

        /**
         * One task as printed, with its weights.
         */
        public static class PrintListBean {

            private String created_at;
            private String company;
            private int specification_type;
            private List<String> content;
            private String price;
            private String unit;
            private String remark;
            private String number;
            private String shop_name;
            private String customer;
            private int total;
            private String total_weight;
            private String singleton_weight;

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public int getSpecification_type() {
                return specification_type;
            }

            public void setSpecification_type(int specification_type) {
                this.specification_type = specification_type;
            }

            public List<String> getContent() {
                return content;
            }

            public void setContent(List<String> content) {
                this.content = content;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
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
        }
    }
}
