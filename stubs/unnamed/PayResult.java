/*
 * Stand-in for the payment service's (alipay) result: the status code ("9000" paid), the text to
 * show and the raw result.
 */
package unnamed;

public class PayResult {
    public String resultStatus;
    public String memo;
    public String result;

    public PayResult(String resultStatus, String memo, String result) {
        this.resultStatus = resultStatus;
        this.memo = memo;
        this.result = result;
    }
}
