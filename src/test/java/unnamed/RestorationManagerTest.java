/*
 * Drives the restoration channel through a real MainActivity and its recreation, checking when get
 * answers at once and when it waits.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import website.devora.devora_mobile.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RestorationManagerTest {
  private static final String CHANNEL = "flutter/restoration";

  @Test
  public void bytesDartPutsComeBackAfterTheActivityIsRecreated() {
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final byte[] state = {1, 2, 3};
    // put answers success. onSaveInstanceState then carries the bytes into the recreated activity,
    // which is marked restoring, so get answers at once with them.
    assertEquals("success", controller.get().dartSide.call(CHANNEL, "put", state).status);

    controller.recreate();
    final Map<?, ?> data = (Map<?, ?>) controller.get().dartSide.call(CHANNEL, "get", null).result;
    assertEquals(true, data.get("enabled"));
    assertArrayEquals(state, (byte[]) data.get("data"));
  }

  @Test
  public void getAnswersAtOnceOnAFirstStartAndWaitsWhenRestoredWithNothing() {
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // On a first start there is no bundle, so get answers at once, enabled, with null data.
    final Map<?, ?> first = (Map<?, ?>) controller.get().dartSide.call(CHANNEL, "get", null).result;
    assertEquals(true, first.get("enabled"));
    assertNull(first.get("data"));

    controller.recreate();
    final RestorationManager waiting = controller.get().restorationManager;
    // After recreation the bundle exists but holds no bytes, so get is held: there is no status
    // yet, and the reply is parked as the manager's listener.
    final DartSide.Reply reply = controller.get().dartSide.call(CHANNEL, "get", null);
    assertNull(reply.status);
    assertSame(reply, waiting.listener);
    assertEquals(true, waiting.enabled);
  }
}
