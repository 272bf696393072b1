package Jama;

import java.io.Serializable;

/**
 * A vector (double) class with one column.
 */

public class VectorDouble implements Serializable {
  /**
   * Swaps the values of a and b.
   */
  public static void swap(VectorDouble a, VectorDouble b) {
    // Both vectors must have the same row count, or an IllegalArgumentException is thrown before
    // either one is changed.
    if (a.getRowDimension() != b.getRowDimension())
      throw new IllegalArgumentException();
    // t holds b's old value, so no extra array is needed. Swapping a vector with itself leaves it
    // unchanged.
    double t;
    for (int i = 0; i < a.getRowDimension(); i++) {
      t = b.getValue(i);
      b.setValue(i, a.getValue(i));
      a.setValue(i, t);
    }
  }
  
  /**
   * b := a
   */
  public static void copy(VectorDouble a, VectorDouble b) {
    // Writes into b's existing storage element by element, so b keeps its own array. The lengths
    // must match.
    if (a.getRowDimension() != b.getRowDimension())
      throw new IllegalArgumentException();
    for (int i = 0; i < a.getRowDimension(); i++) {
      b.setValue(i, a.getValue(i));
    }
  }
  
  /**
   * Dot product
   * @return a*b
   */
  public static double dot(VectorDouble a, VectorDouble b) {
    if (a.getRowDimension() != b.getRowDimension())
      throw new IllegalArgumentException();
    // A vector with zero rows gives 0.0. For example, (1,2,3) and (4,5,6) give 4+10+18 = 32.
    double sum = 0.0;
    for (int i = 0; i < a.getRowDimension(); i++) {
      sum += a.getValue(i) * b.getValue(i);
    }
    return sum;
  }
  
  /**
   * a:=a*alpha
   */  
  public static void scal(double alpha, VectorDouble a) {
    // Scales in place, with no new vector made.
    for (int i = 0; i < a.getRowDimension(); i++) {
      double t = a.getValue(i);
      a.setValue(i, t*alpha);
    }
  }
  
  /** Cross Product of two vectors 
   * @return c = n*m
   */
  public static VectorDouble crossprod3D(VectorDouble a, VectorDouble b) {
    VectorDouble c = new VectorDouble(a.getRowDimension());
    if ((a.getRowDimension() != b.getRowDimension()) || (a.getRowDimension() != 3))
      throw new IllegalArgumentException();    
    // The table wraps indices mod 3, so c[i] = a[i+1]*b[i+2] - a[i+2]*b[i+1]. For example, (1,0,0)
    // and (0,1,0) give (0,0,1). The result has as many rows as a.
    int[] index  = {0, 1, 2, 0, 1, 2};
    double val1,val2;
    for (int i=0; i<c.getRowDimension(); i++) {
      val1 = a.getValue(index[i+1]) * b.getValue(index[i+2]);
      val2 = a.getValue(index[i+2]) * b.getValue(index[i+1]);
      c.setValue(i, val1 - val2);
    }
    return c;
  }
  
  /** Cross Product of two 2D vectors 
   * @return z component of n*m
   */
  public static double crossprod2D(VectorDouble a, VectorDouble b) {
    if (a.getRowDimension() != b.getRowDimension())
      throw new IllegalArgumentException();
    // Only the first two entries are read, so both vectors need at least two rows, and later rows
    // are ignored. For example, (1,0) and (0,1) give 1.
    double z = (
        (a.getValue(0) * b.getValue(1)) - 
        (b.getValue(0) * a.getValue(1)));
    return z;
  }

  /** n-n
   * @return c = n-m
   */
  public static VectorDouble minus(VectorDouble a, VectorDouble b) {
    if (a.getRowDimension() != b.getRowDimension())
      throw new IllegalArgumentException();
    // The result is a new vector, and a and b are left unchanged.
    VectorDouble c = new VectorDouble(a.getRowDimension());
    for (int i = 0; i < a.getRowDimension(); i++) {
      c.setValue(i, a.getValue(i) - b.getValue(i));
    }
    return c;
  }

  /** n+n
   * @return c = n+m
   */
  public static VectorDouble plus(VectorDouble a, VectorDouble b) {
    if (a.getRowDimension() != b.getRowDimension())
      throw new IllegalArgumentException();
    VectorDouble c = new VectorDouble(a.getRowDimension());
    for (int i = 0; i < a.getRowDimension(); i++) {
      c.setValue(i, a.getValue(i) + b.getValue(i));
    }
    return c;
  }

  /** Vector norm
   * @return ||n||
   */
  public static double nrm2(VectorDouble a) {
    // A vector with zero rows gives 0.0. For example, (3,4) gives 5.
    double sum = 0.0;
    for (int i = 0; i < a.rows; i++)
      sum += (a.values[i] * a.values[i]);
    return Math.sqrt(sum);
  }
  
  /*
   * OBJEKT Data
   */
  /** Rows */
  private int rows;
  /** Values*/
  private double values[];
  /*
   * OBJEKT Metoden
   */
  /** Get Row Dimension.
   * @return     m, the number of rows.
   */
  
  public int getRowDimension() {
    return rows;
  }  
  /** 
   * returns one value from i row
   * @param i - Row
   * @return the value
   */
  public double getValue(int i) {
    return values[i];
  }
  
  /** 
   * sets one value to the i-th row
   * @param i - row
   * @param value 
   */
  public void setValue(int i, double value) {
    values[i] = value;
  }  
  
  /**
   * Keeps the passed array itself, so later writes to it show in this vector. Its length must
   * equal rows.
   */
  public void setValues(double[] values) {
    if (this.rows != values.length)
      throw new IllegalArgumentException();
    this.values = values;
  }
  
  /** 
   * returns only the X value
   * @return X coordinate
   */
  public double getX() {
    // getX, getY and getZ need at least 1, 2 and 3 rows, or an ArrayIndexOutOfBoundsException is
    // thrown.
    return values[0];
  }

  /** 
   * returns only the Y value
   * @return Y coordinate
   */
  public double getY() {
    return values[1];
  }
  
  /** 
   * returns only the Z value
   * @return Z coordinate
   */
  public double getZ() {
    return values[2];
  }  
  
  /** 
   * sets only the X value
   * @param value x coordinate
   */
  public void setX(double value) {
    setValue(0, value);
  } 
  
  /** 
   * sets only the Y value
   * @param value y coordinate
   */
  public void setY(double value) {
    setValue(1, value);
  } 

  /** 
   * sets only the Z value
   * @param value z coordinate
   */
  public void setZ(double value) {
    setValue(2, value);
  }   
  
  /*
   * OBJEKT KONSTRUKTOREN
   */  
  /** 
   * Construct an m-by-1 zero vector.
   * @param m    Number of rows.
   */
  public VectorDouble(int m) {
    // rows is fixed here, and setValues cannot change it because lengths must match.
    rows = m;
    this.values = new double[m];
    for (int i=0; i < m; i++) {
      values[i] = 0.0;
    }
  }
  
  /** Constructs an m-by-1 vector with all elements equal to <I>s</I>.
   * @param m   Number of rows.
   * @param s   Fill the vector with this scalar value.
   */

  public VectorDouble(int m, double s) {
    rows = m;
    this.values = new double[m];
    for (int i=0; i < m; i++) {
      values[i] = s;
    }
  }
  
  /** Constructs a vector that uses the given array (not copied).
   * @param m    Number of rows.
   * @param A    Array of values.
   */

  public VectorDouble(int m, double [] A) {
    // rows comes from m, not A.length, and the vector ends up sharing A with the caller.
    rows = m;
    this.values = new double[m];
    values = A;
  }
}
