/*
 * Models a response with a String status code, a message and a list of preset records, each
 * exposed through plain getters and setters with no checks. Each DataBean holds int settings for a
 * main value and for bag and skin weights, int flags and one double, addValue. Nothing in these
 * classes reads or combines those values.
 */
package qi.saoma.com.newbarcodereader.bean;

import java.util.List;

public class ScanPresetListData {

    /**
     * code : 200
     * message : 返回成功
     * data : [{"id":1,"name":"shhs","uid":10,"startNum":8,"cutNum":0,"decimalNum":0,"isRounding":0,"isKg":0,"kgIsRounding":0,"kgDecimalNum":0,"isAdd":1,"addValue":4},{"id":2,"name":".","uid":10,"startNum":0,"cutNum":0,"decimalNum":0,"isRounding":0,"isKg":0,"kgIsRounding":0,"kgDecimalNum":0,"isAdd":0,"addValue":0},{"id":3,"name":"3456","uid":10,"startNum":0,"cutNum":0,"decimalNum":0,"isRounding":0,"isKg":0,"kgIsRounding":0,"kgDecimalNum":0,"isAdd":0,"addValue":0},{"id":4,"name":"测试250","uid":10,"startNum":4,"cutNum":0,"decimalNum":2,"isRounding":0,"isKg":1,"kgIsRounding":0,"kgDecimalNum":3,"isAdd":1,"addValue":4}]
     */

    private String code;
    /**
     * message is kept as received; nothing here maps code to success or failure.
     */
    private String message;
    /**
     * Null until setData is called; getData returns this same list reference, so changes made
     * through it show up here.
     */
    private List<DataBean> data;

    /**
     * code is a String, so compare it as text such as "200", not as a number.
     */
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer instance; any field left unset reads 0
     * or null.
     */
    public static class DataBean {
        /**
         * id : 1
         * name : shhs
         * uid : 10
         * startNum : 8
         * cutNum : 0
         * decimalNum : 0
         * isRounding : 0
         * isKg : 0
         * kgIsRounding : 0
         * kgDecimalNum : 0
         * isAdd : 1
         * addValue : 4
         */

        private int id;
        private String name;
        private int uid;
        private int startNum;
        private int cutNum;
        private int decimalNum;
        /**
         * The is-prefixed fields are ints rather than booleans; the sample uses 0 and 1, but any
         * int is accepted.
         */
        private int isRounding;
        private int isKg;
        private int kgIsRounding;
        private int kgDecimalNum;
        private int isAdd;
        /**
         * This is the only double field, so fractional add values fit, unlike the other numeric
         * fields, which are ints.
         */
        private double addValue;

        /**
         * These six bag and skin weight fields mirror the startNum, cutNum and decimalNum trio;
         * they are absent from the sample, so a record built without them reads 0.
         */
        private int bagWeightStartNum;
        private int bagWeightCutNum;
        private int bagWeightDecimalNum;
        private int skinWeightStartNum;
        private int skinWeightCutNum;
        private int skinWeightDecimalNum;
        /**
         * An int flag like the other is-prefixed fields; it reads 0 when never set.
         */
        private int isSetBagWeight;

        /**
         * id and uid are separate ints; in the sample each record has its own id while every uid
         * is 10.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        /**
         * Returned as stored, with no range check.
         */
        public int getStartNum() {
            return startNum;
        }

        public void setStartNum(int startNum) {
            this.startNum = startNum;
        }

        public int getCutNum() {
            return cutNum;
        }

        public void setCutNum(int cutNum) {
            this.cutNum = cutNum;
        }

        public int getDecimalNum() {
            return decimalNum;
        }

        public void setDecimalNum(int decimalNum) {
            this.decimalNum = decimalNum;
        }

        public int getIsRounding() {
            return isRounding;
        }

        public void setIsRounding(int isRounding) {
            this.isRounding = isRounding;
        }

        public int getIsKg() {
            return isKg;
        }

        public void setIsKg(int isKg) {
            this.isKg = isKg;
        }

        public int getKgIsRounding() {
            return kgIsRounding;
        }

        public void setKgIsRounding(int kgIsRounding) {
            this.kgIsRounding = kgIsRounding;
        }

        public int getKgDecimalNum() {
            return kgDecimalNum;
        }

        public void setKgDecimalNum(int kgDecimalNum) {
            this.kgDecimalNum = kgDecimalNum;
        }

        public int getIsAdd() {
            return isAdd;
        }

        public void setIsAdd(int isAdd) {
            this.isAdd = isAdd;
        }

        public double getAddValue() {
            return addValue;
        }

        public void setAddValue(double addValue) {
            this.addValue = addValue;
        }

        /**
         * The getters for the bag and skin fields follow isSetBagWeight rather than field order;
         * each returns the stored value unchanged.
         */
        public int getIsSetBagWeight() {
            return isSetBagWeight;
        }

        public void setIsSetBagWeight(int isSetBagWeight) {
            this.isSetBagWeight = isSetBagWeight;
        }

        public int getBagWeightStartNum() {
            return bagWeightStartNum;
        }

        public void setBagWeightStartNum(int bagWeightStartNum) {
            this.bagWeightStartNum = bagWeightStartNum;
        }

        public int getBagWeightCutNum() {
            return bagWeightCutNum;
        }

        public void setBagWeightCutNum(int bagWeightCutNum) {
            this.bagWeightCutNum = bagWeightCutNum;
        }

        public int getBagWeightDecimalNum() {
            return bagWeightDecimalNum;
        }

        public void setBagWeightDecimalNum(int bagWeightDecimalNum) {
            this.bagWeightDecimalNum = bagWeightDecimalNum;
        }

        public int getSkinWeightStartNum() {
            return skinWeightStartNum;
        }

        public void setSkinWeightStartNum(int skinWeightStartNum) {
            this.skinWeightStartNum = skinWeightStartNum;
        }

        public int getSkinWeightCutNum() {
            return skinWeightCutNum;
        }

        public void setSkinWeightCutNum(int skinWeightCutNum) {
            this.skinWeightCutNum = skinWeightCutNum;
        }

        public int getSkinWeightDecimalNum() {
            return skinWeightDecimalNum;
        }

        public void setSkinWeightDecimalNum(int skinWeightDecimalNum) {
            this.skinWeightDecimalNum = skinWeightDecimalNum;
        }


    }
}
