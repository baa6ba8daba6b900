/*
 * Holds one task as the device stores it, with the header fields and the task's data lists
 * together. Every field has a getter and setter, so the object can be built by hand, stored and
 * read back. The weights sit in list as Numberbean entries, the photos in img_list as
 * DetailBean.ImageBean entries, and qiang_list and saoma_list are plain string lists.
 */
package qi.saoma.com.newbarcodereader.bean;

import java.util.List;

/**
 * A task kept on the device under <user_id>srmdatelist. title is the goods name; state 0 is
 * not saved, 1 paused, 2 not uploaded. remark and singleton_weight are the header's remark and a
 * fixed-weight task's single weight.
 */
public class SaveSrmBean {

    private String add_time;
    private String company;
    private String created_at;
    private String customer;
    private String number;
    private String title;
    private String unit;
    private String price;
    private String remark;
    private String singleton_weight;
    private String guige;
    /**
     * Held as text, so lookups by this key compare strings.
     */
    private String m_id;
    /**
     * The count is an int while total_weight is text, as in the server's task.
     */
    private int total;
    private String total_weight;
    /**
     * Defaults to 0, so a bean built without setState reads as not saved.
     */
    private int state;
    /**
     * Also defaults to 0 when setTab is never called.
     */
    private int tab;
    /**
     * Each list is null until its setter runs, so code reading a stored task must allow for null,
     * not just empty.
     */
    private List<Numberbean> list;
    private List<DetailBean.ImageBean> img_list;
    private List<String> qiang_list;
    private List<String> saoma_list;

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

    public String getCreated_at() {
        return created_at;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getSingleton_weight() {
        return singleton_weight;
    }

    public void setSingleton_weight(String singleton_weight) {
        this.singleton_weight = singleton_weight;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public List<Numberbean> getList() {
        return list;
    }

    public void setList(List<Numberbean> list) {
        this.list = list;
    }

    public List<DetailBean.ImageBean> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<DetailBean.ImageBean> img_list) {
        this.img_list = img_list;
    }

    public List<String> getQiang_list() {
        return qiang_list;
    }

    public void setQiang_list(List<String> qiang_list) {
        this.qiang_list = qiang_list;
    }

    public List<String> getSaoma_list() {
        return saoma_list;
    }

    public void setSaoma_list(List<String> saoma_list) {
        this.saoma_list = saoma_list;
    }
}
