/*
 * Wraps one Vector as transfer data offered under a single DataFlavor whose representation class
 * is Vector. getTransferData returns the stored Vector itself for that flavor and throws
 * UnsupportedFlavorException for any other.
 */
package com.privorix.development.utilities.jdk.swing.dragdrop;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * This class sets the ability to transfer
 * a vector of data.
 */

public class VectorTransferable implements Transferable {
    /**
     * Stays null when the no-argument constructor is used, and getTransferData then returns null.
     */
    private Vector vec;


    public VectorTransferable() {
    }


    public VectorTransferable(Vector vec) {
      this.vec = vec;
    }


    // Our static, singleton objects
    public static final DataFlavor vectorFlavor = new
              DataFlavor(Vector.class, "a Vector");
    /**
     * The same array is handed to every caller of getTransferDataFlavors.
     */
    private static DataFlavor flavors[] = { vectorFlavor };


    // Returns an array of DataFlavor objects indicating the flavors the data
    // can be provided in.  The array should be ordered according to preference
    // for providing the data (from most richly descriptive to least descriptive).
    public DataFlavor[] getTransferDataFlavors() { return flavors; }


    // Returns whether or not the specified data flavor is supported for
    // this object.
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      // Matches by DataFlavor equality with vectorFlavor only, so no other flavor is ever
      // accepted.
      return flavor.equals(vectorFlavor);
    }


    // Returns an object which represents the data to be transferred.  The class
    // of the object returned is defined by the representation class of the flavor.
    public synchronized Object getTransferData(DataFlavor flavor)
       throws UnsupportedFlavorException {
      if (isDataFlavorSupported(flavor)) return vec;
      else throw new UnsupportedFlavorException(flavor);
    }
  }
