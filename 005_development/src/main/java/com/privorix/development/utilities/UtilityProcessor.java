/*
 * Shared base for utilities: holds a name and size with accessors, and gives destroy an empty body
 * for subclasses to override.
 */
package com.privorix.development.utilities;

/**
 * Base of the utilities: keeps the name and size, and leaves toHTML to subclasses.
 */
public abstract class UtilityProcessor implements UtilityManager {

    private String name;
    private int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void destroy() {
    }
}
