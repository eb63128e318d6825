/*
 * Serves the updates channel. checkAndUpdate validates the offer, claims the manager's inProgress
 * flag, runs the download and check through the dispatcher, and then replies on the UI thread.
 * openInstaller is handed to the manager together with the reply.
 */
package unnamed;

import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;

/** Answers the calls Dart makes on the updates channel; kind 0 serves an UpdateManager. */
public final class UpdateChannelHandler implements PlatformChannel.CallHandler {
  public final int kind;
  public final Object target;

  public UpdateChannelHandler(final int kind, final Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onMethodCall(final String method, final Object arguments, final ReplyCallback reply) {
    final UpdateManager manager = (UpdateManager) target;
    switch (method) {
      case "checkAndUpdate":
        // Map.of in the tests gives Integer values, and reading them through Number.longValue
        // accepts any numeric type. A missing version or size throws NullPointerException.
        final Map<?, ?> args = (Map<?, ?>) arguments;
        final UpdateInfo update =
            new UpdateInfo(
                ((Number) args.get("version")).longValue(),
                ((Number) args.get("size")).longValue(),
                (String) args.get("sha256"),
                (String) args.get("versionName"));
        // Validation comes before the busy check, so a rejected offer never claims the inProgress
        // flag.
        if (!UpdateManager.HASH_PATTERN.matches(update.sha256)
            || !UpdateManager.VERSION_PATTERN.matches(update.versionName)) {
          reply.error("invalid_arguments", "Invalid sha256 or versionName.", null);
          return;
        }
        // compareAndSet lets only one caller move the flag from false to true; a second offer made
        // while an update is running is refused at once.
        if (!manager.inProgress.compareAndSet(false, true)) {
          reply.error("busy", "An update is already in progress.", null);
          return;
        }
        MainThreadDispatcher.instance.dispatch(
            EmptyCoroutineContext.INSTANCE,
            () -> {
              Exception failure = null;
              try {
                manager.checkAndUpdate(update);
              } catch (Exception e) {
                failure = e;
              } finally {
                // Clearing the flag in finally frees it after a failure too, and this happens
                // before the reply is posted.
                manager.inProgress.set(false);
              }
              final Exception error = failure;
              manager.activity.runOnUiThread(
                  () -> {
                    if (error == null) reply.success(null);
                    else reply.error("update_failed", error.getMessage(), null);
                  });
            });
        return;
      case "openInstaller":
        manager.openInstaller(reply);
        return;
      default:
        reply.notImplemented();
    }
  }
}
