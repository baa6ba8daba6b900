package qi.saoma.com.newbarcodereader.bean;

/**
 * The data field is typed Object, so callers must cast or re-read it themselves.
 */
public class BaseGsonBean {

    /**
     * code : 200
     * message : 提交成功
     * data : 这边正常应该返回的内容比如一个整型数字
     */

    public String code;
    public String message;
    public Object data;


}
