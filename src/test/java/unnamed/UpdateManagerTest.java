/*
 * Tests the update path against a local HTTPS server and Robolectric's package manager. It covers
 * the full call from Dart through download and verification, each refusal from verifyApk and
 * checkAndUpdate, the handler's quick rejections, and openInstaller's three outcomes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import website.devora.devora_mobile.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
  private static final String CHANNEL = "website.devora/updates";
  /**
   * The download body is 300000 bytes filled in setUp from a fixed seed, so both the bytes and
   * their hash repeat on every run.
   */
  private final byte[] apk = new byte[300_000];
  private MainActivity activity;
  private UpdateManager manager;
  private String sha256;
  private HttpsServer server;

  @Before
  public void setUp() throws Exception {
    new Random(7).nextBytes(apk);
    // The expected hash is built with UpdateManager.hexEncode, which puts it in the lowercase hex
    // form pinned down by the last test.
    sha256 = UpdateManager.hexEncode(MessageDigest.getInstance("SHA-256").digest(apk));
    activity = Robolectric.setupActivity(MainActivity.class);
    manager = activity.updateManager;
  }

  @After
  public void tearDown() {
    if (server != null) server.stop(0);
  }

  /** Serves body as version 2 with status; a declared length of 0 sends it chunked. */
  private void serve(final int status, final byte[] body, final long declaredLength) throws Exception {
    final KeyStore keys = KeyStore.getInstance("PKCS12");
    keys.load(new FileInputStream("target/tls.p12"), "changeit".toCharArray());
    final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keys, "changeit".toCharArray());
    final SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(keyManagers.getKeyManagers(), null, null);
    // The server listens on the loopback address at port 443, the default HTTPS port, and serves
    // only the release path for version 2.
    server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(tls));
    server.createContext("/download/android/releases/2.apk", exchange -> {
      // sendResponseHeaders reads a length of 0 as chunked, -1 as no body, and a positive value as
      // a fixed Content-Length.
      exchange.sendResponseHeaders(status, declaredLength);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  /** What the package manager reads from the downloaded file: right in all but its signer. */
  private void archive(final String packageName, final long version, final String versionName) {
    final PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.setLongVersionCode(version);
    info.versionName = versionName;
    // The signature is three bytes that do not match the app's own signing, so any archive built
    // here fails a signer comparison.
    info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
    shadowOf(info.signingInfo).setSignatures(new Signature[] {new Signature(new byte[] {1, 2, 3})});
    // Robolectric then answers archive queries for the update file's path with this info.
    shadowOf(activity.getPackageManager()).setPackageArchiveInfo(manager.updateFile.getAbsolutePath(), info);
  }

  private static void await(final DartSide.Reply reply) throws InterruptedException {
    // Polls up to 1000 times at 10 ms, about ten seconds in all. It idles the main looper each
    // time so that the reply posted with runOnUiThread can run.
    for (int i = 0; reply.status == null && i < 1000; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void dartDownloadsWithProgressAndTheSignerCheckRefusesTheUpdate() throws Exception {
    serve(200, apk, apk.length);
    archive("website.devora.devora_mobile", 2, "1.0.1");
    final DartSide.Reply reply = activity.dartSide.call(CHANNEL, "checkAndUpdate",
        Map.of("version", 2, "size", apk.length, "sha256", sha256, "versionName", "1.0.1"));
    // The test must wait because the handler replies through the main looper only after the
    // background work has ended.
    await(reply);

    assertEquals("error", reply.status);
    // The archive matches the offer in everything but its signer, so this message comes from
    // verification after a full download.
    assertEquals("Failed requirement.", reply.message);
    final DartSide.Call last = activity.dartSide.sent.get(activity.dartSide.sent.size() - 1);
    // The last call sent to Dart is a progress report carrying the whole file size as a long.
    assertEquals(new DartSide.Call(CHANNEL, "progress", (long) apk.length), last);
    // A refused update leaves no file behind, and the finally block has cleared inProgress.
    assertFalse(manager.updateFile.exists());
    assertFalse(manager.inProgress.get());
  }

  @Test
  public void verifyApkRefusesEachMismatch() throws Exception {
    manager.updatesDir.mkdirs();
    try (OutputStream out = new FileOutputStream(manager.updateFile)) {
      out.write(apk);
    }
    final UpdateInfo update = new UpdateInfo(2, apk.length, sha256, "1.0.1");
    // Before any archive info is registered, the refusal carries the null-value message.
    assertRefused("Required value was null.", update);
    archive("website.devora.devora_mobile", 2, "1.0.1");
    assertRefused("Failed requirement.", update); // signer
    // Size, hash, version name, package name and version code each differ in turn. All of these
    // refusals share one message, so the message alone does not show which check refused.
    assertRefused("Failed requirement.", new UpdateInfo(2, apk.length + 1, sha256, "1.0.1"));
    assertRefused("Failed requirement.", new UpdateInfo(2, apk.length, sha256.replace('a', 'b'), "1.0.1"));
    assertRefused("Failed requirement.", new UpdateInfo(2, apk.length, sha256, "1.0.2"));
    archive("website.devora.other", 2, "1.0.1");
    assertRefused("Failed requirement.", update);
    archive("website.devora.devora_mobile", 3, "1.0.1");
    assertRefused("Failed requirement.", update);
  }

  private void assertRefused(final String message, final UpdateInfo update) {
    assertEquals(message, assertThrows(IllegalArgumentException.class,
        () -> manager.verifyApk(manager.updateFile, update)).getMessage());
  }

  @Test
  public void checkAndUpdateRefusesWhatTheServerDoesNotDeliverAsOffered() throws Exception {
    // No server is running yet, and version 1 is refused with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> manager.checkAndUpdate(new UpdateInfo(1, apk.length, sha256, "1.0.0")));
    final UpdateInfo update = new UpdateInfo(2, apk.length, sha256, "1.0.1");
    serve(404, new byte[0], -1);
    // A 404 answer is refused with IllegalStateException rather than IllegalArgumentException.
    assertThrows(IllegalStateException.class, () -> manager.checkAndUpdate(update));
    server.stop(0);
    serve(200, apk, apk.length);
    // With a Content-Length declared, an offer one byte larger than the file is refused.
    assertThrows(IllegalArgumentException.class, () -> manager.checkAndUpdate(new UpdateInfo(2, apk.length + 1, sha256, "1.0.1")));
    server.stop(0);
    // The response is chunked, with no length declared. Offers one byte short and one byte over
    // are both refused, so the size is checked against the bytes actually received.
    serve(200, apk, 0);
    assertThrows(IllegalArgumentException.class, () -> manager.checkAndUpdate(new UpdateInfo(2, apk.length - 1, sha256, "1.0.1")));
    assertThrows(IllegalArgumentException.class, () -> manager.checkAndUpdate(new UpdateInfo(2, apk.length + 1, sha256, "1.0.1")));
    // No refusal leaves behind the update file or the partial download file in the cache
    // directory.
    assertFalse(manager.updateFile.exists());
    assertFalse(new File(activity.getCacheDir(), "appvendor-update.part").exists());
  }

  @Test
  public void handlerRefusesInvalidArgumentsAndASecondUpdate() {
    // Hash "ABC" and version name "v1" fail the handler's patterns; these replies come back at
    // once, with no waiting.
    final DartSide.Reply badHash = activity.dartSide.call(CHANNEL, "checkAndUpdate",
        Map.of("version", 2, "size", 1, "sha256", "ABC", "versionName", "1.0.1"));
    final DartSide.Reply badName = activity.dartSide.call(CHANNEL, "checkAndUpdate",
        Map.of("version", 2, "size", 1, "sha256", sha256, "versionName", "v1"));
    // With the flag already taken, even a valid offer is answered busy.
    manager.inProgress.set(true);
    final DartSide.Reply busy = activity.dartSide.call(CHANNEL, "checkAndUpdate",
        Map.of("version", 2, "size", 1, "sha256", sha256, "versionName", "1.0.1"));

    assertEquals("invalid_arguments", badHash.code);
    assertEquals("invalid_arguments", badName.code);
    assertEquals("busy", busy.code);
    assertEquals("notImplemented", activity.dartSide.call(CHANNEL, "other", null).status);
    // Nothing was sent to Dart, so none of these calls started a download.
    assertTrue(activity.dartSide.sent.isEmpty());
  }

  @Test
  public void openInstallerAsksForPermissionOpensTheInstallerOrReportsItUnavailable() {
    // Without permission to install packages, openInstaller answers permission_required and opens
    // the settings screen for this package.
    assertEquals("permission_required", activity.dartSide.call(CHANNEL, "openInstaller", null).result);
    final Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
    assertEquals("package:website.devora.devora_mobile", settings.getDataString());

    // Once installs may be requested, the installer opens on a content URI for the APK, with read
    // permission granted.
    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    assertEquals("installer_opened", activity.dartSide.call(CHANNEL, "openInstaller", null).result);
    final Intent install = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("content://website.devora.devora_mobile.updates/update.apk", install.getDataString());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

    // checkActivities makes Robolectric refuse to start an activity that nothing resolves, so the
    // installer is reported unavailable and nothing starts.
    shadowOf(activity.getApplication()).checkActivities(true);
    assertEquals("installer_unavailable", activity.dartSide.call(CHANNEL, "openInstaller", null).code);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void hexEncodeGivesTwoLowercaseDigitsPerByte() throws Exception {
    // 0x0a keeps its leading zero, and 0xff prints as ff rather than a sign-extended value.
    assertEquals("0aff", UpdateManager.hexEncode(new byte[] {0x0a, (byte) 0xff}));
  }
}
