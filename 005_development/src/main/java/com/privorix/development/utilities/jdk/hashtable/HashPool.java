/*
 * A process-wide key/value store backed by one static Hashtable, shared by every instance and by
 * the static methods. getTable creates the table on first use, and every other method goes through
 * it. Names are Strings when storing, though containsKey accepts any object.
 */
package com.privorix.development.utilities.jdk.hashtable;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Generic data Pool for data retrieval. The pool keeps its data in a static hashtable.</p>
 */
public class HashPool {

  private static Hashtable<Object, Object> table;

  public HashPool() {
    // The shared table is created once and kept, with what was stored in it.
    getTable();
  }//end constructor

  /**
   * <p>Constructor wrapping the passed-in data.</p>
   *
   * @param <br><em>_table</em> <i>Hashtable representing the passed-in data.</i>
   *
   */
  public HashPool(Hashtable<Object, Object> _table) {
    // Replaces the shared table for every caller, and the previous entries are no longer reached.
    // A null argument makes getTable create a new empty table on its next call.
    table = _table;
  }//end constructor

  /**
   * <p>Adds pair to the table. This wraps
   *    <em>Hashtable.put(Object,Object)</em></p>
   *
   * @param <br><em>name String representing the name associated with requested content.<br>
   *                object Object representing the stored content.</em>
   *
   */
  public static void store(String name, Object object) {
    // Hashtable throws NullPointerException for a null name or a null object.
    getTable().put(name, object);
  }//end store

  public static Object retrieve(String name) {
    // Returns null for a name that was never stored.
    return getTable().get(name);
  }//end retrieve

  public static Hashtable<Object, Object> getTable() {
    if (table == null) {
      table = new Hashtable<Object, Object>();
    }
    return table;
  }//end getTable

  public static int size() {
    return getTable().size();
  }//end size

  public static Enumeration keys() {
    return getTable().keys();
  }//end keys

  public static boolean containsKey(Object key) {
    return getTable().containsKey(key);
  }//end containsKey

  public static boolean conatinsValue(Object value) {
    // Hashtable.contains tests values, not keys.
    return getTable().contains(value);
  }//end conatinsValue
}//end HashPool
