/*
 * Declares zip code validation that can be switched on or off, plus a short mask and a longer
 * hyphenated mask.
 */
package com.privorix.development.utilities.beans;

public interface ZipValidation {

    public static final String zipMask = "xxxxx",
            zipMaskFull = "xxxxx-xxxx";

    public boolean validateZip(String zip);

    public void setValidateZip(boolean validateZip);

    public boolean getValidateZip();
}
