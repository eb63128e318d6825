/*
 * Checks three window helpers under Robolectric: ConsumerAdapter delivering layout info by kind,
 * DecorAttachListener reporting the window token once, and WindowInsetsImpl28's cutout handling
 * and equality.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowPiecesTest {
  /**
   * One display feature, a band 200 wide running from y 100 to y 120.
   */
  private final LayoutInfo info = new LayoutInfo(List.of(new Rect(0, 100, 200, 120)));

  @Test
  public void consumerAdapterHandsLayoutInfoToItsKindOfTarget() {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final DisplayFeatureView view = new DisplayFeatureView(activity);
    // Kind 0 treats its target as a DisplayFeatureView and stores the feature list there.
    new ConsumerAdapter(0, view).accept(info);
    assertEquals(info.displayFeatures, view.displayFeatures);

    final List<LayoutInfo> heard = new ArrayList<>();
    // Kind 1 hands the whole LayoutInfo to a listener.
    new ConsumerAdapter(1, (LayoutInfoListener) heard::add).accept(info);
    assertEquals(List.of(info), heard);

    // A kind that does not fit its target fails with ClassCastException when a value arrives, not
    // at construction.
    assertThrows(ClassCastException.class, () -> new ConsumerAdapter(0, (LayoutInfoListener) heard::add).accept(info));
  }

  @Test
  public void decorAttachListenerCallsBackOnceWithTheWindowToken() {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final List<Object[]> calls = new ArrayList<>();
    final View view = new View(activity);
    view.addOnAttachStateChangeListener(new DecorAttachListener((token, a) -> calls.add(new Object[] {token, a}), activity));
    final ViewGroup content = activity.findViewById(android.R.id.content);
    content.addView(view);
    shadowOf(Looper.getMainLooper()).idle();
    content.removeView(view);
    // Detaching and attaching again still leaves one call, so the listener reports only the first
    // attach.
    content.addView(view);
    shadowOf(Looper.getMainLooper()).idle();

    final IBinder token = activity.getWindow().getAttributes().token;
    assertNotNull(token);
    assertEquals(1, calls.size());
    assertSame(token, calls.get(0)[0]);
    assertSame(activity, calls.get(0)[1]);

    activity.getWindow().getAttributes().token = null;
    // With no token on the window, attaching reports nothing.
    new DecorAttachListener((t, a) -> calls.add(null), activity).onViewAttachedToWindow(view);
    assertEquals(1, calls.size());
  }

  @Test
  public void windowInsetsImpl28WrapsAndConsumesTheDisplayCutout() {
    final DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(0, 0, 200, 80), null, null);
    final WindowInsets withCutout = new WindowInsets.Builder().setDisplayCutout(cutout).build();
    final WindowInsetsImpl28 impl = new WindowInsetsImpl28(null, withCutout);
    // getDisplayCutout wraps a cutout equal to the one the insets were built with.
    assertEquals(cutout, impl.getDisplayCutout().cutout);

    final InsetsWrapper consumed = impl.consumeDisplayCutout();
    // Consuming gives new insets without a cutout, and an implementation built on those insets
    // reports none.
    assertNull(consumed.insets.getDisplayCutout());
    assertNull(new WindowInsetsImpl28(consumed, consumed.insets).getDisplayCutout());

    final WindowInsetsImpl28 other = new WindowInsetsImpl28(null, withCutout);
    // Equality compares the insets and rootViewInsets, so setting root insets on one object makes
    // the two differ.
    assertEquals(impl, other);
    other.rootViewInsets = Insets.of(0, 24, 0, 0);
    assertNotEquals(impl, other);
  }
}
