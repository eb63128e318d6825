/*
 * Receives LayoutInfo; a ConsumerAdapter of kind 1 forwards each value to one of these.
 */
package unnamed;

public interface LayoutInfoListener {
  void onLayoutInfo(LayoutInfo info);
}
