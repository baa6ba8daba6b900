/*
 * Holds endpoint addresses, app identifiers and one fixed encoded string as static fields. Every
 * field except LOGIN_AUTH_SECRET is non-final and can be reassigned at runtime.
 */
package qi.saoma.com.newbarcodereader.utils;

public class MyContants {

    //base url
    public static String BASEURL = "https://scanner.example/api/v2/";

    public static String IMGURL = "https://scanner.example";
    // 上传图片的接口：
   public static String UP_IMG_URL = "http://203.0.113.10:8080/";


    public static String FILENAME = "confignew.xml";
    //微信appid
   public static String WX_APPID = "YOUR_WX_APPID";
    // 讯飞语音合成的应用ID
    public static   String XUNFEI_APPID = "YOUR_XUNFEI_APPID";

    /**
     * Being a final String literal, this is a compile-time constant, inlined where referenced and
     * fixed at runtime.
     */
    public static final String LOGIN_AUTH_SECRET =
            "1YHfZChAJkp9ME+jldAGnqNIkG6hDRHomHh1p/JRvpMV6kXWzKRGpBORf6MikOVuxPag/jmGEhswDNwovYg3mxJYfEkvsDBrADeYkJkZFYCitlEt12w+PFR3OiHjgTRzKKQrVgjv3Rt96OsfdQCM0OSDiufRqn3fDFQK0TMqNkcwbYTdJwopDyXUsalSCkoIG+ttO4FrwYdE+AgUzwZc1vEvE9GP6jXLo1G/DDJaOteYcN4Td68mBvyeLmZlkTWBlPcB0/3rfh37+6JjkpX0OB4a76EBAYtEZg6rJSdyPni2hVXXjV6WN/TQwkLhx6Yd";


    //ocr 图片识别
    public static String OCR_URL = "https://scanner.example/api/v2/user/ocr";
}
