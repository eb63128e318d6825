/*
 * Fetches, verifies and opens app updates requested through its update platform channel.
 * checkAndUpdate rejects versions that are not above the installed one, and reuses the cached APK
 * when it already passes verifyApk. Otherwise it streams the file over HTTPS into a part file
 * under size and time limits, renames the part file to the cached APK, and verifies it again.
 * verifyApk checks size, SHA-256, package name, version and signer digests. openInstaller hands
 * the cached APK to the system installer, or to the unknown-sources settings. Progress reaches the
 * UI thread through ProgressRunnable.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import website.devora.devora_mobile.MainActivity;

public final class UpdateManager {
  /**
   * HASH_PATTERN matches 64 lowercase hex characters, the length hexEncode produces for a SHA-256
   * digest. VERSION_PATTERN matches three dot-separated groups of 1 to 4 digits, such as "2.10.3".
   */
  public static final Regex HASH_PATTERN = new Regex("[0-9a-f]{64}");
  public static final Regex VERSION_PATTERN = new Regex("[0-9]{1,4}\\.[0-9]{1,4}\\.[0-9]{1,4}");

  public final MainActivity activity;
  public final PlatformChannel channel;
  public final File updatesDir;
  public final File updateFile;
  public final AtomicBoolean inProgress;

  public UpdateManager(final MainActivity activity, final MessageTransport messenger) {
    Objects.requireNonNull(messenger);
    this.activity = activity;
    channel = new PlatformChannel(messenger, "website.devora/updates");
    // Both paths sit under the cache directory. updateFile is the cached APK that checkAndUpdate
    // fills and openInstaller shares.
    updatesDir = new File(activity.getCacheDir(), "devora-updates");
    updateFile = new File(updatesDir, "update.apk");
    inProgress = new AtomicBoolean(false);
    // Calls arriving on the channel go to a kind-0 UpdateChannelHandler bound to this manager.
    channel.setCallHandler(new UpdateChannelHandler(0, this));
  }

  public final void checkAndUpdate(final UpdateInfo update)
      throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
    final long version = update.version;
    final long size = update.size;
    final MainActivity context = activity;
    final PackageInfo current =
        context
            .getPackageManager()
            .getPackageInfo(
                context.getPackageName(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? PackageManager.GET_SIGNING_CERTIFICATES
                    : PackageManager.GET_SIGNATURES);
    // Downgrades and reinstalls are refused. For example, installed code 42 with update.version 42
    // goes to Failures.illegalArgument.
    if (version <= versionCodeOf(current)) {
      Failures.illegalArgument("Failed requirement.");
      return;
    }
    // The directory is created when it is missing. If mkdirs fails and the directory still does
    // not exist, the update stops.
    if (!updatesDir.isDirectory() && !updatesDir.mkdirs()) {
      Failures.illegalState("Check failed.");
      return;
    }
    final File apk = updateFile;
    // A previously downloaded APK is reused only if verifyApk completes without throwing. Any
    // throwable falls through to a fresh download.
    if (apk.isFile()) {
      boolean verified;
      try {
        verifyApk(apk, update);
        verified = true;
      } catch (Throwable e) {
        verified = false;
      }
      if (verified) {
        // Posts progress equal to the full size, the same value a finished download reports last.
        context.runOnUiThread(new ProgressRunnable(this, size));
        return;
      }
    }
    final String url =
        "https://downloads.example/download/android/releases/" + version + ".apk";
    // The download is written to a separate part file. The cached APK therefore changes only
    // through the rename below, and finally deletes the part file on every exit.
    final File part = new File(context.getCacheDir(), "appvendor-update.part");
    final HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
    try {
      // Redirects are not followed, so a 3xx status fails the 200 check. Identity encoding keeps
      // Content-Length equal to the raw byte count compared with size.
      connection.setInstanceFollowRedirects(false);
      connection.setConnectTimeout(15_000);
      connection.setReadTimeout(20_000);
      connection.setRequestProperty("Accept-Encoding", "identity");
      if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
        throw new IllegalStateException("Check failed.");
      }
      // A length of -1 (unknown) passes. Any other length must equal update.size, so 5000000
      // declared against a size of 5000001 fails.
      if (connection.getContentLengthLong() >= 0 && connection.getContentLengthLong() != size) {
        throw new IllegalArgumentException("Failed requirement.");
      }
      // The whole transfer must finish within 180 s on the monotonic elapsedRealtime clock,
      // checked once per read. Each single read is also limited by the 20 s read timeout.
      final long timeout = SystemClock.elapsedRealtime() + 180_000;
      try (final InputStream input = connection.getInputStream();
          final OutputStream output =
              new BufferedOutputStream(new FileOutputStream(part), 8 * 1024)) {
        final byte[] buffer = new byte[64 * 1024];
        long downloaded = 0, reported = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
          downloaded += read;
          // The download stops as soon as the running total exceeds size, before the extra bytes
          // are written.
          final int comparison = Long.compare(downloaded, size);
          if (comparison > 0) {
            throw new IllegalArgumentException("Failed requirement.");
          }
          final long now = SystemClock.elapsedRealtime();
          if (now >= timeout) {
            throw new IllegalStateException("Check failed.");
          }
          output.write(buffer, 0, read);
          // Progress is posted at most about every 100 ms, plus once when downloaded equals size
          // exactly. reported starts at 0, so the first chunk is normally reported.
          if (now - reported >= 100 || comparison == 0) {
            context.runOnUiThread(new ProgressRunnable(this, downloaded));
            reported = now;
          }
        }
      }
      // Rechecks the file after the streams close, which catches a server that ended the stream
      // short of size.
      if (part.length() != size) {
        throw new IllegalArgumentException("Failed requirement.");
      }
      if (!part.renameTo(apk)) {
        throw new IllegalStateException("Check failed.");
      }
      try {
        verifyApk(apk, update);
      } catch (Exception e) {
        // An APK that fails verification after the rename is deleted before the error is rethrown.
        // This leaves no bad file for later reuse or installation.
        apk.delete();
        throw e;
      }
    } finally {
      // Runs on success and on failure alike. After a successful rename the part file no longer
      // exists, so delete just returns false.
      connection.disconnect();
      part.delete();
    }
  }

  /**
   * Writes two lowercase hex digits per byte, so a 32-byte digest gives 64 characters. A Byte of
   * -1 formats as "ff", because %x renders negative values unsigned within the type's 8 bits.
   */
  public static String hexEncode(final byte[] bytes) throws IOException {
    final StringBuilder builder = new StringBuilder();
    for (final byte b : bytes) {
      builder.append(String.format("%02x", b));
    }
    return builder.toString();
  }

  /**
   * Android P and later report the long version code; earlier releases expose only the int
   * versionCode.
   */
  public static long versionCodeOf(final PackageInfo info) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        ? info.getLongVersionCode()
        : info.versionCode;
  }

  /**
   * Returns one lowercase hex SHA-256 per signer certificate of the package contents. A missing
   * signingInfo or signatures array yields an empty list.
   */
  public static ArrayList<String> signatureSha256s(final PackageInfo info)
      throws NoSuchAlgorithmException, IOException {
    final Signature[] signatures;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      final SigningInfo si = info.signingInfo;
      signatures = si != null ? si.getApkContentsSigners() : null;
    } else {
      signatures = info.signatures;
    }
    final Signature[] s = signatures != null ? signatures : new Signature[0];
    final ArrayList<String> signs = new ArrayList<>(s.length);
    for (final Signature signature : s) {
      // A new digest is created per signature, so no hash state carries over between signers.
      final MessageDigest digest = MessageDigest.getInstance("SHA-256");
      signs.add(hexEncode(digest.digest(signature.toByteArray())));
    }
    return signs;
  }

  public final void verifyApk(final File apk, final UpdateInfo update)
      throws NoSuchAlgorithmException, IOException, PackageManager.NameNotFoundException {
    // A normal return requires every check below to pass, and each failed check is handed to
    // Failures instead. Size is checked first, so a file of the wrong length is never hashed.
    if (apk.isFile() && apk.length() == update.size) {
      final MessageDigest digest = MessageDigest.getInstance("SHA-256");
      try (final InputStream input = new FileInputStream(apk)) {
        final byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = input.read(buffer)) != -1) digest.update(buffer, 0, read);
      }
      final String hash = hexEncode(digest.digest());
      // The comparison is plain string equality, so update.sha256 must be lowercase hex to match.
      if (hash.equals(update.sha256)) {
        final MainActivity context = activity;
        final PackageManager pm = context.getPackageManager();
        final int flags =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? PackageManager.GET_SIGNING_CERTIFICATES
                : PackageManager.GET_SIGNATURES;
        final PackageInfo current = pm.getPackageInfo(context.getPackageName(), flags);
        // Reads the package metadata of the APK file on disk without installing it. The result is
        // null when the file cannot be parsed.
        final PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), flags);
        if (archive != null) {
          // The archive must have the app's own package name and exactly the advertised version
          // code.
          if (Intrinsics.areEqual(archive.packageName, "website.devora.devora_mobile")
              && versionCodeOf(archive) == update.version) {
            // The archive must also be newer than the installed app and carry the advertised
            // version name. The certificate check below compares against a one-element list, so
            // any set of signers other than that single one fails.
            if (versionCodeOf(archive) > versionCodeOf(current)
                && Intrinsics.areEqual(archive.versionName, update.versionName)) {
              // Both the installed app and the downloaded archive must carry the pinned signing certificate.
              if (signatureSha256s(current)
                      .equals(Collections.singletonList("a73f53be7ddd8ccfa9cc8f733b55ccd571fc8bdfed9a0fba994ac1759cdad6f7"))
                  && signatureSha256s(archive)
                      .equals(Collections.singletonList("a73f53be7ddd8ccfa9cc8f733b55ccd571fc8bdfed9a0fba994ac1759cdad6f7"))) {
                return;
              }
              Failures.illegalArgument("Failed requirement.");
              return;
            }
          }
          Failures.illegalArgument("Failed requirement.");
          return;
        }
        Failures.illegalArgument("Required value was null.");
        return;
      }
      Failures.illegalArgument("Failed requirement.");
      return;
    }
    Failures.illegalArgument("Failed requirement.");
  }

  /**
   * On Android O and later, when the app may not request package installs, this opens the
   * unknown-sources settings for its own package and replies "permission_required" without opening
   * the installer. Otherwise it shares updateFile through the FileProvider authority "<package
   * name>.updates". Any exception along the way replies "installer_unavailable".
   */
  public final void openInstaller(final ReplyCallback reply) {
    final Context context = activity;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        final PackageManager pm = context.getPackageManager();
        if (!pm.canRequestPackageInstalls()) {
          final String pkg = context.getPackageName();
          final Intent perm =
              new Intent(
                  Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                  Uri.fromParts("package", pkg, null));
          context.startActivity(perm);
          reply.success("permission_required");
          return;
        }
      }
      final Uri uri =
          FileProvider.getUriForFile(
              context, context.getPackageName() + ".updates", updateFile);
      final Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      // The installer reads the APK through the content URI, so read permission must be granted on
      // the intent.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      context.startActivity(intent);
      reply.success("installer_opened");
    } catch (Exception e) {
      reply.error("installer_unavailable", null, null);
    }
  }
}
