/*
 * Holds process-wide statics: the mutable fields start empty, false or zero until assigned, and
 * the three final strings are fixed names.
 */
package qi.saoma.com.newbarcodereader.utils;

public class GlobalParams {

    public static String PROXY = "";
    public static String USERNAME = "";
    public static boolean ISLOGIN ;
    public static int WIN_WIDTH;
    public static int PORT;
    public static int TYPE;

    public final static String CARTS = "carts";
    public static final String SHAREDPREFERENCES_NAME = "spname";
    public static final String WX_LOGIN = "wx_login";
}
