/*
 * How a handler answers a call: with a result, with an error carrying a code and message, or with
 * notImplemented.
 */
package unnamed;

public interface ReplyCallback {
  void success(Object result);

  void error(String code, String message, Object details);

  void notImplemented();
}
