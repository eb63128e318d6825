/*
 * Immutable holder for display feature bounds; the list is kept by reference, not copied.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

/** The window's display features, as their bounds. */
public final class LayoutInfo {
  public final List<Rect> displayFeatures;

  public LayoutInfo(final List<Rect> displayFeatures) {
    this.displayFeatures = displayFeatures;
  }
}
