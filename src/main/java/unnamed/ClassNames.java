/*
 * Gives a value's runtime simple class name; a null value throws NullPointerException.
 */
package unnamed;

/** Owner of the classSimpleName property. */
public final class ClassNames {
  public static String getClassSimpleName(final Object value) {
    return value.getClass().getSimpleName();
  }
}
