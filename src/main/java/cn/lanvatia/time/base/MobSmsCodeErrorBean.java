package cn.lanvatia.time.base;

/** Error the SMS SDK reports as JSON in its exception message: {"status":..,"detail":".."}. */
public class MobSmsCodeErrorBean {
    /**
     * Field names must match the JSON keys status and detail.
     */
    private int status;
    private String detail;

    public int getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }
}
