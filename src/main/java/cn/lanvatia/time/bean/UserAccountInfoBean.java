/*
 * Pairs an account name with an account number, both strings that can be read and replaced, and is
 * serializable, so the pair can travel as one value.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;

public class UserAccountInfoBean implements Serializable {
    private String accountName;
    private String accountNumber;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
