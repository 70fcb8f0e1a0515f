/*
 * Tracks a 1-based position within a count of items and shows it as "current of max" text. index
 * starts at 1 and max at 0 until setMax is called. The move methods and setCurrent do not check
 * max, so callers use isLast and isSingle to decide when to stop.
 */
package com.privorix.development.utilities.beans;

/**
 * <p>
 * Utility class to manage multiple items. The class maintains a current index
 * and max and returns a message such as "1 of 38" (one of thirty eight).</p>
 *
 *
 */
public class MultilotManager {

    /**
     * Starts at 0, so a new manager shows "1 of 0" and isLast is true until setMax is called.
     */
    private int max;
    private int index;

    public MultilotManager() {
        max = 0;
        index = 1;
    }  // end constructor

    /**
     * <p>
     * Method to get the hypertext message regarding the current status</p>
     *
     * @return <p>
     * String message. For Example: <em>1 of 38</em></p>
     */
    public String getMessage() {
        return getCurrent() + " of " + getMax();
    }  // end getMessage

    /**
     * <p>
     * Method to get the current location in the array</p>
     *
     * @return <p>
     * int value representing the current location in the array.</p>
     */
    public int getCurrent() {
        return index;
    }  // end getCurrent

    /**
     * <p>
     * Method to set the current location in the array</p>
     *
     * @param index <p>
     * int value representing the current location in the array.</p>
     */
    public void setCurrent(int index) {
        this.index = index;
    }  // end setCurrent

    /**
     * <p>
     * Method to move the current location up in the array by one</p>
     *
     * @return <p>
     * int value representing the new location.</p>
     */
    public int moveUp() {
        // Pre-increment, so the new position is returned.
        return ++index;
    }  // end moveUp

    /**
     * <p>
     * Method to move the current location down in the array by one</p>
     *
     * @return <p>
     * int value representing the new location.</p>
     */
    public int moveDown() {
        // No lower bound: calling this at position 1 gives 0.
        return --index;
    }  // end moveDown

    /**
     * <p>
     * Method to get the next location [current +1] in the array</p>
     *
     * @return <p>
     * int value representing the new location.</p>
     */
    public int getNext() {
        // Only computes the neighbouring position. Neither this method nor getPrior moves the
        // index.
        return index + 1;
    }  // end getNext

    /**
     * <p>
     * Method to get the prior location [current -1] in the array</p>
     *
     * @return <p>
     * int value representing the new location.</p>
     */
    public int getPrior() {
        return index - 1;
    }  // end getPrior

    public int getMax() {
        return max;
    }  // end getMax

    public void setMax(int max) {
        this.max = max;
    }  // end setMax

    public boolean isLast() {
        // Uses >= so the result is also true once index has passed max. For example, with max 3,
        // index 3 or 4 both give true.
        return getCurrent() >= getMax();
    }  // end isLast

    public void reset() {
        // Restores only the position; max is kept.
        index = 1;
    }  // end reset

    public boolean isSingle() {
        // Also true when max is still 0.
        return getMax() <= 1;
    }  // end isSingle
}
