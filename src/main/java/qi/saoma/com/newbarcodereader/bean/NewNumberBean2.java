package qi.saoma.com.newbarcodereader.bean;

/**
 * Copy of a loaded weight, kept to tell whether the grid was changed.
 */
public class NewNumberBean2 {

    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
