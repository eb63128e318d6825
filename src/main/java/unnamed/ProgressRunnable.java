/*
 * Packages a progress report as a Runnable so it can be posted to another thread; bytes is boxed
 * to a Long, which is what Dart receives.
 */
package unnamed;

/** Sends the downloaded byte count to Dart as a "progress" call on the updates channel. */
public final class ProgressRunnable implements Runnable {
  public final UpdateManager manager;
  public final long bytes;

  public ProgressRunnable(final UpdateManager manager, final long bytes) {
    this.manager = manager;
    this.bytes = bytes;
  }

  @Override
  public final void run() {
    manager.channel.invokeMethod("progress", bytes);
  }
}
