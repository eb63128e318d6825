/*
 * Holds one shared instance; the class has no state and no methods.
 */
package unnamed;

public final class ReflectionSupport {
  public static final ReflectionSupport instance = new ReflectionSupport();
}
