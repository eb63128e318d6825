/*
 * Routes "put" and "get" calls to the RestorationManager held in target. Put stores Dart's bytes;
 * get either answers with them now or parks the reply as the manager's listener.
 */
package unnamed;

/** Answers the calls Dart makes on a channel; kind 25 serves a RestorationManager. */
public final class ChannelCallback implements PlatformChannel.CallHandler {
  public final int kind;
  public final Object target;

  public ChannelCallback(final int kind, final Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onMethodCall(final String method, final Object arguments, final ReplyCallback reply) {
    // The cast runs before the switch, so a target that is not a RestorationManager throws
    // ClassCastException for every method, unknown ones included.
    final RestorationManager manager = (RestorationManager) target;
    switch (method) {
      case "put":
        manager.restoredBytes = (byte[]) arguments;
        reply.success(null);
        return;
      case "get":
        manager.enabled = true;
        // Without restored state to wait for, Dart gets the current data at once.
        if (manager.restoring || !manager.active) reply.success(RestorationManager.wrapData(manager.restoredBytes));
        else manager.listener = reply;
        return;
      default:
        reply.notImplemented();
    }
  }
}
