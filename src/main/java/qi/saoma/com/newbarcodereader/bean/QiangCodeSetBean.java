/*
 * Holds eleven String settings and one int type, each behind a plain getter and setter that stores
 * or returns the value unchanged, with no parsing or validation.
 */
package qi.saoma.com.newbarcodereader.bean;

public class QiangCodeSetBean {

    /**
     * Null until its setter runs, as is true for every String field here.
     */
    private String name;
    private String userid;
    private String shop_name;
    /**
     * Kept as text like every other field except type, so a caller that needs a number must parse
     * it and handle null or non-numeric values.
     */
    private String start_num;
    private String cut_num;
    private String decimal_num;

    private String weight_add;
    private String packet_weight;
    private String tare_weight;
    private String kg_decimal;
    /**
     * code_num is also text, so "13" and "013" are stored as different values.
     */
    private String code_num;
    /**
     * The note names 1 and 2, but setType accepts any int, and a new bean reads 0 until it is set.
     */
    private int type; //1 为通用  2 为自定义

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getStart_num() {
        return start_num;
    }

    public void setStart_num(String start_num) {
        this.start_num = start_num;
    }

    public String getCut_num() {
        return cut_num;
    }

    public void setCut_num(String cut_num) {
        this.cut_num = cut_num;
    }

    public String getDecimal_num() {
        return decimal_num;
    }

    public void setDecimal_num(String decimal_num) {
        this.decimal_num = decimal_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWeight_add() {
        return weight_add;
    }

    public void setWeight_add(String weight_add) {
        this.weight_add = weight_add;
    }

    public String getPacket_weight() {
        return packet_weight;
    }

    public void setPacket_weight(String packet_weight) {
        this.packet_weight = packet_weight;
    }

    public String getTare_weight() {
        return tare_weight;
    }

    public void setTare_weight(String tare_weight) {
        this.tare_weight = tare_weight;
    }

    public String getKg_decimal() {
        return kg_decimal;
    }

    public void setKg_decimal(String kg_decimal) {
        this.kg_decimal = kg_decimal;
    }

    public String getCode_num() {
        return code_num;
    }

    public void setCode_num(String code_num) {
        this.code_num = code_num;
    }
}
