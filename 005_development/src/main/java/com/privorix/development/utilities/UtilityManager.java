package com.privorix.development.utilities;

/**
 * Interface UtilityManager: mamangemnt of various
 * utility functions. The lowest level of utitility
 * manmagement is that residing on a single computer.
 * Above this are utilities which are distributed.
 * The interface provides a generic API to access the
 * utilities regardless of the source.
 */
public interface UtilityManager {

    /**
     * method to generate a user interface
     * with which to access the utility.
     * @return
     */
    public String toHTML();

    /**
     * Size of the generated interface; its unit is left to the implementing class.
     */
    public int getSize();

    /**
     * method to set the size of the interface
     * @param size
     */
    public void setSize(int size);

    /**
     * the "interface" name
     * @param name
     */
    public void setName(String name);

    /**
     * the interface name
     * @return
     */
    public String getName();

    // destroy all resourses
    public void destroy();

}
