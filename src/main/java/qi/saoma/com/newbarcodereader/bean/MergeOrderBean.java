/*
 * Reads the merge-bill reply into a read-only tree: data holds the bill's totals plus two lists of
 * the same tasks. list gives each task with its amount, and print_list gives it with creation
 * time, company and content lines for printing. No class has setters, so values arrive only
 * through JSON parsing by field name. Any field missing from the reply keeps its Java default
 * (null, 0 or 0.0).
 */
package qi.saoma.com.newbarcodereader.bean;

import java.util.List;

/**
 * Reply of merge-bill: the tasks of one customer on one bill, with their sums.
 */
public class MergeOrderBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private List<PrintListBean> print_list;
        /**
         * A double while each row's price is text; the totals are taken from the server, not
         * summed from the rows here.
         */
        private double sum_price;
        private int sum_count;
        /**
         * Already text, so the bill's weight can be shown as given with no number formatting.
         */
        private String sum_weight_str;

        public List<ListBean> getList() {
            return list;
        }

        public List<PrintListBean> getPrint_list() {
            return print_list;
        }

        public double getSum_price() {
            return sum_price;
        }

        public int getSum_count() {
            return sum_count;
        }

        public String getSum_weight_str() {
            return sum_weight_str;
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
            /**
             * The row amount is a double, next to a unit price held as a String.
             */
            private double total_price;

            public String getCustomer() {
                return customer;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getNumber() {
                return number;
            }

            public String getUnit() {
                return unit;
            }

            public int getSpecification_type() {
                return specification_type;
            }

            public String getPrice() {
                return price;
            }

            public String getRemark() {
                return remark;
            }

            public int getTotal() {
                return total;
            }

            public String getTotal_weight() {
                return total_weight;
            }

            public String getSingleton_weight() {
                return singleton_weight;
            }

            public double getTotal_price() {
                return total_price;
            }
        }

        /**
         * One task as printed, with its weights.
         */
        public static class PrintListBean {

            private String created_at;
            private String company;
            private int specification_type;
            /**
             * One string per line of the task's content; null if the reply omits it, so callers
             * that iterate need a null check.
             */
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

            public String getCompany() {
                return company;
            }

            public int getSpecification_type() {
                return specification_type;
            }

            public List<String> getContent() {
                return content;
            }

            public String getPrice() {
                return price;
            }

            public String getUnit() {
                return unit;
            }

            public String getRemark() {
                return remark;
            }

            public String getNumber() {
                return number;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getCustomer() {
                return customer;
            }

            public int getTotal() {
                return total;
            }

            public String getTotal_weight() {
                return total_weight;
            }

            public String getSingleton_weight() {
                return singleton_weight;
            }
        }
    }
}
