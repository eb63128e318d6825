/*
 * Binds a channel name to a MessageTransport. setCallHandler and invokeMethod forward to the
 * transport with that name, so channels that share one transport are kept apart by name.
 */
package unnamed;

public final class PlatformChannel {
  public final MessageTransport messenger;
  public final String name;
  public final DefaultMethodCodec codec;
  public final Object taskQueue;

  public PlatformChannel(final MessageTransport messenger, final String name) {
    // The short constructor uses the shared default codec and no task queue.
    this(messenger, name, DefaultMethodCodec.instance, null);
  }

  public PlatformChannel(
      final MessageTransport messenger,
      final String name,
      final DefaultMethodCodec codec,
      final Object taskQueue) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
    this.taskQueue = taskQueue;
  }

  public void setCallHandler(final CallHandler handler) {
    messenger.setCallHandler(name, handler);
  }

  public void invokeMethod(final String method, final Object arguments) {
    messenger.invokeMethod(name, method, arguments);
  }

  /**
   * Implemented once per channel; the handlers shown switch on the method name and answer unknown
   * names with notImplemented.
   */
  public interface CallHandler {
    void onMethodCall(String method, Object arguments, ReplyCallback reply);
  }
}
