/*
 * View that stores the display feature bounds from each LayoutInfo it is given; ConsumerAdapter of
 * kind 0 delivers them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

/** A view that keeps the window's display features as the layout info listener reports them. */
public class DisplayFeatureView extends View {
  public List<Rect> displayFeatures;

  public DisplayFeatureView(final Context context) {
    super(context);
  }

  /**
   * Keeps the list itself rather than a copy; displayFeatures stays null until the first call.
   */
  public void setWindowInfoListenerDisplayFeatures(final LayoutInfo info) {
    displayFeatures = info.displayFeatures;
  }
}
