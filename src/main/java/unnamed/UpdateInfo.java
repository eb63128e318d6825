/*
 * The offer Dart sends with checkAndUpdate; the handler builds it before checking sha256 and
 * versionName against UpdateManager's patterns.
 */
package unnamed;

public final class UpdateInfo {
  public final long version;
  public final long size;
  public final String sha256;
  public final String versionName;

  public UpdateInfo(final long version, final long size, final String sha256, final String versionName) {
    this.version = version;
    this.size = size;
    this.sha256 = sha256;
    this.versionName = versionName;
  }
}
