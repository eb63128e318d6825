/*
 * Base for window insets implementations: it keeps the platform insets given at construction, and
 * subclasses wrap and consume the display cutout.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class WindowInsetsImplBase {
  public final WindowInsets platformInsets;
  // Set by whoever knows the insets of the root view.
  public Insets rootViewInsets;

  public WindowInsetsImplBase(final InsetsWrapper windowInsetsCompat, final WindowInsets insets) {
    platformInsets = insets;
  }

  public abstract InsetsWrapper consumeDisplayCutout();

  public abstract CutoutWrapper getDisplayCutout();
}
