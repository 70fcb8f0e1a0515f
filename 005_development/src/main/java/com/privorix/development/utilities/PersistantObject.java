/*
 * Declares serializable objects that load, save and delete their own data and report whether they
 * are new.
 */
package com.privorix.development.utilities;

import java.io.Serializable;

public interface PersistantObject extends Serializable {
    public void loadData() throws Exception;
    public void saveData() throws Exception;
    public void destroyData() throws Exception;
    public boolean isNew();
}
