/*
 * Gives the task list a typed form: a Mainbean wraps a list of DataBean rows, and each row mixes
 * fields the server sends (names, weights, prices, times, int flags) with fields only the device
 * sets (mid, guige, checked, noSave, noUpload, isPause, list, shareId). Several server fields have
 * a getter only or a setter only, so on this class they are one-way. DataBean is Serializable, so
 * a whole row can be passed between screens in an Intent or Bundle. For that to succeed, the
 * PhotoBean elements of a non-null list must be Serializable too, or writing the row fails.
 */
package qi.saoma.com.newbarcodereader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The task list, filled by hand from the data of a BaseGsonBean reply.
 */
public class Mainbean {

    /**
     * Null until setData is called, so a caller reading getData before then gets null, not an
     * empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One task of the list. id is -1 for a task kept only on the device, mid its key there; checked,
     * noSave, noUpload and isPause are device-side marks.
     */
    public static class DataBean implements Serializable {

        /**
         * An int, so a task the reply sends without an id reads as 0, which is not the -1 that
         * marks a device-only task; tests must compare with -1, not with 0.
         */
        private int id;
        private String shop_name;
        private String unit;
        private String company;
        private String number;
        private String customer;
        private String price;
        private String remark;
        private String address;
        /**
         * The count is an int while every weight beside it is text, so any sum over weights needs
         * parsing first.
         */
        private int total;
        private String total_weight;
        private String singleton_weight;
        private int specification_type;
        /**
         * state, order_mode, is_check and is_share have getters but no setters, so they are filled
         * only by parsing and stay null or 0 on rows built by hand.
         */
        private String state;
        private String order_mode;
        private int is_check;
        private int is_share;
        private String add_time;
        /**
         * created_at has a setter but no getter, and updated_at has a getter but no setter, so on
         * this class each is usable in one direction only.
         */
        private String created_at;
        private String updated_at;
        private String content;
        private String content_image;
        private String mid;
        private String guige;
        /**
         * Plain booleans that default to false, so a freshly parsed or newly built row starts
         * unchecked, saved and uploaded as far as these marks go.
         */
        private boolean checked;
        private boolean noSave;
        private boolean noUpload;

        /**
         * The server's pause flag, 1 while a photo task is still being taken.
         */
        private int pause;
        /**
         * Set on a local draft that was paused; kept apart from the server's pause.
         */
        private boolean isPause;

        /**
         * The photos of a photo task and its share id, filled on the device.
         */
        public List<PhotoBean> list;
        /**
         * Public and null until code on the device assigns it, unlike the private server fields
         * above.
         */
        public String shareId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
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

        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public String getState() {
            return state;
        }

        public String getOrder_mode() {
            return order_mode;
        }

        public int getIs_check() {
            return is_check;
        }

        public int getIs_share() {
            return is_share;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent_image() {
            return content_image;
        }

        public void setContent_image(String content_image) {
            this.content_image = content_image;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getGuige() {
            return guige;
        }

        public void setGuige(String guige) {
            this.guige = guige;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isNoSave() {
            return noSave;
        }

        public void setNoSave(boolean noSave) {
            this.noSave = noSave;
        }

        public boolean isNoUpload() {
            return noUpload;
        }

        public void setNoUpload(boolean noUpload) {
            this.noUpload = noUpload;
        }

        /**
         * Returns the server's int; isPause below returns the separate device flag, and the two
         * are never synced here.
         */
        public int getPause() {
            return pause;
        }

        public boolean isPause() {
            return isPause;
        }

        /**
         * Despite the name, this writes the boolean isPause, not the int pause, so the server's
         * pause can change only through parsing.
         */
        public void setPause(boolean isPause) {
            this.isPause = isPause;
        }
    }
}
