/*
 * Declares state validation together with parallel code and name arrays of 52 entries, which
 * include DC and PR. An implementation can find an index in either array and read the matching
 * value at the same index in the other.
 */
package com.privorix.development.utilities.beans;

public interface StateValidation {

    /**
     * Parallel lists: stateName[i] is the upper case name of stateCode[i].
     */
    public static final String[] stateCode = {
            "AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL",
            "GA", "HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME",
            "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH",
            "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "PR",
            "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VA", "WA", "WV",
            "WI", "WY" };

    /**
     * Names are stored in upper case, so a lookup must upper-case its input or compare ignoring
     * case.
     */
    public static final String[] stateName = {
            "ALABAMA", "ALASKA", "ARIZONA", "ARKANSAS", "CALIFORNIA", "COLORADO",
            "CONNECTICUT", "DELAWARE", "DISTRICT OF COLUMBIA", "FLORIDA",
            "GEORGIA", "HAWAII", "IDAHO", "ILLINOIS", "INDIANA", "IOWA", "KANSAS",
            "KENTUCKY", "LOUISIANA", "MAINE", "MARYLAND", "MASSACHUSETTS",
            "MICHIGAN", "MINNESOTA", "MISSISSIPPI", "MISSOURI", "MONTANA",
            "NEBRASKA", "NEVADA", "NEW HAMPSHIRE", "NEW JERSEY", "NEW MEXICO",
            "NEW YORK", "NORTH CAROLINA", "NORTH DAKOTA", "OHIO", "OKLAHOMA",
            "OREGON", "PENNSYLVANIA", "PUERTO RICO", "RHODE ISLAND",
            "SOUTH CAROLINA", "SOUTH DAKOTA", "TENNESSEE", "TEXAS", "UTAH",
            "VERMONT", "VIRGINIA", "WASHINGTON", "WEST VIRGINIA", "WISCONSIN",
            "WYOMING" };

    public boolean validateState(String state);

    public void setValidateState(boolean validateState);

    public boolean getValidateState();

    /**
     * The index this returns is meant for both arrays, which hold the same state at the same
     * position.
     */
    public int findIndexOf(String state);
}
