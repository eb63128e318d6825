/*
 * Holds one WindowInsets; wrap builds a new wrapper on every call and does nothing else.
 */
package unnamed;

import android.view.WindowInsets;

public final class InsetsWrapper {
  public final WindowInsets insets;

  public InsetsWrapper(final WindowInsets insets) {
    this.insets = insets;
  }

  public static InsetsWrapper wrap(final WindowInsets insets) {
    return new InsetsWrapper(insets);
  }
}
