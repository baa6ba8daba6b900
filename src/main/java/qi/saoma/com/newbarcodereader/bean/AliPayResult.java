package qi.saoma.com.newbarcodereader.bean;

import java.util.Map;

/**
 * Result of an Alipay payment, read from the map that PayTask.payV2 returns. resultStatus "9000"
 * means paid.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
