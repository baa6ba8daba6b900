package qi.saoma.com.newbarcodereader.bean;

/**
 * EventBus message between the screens: msg names the event, msg2 carries a value with it (the
 * WeChat pay result code for "wxpay_result") and msgs the task ids it concerns.
 */
public class EventMessage {

    private String msg;
    private String msg2;
    private int[] msgs;

    public EventMessage(String msg) {
        this.msg = msg;
    }

    public EventMessage(String msg, String msg2) {
        this.msg = msg;
        this.msg2 = msg2;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsgs(int[] msgs) {
        this.msgs = msgs;
    }
}
