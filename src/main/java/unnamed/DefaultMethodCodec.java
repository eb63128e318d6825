/*
 * Codec with no state; its one shared instance is PlatformChannel's default.
 */
package unnamed;

public final class DefaultMethodCodec {
  public static final DefaultMethodCodec instance = new DefaultMethodCodec();
}
