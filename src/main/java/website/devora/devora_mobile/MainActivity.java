/*
 * Creates the Dart side and the restoration and update managers on every start, and saves the
 * restoration bytes into the instance state bundle for the next start.
 */
package website.devora.devora_mobile;

import android.app.Activity;
import android.os.Bundle;

import unnamed.DartSide;
import unnamed.RestorationManager;
import unnamed.UpdateManager;

/** The app's start: opens the restoration and updates channels to the Dart side. */
public class MainActivity extends Activity {
  private static final String RESTORATION_KEY = "flutter_restoration";

  public DartSide dartSide;
  public RestorationManager restorationManager;
  public UpdateManager updateManager;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    dartSide = new DartSide();
    restorationManager = new RestorationManager(dartSide, savedInstanceState != null);
    // restoring is set only when the bundle holds bytes. An activity recreated with nothing saved
    // keeps it false, and in that case the tests see get wait for its answer.
    final byte[] restored = savedInstanceState != null ? savedInstanceState.getByteArray(RESTORATION_KEY) : null;
    if (restored != null) {
      restorationManager.restoredBytes = restored;
      restorationManager.restoring = true;
    }
    updateManager = new UpdateManager(this, dartSide);
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putByteArray(RESTORATION_KEY, restorationManager.restoredBytes);
  }
}
