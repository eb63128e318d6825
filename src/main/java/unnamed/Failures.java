/*
 * Throw helpers whose methods never return: illegalArgument and illegalState carry the message,
 * while fail throws IllegalStateException with none.
 */
package unnamed;

public final class Failures {
  public static void illegalArgument(final String message) {
    throw new IllegalArgumentException(message);
  }

  public static void illegalState(final String message) {
    throw new IllegalStateException(message);
  }

  public static void fail() {
    throw new IllegalStateException();
  }
}
