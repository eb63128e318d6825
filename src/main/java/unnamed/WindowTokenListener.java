/*
 * Called with a window token and its activity; DecorAttachListener calls it once, when the view is
 * first attached.
 */
package unnamed;

import android.app.Activity;
import android.os.IBinder;

public interface WindowTokenListener {
  void onWindowToken(IBinder token, Activity activity);
}
