/*
 * Holds the task mode constant that is passed along with each dispatched block.
 */
package unnamed;

public final class TaskContexts {
  /** The task mode handed to the worker pool with each dispatched block: non-blocking. */
  public static final int dispatchContext = 0;
}
