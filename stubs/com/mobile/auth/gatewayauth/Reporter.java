// Stand-in for the carrier sign-in SDK's log switch: the stand-in logs nothing.
package com.mobile.auth.gatewayauth;

public class Reporter {

    public void setLoggerEnable(boolean enable) {
    }
}
