/*
 * Declares one check that implementers run on an account number string, with a shared mask
 * constant.
 */
package com.privorix.development.utilities.beans;

public interface AccountNumberValidation {

    public static final String accountMask = "xxxx";

    public boolean validateAccount(String accountNumber);
}
