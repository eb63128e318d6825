package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's Dart side, which no registry serves. It keeps the call handler
 * the app sets for each channel, hands the calls "Dart" makes to that handler and keeps the reply,
 * and keeps each call the app sends to Dart.
 */
public final class DartSide implements MessageTransport {
  public final Map<String, PlatformChannel.CallHandler> handlers = new HashMap<>();
  public final List<Call> sent = new ArrayList<>();

  @Override
  public void setCallHandler(final String channel, final PlatformChannel.CallHandler handler) {
    handlers.put(channel, handler);
  }

  @Override
  public void invokeMethod(final String channel, final String method, final Object arguments) {
    sent.add(new Call(channel, method, arguments));
  }

  /** Makes a call from Dart; a channel without a handler answers as not implemented. */
  public Reply call(final String channel, final String method, final Object arguments) {
    final Reply reply = new Reply();
    final PlatformChannel.CallHandler handler = handlers.get(channel);
    if (handler == null) reply.notImplemented();
    else handler.onMethodCall(method, arguments, reply);
    return reply;
  }

  public record Call(String channel, String method, Object arguments) {}

  /** The reply Dart gets: status is null until it comes, then "success", "error" or "notImplemented". */
  public static final class Reply implements ReplyCallback {
    public volatile String status;
    public Object result;
    public String code;
    public String message;

    @Override
    public void success(final Object result) {
      this.result = result;
      status = "success";
    }

    @Override
    public void error(final String code, final String message, final Object details) {
      this.code = code;
      this.message = message;
      status = "error";
    }

    @Override
    public void notImplemented() {
      status = "notImplemented";
    }
  }
}
