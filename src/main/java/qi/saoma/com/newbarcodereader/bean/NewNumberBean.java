package qi.saoma.com.newbarcodereader.bean;

/**
 * One weight of the grid. flag "1" marks a weight typed in, "2" one loaded from the task.
 */
public class NewNumberBean {

    private String number;
    private String flag;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
