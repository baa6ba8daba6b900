package qi.saoma.com.newbarcodereader.bean;

/**
 * One row of the code check list: a weight, its photo, isUpload "1" when the photo was
 * added afterwards, and whether the photo is ticked.
 */
public class CheckMadanBean {

    private String weight;
    private String image;
    private String isUpload;
    private boolean check;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
