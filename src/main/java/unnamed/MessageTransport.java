/*
 * Interface only; PlatformChannel forwards its setCallHandler and invokeMethod calls here, adding
 * its own channel name to each.
 */
package unnamed;

/**
 * Carries method calls between the app and Dart as Java objects: the handler set for a channel
 * name answers the calls Dart makes on it, and invokeMethod sends a call to Dart.
 */
public interface MessageTransport {
  void setCallHandler(String channel, PlatformChannel.CallHandler handler);

  void invokeMethod(String channel, String method, Object arguments);
}
