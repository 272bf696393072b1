package Jama;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 * A dense real matrix. The decompositions (LU, SVD) are handed to Apache Commons Math.
 */
public class Matrix implements Serializable {

  private final double[][] A;

  public Matrix(int m, int n) {
    this(new double[m][n]);
  }

  private Matrix(double[][] a) {
    A = a;
  }

  private RealMatrix real() {
    return new Array2DRowRealMatrix(A, false);
  }

  /**
   * The LU treats only an exact zero pivot as singular.
   */
  private LUDecomposition lu() {
    return new LUDecomposition(real(), Double.MIN_VALUE);
  }

  public int getRowDimension() {
    return A.length;
  }

  public int getColumnDimension() {
    return A.length == 0 ? 0 : A[0].length;
  }

  /**
   * @return the internal array, not a copy
   */
  public double[][] getArray() {
    return A;
  }

  public double get(int i, int j) {
    return A[i][j];
  }

  public void set(int i, int j, double s) {
    A[i][j] = s;
  }

  /**
   * Sets every element to v.
   */
  public void setMatrix(double v) {
    for (double[] row : A) {
      Arrays.fill(row, v);
    }
  }

  public Matrix copy() {
    return new Matrix(real().getData());
  }

  public Matrix transpose() {
    return new Matrix(real().transpose().getData());
  }

  public Matrix plus(Matrix B) {
    return new Matrix(real().add(B.real()).getData());
  }

  public Matrix minus(Matrix B) {
    return new Matrix(real().subtract(B.real()).getData());
  }

  public Matrix times(Matrix B) {
    return new Matrix(real().multiply(B.real()).getData());
  }

  /**
   * Solves A*X = B for a square A.
   */
  public Matrix solve(Matrix B) {
    return new Matrix(lu().getSolver().solve(B.real()).getData());
  }

  public boolean isNonSingular() {
    return lu().getSolver().isNonSingular();
  }

  public double det() {
    return lu().getDeterminant();
  }

  public int rank() {
    return new SingularValueDecomposition(real()).getRank();
  }

  /**
   * @return ratio of the largest to the smallest singular value
   */
  public double cond() {
    return new SingularValueDecomposition(real()).getConditionNumber();
  }

  /**
   * @return the matrix as text, one row a line, each value right-aligned in a column of width w
   * with d decimals, the columns separated by a blank
   */
  public String getString(int w, int d) {
    StringBuilder text = new StringBuilder();
    String format = " %" + w + "." + d + "f";
    for (double[] row : A) {
      for (double value : row) {
        text.append(String.format(Locale.US, format, value));
      }
      text.append('\n');
    }
    return text.toString();
  }
}
