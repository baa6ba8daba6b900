package qi.saoma.com.newbarcodereader.bean;

/**
 * EventBus event: msg names it and msg2 carries a value, such as an image address. Subscribers take
 * the raw type, so msg2 is handed out as a String.
 */
public class EventBean<T> {

    private String msg;
    private T msg2;

    public EventBean(String msg) {
        this.msg = msg;
    }

    public EventBean(String msg, T msg2) {
        this.msg = msg;
        this.msg2 = msg2;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg2() {
        return msg2 == null ? null : msg2.toString();
    }
}
