/*
 * Static array helpers: in-place ascending bubble sorts for double, int, String and Object arrays,
 * each built on the matching swapOnArray overload, plus printing and a linear search. Object
 * arrays are ordered by the text of their toString results.
 */
package com.privorix.development.utilities.jdk.array;

/*  general Array Utility class
 *  Sorting algorithms
 */

public class ArrayUtility {

    public ArrayUtility() { }

/*  BubbleSort: all arrays are sorted in ascending order by natural collating sequence*/
  public static void sort(double[] array) {
    // Each pass moves the largest unsorted value to the end, and all length passes run with no
    // early exit. For {3,1,2}, pass one gives {1,3,2} and then {1,2,3}, and the later passes swap
    // nothing.
    for (int k=0;k<array.length;k++) {
      for (int i=0;i<array.length-1;i++) {
        if (array[i] > array[i+1]) swapOnArray(array, i, i+1);
      }
    }
  }

  public static void sort(int[] array) {
    for (int k=0;k<array.length;k++) {
      for (int i=0;i<array.length-1;i++) {
        if (array[i] > array[i+1]) swapOnArray(array, i, i+1);
      }
    }
  }

  public static void sort(String[] array) {
    for (int k=0;k<array.length;k++) {
      for (int i=0;i<array.length-1;i++) {
        // A null element throws NullPointerException, and compareTo is case-sensitive, so "Z"
        // sorts before "a".
        if (array[i].compareTo(array[i+1]) > 0) swapOnArray(array, i, i+1);
      }
    }
  }

  public static void sort(Object[] array) {
    for (int k=0;k<array.length;k++) {
      for (int i=0;i<array.length-1;i++) {
        // Comparing text puts 10 before 9.
        if (array[i].toString().compareTo(array[i+1].toString()) > 0) swapOnArray(array, i, i+1);
      }
    }
  }

/*  swapOnArray */
  public static void swapOnArray(double[] array, int idx1, int idx2) {
    double temp;
    temp = array[idx1];
    array[idx1] = array[idx2];
    array[idx2] = temp;
  }

  public static void swapOnArray(int[] array, int idx1, int idx2) {
    int temp;
    temp = array[idx1];
    array[idx1] = array[idx2];
    array[idx2] = temp;
  }

  public static void swapOnArray(String[] array, int idx1, int idx2) {
    String temp;
    temp = array[idx1];
    array[idx1] = array[idx2];
    array[idx2] = temp;
  }

  public static void swapOnArray(Object[] array, int idx1, int idx2) {
    Object temp;
    temp = array[idx1];
    array[idx1] = array[idx2];
    array[idx2] = temp;
  }

/* printArrays */
  public static void printArray(Object[] array) {
    System.out.print("{ ");
    for (int i=0;i<array.length;i++) {
      // A separator follows every element, so {1,2} prints "{ 1, 2, }".
      System.out.print(array[i] + ", ");
    }
    System.out.println("}");
  }

/* getIndexOf*/
  public static int getIndexOf(Object[] array, Object searchFor) {
    int returnIndex = -1;
    for(int i = 0; i < array.length; i++) {
      // The scan does not stop at a match, so the last matching index is returned, or -1 if none
      // matches.
      if(array[i].equals(searchFor)) {
        returnIndex = i;
      }
    }
    return returnIndex;
  }

}
