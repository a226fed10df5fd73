package com.garvovex.alipay;

import java.util.Map;

/**
 * Reads the result map that PayTask.payV2 returns: its status code and its result string.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * A missing key leaves its field null. The map itself is not kept.
     */
    public PayResult(Map<String, String> rawResult) {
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
