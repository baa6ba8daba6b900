// Stand-in for the carrier sign-in SDK's log switch.
package com.mobile.auth.gatewayauth;

public class Reporter {

    public boolean loggerEnabled;

    public void setLoggerEnable(boolean enable) {
        loggerEnabled = enable;
    }
}
