/*
 * One shared scheduler whose pool runs every block on ForkJoinPool.commonPool, whatever task mode
 * is passed.
 */
package unnamed;

import java.util.concurrent.ForkJoinPool;

/** The shared pool of worker threads that MainThreadDispatcher hands its blocks to. */
public final class WorkerScheduler {
  public static final WorkerScheduler instance = new WorkerScheduler();
  /**
   * One Pool per scheduler; the pool keeps no state of its own.
   */
  public final Pool pool = new Pool();

  public static final class Pool {
    // Every task mode runs on the JVM's common pool of daemon worker threads.
    public void dispatch(final Runnable block, final int taskMode) {
      ForkJoinPool.commonPool().execute(block);
    }
  }
}
