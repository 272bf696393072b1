/*
 * Declares an empty class with no fields or methods.
 */
package star.model.projekt.mechanik.solver;

public class Plastizieren {
}
