/*
 * Holds one DisplayCutout; WindowInsetsImpl28.getDisplayCutout returns it in this wrapper.
 */
package unnamed;

import android.view.DisplayCutout;

public final class CutoutWrapper {
  public final DisplayCutout cutout;

  public CutoutWrapper(final DisplayCutout cutout) {
    this.cutout = cutout;
  }
}
