/*
 * Starts MainActivity under Robolectric, then plays Dart's side on two channels, checking that
 * each call gets its handler's reply.
 */
package website.devora.devora_mobile;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DartSide;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startAnswersDartOnBothChannels() {
    // setupActivity runs create, start and resume, so handlers registered in those steps exist
    // before any call.
    final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    final DartSide.Reply restoration = activity.dartSide.call("flutter/restoration", "get", null);
    assertEquals("success", restoration.status);
    assertEquals(true, ((Map<?, ?>) restoration.result).get("enabled"));

    // Reply.result is set only by success, so this passing means the handler answered
    // success("permission_required") rather than an error.
    final DartSide.Reply updates = activity.dartSide.call("website.devora/updates", "openInstaller", null);
    assertEquals("permission_required", updates.result);
  }
}
