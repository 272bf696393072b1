package Jama;

import java.io.Serializable;

/*
 * VectorDouble 2D Class
 *    geometrische Vektoroperationen, optimiert für 2D
 * 
 * Die Methoden sind vergleichbar mit den Methoden der Klasse VectorDouble.
 */
public class VectorDouble2D implements Serializable {
  /** 
   * Swaps the values of a and b.
   * @param a
   * @param b
   */
  public static void swap(VectorDouble2D a, VectorDouble2D b) { 
    // No size check is needed, since every VectorDouble2D has two rows.
    double t;
    for (int i = 0; i < a.getRowDimension(); i++) {
      t = b.getValue(i);
      b.setValue(i, a.getValue(i));
      a.setValue(i, t);
    }
  }

  /**
   * b := a
   * Copies (a) into (b)
   * @param a
   * @param b
   * @see VectorDouble
   */
  public static void copy(VectorDouble2D a, VectorDouble2D b) {
    for (int i = 0; i < a.getRowDimension(); i++) {
      b.setValue(i, a.getValue(i));
    }
  }

  /**
   * Punktprodukt
   * @param a
   * @param b
   * @return n*m
   */
  public static double dot(VectorDouble2D a, VectorDouble2D b) {
    double sum = 0.0;
    // For example, (1,2) and (3,4) give 3+8 = 11.
    for (int i = 0; i < 2; i++) {
      sum += a.getValue(i) * b.getValue(i);
    }
    return sum;
  }

  /**
   * Skalierung eines neu erzeugten Nullvektors (erzeugt neuen VectorDouble2D)
   * @param alpha
   * @return new vector * alpha
   */
  public static VectorDouble2D scal(double alpha) {
    // Builds a fresh zero vector, so no existing vector is changed.
    VectorDouble2D a = new VectorDouble2D();
    for (int i = 0; i < 2; i++) {
      double t = a.getValue(i);
      a.setValue(i, t * alpha);
    }
    return a;
  }

  /**
   * Cross Product of two 2D vectors
   * @param a
   * @param b
   * @return n*m
   */
  public static double crossprod2D(VectorDouble2D a, VectorDouble2D b) {
    // This is the z component of the 3D cross product with z = 0, and it is positive when b lies
    // counterclockwise from a. For example, (1,0) and (0,1) give 1.
    double z = ((a.getValue(0) * b.getValue(1)) - (b.getValue(0) * a.getValue(1)));
    return z;
  }

  /** 
   * n-n
   * @param a
   * @param b
   * @see VectorDouble
   * @return n - m
   */
  public static VectorDouble2D minus(VectorDouble2D a, VectorDouble2D b) {
    VectorDouble2D c = new VectorDouble2D();
    for (int i = 0; i < 2; i++) {
      c.setValue(i, a.getValue(i) - b.getValue(i));
    }
    return c;
  }

  /**
   * n+n
   * @param a
   * @param b
   * @see VectorDouble
   * @return n+m
   */
  public static VectorDouble2D plus(VectorDouble2D a, VectorDouble2D b) {
    VectorDouble2D c = new VectorDouble2D();
    for (int i = 0; i < 2; i++) {
      c.setValue(i, a.getValue(i) + b.getValue(i));
    }
    return c;
  }

  /**
   * Erweiterte Vektornorm (Euklidische Norm)
   * euklidische Distanz vom Ursprung (die Länge des Vektors)
   * ||n||
   * @param a
   * @see VectorDouble
   */
  public static double nrm2(VectorDouble2D a) {
    double sum = 0.0;
    // rows is the static constant 2, so the loop always runs twice. For example, (3,4) gives 5.
    for (int i = 0; i < VectorDouble2D.rows; i++) {
      sum += (a.values[i] * a.values[i]);
    }
    return Math.sqrt(sum);
  }

  /*
   * OBJEKT Data
   */
  /** Number of rows */
  private static final int rows = 2; // X und Y

  /** Values */
  private double values[] = new double[VectorDouble2D.rows];

  /*
   * OBJEKT Methoden
   */
  /**
   * Number of rows. (Anzahl an Zeilen)
   * @return rows
   */
  public int getRowDimension() {
    // Always 2, and shared by every instance.
    return rows;
  }

  /**
   * returns one value of the i-th row
   * @param i - row
   * @return the value of the i-th row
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
   * Füllt das Array mit zwei Values
   * @param values
   */
  public void setValues(double[] values) {
    // The array is kept, not copied, and it must hold exactly two entries.
    if (values.length != rows) {
      throw new IllegalArgumentException();
    }
    this.values = values;
  }

  /** 
   * returns only the X value 
   * @return X coordinate
   */
  public double getX() {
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

  /*
   * OBJEKT KONSTRUKTOREN
   */
  /** 
   * Construct a 2-by-1 zero vector.
   */
  public VectorDouble2D() {
    values = new double[VectorDouble2D.rows];
  }

  /** Constructs a 2-by-1 vector from its coordinates.
   * @param x   x coordinate
   * @param y   y coordinate
   */
  public VectorDouble2D(double x,double y) {
    values = new double[VectorDouble2D.rows];
    values[0]=x;
    values[1]=y;
  }  
  
  /** Constructs a vector that uses the given array (not copied).
   * @param values    Two values
   */

  public VectorDouble2D(double[] values) {
    // The caller's array becomes the storage, so later writes to it show in this vector.
    this.values = values;
  }
}
