/*
 * Five public String fields and no methods; callers fill and read them directly.
 */
package qi.saoma.com.newbarcodereader.bean;

public class UpImgBean {

    public String state;
    public String url;
    public String value;  //返回正确的路径
    public String image;  //返回正确的路径
    public String msg;

}
