/*
 * A one-shot attach listener. On the first attach it unregisters itself, reads the window token
 * from the activity's window attributes, and passes the token and the activity to the callback.
 * The activity is held weakly, so a collected activity or a missing window, attributes or token
 * simply skips the callback.
 */
package unnamed;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Bridges between view-level attach events and {@link android.view.WindowManager.LayoutParams#token}.
 */
public final class DecorAttachListener implements View.OnAttachStateChangeListener {
  public final WindowTokenListener callback;
  public final WeakReference<Activity> activityRef;

  public DecorAttachListener(WindowTokenListener callback, Activity activity) {
    this.callback = Objects.requireNonNull(callback);
    this.activityRef = new WeakReference<>(activity);
  }

  @Override
  public final void onViewAttachedToWindow(View view) {
    Objects.requireNonNull(view);
    // Removing the listener before anything else keeps later reattachments from running the
    // callback again.
    view.removeOnAttachStateChangeListener(this);
    final Activity activity = activityRef.get();
    final Window window = activity != null ? activity.getWindow() : null;
    final WindowManager.LayoutParams attrs = window != null ? window.getAttributes() : null;
    final IBinder token = attrs != null ? attrs.token : null;
    if (activity != null && token != null) {
      callback.onWindowToken(token, activity);
    }
  }

  @Override
  public final void onViewDetachedFromWindow(View view) {
    Objects.requireNonNull(view);
  }
}
